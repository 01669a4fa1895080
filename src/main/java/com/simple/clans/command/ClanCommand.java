/*
 * Registers the /clan command tree with Brigadier and turns each subcommand into a call on the
 * ClanManager held by SimpleClansMod. The outcome goes back to the caller as green success, gray
 * info or red failure chat lines. Actions that work on one of the caller's own clans first resolve
 * which clan is meant, by membership or by leadership, optionally narrowed with "at <clan>". They
 * stop with an error message when that resolution fails. Tab completion comes from the online
 * player list and the manager's clan lists. Nothing here is reachable until register has been
 * called with the server's dispatcher.
 */
package com.simple.clans.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.simple.clans.SimpleClansMod;
import com.simple.clans.clan.Clan;
import com.simple.clans.clan.ClanManager;
import com.simple.clans.gui.ClanMenu;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.player.Player;

/**
 * Der /clan-Befehl (Vanilla-Brigadier).
 *
 * <p>Mehrere Clans pro Spieler: Ist die Aktion mehrdeutig, weil der Spieler in mehreren
 * passenden Clans ist, nehmen leave/invite/kick/ban/color/disband/msg den Zusatz
 * <code>at &lt;ClanName&gt;</code>. Der Haupt-Clan wird per <code>/clan main &lt;Name&gt;</code>
 * gesetzt und bestimmt die Anzeige ueber dem Kopf und in der Tab-Liste.
 *
 * <ul>
 *   <li>{@code /clan create <Name> [public|private]} - neuen Clan anlegen</li>
 *   <li>{@code /clan join <Name>} - einem oeffentlichen Clan beitreten</li>
 *   <li>{@code /clan accept <Name>} - Einladung annehmen</li>
 *   <li>{@code /clan leave [at <Clan>]} - Clan verlassen</li>
 *   <li>{@code /clan invite <Spieler> [at <Clan>]} - Spieler einladen (nur Anfuehrer)</li>
 *   <li>{@code /clan kick <Spieler> [at <Clan>]} - Spieler rauswerfen (nur Anfuehrer)</li>
 *   <li>{@code /clan ban <Spieler> [at <Clan>]} - Spieler bannen (nur Anfuehrer)</li>
 *   <li>{@code /clan color <Farbe> [at <Clan>]} - Clanfarbe setzen (nur Anfuehrer)</li>
 *   <li>{@code /clan disband [at <Clan>]} - Clan aufloesen (nur Anfuehrer)</li>
 *   <li>{@code /clan msg [at <Clan>] <Text>} - Nachricht an alle Online-Mitglieder</li>
 *   <li>{@code /clan main <Clan>} - waehlt, welcher deiner Clans als Haupt-Clan gilt</li>
 *   <li>{@code /clan info [Name]} - Clan-Details (ohne Namen: eigener Clan; bei mehreren wird gelistet)</li>
 *   <li>{@code /clan list} - alle oeffentlichen Clans</li>
 *   <li>{@code /clan} - oeffnet das Clan-UI, falls aktiviert, sonst Hilfetext</li>
 * </ul>
 * Admin (Moderator-Berechtigung): {@code /clan admin setmax <n>}, {@code /clan admin reload}
 * (Config neu laden), {@code /clan admin toggleui} (Clan-UI bei bloessem /clan an/aus).
 */
public final class ClanCommand {

    /**
     * Only static members exist, so the private constructor keeps the class from being
     * instantiated.
     */
    private ClanCommand() {
    }

    /**
     * The three chat colors are applied by the ok, err and info helpers; INFO_COLOR is also used
     * for the direct notice to an invited player.
     */
    private static final ChatFormatting OK_COLOR = ChatFormatting.GREEN;
    private static final ChatFormatting ERR_COLOR = ChatFormatting.RED;
    private static final ChatFormatting INFO_COLOR = ChatFormatting.GRAY;

    /** Alle gerade eingeloggten Spieler - fuer invite/kick/ban. */
    private static final SuggestionProvider<CommandSourceStack> ONLINE_PLAYERS = (context, builder) -> {
        // Suggests the scoreboard name of every player online at completion time, with no clan
        // filtering, so invite, kick and ban targets also include the caller and players whose
        // clan state makes the action fail.
        MinecraftServer server = context.getSource().getServer();
        return SharedSuggestionProvider.suggest(
                server.getPlayerList().getPlayers().stream().map(Player::getScoreboardName), builder);
    };

