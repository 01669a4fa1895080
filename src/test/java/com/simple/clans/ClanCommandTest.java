package com.simple.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simple.clans.clan.ClanManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.server.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Startet die Mod wie der Stand-in-Server (frisches config/ im Surefire-Arbeitsordner)
 * und tippt /clan als Spieler und Konsole.
 */
class ClanCommandTest {

    /**
     * Shared capture buffer. run() resets it before each batch, so a returned list holds only the
     * output of that batch.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * The real standard output, kept so stop() can put it back after each test.
     */
    private final PrintStream console = System.out;
    /**
     * Replaced in the restart test to simulate a restart, so stop() always stops whichever
     * instance is current.
     */
    private Main server;

    @BeforeEach
    void start() throws IOException {
        // Deletes config recursively so no clans, main clans or settings carry over from an
        // earlier test. Reverse path order deletes files before their folders, because
        // Files.delete fails on a directory that is not empty.
        if (Files.exists(Path.of("config"))) {
            try (Stream<Path> files = Files.walk(Path.of("config"))) {
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            }
        }
        // The redirect comes before new Main(), so anything printed while the server is
        // constructed is captured too.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        server = new Main();
        // Every tablist assertion expects exactly Alice, Bob and Carol in this order, so these
        // lines run before each test.
        run("Alice click 0", "Bob click 0", "Carol click 0");
    }

    @AfterEach
    void stop() {
        // The server is stopped before System.out is restored, so anything printed while stopping
        // still goes to the buffer and not to the console.
        server.stop();
        System.setOut(console);
    }

    @Test
    void createFoundsPublicAndPrivateClansWithValidFreeNames() {
        // No visibility word after the name gives a public clan.
        assertEquals("Alice <- Clan 'Foo' wurde erstellt (öffentlich). Du bist der Anführer.", last("Alice /clan create Foo"));
        assertEquals("Bob <- Clan 'Bar' wurde erstellt (privat). Du bist der Anführer.", last("Bob /clan create Bar private"));
        // Looking up "bar" finds "Bar", so clan lookup ignores case, and the name clash on the
        // next line does too.
        assertFalse(manager().getClan("bar").get().isPublic());
        assertEquals("Carol <- Der Name 'foo' ist bereits vergeben.", last("Carol /clan create foo"));
        // Rejected for length: Elf_Zeichen has 11 characters, one more than the limit of 10.
        assertEquals("Carol <- Ungültiger Name. Maximal 10 Zeichen, nur Buchstaben/Zahlen/_.", last("Carol /clan create Elf_Zeichen"));
        // Clan members get WHITE as their default colour, and Carol, who has no clan, appears by
        // name alone.
        assertEquals(List.of("[Foo] Alice (WHITE)", "[Bar] Bob (WHITE)", "Carol"), run("tablist"));
    }

    @Test
    void joinTakesPublicClansOnly() {
        run("Alice /clan create Foo", "Bob /clan create Bar private");
        assertEquals("Carol <- Dieser Clan ist privat. Du brauchst eine Einladung (/clan accept).", last("Carol /clan join Bar"));
        assertEquals("Carol <- Clan 'Nope' existiert nicht.", last("Carol /clan join Nope"));
        assertEquals("Alice <- Du bist bereits Mitglied.", last("Alice /clan join Foo"));
        assertEquals("Carol <- Du bist dem Clan 'Foo' beigetreten.", last("Carol /clan join Foo"));
        assertTrue(manager().getClan("Foo").get().isMember("Carol"));
    }

    @Test
    void inviteTellsTheOnlineInviteeWhoMayThenAccept() {
        run("Alice /clan create Foo private");
        assertEquals("Bob <- Du wurdest nicht zu diesem Clan eingeladen.", last("Bob /clan accept Foo"));
        // Lower-case alice still counts as Alice herself.
        assertEquals("Alice <- Du kannst dich nicht selbst einladen.", last("Alice /clan invite alice"));
        // Inviting prints two lines: first the inviter's confirmation, then the notice to the
        // online invitee.
        assertEquals(List.of("Alice <- Bob wurde zum Clan 'Foo' eingeladen.",
                "Bob <- Du wurdest in den Clan 'Foo' eingeladen. Nutze /clan accept Foo zum Annehmen."),
                run("Alice /clan invite Bob"));
        assertEquals("Bob <- Einladung angenommen. Du bist jetzt in 'Foo'.", last("Bob /clan accept Foo"));
        // Accepting removes the invite, so it cannot be used a second time.
        assertTrue(manager().getClan("Foo").get().getInvited().isEmpty());
        assertEquals("Alice <- Bob ist bereits Mitglied.", last("Alice /clan invite Bob"));
    }

