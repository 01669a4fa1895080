/*
 * Keeps every clan in memory under its lowercase name, together with a per-player main-clan map
 * and the config, and saves the affected data through its storage right after each change. Actions
 * take raw player names and report outcomes as Result, SetMainResult or resolution values instead
 * of throwing. Each membership change ends in refreshDisplayTeam, which shows the player's main
 * clan as a scoreboard team with a colored "[name] " prefix. getMainClan is the one place where a
 * missing or stale main clan is replaced by the first remaining clan and saved.
 */
package com.simple.clans.clan;

import com.simple.clans.config.ClanConfig;
import com.simple.clans.config.ClanConfigStorage;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/**
 * Zentraler Dienst fuer alle Clan-Operationen.
 *
 * <p>Nimmt rohe Spieler-Namen entgegen und veraendert die Clan-Daten,
 * Scoreboard-Teams und das Persistenzformat. Ergebnis-Werte signalisieren,
 * was geschehen ist.</p>
 */
public class ClanManager {

    /**
     * Counted in chars by isValidName: a 10-character name passes, an 11-character one makes
     * createClan return NAME_INVALID.
     */
    public static final int MAX_NAME_LENGTH = 10;

    /** Ergebnis einer Aktion, die Aufschluss ueber Erfolg oder Ursache gibt. */
    public enum Result {
        OK,
        NAME_TAKEN,
        NAME_INVALID,
        LIMIT_REACHED,
        NOT_IN_CLAN,
        NOT_FOUND,
        NOT_LEADER,
        NOT_PUBLIC,
        BANNED,
        ALREADY_MEMBER,
        NOT_INVITED,
        SELF_TARGET
    }

    /** Ergebnis mit optionalem Clan-Bezug. */
    public record ActionResult(Result result, Clan clan) {
        /**
         * clan is null for NAME_INVALID, NAME_TAKEN and LIMIT_REACHED from createClan and for
         * NOT_FOUND from join or accept; every other result from the actions here carries the clan
         * it concerns.
         */
        public boolean ok() {
            return result == Result.OK;
        }
    }

    private final MinecraftServer server;
    private final ClanStorage storage;
    private final MainClanStorage mainClanStorage;
    private final ClanConfigStorage configStorage;
    /**
     * Keyed by the lowercase clan name while each Clan keeps its own spelling; the LinkedHashMap
     * order is the order getClansOf returns, which decides the fallback main clan.
     */
    private final Map<String, Clan> clans;
    /** Spielername (lowercase) -> Hauptclan-Name, frei waehlbar unter den Clans. */
    private final Map<String, String> mainClans;
    /**
     * Not final because reloadConfig swaps in a freshly loaded object; the setters below instead
     * change the current object and save it.
     */
    private ClanConfig config;

    public ClanManager(MinecraftServer server) {
        this.server = server;
        this.storage = new ClanStorage();
        this.mainClanStorage = new MainClanStorage();
        this.configStorage = new ClanConfigStorage();
        // Both loaded maps are put into new LinkedHashMaps, so the manager can modify them
        // whatever map type load returns.
        this.clans = new LinkedHashMap<>(storage.load());
        this.mainClans = new LinkedHashMap<>(mainClanStorage.load());
        this.config = configStorage.load();
        // Scoreboard-Teams einmalig nach dem Laden wiederherstellen
        for (String playerName : allKnownMemberNames()) {
            // Runs once per distinct member name, online or not, since scoreboard teams work on
            // names; getMainClan inside may pick and save a fallback main clan, so building the
            // manager can write main-clan data.
            refreshDisplayTeam(playerName);
        }
    }

    private Collection<String> allKnownMemberNames() {
        return clans.values().stream()
                .flatMap(c -> c.getMembers().stream())
                .collect(Collectors.toSet());
    }

    public ClanConfig config() {
        return config;
    }

    public void reloadConfig() {
        this.config = configStorage.load();
    }

    /** Setzt das Clan-Limit pro Spieler und persistiert die Config. */
    public void setMaxClansPerPlayer(int value) {
        // The value is stored as given; with 0, every createClan, join and accept check returns
        // LIMIT_REACHED, since a count of 0 already satisfies size >= 0.
        this.config.maxClansPerPlayer = value;
        configStorage.save(config);
    }

