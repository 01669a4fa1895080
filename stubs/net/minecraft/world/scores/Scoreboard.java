// Stand-in fuer Minecraft: die Teams nach Namen; ein Spieler ist in hoechstens einem Team.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    public PlayerTeam addPlayerTeam(String name) {
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    public PlayerTeam getPlayersTeam(String playerName) {
        return teamsByPlayer.get(playerName);
    }

    /** Nimmt den Spieler ins Team auf und damit aus seinem bisherigen heraus. */
    public boolean addPlayerToTeam(String playerName, PlayerTeam team) {
        return teamsByPlayer.put(playerName, team) != team;
    }

    public void removePlayerFromTeam(String playerName, PlayerTeam team) {
        if (teamsByPlayer.get(playerName) != team) {
            throw new IllegalStateException(playerName + " ist nicht im Team " + team.getName());
        }
        teamsByPlayer.remove(playerName);
    }
}