    /** Alle bestehenden Clans - fuer accept/info. */
    private static final SuggestionProvider<CommandSourceStack> ALL_CLAN_NAMES = (context, builder) -> {
        // When SimpleClansMod returns no manager, an empty suggestion future is returned instead
        // of dereferencing null; the other clan-name providers follow the same guard.
        ClanManager manager = SimpleClansMod.getClanManager();
        if (manager == null) {
            return builder.buildFuture();
        }
        return SharedSuggestionProvider.suggest(
                manager.allClans().stream().map(Clan::getName), builder);
    };

    /** Nur oeffentliche Clans - fuer join. */
    private static final SuggestionProvider<CommandSourceStack> PUBLIC_CLAN_NAMES = (context, builder) -> {
        ClanManager manager = SimpleClansMod.getClanManager();
        if (manager == null) {
            return builder.buildFuture();
        }
        // Completion uses the manager's list of public clans, so private clans are never offered
        // for join even though typing their name still reaches join.
        return SharedSuggestionProvider.suggest(
                manager.publicClans().stream().map(Clan::getName), builder);
    };

    /** Nur Clans, in denen DU Mitglied bist - fuer leave/msg {@code at <Clan>} und main. */
    private static final SuggestionProvider<CommandSourceStack> OWN_MEMBER_CLANS = (context, builder) -> {
        ClanManager manager = SimpleClansMod.getClanManager();
        if (manager == null) {
            return builder.buildFuture();
        }
        // getPlayerOrException throws for a non-player source such as the console, and the broad
        // catch turns that, or any failure in the manager lookup, into an empty suggestion list.
        try {
            ServerPlayer p = context.getSource().getPlayerOrException();
            return SharedSuggestionProvider.suggest(
                    manager.getClansOf(p.getScoreboardName()).stream().map(Clan::getName), builder);
        } catch (Exception e) {
            return builder.buildFuture();
        }
    };

    /** Nur Clans, in denen DU Anfuehrer bist - fuer invite/kick/ban/color/disband {@code at <Clan>}. */
    private static final SuggestionProvider<CommandSourceStack> OWN_LEADER_CLANS = (context, builder) -> {
        ClanManager manager = SimpleClansMod.getClanManager();
        if (manager == null) {
            return builder.buildFuture();
        }
        try {
            // Only clans returned by getLeaderClansOf for the caller are suggested, matching the
            // leader-based resolution the invite, kick, ban, color and disband handlers perform.
            ServerPlayer p = context.getSource().getPlayerOrException();
            return SharedSuggestionProvider.suggest(
                    manager.getLeaderClansOf(p.getScoreboardName()).stream().map(Clan::getName), builder);
        } catch (Exception e) {
            return builder.buildFuture();
        }
    };

