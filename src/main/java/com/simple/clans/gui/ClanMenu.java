/*
 * Builds a read-only six-row chest screen titled "Clans" whose only working control is a named
 * barrier item in the first slot, which closes the screen for a server-side player.
 */
package com.simple.clans.gui;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ClanMenu extends ChestMenu {

	/**
	 * Slot index shared by open, which places the barrier here, and clicked, which treats a click
	 * on it as the close action.
	 */
	public static final int CLOSE_SLOT = 0;

	private ClanMenu(int syncId, Inventory playerInventory, Container container) {
		super(MenuType.GENERIC_9x6, syncId, playerInventory, container, 6);
	}

	@Override
	public void clicked(int slotId, int button, ContainerInput clickType, Player player) {
		if (slotId == CLOSE_SLOT && player instanceof ServerPlayer playerEntity) {
			playerEntity.closeContainer();
			return;
		}

		// super.clicked is never called, so no slot changes, and clearing the cursor stack stops
		// any item from being picked up.
		player.containerMenu.setCarried(ItemStack.EMPTY);
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		// Returning the empty stack makes shift-clicks move nothing.
		return ItemStack.EMPTY;
	}

	public static void open(ServerPlayer player) {
		// 54 slots equal six rows of nine, matching GENERIC_9x6 and the row count passed to super.
		SimpleContainer container = new SimpleContainer(54);
		ItemStack close = new ItemStack(Items.BARRIER);
		close.set(DataComponents.CUSTOM_NAME, Component.literal("Schließen"));
		container.setItem(CLOSE_SLOT, close);

		player.openMenu(new SimpleMenuProvider((syncId, inv, p) -> new ClanMenu(syncId, inv, container), Component.literal("Clans")));
	}
}
