// Stand-in fuer Minecraft: die Menue-Arten; hier nur die Truhe mit 9x6 Plaetzen.
package net.minecraft.world.inventory;

public enum MenuType {
    GENERIC_9x6
}