    /**
     * Builds the whole /clan tree in one register call; every argument except the msg text is
     * StringArgumentType.word(), so names and targets are a single unquoted word.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // create without a visibility literal passes true, so "/clan create Foo" equals "/clan
        // create Foo public". The "at" literal follows the player or color argument, so the
        // optional clan comes last. Under msg the greedy text and the "at" literal are siblings,
        // and Brigadier prefers a matching literal, so a message starting with the word "at" is
        // read as a clan selection. The admin node requires moderator permission, and setmax uses
        // integer(1), so 0 or negative values are rejected before adminSetMax runs.
        dispatcher.register(Commands.literal("clan")
                .executes(ClanCommand::rootCommand)

                .then(Commands.literal("create")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(ctx -> create(ctx, StringArgumentType.getString(ctx, "name"), true))
                                .then(Commands.literal("public")
                                        .executes(ctx -> create(ctx, StringArgumentType.getString(ctx, "name"), true)))
                                .then(Commands.literal("private")
                                        .executes(ctx -> create(ctx, StringArgumentType.getString(ctx, "name"), false)))))

                .then(Commands.literal("join")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests(PUBLIC_CLAN_NAMES)
                                .executes(ctx -> join(ctx, StringArgumentType.getString(ctx, "name")))))

                .then(Commands.literal("accept")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests(ALL_CLAN_NAMES)
                                .executes(ctx -> accept(ctx, StringArgumentType.getString(ctx, "name")))))

                .then(Commands.literal("leave")
                        .executes(ctx -> leave(ctx, null))
                        .then(Commands.literal("at")
                                .then(Commands.argument("clan", StringArgumentType.word())
                                        .suggests(OWN_MEMBER_CLANS)
                                        .executes(ctx -> leave(ctx, StringArgumentType.getString(ctx, "clan"))))))

                .then(Commands.literal("invite")
                        .then(Commands.argument("player", StringArgumentType.word())
                                .suggests(ONLINE_PLAYERS)
                                .executes(ctx -> invite(ctx, StringArgumentType.getString(ctx, "player"), null))
                                .then(Commands.literal("at")
                                        .then(Commands.argument("clan", StringArgumentType.word())
                                                .suggests(OWN_LEADER_CLANS)
                                                .executes(ctx -> invite(ctx,
                                                        StringArgumentType.getString(ctx, "player"),
                                                        StringArgumentType.getString(ctx, "clan")))))))

                .then(Commands.literal("kick")
                        .then(Commands.argument("player", StringArgumentType.word())
                                .suggests(ONLINE_PLAYERS)
                                .executes(ctx -> kick(ctx, StringArgumentType.getString(ctx, "player"), null))
                                .then(Commands.literal("at")
                                        .then(Commands.argument("clan", StringArgumentType.word())
                                                .suggests(OWN_LEADER_CLANS)
                                                .executes(ctx -> kick(ctx,
                                                        StringArgumentType.getString(ctx, "player"),
                                                        StringArgumentType.getString(ctx, "clan")))))))

                .then(Commands.literal("ban")
                        .then(Commands.argument("player", StringArgumentType.word())
                                .suggests(ONLINE_PLAYERS)
                                .executes(ctx -> ban(ctx, StringArgumentType.getString(ctx, "player"), null))
                                .then(Commands.literal("at")
                                        .then(Commands.argument("clan", StringArgumentType.word())
                                                .suggests(OWN_LEADER_CLANS)
                                                .executes(ctx -> ban(ctx,
                                                        StringArgumentType.getString(ctx, "player"),
                                                        StringArgumentType.getString(ctx, "clan")))))))

                .then(Commands.literal("color")
                        .then(Commands.argument("farbe", StringArgumentType.word())
                                .executes(ctx -> color(ctx, StringArgumentType.getString(ctx, "farbe"), null))
                                .then(Commands.literal("at")
                                        .then(Commands.argument("clan", StringArgumentType.word())
                                                .suggests(OWN_LEADER_CLANS)
                                                .executes(ctx -> color(ctx,
                                                        StringArgumentType.getString(ctx, "farbe"),
                                                        StringArgumentType.getString(ctx, "clan")))))))

                .then(Commands.literal("disband")
                        .executes(ctx -> disband(ctx, null))
                        .then(Commands.literal("at")
                                .then(Commands.argument("clan", StringArgumentType.word())
                                        .suggests(OWN_LEADER_CLANS)
                                        .executes(ctx -> disband(ctx, StringArgumentType.getString(ctx, "clan"))))))

                .then(Commands.literal("msg")
                        .then(Commands.argument("nachricht", StringArgumentType.greedyString())
                                .executes(ctx -> msg(ctx, null, StringArgumentType.getString(ctx, "nachricht"))))
                        .then(Commands.literal("at")
                                .then(Commands.argument("clan", StringArgumentType.word())
                                        .suggests(OWN_MEMBER_CLANS)
                                        .then(Commands.argument("nachricht", StringArgumentType.greedyString())
                                                .executes(ctx -> msg(ctx,
                                                        StringArgumentType.getString(ctx, "clan"),
                                                        StringArgumentType.getString(ctx, "nachricht")))))))

                .then(Commands.literal("main")
                        .then(Commands.argument("clan", StringArgumentType.word())
                                .suggests(OWN_MEMBER_CLANS)
                                .executes(ctx -> setMain(ctx, StringArgumentType.getString(ctx, "clan")))))

                .then(Commands.literal("info")
                        .executes(ClanCommand::infoOwn)
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests(ALL_CLAN_NAMES)
                                .executes(ctx -> infoOther(ctx, StringArgumentType.getString(ctx, "name")))))

                .then(Commands.literal("list")
                        .executes(ClanCommand::list))

                .then(Commands.literal("admin")
                        .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_MODERATOR))
                        .then(Commands.literal("setmax")
                                .then(Commands.argument("wert", IntegerArgumentType.integer(1))
                                        .executes(ctx -> adminSetMax(ctx, IntegerArgumentType.getInteger(ctx, "wert")))))
                        .then(Commands.literal("reload")
                                .executes(ClanCommand::adminReload))
                        .then(Commands.literal("toggleui")
                                .executes(ClanCommand::adminToggleUi))));
    }

    // Ausgabe-Helfer ----------------------------------------------------------------------

    private static ServerPlayer player(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Throws CommandSyntaxException for non-player sources, so each handler that calls it
        // first stops console use before touching the manager; infoOther, list and the admin
        // handlers skip it and work from the console.
        return ctx.getSource().getPlayerOrException();
    }

    private static void ok(CommandContext<CommandSourceStack> ctx, String text) {
        // broadcastToAdmins is false, so the success line goes only to the command source and is
        // not echoed to other operators.
        ctx.getSource().sendSuccess(() -> Component.literal(text).withStyle(OK_COLOR), false);
    }

    private static void info(CommandContext<CommandSourceStack> ctx, String text) {
        ctx.getSource().sendSuccess(() -> Component.literal(text).withStyle(INFO_COLOR), false);
    }

    private static void err(CommandContext<CommandSourceStack> ctx, String text) {
        // sendFailure sends the red text to the source only; the handler still decides its own
        // return value.
        ctx.getSource().sendFailure(Component.literal(text).withStyle(ERR_COLOR));
    }

    /**
     * Reads the manager from SimpleClansMod on each call instead of keeping a reference in this
     * class.
     */
    private static ClanManager manager() {
        return SimpleClansMod.getClanManager();
    }

