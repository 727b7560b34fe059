/*
 * Loads the frame layouts through the loader's shared instance and checks their count, order and
 * ids, every slot's edges, and the movable flag of lines at fixed indices.
 */
package com.velvevex.android.camera.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameDataLoaderTest {

    /**
     * One third; 2 * T comes to about 0.6667 as a float, which the 0.001 tolerance of the checks
     * absorbs.
     */
    static final float T = 1 / 3f;

    /** Per layout in the picker's order: each slot's left, top, right and bottom as fractions. */
    static final String[] IDS = {"02-01", "02-02", "03-01", "03-02"};
    /**
     * Row f matches IDS[f]; for "03-01" the three slots are full-width bands whose tops are 0, T
     * and 2T.
     */
    static final float[][][] SLOTS = {
        {{0, 0, 1, .5f}, {0, .5f, 1, 1}},
        {{0, 0, .5f, 1}, {.5f, 0, 1, 1}},
        {{0, 0, 1, T}, {0, T, 1, 2 * T}, {0, 2 * T, 1, 1}},
        {{0, 0, T, 1}, {T, 0, 2 * T, 1}, {2 * T, 0, 1, 1}},
    };

    @Test
    public void fourLayoutsLoadInThePickersOrderWithTheLinesWhereTheCodeReadsThem() {
        List<FrameData> frames = FrameDataLoader.getInstance().getFrameData(RuntimeEnvironment.getApplication());
        assertEquals(4, frames.size());
        for (int f = 0; f < 4; f++) {
            FrameData frame = frames.get(f);
            assertEquals(IDS[f], frame.getId());
            assertEquals(SLOTS[f].length, frame.getRectList().size());
            List<Boundaries> lines = frame.getBoundarList();
            for (int s = 0; s < SLOTS[f].length; s++) {
                FrameRects rect = frame.getRectList().get(s);
                // Left and right are read from each referenced line's start x, top and bottom from
                // its start y, so only a line's starting point places a side.
                float[] side = {lines.get(rect.getLeftId()).getStartxPercent(), lines.get(rect.getTopId()).getStartyPercent(),
                        lines.get(rect.getRightId()).getStartxPercent(), lines.get(rect.getBottomId()).getStartyPercent()};
                for (int i = 0; i < 4; i++) {
                    assertEquals(IDS[f] + " slot " + s, SLOTS[f][s][i], side[i], 0.001f);
                }
            }
        }
        // the lines that the drag code moves, by their fixed indices
        assertEquals(1, frames.get(0).getBoundarList().get(1).getMovable());
        // Index 5 of the second layout is its middle vertical line, at x 0.5.
        assertEquals(0.5f, frames.get(1).getBoundarList().get(5).getStartxPercent(), 0);
        assertEquals(1, frames.get(1).getBoundarList().get(5).getMovable());
        assertEquals(1, frames.get(2).getBoundarList().get(2).getMovable());
        assertEquals(1, frames.get(3).getBoundarList().get(7).getMovable());
        assertEquals(1, frames.get(3).getBoundarList().get(8).getMovable());
    }
}
