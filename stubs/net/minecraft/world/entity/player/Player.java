// Stand-in fuer Minecraft: ein Spieler mit Namen und offenem Menue.
package net.minecraft.world.entity.player;

import net.minecraft.world.inventory.ChestMenu;

public class Player {
    private final String name;
    /** Das offene Menue, {@code null} wenn keines offen ist. */
    public ChestMenu containerMenu;

    public Player(String name) {
        this.name = name;
    }

    public String getScoreboardName() {
        return name;
    }
}