    /** Kippt den Schalter fuer das /clan Menue und persistiert die Config. */
    public void toggleMenu() {
        this.config.clanMenuEnabled = !config.clanMenuEnabled;
        configStorage.save(config);
    }

    private Scoreboard scoreboard() {
        return server.getScoreboard();
    }

    private void persist() {
        // Writes the whole clans map; each action calls it right after changing clan data and
        // before touching the scoreboard.
        storage.save(clans);
    }

    private void persistMainClans() {
        mainClanStorage.save(mainClans);
    }

    // ------------------------------------------------------------------
    // Abfragen
    // ------------------------------------------------------------------

    public Optional<Clan> getClan(String name) {
        if (name == null) {
            return Optional.empty();
        }
        // Lowercasing with Locale.ROOT makes "Wolf" and "WOLF" find the same entry regardless of
        // the server locale; a null name gives an empty result.
        return Optional.ofNullable(clans.get(name.toLowerCase(Locale.ROOT)));
    }

    public boolean exists(String name) {
        // Uses the same key rule as getClan but needs a non-null name, since lowercasing null
        // throws.
        return clans.containsKey(name.toLowerCase(Locale.ROOT));
    }

    /** Alle Clans, in denen der Spieler Mitglied ist. */
    public List<Clan> getClansOf(String playerName) {
        // Results follow the clans map order, so index 0 is the earliest stored clan the player
        // belongs to.
        return clans.values().stream()
                .filter(c -> c.isMember(playerName))
                .collect(Collectors.toList());
    }

    /** Alle Clans, die der Spieler anfuehrt. */
    public List<Clan> getLeaderClansOf(String playerName) {
        return clans.values().stream()
                .filter(c -> c.isLeader(playerName))
                .collect(Collectors.toList());
    }

    /** Mitglieder alphabetisch (case-insensitiv) sortiert. */
    public List<String> membersOf(Clan clan) {
        // Builds a new sorted list, so "anna" comes before "Ben" and changes to the list do not
        // reach the clan.
        return clan.getMembers().stream()
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .collect(Collectors.toList());
    }

    public int memberCount(Clan clan) {
        return clan.getMembers().size();
    }

    public Collection<Clan> allClans() {
        return clans.values();
    }

    public List<Clan> publicClans() {
        return clans.values().stream()
                .filter(Clan::isPublic)
                .collect(Collectors.toList());
    }

    // ------------------------------------------------------------------
    // Hauptclan
    // ------------------------------------------------------------------

    /**
     * Liefert den gespeicherten Hauptclan des Spielers, falls er diesen Clan
     * noch besitzt. Faellt er weg, wird auf den ersten beliebigen Clan
     * zurueckgefallen und der Eintrag aktualisiert. Der Spieler kann den
     * Hauptclan frei unter seinen Clans waehlen; {@link #reassignMainClanIfNeeded}
     * setzt ihn nur nach, wenn er aus dem gespeicherten Clan fliegt.
     */
    public Optional<Clan> getMainClan(String playerName) {
        // Lowercase key, so one entry serves every spelling of the player name.
        String key = playerName.toLowerCase(Locale.ROOT);
        String mainName = mainClans.get(key);
        if (mainName != null) {
            Optional<Clan> clan = getClan(mainName);
            // The membership check skips an entry that points to a removed clan or one the player
            // has left; such an entry is not deleted here but overwritten below when another clan
            // exists.
            if (clan.isPresent() && clan.get().isMember(playerName)) {
                return clan;
            }
        }

        List<Clan> own = getClansOf(playerName);
        if (own.isEmpty()) {
            return Optional.empty();
        }
        // Example: stored main "Wolf" is no longer valid and the player is in [Bears, Owls] in map
        // order, so Bears becomes the main clan and is saved. With no clans the method returns
        // empty above and any stale entry stays.
        mainClans.put(key, own.get(0).getName());
        persistMainClans();
        return Optional.of(own.get(0));
    }

    /** Ergebnis eines manuellen Hauptclan-Wechsels. */
    public enum SetMainResult {
        OK,
        NOT_MEMBER
    }

