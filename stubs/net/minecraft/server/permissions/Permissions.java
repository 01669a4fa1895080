// Stand-in fuer Minecraft: Berechtigungsstufen einer Befehlsquelle, aufsteigend.
package net.minecraft.server.permissions;

public enum Permissions {
    NONE, COMMANDS_MODERATOR;

    public boolean hasPermission(Permissions required) {
        return compareTo(required) >= 0;
    }
}
