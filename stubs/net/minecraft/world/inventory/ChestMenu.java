// Stand-in fuer Minecraft: ein Truhen-Menue ueber einem Behaelter; was ein Klick
// bewirkt, legt die Unterklasse fest.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class ChestMenu {
    private final Container container;
    private ItemStack carried = ItemStack.EMPTY;

    protected ChestMenu(MenuType type, int syncId, Inventory playerInventory, Container container, int rows) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    /** Der Gegenstand, den der Spieler im Menue am Mauszeiger haelt. */
    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public abstract void clicked(int slotId, int button, ContainerInput clickType, Player player);

    public abstract ItemStack quickMoveStack(Player player, int index);
}
