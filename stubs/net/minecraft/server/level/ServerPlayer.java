// Stand-in fuer Minecraft: ein Spieler auf dem Server. Was er empfaengt und welche
// Menues er sieht, steht als Zeile "<Name> <- <Text>" auf der Konsole.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final Inventory inventory = new Inventory();
    private int nextMenuId = 1;

    public ServerPlayer(String name) {
        super(name);
    }

    public void sendSystemMessage(Component message) {
        System.out.println(getScoreboardName() + " <- " + message.getString());
    }

    public void openMenu(SimpleMenuProvider provider) {
        // Menu ids only ever grow here, whereas Minecraft cycles them from 1 to 100.
        containerMenu = provider.menuConstructor().createMenu(nextMenuId++, inventory, this);
        StringBuilder line = new StringBuilder("Menü '" + provider.title().getString() + "' geöffnet:");
        for (int slot = 0; slot < containerMenu.getContainer().getContainerSize(); slot++) {
            if (!containerMenu.getContainer().getItem(slot).isEmpty()) {
                line.append(" [").append(slot).append("] ").append(containerMenu.getContainer().getItem(slot));
            }
        }
        sendSystemMessage(Component.literal(line.toString()));
    }

    public void closeContainer() {
        containerMenu = null;
        sendSystemMessage(Component.literal("Menü geschlossen"));
    }
}
