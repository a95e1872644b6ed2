/*
 * Launches the app as a launcher would, after starting a MusicCatalogServer over two generated
 * songs and storing its URL under the catalog_url preference. It then checks the first screen: the
 * ffmpeg-loaded log line, the six bottom-bar labels, the video settings and add-image controls
 * shown, the video view gone and the Songs folder created. Last, it draws the decor view into a
 * bitmap, writes it to target/start-screen.png, prints the path and stops the server.
 */
package com.fenvelio.photodio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvelio.photodio.activity.MainActivity;

import catalog.MusicCatalogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The launcher opens the main screen. Also the README's start command: it writes a
 * screenshot of the settled first screen to target/ and prints its path.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheMainScreen() throws Exception {
        // The music catalog stand-in, over songs made for the run, is where the app looks for it.
        File songs = new File("target/catalog");
        TestApp.makeSong(new File(songs, "morning.mp3"), 5, "Morning", "The Tones");
        TestApp.makeSong(new File(songs, "evening.mp3"), 4, "Evening", "The Tones");
        // The port is passed as 0, so the URL stored in the preference comes from getUrl and not
        // from a fixed address.
        MusicCatalogServer catalog = MusicCatalogServer.start(songs, 0);
        // commit writes the preference before the activity starts, so the preference is already in
        // place at launch.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("catalog_url", catalog.getUrl()).commit();

        Activity activity = TestApp.launch();
        assertTrue(activity instanceof MainActivity);
        // The log line shows that the activity's ffmpeg setup completed, with up to 20 s allowed
        // on the real clock.
        TestApp.waitFor("ffmpeg to load", 20, () -> ShadowLog.getLogsForTag("TAG MainActivity").stream()
                .anyMatch(log -> log.msg.equals("ffmpeg : correct Loaded")));

        int[] bar = {R.id.llNew, R.id.llVideo, R.id.llMusic, R.id.llFormat, R.id.llText, R.id.llSave};
        String[] labels = {"New", "Video", "Music", "Format", "Text", "Save"};
        for (int i = 0; i < bar.length; i++) {
            LinearLayout item = activity.findViewById(bar[i]);
            // Each bar item's first child is its label TextView, checked against the label at the
            // same index.
            assertEquals(labels[i], ((TextView) item.getChildAt(0)).getText().toString());
            assertTrue(item.isShown());
        }
        assertTrue(activity.findViewById(R.id.llVideoSettings).isShown());
        assertTrue(activity.findViewById(R.id.ivAddImage).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.videoView).getVisibility());
        assertTrue(new File(TestApp.WORK, "Songs").isDirectory());

        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, and draw renders the whole window
        // tree into it.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the first screen: " + file);
        catalog.stop();
    }
}
