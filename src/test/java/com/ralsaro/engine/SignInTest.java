/*
 * Signs in through the sign-in screen on the first launch, then launches again and expects the
 * saved account to sign in without that screen.
 */
package com.ralsaro.engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the first start signs in on the sign-in screen, the next one reuses the account. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Test
    public void signsInOnceAndReusesTheAccount() {
        EngineActivity activity = Game.launch();
        Game.startServices(activity);
        EngineLines engine = EngineLines.capture();
        Game.answerSignIn(activity, 0, "p1", "Ann");
        assertEquals(List.of("loginDoneCallback(p1, Ann)"), engine.lines());
        assertTrue(EngineActivity.GoogleGame_isLoggedIn());

        engine.clear();
        EngineActivity next = Game.launch();
        Game.startServices(next);
        // Uses contains rather than equals, as the second start may log other engine lines too.
        assertTrue(engine.lines().contains("loginDoneCallback(p1, Ann)"));
        // get, unlike peek, also takes the started intent off the queue.
        assertNull(shadowOf(next).getNextStartedActivityForResult());
    }
}
