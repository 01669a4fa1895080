// Stand-in fuer den Fabric Loader: der Einstiegspunkt einer Mod (entrypoints.main).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
