/*
 * Robolectric tests that drive MainActivity's music panel into AddMusicActivity and back, then
 * check the chosen songs in Share.selectedSongsDetailsArrayList and in the music rows. Every test
 * goes through openAddMusic: it launches MainActivity, taps Music and Add music, grants the
 * requested permissions, builds AddMusicActivity from the intent MainActivity started, and leaves
 * MainActivity paused. After a row is tapped, the add-music screen finishes, and the test resumes
 * MainActivity by hand so that it shows the new song. Catalog tests start a MusicCatalogServer
 * over a temporary folder and store its URL in the default preferences before launching. The main
 * field links the helpers, so musicRow works only after openAddMusic.
 */
package com.fenvelio.photodio;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvelio.photodio.activity.AddMusicActivity;
import com.fenvelio.photodio.activity.MainActivity;
import com.fenvelio.photodio.common.Share;
import com.fenvelio.photodio.model.SelectedSongsDetails;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import catalog.MusicCatalogServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a device song and a catalog song, and trimming, copying and deleting a song's row, from
 * MainActivity's music panel; the catalog is the stand-in over songs made for the test.
 */
@RunWith(RobolectricTestRunner.class)
public class AddMusicTest {

    /**
     * Gives each test a new folder for catalog song files and removes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Set by openAddMusic and read by musicRow and the resume calls; it is null until a test opens
     * the add-music screen.
     */
    private MainActivity main;

    @Test
    public void addsADeviceSongToTheMusicList() throws Exception {
        String path = addDeviceSong("Tone", 3);

        SelectedSongsDetails song = Share.selectedSongsDetailsArrayList.get(0);
        assertEquals(path, song.getFullPath());
        assertEquals("Tester", song.getArtistName());
        // The duration is kept as a millisecond string, so 3 seconds becomes "3000".
        assertEquals("3000", song.getDuraion());
        View row = musicRow(0);
        assertEquals("Tone", ((TextView) row.findViewById(R.id.tvSongTitle)).getText().toString());
        // An untouched song is trimmed from zero to its full length: 0 to 3 s gives "00:00 -
        // 00:03".
        assertEquals("00:00 - 00:03", label(row));
    }

    @Test
    public void addsASearchedCatalogSongAfterDownloadingIt() throws Exception {
        File folder = temp.newFolder("catalog");
        File bird = TestApp.makeSong(new File(folder, "Blue Bird.mp3"), 4, "Blue Bird", "The Tones");
        TestApp.makeSong(new File(folder, "rain.mp3"), 2, "Rain", "Drops");
        // Later code reads the catalog's address back through getUrl() instead of assuming it.
        MusicCatalogServer catalog = MusicCatalogServer.start(folder, 0);
        try {
            AddMusicActivity add = openAddMusic(catalog);
            RecyclerView online = add.findViewById(R.id.rvOnlineSongs);
            // Before any search the list shows the whole catalog as the chart, which here is both
            // songs.
            TestApp.waitFor("the chart", 20, () -> online.getAdapter().getItemCount() == 2);
            // The upper-case "BIRD" must still match "Blue Bird" and nothing else, so a single
            // result is expected.
            search(add, "BIRD");
            TestApp.waitFor("the search results", 20, () -> online.getAdapter().getItemCount() == 1);
            View result = row(online, 0);
            assertEquals("Blue Bird", ((TextView) result.findViewById(R.id.tvSongName)).getText().toString());
            result.performClick();
            // The screen finishes only after the download, so isFinishing marks that the file has
            // arrived.
            TestApp.waitFor("the download", 20, add::isFinishing);
        } finally {
            // Stopping in finally keeps a failed wait from leaving the server running into later
            // tests.
            catalog.stop();
        }

        SelectedSongsDetails song = Share.selectedSongsDetailsArrayList.get(0);
        File downloaded = new File(TestApp.WORK, "Songs/Blue Bird.mp3");
        assertEquals(downloaded.getPath(), song.getFullPath());
        // Comparing every byte shows that the downloaded copy matches the catalog file exactly.
        assertArrayEquals(Files.readAllBytes(bird.toPath()), Files.readAllBytes(downloaded.toPath()));
        assertEquals("The Tones", song.getArtistName());
        // Only a lower bound is checked: the 4-second file must report at least 4000 ms.
        assertTrue(Integer.parseInt(song.getDuraion()) >= 4000);
        // The song is already in Share, but MainActivity builds its row only when resumed.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        View row = musicRow(0);
        assertEquals("Blue Bird", ((TextView) row.findViewById(R.id.tvSongTitle)).getText().toString());
        assertEquals("00:00 - 00:04", label(row));
    }