    @Test
    void leavePassesLeadershipOnAndTheLastMemberRemovesTheClan() {
        run("Alice /clan create Foo", "Bob /clan join Foo");
        assertEquals("Alice <- Du hast den Clan 'Foo' verlassen.", last("Alice /clan leave"));
        // Bob, the only other member, becomes leader when Alice leaves.
        assertEquals("Bob", manager().getClan("Foo").get().getLeader());
        run("Bob /clan leave");
        assertTrue(manager().getClan("Foo").isEmpty());
        // Removing the clan also removes the tab-list prefix of every player.
        assertEquals(List.of("Alice", "Bob", "Carol"), run("tablist"));
    }

    @Test
    void kickRemovesAMemberButNotTheLeader() {
        run("Alice /clan create Foo", "Bob /clan join Foo");
        assertEquals("Alice <- Du kannst dich nicht selbst rauswerfen. Nutze /clan leave.", last("Alice /clan kick Alice"));
        assertEquals("Alice <- Bob wurde aus dem Clan geworfen.", last("Alice /clan kick Bob"));
        assertFalse(manager().getClan("Foo").get().isMember("Bob"));
        assertEquals("Alice <- Bob ist kein Mitglied dieses Clans.", last("Alice /clan kick Bob"));
    }

    @Test
    void banRemovesThePlayerAndBarsHimFromJoinAndInvite() {
        run("Alice /clan create Foo", "Bob /clan join Foo");
        assertEquals("Alice <- Bob wurde aus dem Clan gebannt.", last("Alice /clan ban Bob"));
        assertFalse(manager().getClan("Foo").get().isMember("Bob"));
        // The ban blocks a later join, and it also blocks an invite from the leader.
        assertEquals("Bob <- Du bist aus diesem Clan gebannt.", last("Bob /clan join Foo"));
        assertEquals("Alice <- Bob ist aus diesem Clan gebannt.", last("Alice /clan invite Bob"));
    }

    @Test
    void colorChangesThePrefixColour() {
        run("Alice /clan create Foo");
        assertEquals("Alice <- Unbekannte Farbe. Beispiele: rot, blau, gruen, gelb, gold, aqua, lila, weiss, grau, schwarz.",
                last("Alice /clan color pinkish"));
        assertEquals("Alice <- Clanfarbe wurde geändert.", last("Alice /clan color rot"));
        // The German word rot becomes RED in Alice's prefix.
        assertEquals("[Foo] Alice (RED)", run("tablist").get(0));
    }

    @Test
    void disbandRemovesTheClanForAllMembers() {
        run("Alice /clan create Foo", "Bob /clan join Foo");
        assertEquals("Alice <- Der Clan 'Foo' wurde aufgelöst.", last("Alice /clan disband"));
        assertTrue(manager().getClan("Foo").isEmpty());
        assertEquals(List.of("Alice", "Bob", "Carol"), run("tablist"));
    }

    @Test
    void msgReachesOnlyOnlineMembersOfThatClan() {
        // Dave joins Foo and then goes offline, and Carol founds another clan, so neither of them
        // should get Bob's message. Alice and Bob both get it, the sender included.
        run("Alice /clan create Foo", "Bob /clan join Foo", "Dave /clan join Foo", "Dave quit", "Carol /clan create Bar");
        assertEquals(List.of("Alice <- [Foo] Bob: Hallo zusammen", "Bob <- [Foo] Bob: Hallo zusammen"),
                run("Bob /clan msg Hallo zusammen"));
    }

