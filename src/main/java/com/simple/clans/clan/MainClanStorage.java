/*
 * Stores a separate string-to-string map as pretty-printed UTF-8 JSON in mainclans.json, next to
 * clans.json in the tclans config folder. Loading and saving follow the same pattern as the clan
 * store. A missing, empty or unreadable file loads as an empty map, and each save rewrites the
 * whole file. I/O and parse errors are only logged. This file is independent of clans.json, so
 * keeping its entries consistent with the loaded clans is left to callers.
 */
package com.simple.clans.clan;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Persistiert die Hauptclan-Zuordnung separat in {@code <config>/tclans/mainclans.json}.
 */
public final class MainClanStorage {

    private static final Logger LOGGER = LoggerFactory.getLogger("tclans-mainclan");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The TypeToken lets Gson rebuild a LinkedHashMap, which keeps entries in file order, instead
     * of a generic map.
     */
    private static final Type MAP_TYPE = new TypeToken<LinkedHashMap<String, String>>() {
    }.getType();

    private final Path file;

    public MainClanStorage() {
        Path configDir = FabricLoader.getInstance().getConfigDir().resolve("tclans");
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            // Construction continues without the folder: load will return an empty map, and save
            // will fail and log.
            LOGGER.error("Konnte Config-Ordner für TClans nicht erstellen", e);
        }
        this.file = configDir.resolve("mainclans.json");
    }

    public Map<String, String> load() {
        if (!Files.exists(file)) {
            return new LinkedHashMap<>();
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Map<String, String> loaded = GSON.fromJson(reader, MAP_TYPE);
            // A null result from an empty file or a JSON null becomes an empty map, so callers
            // never receive null.
            return loaded != null ? loaded : new LinkedHashMap<>();
        } catch (IOException | JsonParseException e) {
            // On a read or parse error an empty map is returned, so a following save replaces the
            // broken file.
            LOGGER.error("Konnte mainclans.json nicht laden", e);
            return new LinkedHashMap<>();
        }
    }

    public void save(Map<String, String> mainClans) {
        // The write truncates existing content, and an IOException midway can leave the file
        // partly written.
        try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            GSON.toJson(mainClans, MAP_TYPE, writer);
        } catch (IOException e) {
            LOGGER.error("Konnte mainclans.json nicht speichern", e);
        }
    }
}
