/*
 * Checks Play Games calls for a player who is already signed in. Before each test the GamesConsole
 * state is emptied and seeded, the game is launched, and the sign-in is answered for p1. Each test
 * then calls the static bridges, runs the main looper, and compares the GamesConsole state, the
 * screens started and the engine's lines.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.games.GamesConsole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** Jobs 15-18 for a signed-in player: achievements, leaderboards, friends and the menu. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    private static final String LEADERBOARD = "CgkI0000000001EAIQAQ";
    private static final String ACHIEVEMENT = "CgkI0000000001EAIQAg";
    private EngineLines engine;
    private EngineActivity activity;

    @Before
    public void signIn() {
        // GamesConsole's maps are static, so each test clears them; players maps ids to display
        // names.
        GamesConsole.players.clear();
        GamesConsole.friends.clear();
        GamesConsole.friendsConsent.clear();
        GamesConsole.scores.clear();
        GamesConsole.steps.clear();
        GamesConsole.unlocked.clear();
        GamesConsole.players.putAll(Map.of("p1", "Ann", "p2", "Bob", "p3", "Cid"));
        activity = Game.launch();
        Game.startServices(activity);
        // Sign-in is answered only if a screen was started, with status 0 for success.
        if (shadowOf(activity).peekNextStartedActivityForResult() != null) {
            Game.answerSignIn(activity, 0, "p1", "Ann");
        }
        assertTrue(EngineActivity.GoogleGame_isLoggedIn());
        // Captured after sign-in, so only each test's own engine lines are compared.
        engine = EngineLines.capture();
    }

    @Test
    public void achievementsTakeWholePercentsAndUnlockAtAHundred() {
        EngineActivity.GoogleGame_reportAchievement("achievement_1", 42.9);
        shadowMainLooper().idle();
        assertEquals(Map.of(ACHIEVEMENT, 42), GamesConsole.steps.get("p1"));
        // A lower value leaves the 42 steps in place, and an unknown name changes nothing.
        EngineActivity.GoogleGame_reportAchievement("achievement_1", 0.7);
        EngineActivity.GoogleGame_reportAchievement("unknown", 100);
        shadowMainLooper().idle();
        assertEquals(Map.of(ACHIEVEMENT, 42), GamesConsole.steps.get("p1"));
        assertNull(GamesConsole.unlocked.get("p1"));
        // 100 sets the steps to 100 and unlocks the achievement.
        EngineActivity.GoogleGame_reportAchievement("achievement_1", 100);
        shadowMainLooper().idle();
        assertEquals(Map.of(ACHIEVEMENT, 100), GamesConsole.steps.get("p1"));
        assertEquals(Set.of(ACHIEVEMENT), GamesConsole.unlocked.get("p1"));

        EngineActivity.GoogleGame_showAchievements();
        // 9003 opens the achievements screen; 9004 below opens leaderboards.
        assertEquals(9003, Game.nextScreen(activity));
    }

    @Test
    public void leaderboardsStoreScoresAndDeliverRankedRows() {
        GamesConsole.scores.put(LEADERBOARD, new HashMap<>(Map.of("p2", 5000L, "p3", 3000L)));
        GamesConsole.friends.put("p1", Set.of("p3"));
        EngineActivity.GoogleGame_reportScore(1000, "highscore");
        // The unknown name adds no leaderboard, so the map stays at one entry.
        EngineActivity.GoogleGame_reportScore(9000, "unknown");
        shadowMainLooper().idle();
        assertEquals(Map.of("p1", 1000L, "p2", 5000L, "p3", 3000L), GamesConsole.scores.get(LEADERBOARD));
        assertEquals(1, GamesConsole.scores.size());

        EngineActivity.GoogleGame_updateGCByLeaderboard("highscore", false);
        EngineActivity.GoogleGame_updateGCByLeaderboard("highscore", true);
        shadowMainLooper().idle();
        // Ranked over all players, p2 is 1, p3 is 2 and p1 is 3, followed by p1's own row again
        // and done(false). Among p1 and its friend p3, p3 is 1 and p1 is 2, again ending with p1's
        // row and done(true).
        assertEquals(List.of("updateGCSScoresCallback(highscore, p1, Ann, 1000, 3)",
                "updateGCSScoresCallback(highscore, p2, Bob, 5000, 1)",
                "updateGCSScoresCallback(highscore, p3, Cid, 3000, 2)",
                "updateGCSScoresCallback(highscore, p1, Ann, 1000, 3)",
                "updateGCScoresDoneCallback(highscore, false)",
                "updateGCFScoresCallback(highscore, p1, 1000, 2)",
                "updateGCFScoresCallback(highscore, p3, 3000, 1)",
                "updateGCFScoresCallback(highscore, p1, 1000, 2)",
                "updateGCScoresDoneCallback(highscore, true)"), engine.lines());

        EngineActivity.GoogleGame_showLeaderboard("highscore");
        assertEquals(9004, Game.nextScreen(activity));
    }

    @Test
    public void friendsNeedConsentThenArriveOnRetry() {
        GamesConsole.friends.put("p1", Set.of("p2", "p3"));
        EngineActivity.GoogleGame_requestGCFriends();
        shadowMainLooper().idle();
        // Without friends consent, the game starts a consent request with code 3001 and the engine
        // hears nothing.
        assertEquals(3001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertEquals(List.of(), engine.lines());

        GamesConsole.friendsConsent.add("p1");
        // Once consent is granted, returning that request code retries the request, and each
        // friend reaches the engine before the done callback.
        activity.onActivityResult(3001, Activity.RESULT_OK, null);
        assertEquals(List.of("addFriendCallback(p2, Bob)", "addFriendCallback(p3, Cid)",
                "requestGCFriendsDoneCallback()"), engine.lines());
    }

    @Test
    public void menuOpensLeaderboardsAndAchievementsOrGoesBack() {
        // Item 0 opens leaderboards (9004) and item 1 opens achievements (9003); item 2, Back,
        // closes the menu without starting a screen.
        int[] screens = {9004, 9003};
        for (int item = 0; item < 2; item++) {
            AlertDialog menu = showMenu();
            shadowOf(menu).clickOnItem(item);
            assertEquals(screens[item], Game.nextScreen(activity));
        }
        AlertDialog menu = showMenu();
        shadowOf(menu).clickOnItem(2);
        shadowMainLooper().idle();
        assertFalse(menu.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    private static AlertDialog showMenu() {
        EngineActivity.GoogleGame_showOverlay();
        shadowMainLooper().idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(menu.isShowing());
        assertArrayEquals(new CharSequence[] {"Leaderboards", "Achievements", "Back"}, shadowOf(menu).getItems());
        return menu;
    }
}
