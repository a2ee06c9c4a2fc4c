/*
 * Stand-in for the Play Games service's data, kept in memory: players, friends, friends consent,
 * scores, achievement steps and unlocks. A run or a test reads and fills it as the service's
 * console would; the games clients read and write it.
 */
package com.google.android.gms.games;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class GamesConsole {
    /** Player id to display name. */
    public static final Map<String, String> players = new LinkedHashMap<>();
    /** Player id to the ids of that player's friends. */
    public static final Map<String, Set<String>> friends = new HashMap<>();
    /** Players who let games see their friends. */
    public static final Set<String> friendsConsent = new HashSet<>();
    /** Leaderboard id to player id to best score. */
    public static final Map<String, Map<String, Long>> scores = new HashMap<>();
    /** Player id to achievement id to steps. */
    public static final Map<String, Map<String, Integer>> steps = new HashMap<>();
    /** Player id to unlocked achievement ids. */
    public static final Map<String, Set<String>> unlocked = new HashMap<>();

    static Player player(String playerId) {
        return new Player(playerId, players.get(playerId));
    }
}