    @Test
    void mainChoosesTheClanShownInTheTabList() {
        // setmax 2 lets Alice belong to both Foo and Bar.
        run("console /clan admin setmax 2", "Alice /clan create Foo", "Bob /clan create Bar", "Bob /clan color gold",
                "Alice /clan join Bar");
        assertEquals("Alice <- Du bist kein Mitglied von 'Nope'.", last("Alice /clan main Nope"));
        // With no main clan chosen yet, the tab list shows Foo, the clan Alice created first.
        assertEquals("[Foo] Alice (WHITE)", run("tablist").get(0));
        run("Alice /clan main Bar");
        assertEquals("[Bar] Alice (GOLD)", run("tablist").get(0));
    }

    @Test
    void infoShowsOwnOtherAndUnknownClans() {
        run("Alice /clan create Foo", "Bob /clan join Foo");
        // With a single clan, a bare info prints that clan's details. With two clans (below), it
        // prints a list and asks for a name.
        assertEquals(List.of("Bob <- ――― Clan: Foo ―――", "Bob <- Status: öffentlich", "Bob <- Anführer: Alice",
                "Bob <- Mitglieder (2): Alice, Bob"), run("Bob /clan info"));
        // Any player may view another clan's info, and the clan name matches without regard to
        // case.
        assertEquals("Carol <- Mitglieder (2): Alice, Bob", last("Carol /clan info foo"));
        assertEquals("Carol <- Clan 'Nope' existiert nicht.", last("Carol /clan info Nope"));
        assertEquals("Carol <- Du bist in keinem Clan.", last("Carol /clan info"));
        run("console /clan admin setmax 2", "Carol /clan create Bar", "Bob /clan join Bar");
        assertEquals(List.of("Bob <- Du bist in 2 Clans - Details mit /clan info <Name>:", "Bob <- - Foo (Mitglied)",
                "Bob <- - Bar (Mitglied)"), run("Bob /clan info"));
    }

    @Test
    void listShowsPublicClansOnly() {
        assertEquals("Alice <- Es gibt aktuell keine öffentlichen Clans.", last("Alice /clan list"));
        run("Alice /clan create Foo", "Bob /clan create Bar private");
        assertEquals(List.of("Carol <- ――― Öffentliche Clans (1) ―――", "Carol <- - Foo (1 Mitglieder, Anführer: Alice)"),
                run("Carol /clan list"));
    }

    @Test
    void bareClanOpensTheMenuWhoseBarrierClosesIt() {
        // The menu's only item is the barrier in slot 0.
        assertEquals("Alice <- Menü 'Clans' geöffnet: [0] minecraft:barrier minecraft:custom_name='Schließen'",
                last("Alice /clan"));
        // run is used here, not last, because clicking the empty slot 5 prints nothing and last
        // would fail on the empty list.
        assertEquals(List.of(), run("Alice click 5"));
        assertEquals("Alice <- Menü geschlossen", last("Alice click 0"));
        // With the menu switched off, a bare /clan prints the command list instead.
        run("console /clan admin toggleui");
        assertEquals("Alice <- Clan-Befehle: create, join, accept, leave, invite, kick, ban, color, disband, msg, main, info, list",
                last("Alice /clan"));
    }

    @Test
    void adminCommandsAreForModeratorsOnly() throws IOException {
        // Without moderator rights the admin branch is unknown and is not even suggested, so "a"
        // completes only to accept.
        assertEquals("Alice <- Unbekannter Befehl: clan admin setmax 3", last("Alice /clan admin setmax 3"));
        assertEquals("Alice <- Vorschläge: accept", last("Alice tab /clan a"));
        assertEquals("console <- Die Zahl darf nicht kleiner als 1 sein, gefunden: 0", last("console /clan admin setmax 0"));
        assertEquals("console <- maxClansPerPlayer wurde auf 3 gesetzt.", last("console /clan admin setmax 3"));
        assertEquals(3, manager().config().maxClansPerPlayer);
        // Writes the file directly. Reload then reads 5, and because the file also sets
        // clanMenuEnabled to false, toggleui afterwards reports AN.
        Files.writeString(Path.of("config/tclans/settings.json"), "{\"maxClansPerPlayer\": 5, \"clanMenuEnabled\": false}");
        assertEquals("console <- TClans-Config neu geladen (maxClansPerPlayer = 5).", last("console /clan admin reload"));
        assertEquals("console <- Clan-UI bei bloßem /clan ist jetzt AN.", last("console /clan admin toggleui"));
    }