    /**
     * Uebersetzt einen {@link ClanManager.MembershipResolution}-Fehler in eine Nachricht und
     * liefert {@code true}, wenn der Aufrufer nicht mit {@link ClanManager.MembershipResolution#clan()}
     * weitermachen darf.
     */
    private static boolean handleResolutionError(CommandContext<CommandSourceStack> ctx,
                                                 ClanManager.MembershipResolution res, String verb) {
        // Each failure state sends one message and returns true; any other state reaches the empty
        // default and returns false, letting the caller use res.clan().
        switch (res.state()) {
            case AMBIGUOUS -> {
                // The verb is spliced into the hint, so verb "kick Alex" yields "/clan kick Alex
                // ... at <ClanName>".
                err(ctx, "Du bist in mehreren Clans - gib an, welchen du meinst: /clan "
                        + verb + " ... at <ClanName>");
                return true;
            }
            case NOT_FOUND -> {
                err(ctx, "Diesen Clan gibt es nicht.");
                return true;
            }
            case NOT_MEMBER -> {
                err(ctx, "Du bist in keinem (passenden) Clan.");
                return true;
            }
            case NOT_LEADER -> {
                err(ctx, "Du bist nicht Anführer dieses Clans.");
                return true;
            }
            default -> {
            }
        }
        return false;
    }

    /**
     * Weist den Spieler darauf hin, dass er jetzt in mehreren Clans ist, weiterhin sein
     * Haupt-Clan angezeigt wird und wie er diesen wechseln kann.
     */
    private static void notifyIfMultipleClans(CommandContext<CommandSourceStack> ctx, ServerPlayer p) {
        // Called only after a successful join or accept, so the list already includes the new
        // clan; joining a second clan gives size 2 and prints "Du bist jetzt in 2 Clans".
        List<Clan> own = manager().getClansOf(p.getScoreboardName());
        if (own.size() > 1) {
            info(ctx, "Du bist jetzt in " + own.size() + " Clans. Angezeigt wird weiterhin dein Haupt-Clan"
                    + " - wechseln mit /clan main <Name>.");
        }
    }

    // Aktionen ----------------------------------------------------------------------------

