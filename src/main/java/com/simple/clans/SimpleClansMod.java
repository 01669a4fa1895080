/*
 * Hooks the clan feature into the Fabric server lifecycle: a ClanManager is built once the server
 * has started and dropped when it begins stopping. The /clan command tree is registered with each
 * command dispatcher, and other code reaches the manager only through the static getClanManager
 * accessor.
 */
package com.simple.clans;

import com.simple.clans.clan.ClanManager;
import com.simple.clans.command.ClanCommand;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Einstiegspunkt von simpleClans.
 *
 * Der ClanManager wird beim Server-Start erzeugt und beim Stoppen verworfen.
 */
public class SimpleClansMod implements ModInitializer {

    public static final String MOD_ID = "simpleClans";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Null before the server has started and again once it begins stopping, so callers of
     * getClanManager must cope with a null result in those windows.
     */
    private static ClanManager clanManager;

    public static ClanManager getClanManager() {
        return clanManager;
    }

    @Override
    public void onInitialize() {
        LOGGER.info("simpleClans wird geladen...");

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            clanManager = new ClanManager(server);
            LOGGER.info("TClans: {} Clan(s) geladen.", clanManager.allClans().size());
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            LOGGER.info("TClans: Server stoppt, Daten wurden bereits laufend gespeichert.");
            clanManager = null;
        });

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                ClanCommand.register(dispatcher));
    }
}
