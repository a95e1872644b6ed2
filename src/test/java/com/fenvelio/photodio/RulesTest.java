/*
 * Checks three utilities without launching the app: PearlTextUtils.isBlank,
 * GridSpacingItemDecoration on a laid-out two-column RecyclerView of four cells 20 px tall, and
 * the app's own CountDownTimer, driven by the main looper's controlled clock. Each test builds its
 * own objects, so the tests share no state.
 */
package com.fenvelio.photodio;

import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenvelio.photodio.utils.CountDownTimer;
import com.fenvelio.photodio.utils.GridSpacingItemDecoration;
import com.fenvelio.photodio.utils.PearlTextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The small rules the screens rest on: blank text, the font grid's spacing, the timeline timer.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void blankTextIsNullEmptyOrSpaces() {
        assertTrue(PearlTextUtils.isBlank(null));
        assertTrue(PearlTextUtils.isBlank(""));
        assertTrue(PearlTextUtils.isBlank("  "));
        // Spaces around other characters do not make the text blank.
        assertFalse(PearlTextUtils.isBlank(" a "));
    }

    @Test
    public void gridSpacingWithEdgesAsTheFontGridUsesIt() {
        RecyclerView grid = new RecyclerView(RuntimeEnvironment.getApplication());
        grid.setLayoutManager(new GridLayoutManager(grid.getContext(), 2));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        grid.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // Measuring and laying out at 200x200 attaches the four cells as children, so getChildAt
        // can reach them.
        grid.layout(0, 0, 200, 200);
        // Two columns, 8 px spacing, edges included.
        GridSpacingItemDecoration spacing = new GridSpacingItemDecoration(2, 8, true);

        // Top-left cell: full spacing on the outer edges, half towards its neighbour.
        Rect offsets = new Rect();
        spacing.getItemOffsets(offsets, grid.getChildAt(0), grid, new RecyclerView.State());
        // Rect takes left, top, right, bottom: the first cell expects 8 on its left, top and
        // bottom and 4 on its right.
        assertEquals(new Rect(8, 8, 4, 8), offsets);
        // Right cell of the second row: no top (the row above gives its bottom).
        offsets = new Rect();
        spacing.getItemOffsets(offsets, grid.getChildAt(3), grid, new RecyclerView.State());
        // Column 1 gets half spacing, 4, on its left side, the full 8 on its right edge and 8 at
        // the bottom.
        assertEquals(new Rect(4, 0, 8, 8), offsets);
    }

    @Test
    public void countDownFinishesAfterItsTimeUnlessCancelled() {
        final int[] finished = {0};
        CountDownTimer timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finished[0]++;
            }
        };
        timer.start();
        // 2900 ms is just short of the 3000 ms total, so onFinish must not have run yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, finished[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Another 200 ms passes 3000 ms, and onFinish has run exactly once.
        assertEquals(1, finished[0]);

        // The same timer is restarted after it finished. Cancelling it at 1500 ms and then letting
        // 5 s pass must leave the count at 1.
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        timer.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, finished[0]);
    }
}
