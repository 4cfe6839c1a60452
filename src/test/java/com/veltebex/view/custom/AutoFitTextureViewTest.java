/*
 * Robolectric test of AutoFitTextureView measuring: under AT_MOST specs it takes the largest size
 * of the set ratio that fits, fills the spec when a side of the ratio is 0, and rejects negative
 * sides.
 */
package com.veltebex.view.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoFitTextureViewTest {
    private final AutoFitTextureView view = new AutoFitTextureView(RuntimeEnvironment.getApplication());

    /**
     * Measures with both sides as upper bounds and returns the result as "WxH"; the aspect ratio
     * set earlier in the test persists between calls.
     */
    private String measure(int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
    }

    @Test
    public void measuresToTheLargestSizeOfTheRatioInsideTheSpec() {
        view.setAspectRatio(4, 3);
        // Here width limits the 4:3 size, giving 1080 wide and 1080 * 3 / 4 = 810 high. In the
        // next spec height limits it, giving 960 high and 960 * 4 / 3 = 1280 wide.
        assertEquals("1080x810", measure(1080, 1920));
        assertEquals("1280x960", measure(1920, 960));

        view.setAspectRatio(0, 3);
        assertEquals("1080x1920", measure(1080, 1920));

        assertThrows(IllegalArgumentException.class, () -> view.setAspectRatio(-4, 3));
    }
}