    /**
     * Setzt den Hauptclan des Spielers auf einen Clan, in dem er Mitglied ist.
     * Aktualisiert anschliessend das Farb-Team im Scoreboard.
     */
    public SetMainResult setMainClan(String playerName, String clanName) {
        // A null or unknown clan name yields an empty Optional and is reported as NOT_MEMBER as
        // well; SetMainResult does not tell the two cases apart.
        Optional<Clan> clan = getClan(clanName);
        if (clan.isEmpty() || !clan.get().isMember(playerName)) {
            return SetMainResult.NOT_MEMBER;
        }
        // Stores the clan's own spelling rather than the typed argument; getMainClan lowercases it
        // again for the lookup.
        mainClans.put(playerName.toLowerCase(Locale.ROOT), clan.get().getName());
        persistMainClans();
        // Without this the player would keep the color and prefix of the previous main clan until
        // another action refreshes them.
        refreshDisplayTeam(playerName);
        return SetMainResult.OK;
    }

    /**
     * Haelt das Scoreboard-Team (Farbe und Prefix) des Spielers passend zum
     * Hauptclan. Der Spieler wird Mitglied des Teams und damit farbig/ mit
     * Prefix dargestellt. Ohne Hauptclan wird er nur aus seinem Team entfernt;
     * das Team selbst wird nicht geloescht.
     */
    private void refreshDisplayTeam(String playerName) {
        // Teams are named exactly like clans, so the player's current team tells which clan's look
        // is shown.
        PlayerTeam current = scoreboard().getPlayersTeam(playerName);
        Optional<Clan> main = getMainClan(playerName);
        if (main.isEmpty()) {
            if (current != null) {
                scoreboard().removePlayerFromTeam(playerName, current);
            }
            return;
        }
        Clan clan = main.get();
        // Team names are compared ignoring case; when the player already sits in the main clan's
        // team, only the prefix is reapplied, which picks up a changed color.
        if (current != null && current.getName().equalsIgnoreCase(clan.getName())) {
            // Team existiert schon, nur sicherstellen dass die Optik stimmt
            applyPrefix(current, clan.getName(), clan.getColorFormatting());
            return;
        }
        if (current != null) {
            // Leaving the old team first keeps the player in the new clan's team only.
            scoreboard().removePlayerFromTeam(playerName, current);
        }
        PlayerTeam team = ensureTeam(clan);
        scoreboard().addPlayerToTeam(playerName, team);
    }

    /** Liefert das Scoreboard-Team des Clans, legt es bei Bedarf an und konfiguriert es. */
    private PlayerTeam ensureTeam(Clan clan) {
        // Lookup uses the exact clan spelling; the team is created on first need, so a clan whose
        // members have never been refreshed may have no team yet.
        PlayerTeam team = scoreboard().getPlayerTeam(clan.getName());
        if (team == null) {
            team = scoreboard().addPlayerTeam(clan.getName());
        }
        // Reapplied on every call, so an existing team also shows the clan's stored color.
        applyPrefix(team, clan.getName(), clan.getColorFormatting());
        return team;
    }

    /** Setzt den farbigen Prefix eines Teams passend zum Clan. */
    private void applyPrefix(PlayerTeam team, String name, ChatFormatting color) {
        // Example: clan "Wolf" with RED gives the prefix "[Wolf] " in red before every team
        // member's name.
        team.setPlayerPrefix(
                Component.literal("[" + name + "] ").withStyle(color)
        );
    }

    /**
     * Verwirft einen fest zugewiesenen Hauptclan, wenn der Spieler aus dem
     * bisherigen Hauptclan geworfen oder gebannt wurde oder dort gegangen ist,
     * und aktualisiert das Farb-Team.
     */
    private void reassignMainClanIfNeeded(String playerName, Clan lostClan) {
        String key = playerName.toLowerCase(Locale.ROOT);
        // Only a stored entry naming the lost clan is dropped; the refresh below runs in every
        // case, so with the entry gone getMainClan picks the first remaining clan, or with none
        // left the player is taken out of the team.
        if (lostClan.getName().equalsIgnoreCase(mainClans.getOrDefault(key, ""))) {
            mainClans.remove(key);
            persistMainClans();
        }
        refreshDisplayTeam(playerName);
    }

    // ------------------------------------------------------------------
    // Mitgliedschafts-Aufloesung
    // ------------------------------------------------------------------

    /** Zustand einer Clan-Aufloesung. */
    public enum ResolutionState {
        OK,
        NOT_MEMBER,
        NOT_LEADER,
        NOT_FOUND,
        AMBIGUOUS
    }

