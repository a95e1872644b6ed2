package com.fenvelio.photodio;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvelio.photodio.activity.MainActivity;
import com.fenvelio.photodio.model.ImageInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo rows' seek bar, copy, delete, tap and drag edit the project; after each step the
 * rows, MainActivity's list and input.txt agree. A tall phone, so every row is on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class EditPhotosTest {

    @Test
    public void rowsEditThePhotoList() throws Exception {
        Activity activity = TestApp.launch();
        String a = TestApp.makePhoto("a.png", Color.RED, 64, 48), b = TestApp.makePhoto("b.png", Color.GREEN, 48, 64),
                c = TestApp.makePhoto("c.png", Color.BLUE, 64, 64);
        TestApp.loadPhotos(activity, a, b, c);
        RecyclerView rows = activity.findViewById(R.id.dragRecyclerView);
        // Every loaded photo starts at 2 seconds.
        assertProject(rows, a, 2, b, 2, c, 2);

        // Drag B's seek bar from 2 to 5 with the finger.
        SeekBar bar = rows.getChildAt(1).findViewById(R.id.sbDuration);
        // B's mid-height is reused for the other bars because all rows' bars have the same height.
        float y = bar.getHeight() / 2f;
        // The move passes through 4, and the value where the finger lifts (5) is the one kept.
        long down = touch(bar, 0, MotionEvent.ACTION_DOWN, seekX(bar, 2), y);
        touch(bar, down, MotionEvent.ACTION_MOVE, seekX(bar, 4), y);
        touch(bar, down, MotionEvent.ACTION_UP, seekX(bar, 5), y);
        assertProject(rows, a, 2, b, 5, c, 2);
        // A tap on C's bar where its thumb already is keeps C's seconds.
        bar = rows.getChildAt(2).findViewById(R.id.sbDuration);
        down = touch(bar, 0, MotionEvent.ACTION_DOWN, seekX(bar, 2), y);
        touch(bar, down, MotionEvent.ACTION_UP, seekX(bar, 2), y);
        assertProject(rows, a, 2, b, 5, c, 2);

        // Long press B, copy: the duplicate follows it; long press the copy, delete.
        View row = rows.getChildAt(1);
        // performLongClick returns true only if the row handled it, which also reveals the llEdit
        // controls.
        assertTrue(row.findViewById(R.id.llMain).performLongClick());
        assertTrue(row.findViewById(R.id.llEdit).isShown());
        row.findViewById(R.id.ivCopy).performClick();
        // The copy is inserted directly after the row it was copied from.
        assertProject(rows, a, 2, b, 5, b, 5, c, 2);
        // The copy's seconds are its own.
        bar = rows.getChildAt(2).findViewById(R.id.sbDuration);
        down = touch(bar, 0, MotionEvent.ACTION_DOWN, seekX(bar, 5), y);
        touch(bar, down, MotionEvent.ACTION_UP, seekX(bar, 3), y);
        assertProject(rows, a, 2, b, 5, b, 3, c, 2);
        delete(rows, 2);
        assertProject(rows, a, 2, b, 5, c, 2);

        // A tap previews that row's photo.
        rows.getChildAt(2).findViewById(R.id.llMain).performClick();
        // Each photo is one solid colour, so its top-left pixel is enough to identify it.
        assertEquals(pixel(c), pixel((ImageView) activity.findViewById(R.id.ivThumb)));

        // Drag row 0 by its handle down onto row 2: the two ends swap.
        View handle = rows.getChildAt(0).findViewById(R.id.drag_handle);
        Rect start = new Rect();
        handle.getDrawingRect(start);
        // The handle's rect is converted into the list's coordinates, because the events go to the
        // list itself.
        rows.offsetDescendantRectToMyCoords(handle, start);
        int height = rows.getChildAt(0).getHeight();
        down = touch(rows, 0, MotionEvent.ACTION_DOWN, start.centerX(), start.centerY());
        // Nine quarter-row steps move 2.25 rows down, past the middle of row 2. The 50 ms idles
        // let posted drag work run between moves.
        for (int step = 1; step <= 9; step++) {
            touch(rows, down, MotionEvent.ACTION_MOVE, start.centerX(), start.centerY() + step * height / 4f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        touch(rows, down, MotionEvent.ACTION_UP, start.centerX(), start.centerY() + 9 * height / 4f);
        // One second lets the drop settle and the project be rewritten before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertProject(rows, c, 2, b, 5, a, 2);

        // Deleting every photo clears the project: no rows, an empty input.txt.
        delete(rows, 0);
        assertProject(rows, b, 5, a, 2);
        delete(rows, 0);
        assertProject(rows, a, 2);
        delete(rows, 0);
        assertProject(rows);
    }

    private static void delete(RecyclerView rows, int row) {
        assertTrue(rows.getChildAt(row).findViewById(R.id.llMain).performLongClick());
        rows.getChildAt(row).findViewById(R.id.ivDelete).performClick();
    }

    /**
     * Checks the rows shown (thumbnail and seconds), MainActivity's list and input.txt all hold these
     * photos with these seconds, in order; input.txt repeats the last photo (the concat list's end).
     */
    private static void assertProject(RecyclerView rows, Object... pathThenSeconds) throws Exception {
        // Arguments come as path, seconds pairs; n is the number of photos.
        int n = pathThenSeconds.length / 2;
        TestApp.waitFor("the rows", 10, () -> {
            // Waiting out a pending layout means the children already reflect the adapter's
            // current list.
            if (rows.getChildCount() != n || rows.isLayoutRequested()) {
                return false;
            }
            for (int i = 0; i < n; i++) {
                ImageView thumb = rows.getChildAt(i).findViewById(R.id.ivVideoThumb);
                // Thumbnails load asynchronously, so wait until each is a bitmap with its photo's
                // colour.
                if (!(thumb.getDrawable() instanceof BitmapDrawable) || pixel(thumb) != pixel((String) pathThenSeconds[2 * i])) {
                    return false;
                }
            }
            return true;
        });
        assertEquals(n, MainActivity.imageInformationArrayList.size());
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < n; i++) {
            ImageInformation photo = MainActivity.imageInformationArrayList.get(i);
            assertEquals(pathThenSeconds[2 * i], photo.getPath());
            // Seconds are passed as Integer, so this Object comparison needs getDuration to box to
            // an equal Integer.
            assertEquals(pathThenSeconds[2 * i + 1], photo.getDuration());
            assertEquals("" + pathThenSeconds[2 * i + 1],
                    ((TextView) rows.getChildAt(i).findViewById(R.id.tvDuration)).getText().toString());
            list.append("file '").append(photo.getPath()).append("'\nduration ").append(photo.getDuration()).append("\n");
        }
        // The last photo is repeated with no trailing newline. For a=2, b=5 the file ends "file
        // 'b'\nduration 5\nfile 'b'\nduration 5". An empty project gives an empty file.
        if (n > 0) {
            list.append("file '").append(pathThenSeconds[2 * n - 2]).append("'\nduration ").append(pathThenSeconds[2 * n - 1]);
        }
        assertEquals(list.toString(), new String(Files.readAllBytes(new File(TestApp.WORK, "input.txt").toPath())));
    }

    private static int pixel(String path) {
        try {
            byte[] png = Files.readAllBytes(new File(path).toPath());
            return BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(0, 0);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static int pixel(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /**
     * Where on the seek bar a finger sets the given progress.
     */
    private static float seekX(SeekBar bar, int progress) {
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Example: with 16 px of left padding, a 300 px track and max 10, progress 5 gives 16 +
        // 150 = 166.
        return bar.getPaddingLeft() + width * progress / (float) bar.getMax();
    }

    /**
     * Dispatches one finger event at the view's own coordinates; returns the gesture's down time.
     */
    private static long touch(View view, long downTime, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Moves and the up reuse the down's time, so the view treats them as one gesture.
        downTime = action == MotionEvent.ACTION_DOWN ? now : downTime;
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatch has returned.
        event.recycle();
        return downTime;
    }
}
