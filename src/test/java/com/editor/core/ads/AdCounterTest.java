/*
 * Checks the shared ad counter that the screens gate their ads on. An action is due when the
 * stored count is a multiple of 3, after which the static count restarts, is bumped to 1 and is
 * stored. countAction mirrors that step so the test can trace the counts, and the eraser's
 * click-count methods are checked to read and write the same stored value.
 */
package com.editor.core.ads;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdCounterTest {

    /** One counted action as every screen runs it; returns whether the ad gate was due. */
    private static boolean countAction(Context context) {
        // A stored 3 gives 3 % 3 == 0 and so is due; stored values of 1 and 2 are not.
        boolean due = AdCounter.getCount(context) % 3 == 0;
        if (due) {
            AdCounter.count = 0;
        }
        AdCounter.count++;
        AdCounter.saveCount(context, AdCounter.count);
        return due;
    }

    @Test
    public void everyThirdActionIsDueAndTheCountPersists() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, AdCounter.getCount(context));
        AdCounter.saveCount(context, 3);
        // The static count is reset so that the first increment stores 1, whatever earlier tests
        // left in it.
        AdCounter.count = 0;

        assertEquals(true, countAction(context));
        assertEquals(1, AdCounter.getCount(context));
        assertEquals(false, countAction(context));
        assertEquals(2, AdCounter.getCount(context));
        // the eraser's names read and bump the same counter
        assertEquals(false, AdCounter.getClickCount(context) % 3 == 0);
        // Bumping through the click-count names stores 3, which getCount then reads, so both names
        // share one value.
        AdCounter.saveClickCount(context, ++AdCounter.clickCount);
        assertEquals(3, AdCounter.getCount(context));
        assertEquals(true, countAction(context));
    }
}