    /** Ergebnis einer Clan-Aufloesung. {@code clan} ist nur bei {@code OK} gesetzt. */
    public record MembershipResolution(ResolutionState state, Clan clan) {
        /**
         * Only of() sets a clan; every other factory leaves it null.
         */
        public static MembershipResolution of(Clan clan) {
            return new MembershipResolution(ResolutionState.OK, clan);
        }

        public static MembershipResolution notMember() {
            return new MembershipResolution(ResolutionState.NOT_MEMBER, null);
        }

        public static MembershipResolution notLeader() {
            return new MembershipResolution(ResolutionState.NOT_LEADER, null);
        }

        public static MembershipResolution notFound() {
            return new MembershipResolution(ResolutionState.NOT_FOUND, null);
        }

        public static MembershipResolution ambiguous() {
            return new MembershipResolution(ResolutionState.AMBIGUOUS, null);
        }

        public boolean ok() {
            return state == ResolutionState.OK;
        }
    }

    /**
     * Loest den Clan eines Spielers auf. Mit explizitem Namen wird der benannte
     * Clan geprueft, ohne Namen muss der Spieler genau einen Clan haben.
     */
    public MembershipResolution resolveMembershipClan(String playerName, String explicitName) {
        // With a name the checks run in order: not found, then not a member. Without one the
        // player's clan count decides: 0 gives NOT_MEMBER, 1 gives that clan, and membership in,
        // say, Wolf and Bears gives AMBIGUOUS, so the caller must ask for a name.
        if (explicitName != null) {
            Optional<Clan> clan = getClan(explicitName);
            if (clan.isEmpty()) {
                return MembershipResolution.notFound();
            }
            if (!clan.get().isMember(playerName)) {
                return MembershipResolution.notMember();
            }
            return MembershipResolution.of(clan.get());
        }
        List<Clan> own = getClansOf(playerName);
        if (own.isEmpty()) {
            return MembershipResolution.notMember();
        }
        if (own.size() > 1) {
            return MembershipResolution.ambiguous();
        }
        return MembershipResolution.of(own.get(0));
    }

    /**
     * Loest einen Clan auf, den der Spieler anfuehrt. Mit explizitem Namen wird
     * der benannte Clan geprueft, ohne Namen muss er genau einen Clan fuehren.
     */
    public MembershipResolution resolveLeaderClan(String playerName, String explicitName) {
        // Same scheme as resolveMembershipClan but on leadership: a player who leads nothing gets
        // NOT_LEADER even without a name, and one leading two clans gets AMBIGUOUS.
        if (explicitName != null) {
            Optional<Clan> clan = getClan(explicitName);
            if (clan.isEmpty()) {
                return MembershipResolution.notFound();
            }
            if (!clan.get().isLeader(playerName)) {
                return MembershipResolution.notLeader();
            }
            return MembershipResolution.of(clan.get());
        }
        List<Clan> led = getLeaderClansOf(playerName);
        if (led.isEmpty()) {
            return MembershipResolution.notLeader();
        }
        if (led.size() > 1) {
            return MembershipResolution.ambiguous();
        }
        return MembershipResolution.of(led.get(0));
    }

    // ------------------------------------------------------------------
    // Validierung / Parsing
    // ------------------------------------------------------------------

    public static boolean isValidName(String name) {
        // Example: "Wolf_1" passes, "Wolf-1" fails on the hyphen, and an 11-character name fails
        // on length; Character.isLetterOrDigit also accepts non-ASCII letters such as "ä".
        return name != null
                && !name.isEmpty()
                && name.length() <= MAX_NAME_LENGTH
                && name.chars().allMatch(c -> Character.isLetterOrDigit(c) || c == '_');
    }