    @Test
    public void emptySearchFetchesNothingAndFailuresAddNothing() throws Exception {
        File folder = temp.newFolder("catalog");
        File rain = TestApp.makeSong(new File(folder, "rain.mp3"), 2, "Rain", "Drops");
        MusicCatalogServer catalog = MusicCatalogServer.start(folder, 0);
        AddMusicActivity add = openAddMusic(catalog);
        RecyclerView online = add.findViewById(R.id.rvOnlineSongs);
        TestApp.waitFor("the chart", 20, () -> online.getAdapter().getItemCount() == 1);
        // The chart's adapter is kept, so assertSame can later show that no search result replaced
        // it.
        RecyclerView.Adapter<?> popular = online.getAdapter();

        // The catalog would answer an empty term with every song.
        search(add, "  ");
        // No event marks "nothing happened", so the looper is idled twenty times with 50 ms sleeps
        // to give a wrongly started fetch time to arrive.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertSame(popular, online.getAdapter());

        // The preview is gone from the catalog.
        assertTrue(rain.delete());
        // The chart row still lists rain, so tapping it starts a download that must fail.
        row(online, 0).performClick();
        TestApp.waitFor("the download error", 20, () -> "Could not download the song".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Share.selectedSongsDetailsArrayList.isEmpty());
        // A failed download adds no song and keeps the screen open for another choice.
        assertFalse(add.isFinishing());

        // Once the server is stopped a search cannot connect, and the chart must stay as it was.
        catalog.stop();
        search(add, "rain");
        TestApp.waitFor("the catalog error", 20, () -> "Could not reach the music catalog".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(popular, online.getAdapter());
    }

    @Test
    public void rangeBarTrimsAndRowsCopyAndDelete() throws Exception {
        // A 10-second song makes each fraction of the bar easy to map to seconds.
        addDeviceSong("Tone", 10);
        View row = musicRow(0);
        View bar = ((ViewGroup) row.findViewById(R.id.seekbar_placeholder)).getChildAt(0);
        // Moves the left thumb from the start to 45% of the width, which lands between 4 and 5 s;
        // the stored start is 4.
        drag(bar, 0, bar.getWidth() * 0.45f);
        // Moves the right thumb from the far end to 85%, between 8 and 9 s; the stored end is 8.
        drag(bar, bar.getWidth(), bar.getWidth() * 0.85f);
        SelectedSongsDetails song = Share.selectedSongsDetailsArrayList.get(0);
        assertEquals("4", song.getStartDuration());
        assertEquals("8", song.getEndDuration());
        assertEquals("00:04 - 00:08", label(row));
        // inputAudio.txt holds the trimmed length, end minus start: 8 − 4 = 4.
        assertEquals("file '" + song.getFileName() + "'\nduration 4\n",
                new String(Files.readAllBytes(new File(TestApp.WORK, "inputAudio.txt").toPath())));

        // The row is long-pressed first; only after that are its copy and delete buttons tapped.
        row.performLongClick();
        row.findViewById(R.id.ivCopy).performClick();
        assertEquals(2, Share.selectedSongsDetailsArrayList.size());
        // The copy keeps the original's trim, so it also ends at 8.
        assertEquals("8", Share.selectedSongsDetailsArrayList.get(1).getEndDuration());
        assertEquals("00:04 - 00:08", label(musicRow(1)));

        // Deletes row 0 twice, expecting one song and then none; the looper is idled before the
        // recycler's child count is checked so that layout has caught up.
        for (int left = 1; left >= 0; left--) {
            row = musicRow(0);
            row.performLongClick();
            row.findViewById(R.id.ivDelete).performClick();
            assertEquals(left, Share.selectedSongsDetailsArrayList.size());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(left, ((RecyclerView) main.findViewById(R.id.rvMusicSettings)).getChildCount());
        }
    }

    /**
     * Adds a device song: offered by MediaStore, tapped in the add-music screen, then shown
     * back in MainActivity.
     */
    private String addDeviceSong(String title, int seconds) throws Exception {
        // Clears both media tables, so the song offered below is the only library row.
        FakeMediaStore.register();
        String path = TestApp.makeSong(title + ".mp3", seconds);
        // The media row takes its duration in milliseconds: 3 s becomes 3000.
        FakeMediaStore.addAudio(path, title, "Tester", seconds * 1000L);
        // Null writes no catalog URL; only the device library is used.
        AddMusicActivity add = openAddMusic(null);
        // With one song offered, library row 0 is that song.
        row(add.findViewById(R.id.rvLibrarySongs), 0).performClick();
        assertTrue(add.isFinishing());
        assertTrue(Share.isFromAddMusicActivity);
        // The add-music activity is built on its own, so nothing brings MainActivity back unless
        // it is resumed here.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        return path;
    }

    /**
     * Music panel, Add music, the permissions granted as the system would: the started add-music
     * screen, with MainActivity paused behind it.
     */
    private AddMusicActivity openAddMusic(MusicCatalogServer catalog) throws Exception {
        if (catalog != null) {
            // commit writes synchronously, so the URL is stored before the activity that reads it
            // is launched.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("catalog_url", catalog.getUrl()).commit();
        }
        Activity activity = TestApp.launch();
        main = (MainActivity) activity;
        activity.findViewById(R.id.llMusic).performClick();
        activity.findViewById(R.id.llAddMusic).performClick();
        // Add music asks for permissions first and opens the screen only once they are granted.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED for every
        // permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddMusicActivity.class.getName(), intent.getComponent().getClassName());
        // Pauses MainActivity as the system would when another screen covers it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // Building from the started intent gives the add-music screen whatever extras MainActivity
        // put in it.
        return Robolectric.buildActivity(AddMusicActivity.class, intent).setup().get();
    }

    /**
     * Fills the search box and taps the search control, in the same order a user would.
     */
    private static void search(AddMusicActivity add, String term) {
        ((EditText) add.findViewById(R.id.etSearch)).setText(term);
        add.findViewById(R.id.tvSearch).performClick();
    }

    private View musicRow(int position) {
        return row(main.findViewById(R.id.rvMusicSettings), position);
    }

    /**
     * Idling first lets pending layout run; without it the holder may not exist yet and itemView
     * would throw.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String label(View musicRow) {
        return ((TextView) musicRow.findViewById(R.id.tvVideoTrimSeconds)).getText().toString();
    }

    /**
     * One drag at the bar's vertical middle: down, move and up, 10 ms apart.
     */
    static void drag(View bar, float fromX, float toX) {
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
