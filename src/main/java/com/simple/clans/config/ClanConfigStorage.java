/*
 * Reads and writes the clan settings as pretty-printed UTF-8 JSON in settings.json, inside a
 * tclans folder of the Fabric config directory. The constructor fixes the path and creates the
 * folder. load returns the settings, writing defaults first when the file is absent, and save
 * overwrites the file. The errors it catches are logged, and load then falls back to defaults.
 */
package com.simple.clans.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ClanConfigStorage {
	private static final Logger LOGGER = LoggerFactory.getLogger("tclans-config");
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	private final Path file;

	public ClanConfigStorage() {
		Path configDir = FabricLoader.getInstance().getConfigDir().resolve("tclans");
		try {
			// If this fails the path is still set, so later reads and writes fail and only log.
			Files.createDirectories(configDir);
		} catch (IOException e) {
			LOGGER.error("Konnte Config-Ordner für TClans nicht erstellen", e);
		}
		this.file = configDir.resolve("settings.json");
	}

	public ClanConfig load() {
		if (!Files.exists(file)) {
			ClanConfig defaults = new ClanConfig();
			// A failed write is only logged, and the defaults are still returned.
			save(defaults);
			return defaults;
		}

		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			ClanConfig loaded = GSON.fromJson(reader, ClanConfig.class);
			// Gson yields null for an empty file, so that case also gives defaults.
			return loaded != null ? loaded : new ClanConfig();
		} catch (IOException | JsonParseException e) {
			LOGGER.error("Konnte settings.json nicht laden, benutze Standardwerte", e);
			return new ClanConfig();
		}
	}

	public void save(ClanConfig config) {
		try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
			GSON.toJson(config, writer);
		} catch (IOException e) {
			LOGGER.error("Konnte settings.json nicht speichern", e);
		}
	}
}