    private static int create(CommandContext<CommandSourceStack> ctx, String name, boolean isPublic)
            throws CommandSyntaxException {
        // The name goes to createClan unchanged; validation, uniqueness and the per-player limit
        // are decided by the manager and reported through the switch below.
        ServerPlayer p = player(ctx);
        ClanManager.ActionResult result = manager().createClan(p, name, isPublic);
        switch (result.result()) {
            // The public/private wording comes from the isPublic flag chosen by the command path,
            // not from the created clan.
            case OK -> ok(ctx, "Clan '" + name + "' wurde erstellt (" + (isPublic ? "öffentlich" : "privat")
                    + "). Du bist der Anführer.");
            case NAME_INVALID -> err(ctx, "Ungültiger Name. Maximal " + ClanManager.MAX_NAME_LENGTH + " Zeichen, nur Buchstaben/Zahlen/_.");
            case NAME_TAKEN -> err(ctx, "Der Name '" + name + "' ist bereits vergeben.");
            // The limit shown is read from the current config when the error is printed, so it
            // reflects any later setmax or reload.
            case LIMIT_REACHED -> err(ctx, "Du bist bereits in der maximalen Anzahl Clans (" + manager().config().maxClansPerPlayer + ").");
            default -> err(ctx, "Konnte Clan nicht erstellen.");
        }
        // The return value follows result.ok(), not the switch branch, so Brigadier's success
        // count matches the manager's verdict.
        return result.ok() ? 1 : 0;
    }

    private static int join(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        ServerPlayer p = player(ctx);
        // Results not named in the switch fall to the default branch with a generic failure
        // message.
        ClanManager.ActionResult result = manager().join(p, name);
        switch (result.result()) {
            case OK -> {
                ok(ctx, "Du bist dem Clan '" + name + "' beigetreten.");
                // Shown only on OK, after the success line, because the clan count must already
                // include the joined clan.
                notifyIfMultipleClans(ctx, p);
            }
            case LIMIT_REACHED -> err(ctx, "Du bist bereits in der maximalen Anzahl Clans (" + manager().config().maxClansPerPlayer + ").");
            case NOT_FOUND -> err(ctx, "Clan '" + name + "' existiert nicht.");
            case NOT_PUBLIC -> err(ctx, "Dieser Clan ist privat. Du brauchst eine Einladung (/clan accept).");
            case BANNED -> err(ctx, "Du bist aus diesem Clan gebannt.");
            case ALREADY_MEMBER -> err(ctx, "Du bist bereits Mitglied.");
            default -> err(ctx, "Konnte dem Clan nicht beitreten.");
        }
        return result.ok() ? 1 : 0;
    }

    private static int accept(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        ServerPlayer p = player(ctx);
        // accept mirrors join, but privacy is replaced by the invitation check, reported as
        // NOT_INVITED.
        ClanManager.ActionResult result = manager().accept(p, name);
        switch (result.result()) {
            case OK -> {
                ok(ctx, "Einladung angenommen. Du bist jetzt in '" + name + "'.");
                notifyIfMultipleClans(ctx, p);
            }
            case LIMIT_REACHED -> err(ctx, "Du bist bereits in der maximalen Anzahl Clans (" + manager().config().maxClansPerPlayer + ").");
            case NOT_FOUND -> err(ctx, "Clan '" + name + "' existiert nicht.");
            case BANNED -> err(ctx, "Du bist aus diesem Clan gebannt.");
            case NOT_INVITED -> err(ctx, "Du wurdest nicht zu diesem Clan eingeladen.");
            default -> err(ctx, "Konnte die Einladung nicht annehmen.");
        }
        return result.ok() ? 1 : 0;
    }

    private static int leave(CommandContext<CommandSourceStack> ctx, String explicitClan) throws CommandSyntaxException {
        ServerPlayer p = player(ctx);
        // explicitClan is null without "at", leaving the manager to pick the clan or report
        // AMBIGUOUS when several clans match.
        ClanManager.MembershipResolution res = manager().resolveMembershipClan(p.getScoreboardName(), explicitClan);
        if (handleResolutionError(ctx, res, "leave")) {
            return 0;
        }
        // Once resolution succeeds, leave is called on the resolved clan and the confirmation
        // names result.clan(); the action result's status is not inspected here.
        ClanManager.ActionResult result = manager().leave(res.clan(), p.getScoreboardName());
        ok(ctx, "Du hast den Clan '" + result.clan().getName() + "' verlassen.");
        return 1;
    }

