// Stand-in fuer Minecraft: die Art eines Klicks in einem Menue.
package net.minecraft.world.inventory;

public enum ContainerInput {
    PICKUP
}
