// Stand-in fuer den Minecraft-Server mit Fabric Loader: laedt die Mod aus fabric.mod.json,
// startet den Server und fuehrt die Zeilen der Konsole aus (Eingabeformat: siehe README).
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.scores.PlayerTeam;

public final class Main {
    private final MinecraftServer server = new MinecraftServer();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    static {
        // Wie der Fabric Loader: die Einstiegspunkte einmal je Prozess
        try (Reader reader = new InputStreamReader(
                Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            // Only main entrypoints given as plain class-name strings are run here; Fabric Loader
            // also accepts entries written as objects with an adapter, and runs other entrypoint
            // kinds such as server.
            for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString())
                        .getDeclaredConstructor().newInstance()).onInitialize();
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Mod konnte nicht geladen werden", e);
        }
    }

    /** Startet den Server: Befehle registrieren, dann SERVER_STARTED. */
    public Main() {
        // Null is passed for the registry access and the environment, where Fabric supplies a
        // CommandBuildContext and a CommandSelection.
        CommandRegistrationCallback.EVENT.listeners().forEach(callback -> callback.register(dispatcher, null, null));
        // Only SERVER_STARTED is fired; Fabric also fires SERVER_STARTING before it, and no
        // listener here receives that.
        ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(listener -> listener.accept(server));
    }

    public static void main(String[] args) throws IOException {
        Main main = new Main();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            main.handle(line);
        }
        main.stop();
    }

    public void stop() {
        // Only SERVER_STOPPING fires here; Fabric follows it with SERVER_STOPPED once the server
        // has shut down.
        ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(listener -> listener.accept(server));
    }

    /** Eine Zeile der Konsole: {@code <Name>|console /clan ...}, {@code <Name> tab /clan ...},
     * {@code <Name> click <Platz>}, {@code <Name> quit} oder {@code tablist}. */
    public void handle(String line) {
        if (line.isBlank()) {
            return;
        }
        String[] words = line.stripLeading().split(" ", 2);
        String name = words[0];
        // Beim Vervollstaendigen zaehlt ein Leerzeichen am Ende mit
        String rest = words.length > 1 ? words[1].stripLeading() : "";
        if (name.equals("tablist") && rest.isBlank()) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                PlayerTeam team = server.getScoreboard().getPlayersTeam(player.getScoreboardName());
                System.out.println(team == null ? player.getScoreboardName() : team.getPlayerPrefix().getString()
                        + player.getScoreboardName() + " (" + team.getPlayerPrefix().getColor().name() + ")");
            }
        } else if (rest.startsWith("/") || rest.startsWith("tab /")) {
            CommandSourceStack source = new CommandSourceStack(server, name.equals("console") ? null : online(name));
            if (rest.startsWith("/")) {
                try {
                    dispatcher.execute(rest.substring(1), source);
                } catch (CommandSyntaxException e) {
                    source.sendFailure(Component.literal(e.getMessage()));
                }
            } else {
                System.out.println(name + " <- Vorschläge: " + String.join(", ", dispatcher.complete(rest.substring(5), source)));
            }
        } else if (rest.strip().matches("click \\d{1,9}")) {
            ServerPlayer player = online(name);
            if (player.containerMenu == null) {
                System.out.println(name + " hat kein Menü offen.");
            } else {
                player.containerMenu.clicked(Integer.parseInt(rest.strip().substring(6)), 0, ContainerInput.PICKUP, player);
            }
        } else if (rest.strip().equals("quit")) {
            if (server.getPlayerList().getPlayers().remove(server.getPlayerList().getPlayerByName(name))) {
                System.out.println(name + " hat das Spiel verlassen.");
            }
        } else {
            System.out.println("Unbekannte Eingabe: " + line);
        }
    }

    /** Der Spieler mit diesem Namen; wer zum ersten Mal genannt wird, kommt online. */
    private ServerPlayer online(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            player = new ServerPlayer(name);
            server.getPlayerList().getPlayers().add(player);
            System.out.println(name + " hat das Spiel betreten.");
        }
        return player;
    }
}
