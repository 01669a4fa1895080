// Stand-in fuer Minecraft: Titel und Erzeuger eines Menues, das ein Spieler oeffnet.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;

public record SimpleMenuProvider(MenuConstructor menuConstructor, Component title) {

    @FunctionalInterface
    public interface MenuConstructor {
        ChestMenu createMenu(int syncId, Inventory inventory, Player player);
    }
}
