// Stand-in fuer Minecraft: die Kennungen der Daten-Komponenten eines Gegenstands.
package net.minecraft.core.component;

public final class DataComponents {
    public static final String CUSTOM_NAME = "minecraft:custom_name";

    private DataComponents() {
    }
}