    /** Erlaubte ChatFormatting Farben (gesamte Palette ausser Formatierungen). */
    public static Optional<ChatFormatting> parseColor(String input) {
        if (input == null) {
            return Optional.empty();
        }
        // Input is trimmed and lowercased, so " Dunkelrot " maps to DARK_RED; German names, their
        // umlaut-free spellings and English names all work, while style codes such as bold have no
        // entry and give empty.
        String key = input.trim().toLowerCase(Locale.ROOT);
        return switch (key) {
            case "rot", "red" -> Optional.of(ChatFormatting.RED);
            case "dunkelrot", "dark_red", "darkred" -> Optional.of(ChatFormatting.DARK_RED);
            case "blau", "blue" -> Optional.of(ChatFormatting.BLUE);
            case "dunkelblau", "dark_blue", "darkblue", "navy" -> Optional.of(ChatFormatting.DARK_BLUE);
            case "grün", "gruen", "green" -> Optional.of(ChatFormatting.GREEN);
            case "dunkelgrün", "dunkelgruen", "dark_green", "darkgreen" -> Optional.of(ChatFormatting.DARK_GREEN);
            case "gelb", "yellow" -> Optional.of(ChatFormatting.YELLOW);
            case "gold", "orange" -> Optional.of(ChatFormatting.GOLD);
            case "aqua", "türkis", "tuerkis", "cyan" -> Optional.of(ChatFormatting.AQUA);
            case "dunkelaqua", "dark_aqua", "darkaqua", "petrol" -> Optional.of(ChatFormatting.DARK_AQUA);
            case "lila", "violett", "purple", "light_purple", "pink", "magenta" -> Optional.of(ChatFormatting.LIGHT_PURPLE);
            case "dunkellila", "dark_purple", "darkpurple" -> Optional.of(ChatFormatting.DARK_PURPLE);
            case "weiß", "weiss", "white" -> Optional.of(ChatFormatting.WHITE);
            case "grau", "gray", "grey" -> Optional.of(ChatFormatting.GRAY);
            case "dunkelgrau", "dark_gray", "darkgray", "darkgrey" -> Optional.of(ChatFormatting.DARK_GRAY);
            case "schwarz", "black" -> Optional.of(ChatFormatting.BLACK);
            default -> Optional.empty();
        };
    }

    // ------------------------------------------------------------------
    // Aktionen
    // ------------------------------------------------------------------

    public ActionResult createClan(ServerPlayer creator, String name, boolean publicGroup) {
        // Checks run in order: validity, uniqueness, limit; the limit counts every clan the
        // creator is a member of, not only those they lead.
        if (!isValidName(name)) {
            return new ActionResult(Result.NAME_INVALID, null);
        }
        if (exists(name)) {
            return new ActionResult(Result.NAME_TAKEN, null);
        }
        String playerName = creator.getScoreboardName();
        if (getClansOf(playerName).size() >= config.maxClansPerPlayer) {
            return new ActionResult(Result.LIMIT_REACHED, null);
        }

        Clan clan = new Clan(name, publicGroup, playerName);
        // Stored under the lowercase key that exists checks, so "Wolf" also blocks "wolf".
        clans.put(name.toLowerCase(Locale.ROOT), clan);
        persist();
        // If the creator had no valid main clan, the fallback in getMainClan picks the first clan
        // in map order, which is this one when it is their only clan; a valid existing main clan
        // is kept.
        refreshDisplayTeam(playerName);
        return new ActionResult(Result.OK, clan);
    }

    public ActionResult disband(Clan clan) {
        // Members are copied before the clan leaves the map; removing it before the loop means
        // each member's refresh no longer finds this clan and falls back to their other clans.
        List<String> members = List.copyOf(clan.getMembers());
        clans.remove(clan.getName().toLowerCase(Locale.ROOT));
        persist();
        for (String member : members) {
            reassignMainClanIfNeeded(member, clan);
        }
        return new ActionResult(Result.OK, clan);
    }

    public ActionResult join(ServerPlayer player, String clanName) {
        Optional<Clan> maybeClan = getClan(clanName);
        if (maybeClan.isEmpty()) {
            return new ActionResult(Result.NOT_FOUND, null);
        }
        Clan clan = maybeClan.get();
        String name = player.getScoreboardName();

        // The order decides the reply: a private clan answers NOT_PUBLIC before ban, membership or
        // limit are checked; invited players join private clans through accept instead.
        if (!clan.isPublic()) {
            return new ActionResult(Result.NOT_PUBLIC, clan);
        }
        if (clan.isBanned(name)) {
            return new ActionResult(Result.BANNED, clan);
        }
        if (clan.isMember(name)) {
            return new ActionResult(Result.ALREADY_MEMBER, clan);
        }
        if (getClansOf(name).size() >= config.maxClansPerPlayer) {
            return new ActionResult(Result.LIMIT_REACHED, clan);
        }

        clan.getMembers().add(name);
        persist();
        refreshDisplayTeam(name);
        return new ActionResult(Result.OK, clan);
    }

