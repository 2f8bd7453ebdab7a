/*
 * Runs under Robolectric to get an application Context, and checks that setSpeechRate clamps its
 * argument to the range from RATE_SLOW to RATE_FAST.
 */
package cloud.tellevel.melnitsa.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameSettingsTest {

    @Test
    public void speechRateIsKeptBetweenSlowAndFast() {
        GameSettings settings = new GameSettings(RuntimeEnvironment.getApplication());
        settings.setSpeechRate(2.0f);
        assertEquals(GameSettings.RATE_FAST, settings.getSpeechRate(), 0f);
        settings.setSpeechRate(0.5f);
        assertEquals(GameSettings.RATE_SLOW, settings.getSpeechRate(), 0f);
        // 1.1 lies inside that range, so it must come back exactly, since the delta is zero.
        settings.setSpeechRate(1.1f);
        assertEquals(1.1f, settings.getSpeechRate(), 0f);
    }
}
