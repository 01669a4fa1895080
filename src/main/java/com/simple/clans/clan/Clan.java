/*
 * Holds one clan's state: its name, visibility flag, leader, color code and three
 * insertion-ordered name sets for members, invitations and bans. Player names are stored as given,
 * but every lookup helper here compares them ignoring case, so "Alex" and "alex" count as the same
 * player even though a set could hold both spellings.
 */
package com.simple.clans.clan;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

/**
 * Reines Datenobjekt eines Clans. Spieler werden ueber ihre Namen (String)
 * referenziert.
 */
public class Clan {

    private String name;
    private boolean publicGroup;
    private String leader;
    /** Farbe als {@link ChatFormatting#toString()} Wert (Formatierungscode). */
    private String color = ChatFormatting.WHITE.toString();

    /**
     * The getters hand out these live sets, and ClanManager adds and removes names on them
     * directly; insertion order decides who becomes the next leader when the leader leaves.
     */
    private final Set<String> members = new LinkedHashSet<>();
    private final Set<String> invited = new LinkedHashSet<>();
    private final Set<String> banned = new LinkedHashSet<>();

    /** Nur fuer Gson. */
    public Clan() {
    }

    public Clan(String name, boolean publicGroup, String leader) {
        this.name = name;
        this.publicGroup = publicGroup;
        this.leader = leader;
        // The leader is entered as the first member, so a new clan starts with one member and
        // counts toward its creator's clan limit at once.
        this.members.add(leader);
    }

    public String getName() {
        return name;
    }

    public boolean isPublic() {
        return publicGroup;
    }

    public void setPublic(boolean publicGroup) {
        this.publicGroup = publicGroup;
    }

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public String getColor() {
        return color;
    }

    public void setColor(ChatFormatting color) {
        this.color = color.toString();
    }

    /** Liefert die {@link ChatFormatting} Farbe, Fallback WHITE. */
    public ChatFormatting getColorFormatting() {
        // Maps the stored code string back to its constant by comparing each constant's toString;
        // an unknown or null stored value finds no match and yields WHITE.
        for (ChatFormatting formatting : ChatFormatting.values()) {
            if (formatting.toString().equalsIgnoreCase(color)) {
                return formatting;
            }
        }
        return ChatFormatting.WHITE;
    }

    public Set<String> getMembers() {
        return members;
    }

    public Set<String> getInvited() {
        return invited;
    }

    public Set<String> getBanned() {
        return banned;
    }

    public boolean isMember(String playerName) {
        return members.stream().anyMatch(m -> m.equalsIgnoreCase(playerName));
    }

    public boolean isLeader(String playerName) {
        return leader != null && leader.equalsIgnoreCase(playerName);
    }

    public boolean isBanned(String playerName) {
        return banned.stream().anyMatch(b -> b.equalsIgnoreCase(playerName));
    }

    public boolean isInvited(String playerName) {
        return invited.stream().anyMatch(i -> i.equalsIgnoreCase(playerName));
    }

    /** Entfernt einen Spieler case-insensitiv aus der Mitgliedermenge. */
    public void removeMember(String playerName) {
        members.removeIf(m -> m.equalsIgnoreCase(playerName));
    }
}