    public ActionResult accept(ServerPlayer player, String clanName) {
        Optional<Clan> maybeClan = getClan(clanName);
        if (maybeClan.isEmpty()) {
            return new ActionResult(Result.NOT_FOUND, null);
        }
        Clan clan = maybeClan.get();
        String name = player.getScoreboardName();

        // Unlike join there is no public check, so an invitation works for private clans; a ban
        // takes precedence over an existing invitation.
        if (clan.isBanned(name)) {
            return new ActionResult(Result.BANNED, clan);
        }
        if (!clan.isInvited(name)) {
            return new ActionResult(Result.NOT_INVITED, clan);
        }
        if (getClansOf(name).size() >= config.maxClansPerPlayer) {
            return new ActionResult(Result.LIMIT_REACHED, clan);
        }

        clan.getMembers().add(name);
        // The invitation is removed ignoring case, so it is used up whatever spelling invite
        // stored.
        clan.getInvited().removeIf(i -> i.equalsIgnoreCase(name));
        persist();
        refreshDisplayTeam(name);
        return new ActionResult(Result.OK, clan);
    }

    public ActionResult invite(Clan clan, String targetName) {
        // Only the leader's name counts as a self-target, not the caller's; invite changes no
        // scoreboard state because membership stays the same.
        if (targetName.equalsIgnoreCase(clan.getLeader())) {
            return new ActionResult(Result.SELF_TARGET, clan);
        }
        if (clan.isBanned(targetName)) {
            return new ActionResult(Result.BANNED, clan);
        }
        if (clan.isMember(targetName)) {
            return new ActionResult(Result.ALREADY_MEMBER, clan);
        }
        clan.getInvited().add(targetName);
        persist();
        return new ActionResult(Result.OK, clan);
    }

    public ActionResult kick(Clan clan, String targetName) {
        if (!clan.isMember(targetName)) {
            return new ActionResult(Result.NOT_FOUND, clan);
        }
        clan.removeMember(targetName);
        persist();
        reassignMainClanIfNeeded(targetName, clan);
        return new ActionResult(Result.OK, clan);
    }

    public ActionResult ban(Clan clan, String targetName) {
        // There is no membership check, so banning a non-member records the ban ahead of time; any
        // membership or invitation is removed as well, and join and accept then answer BANNED.
        clan.removeMember(targetName);
        clan.getInvited().removeIf(i -> i.equalsIgnoreCase(targetName));
        clan.getBanned().add(targetName);
        persist();
        reassignMainClanIfNeeded(targetName, clan);
        return new ActionResult(Result.OK, clan);
    }

    public ActionResult setColor(Clan clan, ChatFormatting color) {
        clan.setColor(color);
        persist();
        // Farb-Team aktualisieren, sofern das Team bereits existiert
        PlayerTeam team = scoreboard().getPlayerTeam(clan.getName());
        // Only an existing team is updated, and every member shown under it changes color at once;
        // a missing team gets the new color when ensureTeam creates it later.
        if (team != null) {
            applyPrefix(team, clan.getName(), color);
        }
        return new ActionResult(Result.OK, clan);
    }

    public ActionResult leave(Clan clan, String playerName) {
        // The player is removed before the leader check while leader still holds their name, so
        // isLeader is true only when the leader leaves. Example: members [Anna, Ben, Cara] in
        // insertion order, Anna leads and leaves, so Ben becomes leader; if Anna was alone, the
        // clan is dropped from the map.
        clan.removeMember(playerName);
        if (clan.isLeader(playerName)) {
            if (clan.getMembers().isEmpty()) {
                // Leerer Clan verschwindet stillschweigend
                clans.remove(clan.getName().toLowerCase(Locale.ROOT));
            } else {
                clan.setLeader(clan.getMembers().iterator().next());
            }
        }
        persist();
        // Runs after persist; if the clan was dropped, getMainClan no longer sees it and falls
        // back to the player's other clans.
        reassignMainClanIfNeeded(playerName, clan);
        return new ActionResult(Result.OK, clan);
    }
}
