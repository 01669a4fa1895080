// Stand-in fuer Minecraft: die Gegenstaende, die die Mod benutzt, als Kennung.
package net.minecraft.world.item;

public final class Items {
    /**
     * An id string here; Minecraft's BARRIER is an Item.
     */
    public static final String BARRIER = "minecraft:barrier";

    private Items() {
    }
}
