// Stand-in fuer Minecraft: das Spielerinventar; die Mod liest nichts daraus.
package net.minecraft.world.entity.player;

public class Inventory {
}