    private static int invite(CommandContext<CommandSourceStack> ctx, String target, String explicitClan)
            throws CommandSyntaxException {
        ServerPlayer p = player(ctx);
        // Leader resolution limits invitations to clans the caller leads; the target is put into
        // the verb so the ambiguity hint repeats the full command.
        ClanManager.MembershipResolution res = manager().resolveLeaderClan(p.getScoreboardName(), explicitClan);
        if (handleResolutionError(ctx, res, "invite " + target)) {
            return 0;
        }
        ClanManager.ActionResult result = manager().invite(res.clan(), target);
        switch (result.result()) {
            case OK -> {
                ok(ctx, target + " wurde zum Clan '" + result.clan().getName() + "' eingeladen.");
                // Eingeladenen direkt benachrichtigen, falls er online ist
                MinecraftServer server = ctx.getSource().getServer();
                // getPlayerByName returns null for an offline target, who then gets no direct
                // notice; the inviter's success message does not depend on it.
                ServerPlayer targetPlayer = server.getPlayerList().getPlayerByName(target);
                if (targetPlayer != null) {
                    // The notice repeats the clan name in the accept command so the invited player
                    // can copy it as shown.
                    targetPlayer.sendSystemMessage(Component.literal("Du wurdest in den Clan '"
                            + result.clan().getName() + "' eingeladen. Nutze /clan accept "
                            + result.clan().getName() + " zum Annehmen.").withStyle(INFO_COLOR));
                }
            }
            case BANNED -> err(ctx, target + " ist aus diesem Clan gebannt.");
            case ALREADY_MEMBER -> err(ctx, target + " ist bereits Mitglied.");
            case SELF_TARGET -> err(ctx, "Du kannst dich nicht selbst einladen.");
            default -> err(ctx, "Konnte die Einladung nicht senden.");
        }
        return result.ok() ? 1 : 0;
    }

    private static int kick(CommandContext<CommandSourceStack> ctx, String target, String explicitClan)
            throws CommandSyntaxException {
        ServerPlayer p = player(ctx);
        ClanManager.MembershipResolution res = manager().resolveLeaderClan(p.getScoreboardName(), explicitClan);
        if (handleResolutionError(ctx, res, "kick " + target)) {
            return 0;
        }
        // Blocks targeting the clan's leader name, ignoring case, so "steve" matches leader
        // "Steve"; this is checked here before manager().kick is called.
        if (target.equalsIgnoreCase(res.clan().getLeader())) {
            err(ctx, "Du kannst dich nicht selbst rauswerfen. Nutze /clan leave.");
            return 0;
        }
        ClanManager.ActionResult result = manager().kick(res.clan(), target);
        switch (result.result()) {
            case OK -> ok(ctx, target + " wurde aus dem Clan geworfen.");
            // For kick, NOT_FOUND means the target is not a member of the resolved clan, not that
            // the clan is missing.
            case NOT_FOUND -> err(ctx, target + " ist kein Mitglied dieses Clans.");
            default -> err(ctx, "Konnte den Spieler nicht rauswerfen.");
        }
        return result.ok() ? 1 : 0;
    }

    private static int ban(CommandContext<CommandSourceStack> ctx, String target, String explicitClan)
            throws CommandSyntaxException {
        ServerPlayer p = player(ctx);
        ClanManager.MembershipResolution res = manager().resolveLeaderClan(p.getScoreboardName(), explicitClan);
        if (handleResolutionError(ctx, res, "ban " + target)) {
            return 0;
        }
        // Same case-insensitive leader guard as kick, so a leader cannot ban the leader name of
        // his own resolved clan.
        if (target.equalsIgnoreCase(res.clan().getLeader())) {
            err(ctx, "Du kannst dich nicht selbst bannen.");
            return 0;
        }
        // The value returned by ban is not read, so after resolution and the leader guard the
        // success line and 1 always follow.
        manager().ban(res.clan(), target);
        ok(ctx, target + " wurde aus dem Clan gebannt.");
        return 1;
    }

