/*
 * Stand-in for the Play Games achievements client: steps and unlocks are written to GamesConsole.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;

public class AchievementsClient {
    private final String playerId;

    AchievementsClient(String playerId) {
        this.playerId = playerId;
    }

    /** Sets the achievement to at least the given steps. */
    public void setSteps(String achievementId, int numSteps) {
        GamesConsole.steps.computeIfAbsent(playerId, id -> new HashMap<>()).merge(achievementId, numSteps, Math::max);
    }

    public void unlock(String achievementId) {
        GamesConsole.unlocked.computeIfAbsent(playerId, id -> new HashSet<>()).add(achievementId);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }
}