    @Test
    void tabCompletesCommandsPlayersAndClans() {
        run("Alice /clan create Foo", "Bob /clan create Bar private");
        assertEquals("Carol <- Vorschläge: join", last("Carol tab /clan j"));
        // Completion for join offers only the public Foo, while completion for info below also
        // lists the private Bar.
        assertEquals("Carol <- Vorschläge: Foo", last("Carol tab /clan join "));
        assertEquals("Carol <- Vorschläge: Foo, Bar", last("Carol tab /clan info "));
        // Player names complete by prefix without regard to case, so b gives Bob.
        assertEquals("Alice <- Vorschläge: Bob", last("Alice tab /clan invite b"));
        // After "at", completion offers Alice's clan Foo, and for main it offers Bob's own clan
        // Bar.
        assertEquals("Alice <- Vorschläge: Foo", last("Alice tab /clan kick Bob at "));
        assertEquals("Bob <- Vorschläge: Bar", last("Bob tab /clan main "));
    }

    @Test
    void restartKeepsClansMainClansAndSettings() throws IOException {
        // Sets four kinds of persisted state: the limit, two clans, Bar as main clan and the menu
        // switched off.
        run("console /clan admin setmax 2", "Alice /clan create Foo", "Alice /clan create Bar", "Alice /clan main Bar",
                "console /clan admin toggleui");
        server.stop();
        server = new Main();
        // After the restart Alice is still in two clans, so info lists them, and the last line is
        // Bar with her role.
        assertEquals("Alice <- - Bar (Anführer)", last("Alice /clan info"));
        assertEquals(List.of("[Bar] Alice (WHITE)"), run("tablist"));
        assertEquals(2, manager().config().maxClansPerPlayer);
        assertFalse(manager().config().clanMenuEnabled);
        server.stop();
        // Truncated JSON goes into all three files after stop() and before the next Main. That
        // server then starts with no clans and the default limit of 1, without failing.
        for (String file : List.of("clans", "mainclans", "settings")) {
            Files.writeString(Path.of("config/tclans/" + file + ".json"), "{\"x\": ");
        }
        server = new Main();
        assertEquals("Alice <- Du bist in keinem Clan.", last("Alice /clan info"));
        assertEquals(1, manager().config().maxClansPerPlayer);
    }

    // Regeln ------------------------------------------------------------------------------

    @Test
    void namesAndColoursFollowTheirRules() {
        // Exactly 10 characters is allowed, and a non-ASCII letter such as ä counts as a letter.
        assertTrue(ClanManager.isValidName("Zehn_12345"));
        assertTrue(ClanManager.isValidName("Bär"));
        assertFalse(ClanManager.isValidName("Elf_Zeichen"));
        assertFalse(ClanManager.isValidName(""));
        assertFalse(ClanManager.isValidName(null));
        assertFalse(ClanManager.isValidName("a-b"));
        // Colour words are trimmed and matched without regard to case, German and English
        // spellings both work, and formats such as bold are not colours.
        assertEquals(ChatFormatting.GREEN, ClanManager.parseColor(" Grün ").get());
        assertEquals(ChatFormatting.DARK_GRAY, ClanManager.parseColor("darkgrey").get());
        assertTrue(ClanManager.parseColor("bold").isEmpty());
        assertTrue(ClanManager.parseColor(null).isEmpty());
    }

    @Test
    void clanLimitHoldsForCreateJoinAndAccept() {
        run("Alice /clan create Foo", "Bob /clan create Bar private", "Bob /clan invite Alice", "Carol /clan create Pub");
        // The default limit is 1, so Alice's Foo already fills it.
        String limit = "Alice <- Du bist bereits in der maximalen Anzahl Clans (1).";
        assertEquals(limit, last("Alice /clan create Baz"));
        assertEquals(limit, last("Alice /clan join Pub"));
        assertEquals(limit, last("Alice /clan accept Bar"));
        run("console /clan admin setmax 2");
        // After the limit rises to 2, the pending invite to Bar can still be accepted, so the
        // earlier refusal did not use it up.
        assertEquals("Alice <- Einladung angenommen. Du bist jetzt in 'Bar'.", run("Alice /clan accept Bar").get(0));
    }