    private static int color(CommandContext<CommandSourceStack> ctx, String colorInput, String explicitClan)
            throws CommandSyntaxException {
        ServerPlayer p = player(ctx);
        // The color is parsed before the clan is resolved, so an unknown color is rejected even
        // when the caller leads no clan; the error lists example names parseColor is expected to
        // accept.
        Optional<ChatFormatting> parsed = ClanManager.parseColor(colorInput);
        if (parsed.isEmpty()) {
            err(ctx, "Unbekannte Farbe. Beispiele: rot, blau, gruen, gelb, gold, aqua, lila, weiss, grau, schwarz.");
            return 0;
        }
        ClanManager.MembershipResolution res = manager().resolveLeaderClan(p.getScoreboardName(), explicitClan);
        // The raw color input is part of the verb, so the hint reads "/clan color blau ... at
        // <ClanName>".
        if (handleResolutionError(ctx, res, "color " + colorInput)) {
            return 0;
        }
        manager().setColor(res.clan(), parsed.get());
        ok(ctx, "Clanfarbe wurde geändert.");
        return 1;
    }

    private static int disband(CommandContext<CommandSourceStack> ctx, String explicitClan)
            throws CommandSyntaxException {
        ServerPlayer p = player(ctx);
        ClanManager.MembershipResolution res = manager().resolveLeaderClan(p.getScoreboardName(), explicitClan);
        if (handleResolutionError(ctx, res, "disband")) {
            return 0;
        }
        // The name is read before disband so the confirmation can still show it after the clan has
        // been handed to the manager for removal.
        String name = res.clan().getName();
        manager().disband(res.clan());
        ok(ctx, "Der Clan '" + name + "' wurde aufgelöst.");
        return 1;
    }

