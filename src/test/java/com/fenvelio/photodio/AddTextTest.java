/*
 * Robolectric tests of the text feature. After photos are loaded, the Text control opens an
 * AddTextDialogFragment sheet; its field, font list, two colour dialogs and Done place a TextView
 * over the preview, which TestApp.textsOver finds. Tapping that TextView opens the sheet again,
 * filled with its current text, colours and font, and Done then changes the same view instead of
 * adding another. A second test checks that, with no photos, Text shows an alert instead, and that
 * whitespace-only text adds nothing.
 */
package com.fenvelio.photodio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.fenvelio.photodio.fragments.AddTextDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Text opens the sheet; its font, colours and Done put a text over the preview, and a tap
 * on that text reopens the sheet to edit it in place.
 */
@RunWith(RobolectricTestRunner.class)
public class AddTextTest {

    @Test
    public void textIsAddedOverThePreviewAndEditedInPlace() throws Exception {
        // The cast is needed because openSheet searches the support fragment manager.
        AppCompatActivity activity = (AppCompatActivity) TestApp.launch();
        // Text is offered only once there are photos, so one is loaded first.
        TestApp.loadPhotos(activity, TestApp.makePhoto("text1.png", Color.BLUE, 640, 480));
        idle();

        activity.findViewById(R.id.llText).performClick();
        View sheet = openSheet(activity);
        EditText field = sheet.findViewById(R.id.edt_text);
        field.setText("Hello");
        RecyclerView fonts = sheet.findViewById(R.id.rv_font_list);
        // The list must have one row per font file under assets fonts/typefaces.
        assertEquals(activity.getAssets().list("fonts/typefaces").length, fonts.getAdapter().getItemCount());
        TextView row = (TextView) fonts.findViewHolderForAdapterPosition(0).itemView;
        Typeface font = row.getTypeface();
        row.performClick();
        // Tapping a font row must put that exact Typeface object on the field.
        assertSame(font, field.getTypeface());
        pickColour(sheet, R.id.iv_color_pick, 1f);   // the wheel's right edge: red
        pickColour(sheet, R.id.iv_back_pick, 0f);    // its left edge: cyan
        sheet.findViewById(R.id.iv_done).performClick();
        idle();

        // Exactly one text view over the preview after the first Done.
        List<TextView> texts = TestApp.textsOver(activity);
        assertEquals(1, texts.size());
        TextView text = texts.get(0);
        assertEquals("Hello", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(Color.CYAN, ((ColorDrawable) text.getBackground()).getColor());
        assertSame(font, text.getTypeface());

        // A raw touch instead of performClick, so the text view's own touch handling opens the
        // sheet.
        tap(text);
        field = openSheet(activity).findViewById(R.id.edt_text);
        assertEquals("Hello", field.getText().toString());
        // The reopened sheet shows the current colours and font, not the defaults.
        assertEquals(Color.RED, field.getCurrentTextColor());
        assertEquals(Color.CYAN, ((ColorDrawable) field.getBackground()).getColor());
        assertSame(font, field.getTypeface());
        field.setText("World");
        field.getRootView().findViewById(R.id.iv_done).performClick();
        idle();

        assertEquals(1, TestApp.textsOver(activity).size());
        // The same TextView object is edited in place; no second one is added.
        assertSame(text, TestApp.textsOver(activity).get(0));
        assertEquals("World", text.getText().toString());
        assertSame(font, text.getTypeface());
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(Color.CYAN, ((ColorDrawable) text.getBackground()).getColor());
    }

    @Test
    public void textNeedsPhotosAndBlankTextAddsNothing() throws Exception {
        AppCompatActivity activity = (AppCompatActivity) TestApp.launch();
        activity.findViewById(R.id.llText).performClick();
        // Without photos, Text shows an alert with the "select an image first" message instead of
        // the sheet.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.select_image_first_msg), shadowOf(dialog).getMessage().toString());
        // The positive button closes the alert before the photo is loaded.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestApp.loadPhotos(activity, TestApp.makePhoto("text1.png", Color.BLUE, 640, 480));
        activity.findViewById(R.id.llText).performClick();
        View sheet = openSheet(activity);
        ((EditText) sheet.findViewById(R.id.edt_text)).setText("   ");
        // Whitespace-only text, like empty text, must place nothing over the preview.
        sheet.findViewById(R.id.iv_done).performClick();
        idle();
        assertEquals(0, TestApp.textsOver(activity).size());
    }

    // The root view of the text sheet now showing.
    private static View openSheet(AppCompatActivity activity) {
        // Idling lets the fragment transaction that shows the sheet finish before the fragments
        // are searched.
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only a sheet that is visible counts, and its dialog must be showing too.
            if (fragment instanceof AddTextDialogFragment && fragment.isVisible()) {
                assertTrue(((AddTextDialogFragment) fragment).getDialog().isShowing());
                return fragment.getView();
            }
        }
        // No visible sheet means the tap did not open it.
        throw new AssertionError("the text sheet is not showing");
    }

    // Opens a colour dialog, touches its wheel at the middle height and the given width fraction,
    // and confirms.
    private static void pickColour(View sheet, int button, float x) {
        sheet.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        idle();
        // The wheel is found by type inside the colour dialog's window.
        ColorPickerView wheel = TestApp.find(dialog.getWindow().getDecorView(), ColorPickerView.class).get(0);
        // A zero width would mean the wheel is not laid out yet, so the touch coordinates below
        // would be meaningless.
        assertTrue(wheel.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        // Scaling by width − 1 keeps 1f on the last pixel: a 500-pixel wheel gets 499, not 500.
        float px = x * (wheel.getWidth() - 1), py = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
        // The positive button confirms the colour just touched on the wheel.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Down and up 50 ms apart at (5, 5), inside the view's own bounds.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * Runs everything posted to the main looper, so clicks and fragment changes take effect.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