    @Test
    void clanResolutionNamesMissingWrongAndAmbiguousClans() {
        run("console /clan admin setmax 2", "Alice /clan create Foo", "Alice /clan create Bar", "Bob /clan join Foo");
        // Alice is in Foo and Bar, so commands without "at <Clan>" are ambiguous, and the hint
        // repeats the command that was typed.
        assertEquals("Alice <- Du bist in mehreren Clans - gib an, welchen du meinst: /clan leave ... at <ClanName>",
                last("Alice /clan leave"));
        assertEquals("Alice <- Du bist in mehreren Clans - gib an, welchen du meinst: /clan kick Bob ... at <ClanName>",
                last("Alice /clan kick Bob"));
        assertEquals("Alice <- Diesen Clan gibt es nicht.", last("Alice /clan msg at Nope Hallo"));
        assertEquals("Alice <- Diesen Clan gibt es nicht.", last("Alice /clan color rot at Nope"));
        // Being in no clan at all and naming a clan you are not in give the same message.
        assertEquals("Carol <- Du bist in keinem (passenden) Clan.", last("Carol /clan leave"));
        assertEquals("Carol <- Du bist in keinem (passenden) Clan.", last("Carol /clan msg at Foo Hallo"));
        // Bob's only clan is Foo, so he needs no "at", but he is not its leader.
        assertEquals("Bob <- Du bist nicht Anführer dieses Clans.", last("Bob /clan kick Alice"));
        assertEquals("Bob <- Du bist nicht Anführer dieses Clans.", last("Bob /clan disband at Foo"));
        assertEquals("Alice <- Bob wurde aus dem Clan geworfen.", last("Alice /clan kick Bob at Foo"));
    }

    @Test
    void mainClanFallsBackAfterKickBanDisbandAndLeave() {
        // Bob joins A1, A2 and C1 and picks A1 as main. Index 1 of the tab list is Bob.
        run("console /clan admin setmax 4", "Alice /clan create A1", "Alice /clan create A2", "Carol /clan create C1",
                "Bob /clan join A1", "Bob /clan join A2", "Bob /clan join C1", "Bob /clan main A1");
        assertEquals("[A1] Bob (WHITE)", run("tablist").get(1));
        // Each step removes the clan Bob shows. The next one shown is the earliest joined and
        // earliest created of those left, for example C1 over B1, which he founded later.
        run("Alice /clan kick Bob at A1");
        assertEquals("[A2] Bob (WHITE)", run("tablist").get(1));
        run("Alice /clan ban Bob at A2", "Bob /clan create B1");
        assertEquals("[C1] Bob (WHITE)", run("tablist").get(1));
        run("Carol /clan disband");
        assertEquals("[B1] Bob (WHITE)", run("tablist").get(1));
        run("Bob /clan leave");
        // Once Bob leaves his last clan, he has no prefix at all.
        assertEquals("Bob", run("tablist").get(1));
    }

    /** Fuehrt Konsolenzeilen aus und liefert, was dabei ausgegeben wird. */
    private List<String> run(String... lines) {
        // Clears earlier output, including the setup's, so the result holds only these lines.
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        // Decoded as UTF-8 to match the PrintStream, so umlauts and the ― rule compare correctly.
        return out.toString(StandardCharsets.UTF_8).lines().toList();
    }

    /** Die letzte Ausgabezeile der Konsolenzeilen. */
    private String last(String... lines) {
        List<String> printed = run(lines);
        // Throws IndexOutOfBoundsException when the lines printed nothing.
        return printed.get(printed.size() - 1);
    }

    private ClanManager manager() {
        // Fetched again on every call, so no manager from before a restart is kept here.
        return SimpleClansMod.getClanManager();
    }
}
