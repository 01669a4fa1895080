// Stand-in fuer Minecraft: wer einen Befehl ausfuehrt, ein Spieler oder die
// Server-Konsole (mit Moderator-Rechten). Antworten gehen an genau diesen Absender.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

public class CommandSourceStack {
    private final MinecraftServer server;
    /** {@code null} fuer die Konsole. */
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("Dieser Befehl braucht einen Spieler.");
        }
        return player;
    }

    public Permissions permissions() {
        return player == null ? Permissions.COMMANDS_MODERATOR : Permissions.NONE;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored here; in Minecraft a true value also relays the message to
        // other operators.
        send(message.get());
    }

    public void sendFailure(Component message) {
        send(message);
    }

    private void send(Component message) {
        if (player != null) {
            player.sendSystemMessage(message);
        } else {
            System.out.println("console <- " + message.getString());
        }
    }
}