    private static int msg(CommandContext<CommandSourceStack> ctx, String explicitClan, String message)
            throws CommandSyntaxException {
        ServerPlayer p = player(ctx);
        // Membership resolution is used, so any member, not only the leader, can send to the clan.
        ClanManager.MembershipResolution res = manager().resolveMembershipClan(p.getScoreboardName(), explicitClan);
        if (handleResolutionError(ctx, res, "msg")) {
            return 0;
        }
        Clan clan = res.clan();
        // Custom-Clan-Chat: formatiert an alle Online-Mitglieder senden.
        MinecraftServer server = ctx.getSource().getServer();
        // The line reads "[Clan] Player: text", with the clan tag dark gray and sender plus text
        // white; the message is added as literal text.
        Component chatLine = Component.literal("[" + clan.getName() + "] ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal(p.getScoreboardName() + ": ").withStyle(ChatFormatting.WHITE))
                .append(Component.literal(message).withStyle(ChatFormatting.WHITE));
        // Members not found online are skipped. The sender belongs to the resolved clan, so he
        // also receives his own line if online.
        for (String memberName : manager().membersOf(clan)) {
            ServerPlayer member = server.getPlayerList().getPlayerByName(memberName);
            if (member != null) {
                member.sendSystemMessage(chatLine);
            }
        }
        return 1;
    }

    /**
     * Kein Name: bei genau einem eigenen Clan werden dessen Details gezeigt, bei mehreren
     * werden alle eigenen Clans mit Rolle aufgelistet.
     */
    private static int infoOwn(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Three cases: no clan gives an error and 0, exactly one clan prints its details, and
        // several clans print a list with the caller's role in each.
        ServerPlayer p = player(ctx);
        List<Clan> own = manager().getClansOf(p.getScoreboardName());
        if (own.isEmpty()) {
            err(ctx, "Du bist in keinem Clan.");
            return 0;
        }
        if (own.size() == 1) {
            printInfo(ctx, own.get(0));
            return 1;
        }
        info(ctx, "Du bist in " + own.size() + " Clans - Details mit /clan info <Name>:");
        for (Clan c : own) {
            // The role comes from isLeader for the caller, so a player leading one clan and a
            // member of another sees "Anführer" and "Mitglied" on separate lines.
            info(ctx, "- " + c.getName() + " (" + (c.isLeader(p.getScoreboardName()) ? "Anführer" : "Mitglied") + ")");
        }
        return 1;
    }

    private static int infoOther(CommandContext<CommandSourceStack> ctx, String name) {
        // Looks up any clan by name, public or private, and needs no player source, so the console
        // can use it.
        Optional<Clan> clan = manager().getClan(name);
        if (clan.isEmpty()) {
            err(ctx, "Clan '" + name + "' existiert nicht.");
            return 0;
        }
        printInfo(ctx, clan.get());
        return 1;
    }

    private static void printInfo(CommandContext<CommandSourceStack> ctx, Clan clan) {
        // Count and names come from the same list, so ["A","B"] prints "Mitglieder (2): A, B", and
        // an empty list prints "Mitglieder (0): ".
        List<String> members = manager().membersOf(clan);
        info(ctx, "――― Clan: " + clan.getName() + " ―――");
        info(ctx, "Status: " + (clan.isPublic() ? "öffentlich" : "privat"));
        info(ctx, "Anführer: " + clan.getLeader());
        info(ctx, "Mitglieder (" + members.size() + "): " + String.join(", ", members));
    }

    private static int list(CommandContext<CommandSourceStack> ctx) {
        // An empty list is reported as info and still returns 1, since having no public clans is
        // not an error.
        List<Clan> publicClans = manager().publicClans();
        if (publicClans.isEmpty()) {
            info(ctx, "Es gibt aktuell keine öffentlichen Clans.");
            return 1;
        }
        info(ctx, "――― Öffentliche Clans (" + publicClans.size() + ") ―――");
        for (Clan c : publicClans) {
            // memberCount is asked once per listed clan while the lines are built.
            info(ctx, "- " + c.getName() + " (" + manager().memberCount(c) + " Mitglieder, Anführer: "
                    + c.getLeader() + ")");
        }
        return 1;
    }

    // Admin -------------------------------------------------------------------------------

    private static int adminSetMax(CommandContext<CommandSourceStack> ctx, int value) {
        // The parser already enforces value >= 1; the manager applies the new limit and the
        // confirmation echoes the requested value.
        manager().setMaxClansPerPlayer(value);
        ok(ctx, "maxClansPerPlayer wurde auf " + value + " gesetzt.");
        return 1;
    }

    private static int adminReload(CommandContext<CommandSourceStack> ctx) {
        manager().reloadConfig();
        // The limit is read after reloadConfig so the message shows the value from the reloaded
        // config.
        ok(ctx, "TClans-Config neu geladen (maxClansPerPlayer = " + manager().config().maxClansPerPlayer + ").");
        return 1;
    }

    private static int adminToggleUi(CommandContext<CommandSourceStack> ctx) {
        // toggleMenu runs first and the flag is read afterwards, so the message reports the new
        // state, e.g. AN after switching from AUS.
        manager().toggleMenu();
        boolean enabled = manager().config().clanMenuEnabled;
        ok(ctx, "Clan-UI bei bloßem /clan ist jetzt " + (enabled ? "AN" : "AUS") + ".");
        return 1;
    }

    private static int rootCommand(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = player(ctx);
        // The flag is read on each bare /clan, so a toggleui change applies to the next call
        // without a restart; a non-player source fails earlier in player().
        if (manager().config().clanMenuEnabled) {
            ClanMenu.open(p);
        } else {
            info(ctx, "Clan-Befehle: create, join, accept, leave, invite, kick, ban, color, disband, msg, main, info, list");
        }
        return 1;
    }

    /**
     * Setzt den Haupt-Clan des Spielers - der Clan, der ueber seinem Kopf und in der Tab-Liste
     * angezeigt wird.
     */
    private static int setMain(CommandContext<CommandSourceStack> ctx, String clanName) throws CommandSyntaxException {
        ServerPlayer p = player(ctx);
        // Only NOT_MEMBER is handled as an error; any other result is confirmed with the clan name
        // exactly as the caller typed it.
        ClanManager.SetMainResult result = manager().setMainClan(p.getScoreboardName(), clanName);
        if (result == ClanManager.SetMainResult.NOT_MEMBER) {
            err(ctx, "Du bist kein Mitglied von '" + clanName + "'.");
            return 0;
        }
        ok(ctx, "'" + clanName + "' ist jetzt dein Haupt-Clan (wird über deinem Kopf/in der Tab-Liste angezeigt).");
        return 1;
    }
}
