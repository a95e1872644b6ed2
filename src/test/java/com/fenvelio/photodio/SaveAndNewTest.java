/*
 * Drives the Save and New controls of the main screen. save presses Save and waits on the real
 * clock for the saved toast. It then finds the file through the media-scan broadcast, checks its
 * folder and its timestamp-shaped name, probes it, and checks it still exists after the activity
 * is destroyed. The two save tests then count its audio streams. The New tests check both answers
 * of the discard dialog against the static project lists, the text overlay and the format control.
 */
package com.fenvelio.photodio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenvelio.photodio.activity.MainActivity;
import com.fenvelio.photodio.common.Share;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Save and New project.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveAndNewTest {

    @Test
    public void saveRendersAndCopiesTheVideoToTheWorkingFolder() throws Exception {
        Activity activity = TestApp.launch();
        TestApp.loadPhotos(activity, TestApp.makePhoto("red.png", Color.RED, 640, 480));
        // No song was added, so the saved file has no audio stream.
        assertEquals(0, RenderTest.streams(save(activity), "audio"));
    }

    @Test
    public void saveWithASongRendersItsMusicAndCopiesTheVideo() throws Exception {
        Activity activity = TestApp.launch();
        TestApp.loadPhotos(activity, TestApp.makePhoto("red.png", Color.RED, 640, 480));
        // Played before the song is added: the save renders again, with the song.
        RenderTest.play(activity);
        TestApp.addSong(activity, TestApp.makeSong("tone.mp3", 10), 10000);
        // One audio stream shows the save rendered again and did not reuse the silent video from
        // Play.
        assertEquals(1, RenderTest.streams(save(activity), "audio"));
    }

    /**
     * Presses Save, waits for "video saved", and probes the file the media scanner was asked to
     * index.
     */
    private static JSONObject save(Activity activity) throws Exception {
        activity.findViewById(R.id.llSave).performClick();
        TestApp.waitFor("the video saved toast", 120,
                () -> activity.getString(R.string.video_saved).equals(ShadowToast.getTextOfLatestToast()));
        // The first broadcast that asks the media scanner to scan a file names the saved video.
        // get throws if Save sent none.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())).findFirst().get();
        File saved = new File(scan.getData().getPath());
        assertEquals(TestApp.WORK, saved.getParentFile());
        // The name must be eight digits, an underscore, six digits and .mp4.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.mp4"));
        JSONObject probe = new JSONObject(TestApp.probe(saved.getPath()));
        assertEquals(1, RenderTest.streams(probe, "video"));
        // The saved video outlives the activity, which clears its working files.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        assertTrue(saved.isFile());
        return probe;
    }

    @Test
    public void saveWithNoPhotosAsksForPhotosFirst() throws Exception {
        Activity activity = TestApp.launch();
        activity.findViewById(R.id.llSave).performClick();
        // With no photos loaded, Save shows this dialog instead of rendering.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.select_image_first_msg), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void newAsksToDiscardAndYesClearsTheProject() throws Exception {
        MainActivity activity = (MainActivity) TestApp.launch();
        TestApp.loadPhotos(activity, TestApp.makePhoto("red.png", Color.RED, 640, 480));
        TestApp.addSong(activity, TestApp.makeSong("tone.mp3", 10), 10000);
        // The text is added through MainActivity's own callback, so one TextView should appear
        // over the preview.
        activity.onTextItemAdd(null, "Hello", Color.BLACK, Color.WHITE);
        // Portrait is chosen so that the later reset shows on the format buttons.
        activity.findViewById(R.id.tvPotrait).performClick();
        assertEquals(1, TestApp.textsOver(activity).size());

        activity.findViewById(R.id.llNew).performClick();
        // The negative button declines: the photo and song lists keep their single entries.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MainActivity.imageInformationArrayList.size());
        assertEquals(1, Share.selectedSongsDetailsArrayList.size());

        activity.findViewById(R.id.llNew).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.discard_changes_msg), shadowOf(dialog).getMessage().toString());
        // The positive button discards. Both static lists, the photo adapter and the text overlays
        // become empty, and the square format button goes back to colorDark.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, MainActivity.imageInformationArrayList.size());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.dragRecyclerView)).getAdapter().getItemCount());
        assertEquals(0, Share.selectedSongsDetailsArrayList.size());
        assertEquals(0, TestApp.textsOver(activity).size());
        assertEquals(activity.getResources().getColor(R.color.colorDark), ((TextView) activity.findViewById(R.id.tvSquare)).getCurrentTextColor());
    }
}
