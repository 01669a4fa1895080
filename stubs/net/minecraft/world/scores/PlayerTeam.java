// Stand-in fuer Minecraft: ein Scoreboard-Team mit Namen und Prefix.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public class PlayerTeam {
    private final String name;
    private Component playerPrefix = Component.literal("");

    /**
     * Minecraft's constructor also takes the owning Scoreboard.
     */
    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Component getPlayerPrefix() {
        return playerPrefix;
    }

    public void setPlayerPrefix(Component playerPrefix) {
        this.playerPrefix = playerPrefix;
    }
}
