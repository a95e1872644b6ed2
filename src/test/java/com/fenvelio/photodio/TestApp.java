package com.fenvelio.photodio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvelio.photodio.activity.MainActivity;
import com.fenvelio.photodio.common.Share;
import com.fenvelio.photodio.model.SelectedSongsDetails;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as a phone's launcher would, with external storage at the path the
 * code names, and waits for work that ends on the main thread.
 */
public class TestApp {

    public static final File STORAGE = new File("/storage/emulated/0");
    public static final File WORK = new File(STORAGE, "Photo Video Converter");

    public static Activity launch() throws Exception {
        // The app keeps its project in static lists, which outlive one test's activity.
        MainActivity.imageInformationArrayList.clear();
        Share.selectedSongsDetailsArrayList.clear();
        // Reset, or a song added by an earlier test would be picked up on this test's resume.
        Share.isFromAddMusicActivity = false;
        STORAGE.mkdirs();
        // Both external storage paths point at STORAGE, so the app's files land in real folders
        // the tests can read and probe.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(STORAGE.getPath()));
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(STORAGE.getPath()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first launcher activity. This throws if the manifest declares none.
        String name = found.get(0).activityInfo.name;
        main.setClassName(RuntimeEnvironment.getApplication(), name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setup runs create, start and resume, so the activity is visible when returned.
        return Robolectric.buildActivity(type, main).setup().get();
    }

    /**
     * Adds photos through MainActivity's add-image control: storage granted, the picker MainActivity
     * starts answers with the given paths.
     */
    public static void loadPhotos(Activity activity, String... paths) {
        // Storage is granted before the click, so the control goes on to start the picker.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.ivAddImage).performClick();
        // The result is delivered for this intent, so it matches the request MainActivity made.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths))));
    }

    /**
     * Adds a song as the add-music screen does, then lets MainActivity resume and pick it up.
     */
    public static void addSong(Activity activity, String path, int durationMs) {
        SelectedSongsDetails song = new SelectedSongsDetails();
        song.setAudioType("local");
        song.setTitle(new File(path).getName());
        song.setFullPath(path);
        song.setDuraion(String.valueOf(durationMs));
        Share.selectedSongsDetailsArrayList.add(song);
        // This flag tells MainActivity's resume to take the song just added.
        Share.isFromAddMusicActivity = true;
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /**
     * Runs Debian's ffprobe on a file and returns its answer (streams and format, as JSON).
     */
    public static String probe(String path) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,width,height:format=duration", "-of", "json", path).redirectErrorStream(true).start();
        // All output is read before waitFor, so a full pipe cannot block ffprobe.
        String out = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return out;
    }

    /**
     * Writes a real PNG photo of one colour.
     */
    public static String makePhoto(String name, int color, int width, int height) throws Exception {
        File file = new File(STORAGE, "DCIM/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Writes a real mp3 song (a tone) of the given seconds with Debian's ffmpeg.
     */
    public static String makeSong(String name, int seconds) throws Exception {
        return makeSong(new File(STORAGE, "Music/" + name), seconds, name, "Tester").getPath();
    }

    /**
     * Writes a real mp3 song (a tone) with title and artist tags.
     */
    public static File makeSong(File file, int seconds, String title, String artist) throws Exception {
        file.getParentFile().mkdirs();
        // -nostdin stops ffmpeg reading the test's input, and -y overwrites a file left by an
        // earlier run. Output goes to /dev/null, so no pipe can fill.
        Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "sine=frequency=523:duration=" + seconds,
                "-metadata", "title=" + title, "-metadata", "artist=" + artist, file.getPath())
                .redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
        // A non-zero exit fails the test here.
        assertTrue(process.waitFor() == 0);
        return file;
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until the condition holds, for at
     * most the given seconds.
     */
    public static void waitFor(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
        // The deadline is in real time, not looper time.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            // The looper clock advances 50 ms for each 50 ms slept, so app timers keep pace with
            // ffmpeg working in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        // One last check after the deadline, failing with the name of what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /**
     * The text views over the preview.
     */
    public static List<TextView> textsOver(Activity activity) {
        return find(activity.findViewById(R.id.photoEditorView), TextView.class);
    }

    /**
     * The views of a type in a view's tree.
     */
    public static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root itself is included when it matches. Results come in depth-first order.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
