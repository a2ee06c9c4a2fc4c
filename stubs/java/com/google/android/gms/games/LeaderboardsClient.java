/*
 * Stand-in for the Play Games leaderboards client: scores are written to GamesConsole, and the
 * score loads rank its players by score, best first, among the player and friends when asked.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LeaderboardsClient {
    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(List<LeaderboardScore> scores) {
            this.scores = new LeaderboardScoreBuffer(scores);
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }

        public void release() {
            scores.release();
        }
    }

    private final String playerId;

    LeaderboardsClient(String playerId) {
        this.playerId = playerId;
    }

    /** Keeps the player's best score. */
    public void submitScore(String leaderboardId, long score) {
        // The higher score always wins here, even for a leaderboard that the library would rank
        // with lower scores as better.
        GamesConsole.scores.computeIfAbsent(leaderboardId, id -> new HashMap<>()).merge(playerId, score, Math::max);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                .putExtra("leaderboardId", leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"));
    }

    /**
     * The span argument is ignored here and in the player-centred load, so every time span gives
     * the same rows, unlike the library, which keeps scores per span.
     */
    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int span, int leaderboardCollection, int maxResults) {
        List<LeaderboardScore> ranked = ranked(leaderboardId, leaderboardCollection);
        return result(ranked.subList(0, Math.min(maxResults, ranked.size())));
    }

    /** The rows around the player's own, maxResults at most. */
    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboardId, int span, int leaderboardCollection, int maxResults) {
        List<LeaderboardScore> ranked = ranked(leaderboardId, leaderboardCollection);
        int mine = 0;
        while (mine < ranked.size() && !ranked.get(mine).getScoreHolder().getPlayerId().equals(playerId)) {
            mine++;
        }
        if (mine == ranked.size()) {
            return result(List.of());
        }
        int from = Math.max(0, Math.min(mine - (maxResults - 1) / 2, ranked.size() - maxResults));
        return result(ranked.subList(from, Math.min(from + maxResults, ranked.size())));
    }

    private List<LeaderboardScore> ranked(String leaderboardId, int leaderboardCollection) {
        Set<String> friends = GamesConsole.friends.getOrDefault(playerId, Set.of());
        List<Map.Entry<String, Long>> entries = new ArrayList<>();
        for (Map.Entry<String, Long> entry : GamesConsole.scores.getOrDefault(leaderboardId, Map.of()).entrySet()) {
            if (leaderboardCollection != LeaderboardVariant.COLLECTION_FRIENDS
                    || entry.getKey().equals(playerId) || friends.contains(entry.getKey())) {
                entries.add(entry);
            }
        }
        entries.sort(Map.Entry.<String, Long>comparingByValue(Comparator.reverseOrder()).thenComparing(Map.Entry.comparingByKey()));
        List<LeaderboardScore> rows = new ArrayList<>();
        for (Map.Entry<String, Long> entry : entries) {
            rows.add(new LeaderboardScore(rows.size() + 1, entry.getValue(), GamesConsole.player(entry.getKey())));
        }
        return rows;
    }

    private static Task<AnnotatedData<LeaderboardScores>> result(List<LeaderboardScore> rows) {
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(rows)));
    }
}
