/*
 * Checks that Speed.Companion.fromInt maps each id from 0 to 4 to a speed whose id, playback value
 * and title match the parallel arrays at that index, and gives null for id 5.
 */
package ir.jallavan.vod.ui.activity.videoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ir.jallavan.vod.ui.activity.videoPlayer.VodPlayerActivityViewModel.PlayerSettings.Speed;

import org.junit.Test;

public class SpeedTest {
    @Test
    public void fromIntGivesEachSpeedByItsIdAndNullOutside() {
        float[] values = {0.5f, 0.75f, 1f, 1.25f, 1.5f};
        String[] titles = {"0.5x", "0.75x", "1x(معمولی)", "1.25x", "1.5x"};
        for (int id = 0; id < 5; id++) {
            Speed speed = Speed.Companion.fromInt(id);
            assertEquals(id, speed.getId());
            // A delta of 0f demands exact equality, which holds because 0.5, 0.75, 1, 1.25 and 1.5
            // are exact binary fractions.
            assertEquals(values[id], speed.getValue(), 0f);
            assertEquals(titles[id], speed.getTitle());
        }
        assertNull(Speed.Companion.fromInt(5));
    }
}
