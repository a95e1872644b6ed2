/*
 * Exercises rendering end to end. Photos are written to the shadowed external storage and fed
 * through MainActivity's picker, then pressing Play makes the app render a real video file, which
 * ffprobe inspects as JSON. The helper play presses Play, waits on the real clock for the pause
 * control, checks that the video view was started and returns the probe of the file it was given.
 * streams and assertSize read stream counts and dimensions out of that probe, and SaveAndNewTest
 * reuses all three.
 */
package com.fenvelio.photodio;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.VideoView;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Play and Format: photos made for the test are rendered by Debian's ffmpeg, and
 * the video view gets the result.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderTest {

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void playRendersThePhotosAndPlays() throws Exception {
        Activity activity = TestApp.launch();
        TestApp.loadPhotos(activity, TestApp.makePhoto("red.png", Color.RED, 640, 480),
                TestApp.makePhoto("blue.png", Color.BLUE, 480, 640));
        // The first photo lasts 4 s, the second keeps its 2 s.
        RecyclerView rows = activity.findViewById(R.id.dragRecyclerView);
        // An isLayoutRequested of false means the last layout pass finished, so getChildAt(0)
        // below is the laid-out first row.
        TestApp.waitFor("the rows", 10, () -> rows.getChildCount() == 2 && !rows.isLayoutRequested());
        SeekBar bar = rows.getChildAt(0).findViewById(R.id.sbDuration);
        bar.setProgress(4);
        // setProgress does not call onStopTrackingTouch, so the test calls the row's registered
        // listener itself.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);

        JSONObject video = play(activity);
        assertEquals(1, streams(video, "video"));
        assertEquals(0, streams(video, "audio"));
        // With no format chosen, the video comes out square at 1280x1280, while the photos are
        // 640x480 and 480x640.
        assertSize(video, 1280, 1280);
        // 6 s is the 4 s set on the first row plus the second row's 2 s, within a 0.3 s tolerance.
        assertEquals(6.0, video.getJSONObject("format").getDouble("duration"), 0.3);

        // The thumb's animation has started, so the timeline indicator moves during playback.
        assertTrue(shadowOf((View) activity.findViewById(R.id.ivSeekbarThumb)).getAnimations().get(0).hasStarted());

        activity.findViewById(R.id.ivPause).performClick();
        VideoView view = activity.findViewById(R.id.videoView);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(view).getCurrentVideoState());
        // Runs the main-thread work the pause posted before the timeline tap.
        shadowOf(Looper.getMainLooper()).idle();

        // The second photo's bar on the timeline seeks to its start.
        RecyclerView timeline = activity.findViewById(R.id.rvSeekbarIndicator);
        View second = timeline.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view);
        int[] place = new int[2];
        // The position is read before the click, so the expected log text is built from the same x
        // coordinate that the click handler reports.
        second.getLocationOnScreen(place);
        second.performClick();
        // 4000 ms is where the second photo starts, right after the first photo's 4 s.
        assertEquals(4000, view.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        // The tap hands MainActivity the bar's place on the screen.
        assertTrue(ShadowLog.getLogsForTag("TAG MainActivity").stream().anyMatch(log -> log.msg.equals("onClick: view xCordinate::" + place[0])));
    }

    @Test
    public void songAddedAsTheMusicScreenDoesIsMuxedIn() throws Exception {
        Activity activity = TestApp.launch();
        TestApp.loadPhotos(activity, TestApp.makePhoto("red.png", Color.RED, 640, 480),
                TestApp.makePhoto("blue.png", Color.BLUE, 480, 640));
        // 10000 is the song's duration in ms and matches the 10 s tone.
        TestApp.addSong(activity, TestApp.makeSong("tone.mp3", 10), 10000);

        JSONObject video = play(activity);
        assertEquals(1, streams(video, "audio"));
        // With no durations changed, the two photos give 4 s of video, and the 10 s song does not
        // lengthen it.
        assertEquals(4.0, video.getJSONObject("format").getDouble("duration"), 0.3);
    }

    @Test
    public void aSongAfterATrimmedOneFillsTheRestFromItsBeginning() throws Exception {
        Activity activity = TestApp.launch();
        TestApp.loadPhotos(activity, TestApp.makePhoto("red.png", Color.RED, 640, 480),
                TestApp.makePhoto("blue.png", Color.BLUE, 480, 640), TestApp.makePhoto("green.png", Color.GREEN, 640, 640));
        TestApp.addSong(activity, TestApp.makeSong("tone.mp3", 10), 10000);
        TestApp.addSong(activity, TestApp.makeSong("tone2.mp3", 10), 10000);
        // The first song trimmed to 00:02 - 00:04 with its range bar.
        activity.findViewById(R.id.llMusic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((RecyclerView) activity.findViewById(R.id.rvMusicSettings)).findViewHolderForAdapterPosition(0).itemView;
        View range = ((ViewGroup) row.findViewById(R.id.seekbar_placeholder)).getChildAt(0);
        // drag is AddMusicTest's helper. The left thumb is dragged in from the bar's start, then
        // the right thumb back from its end.
        AddMusicTest.drag(range, 0, range.getWidth() * 0.25f);
        AddMusicTest.drag(range, range.getWidth(), range.getWidth() * 0.45f);

        play(activity);
        // The music track is checked on its own, in the output.mp3 the render leaves in the
        // working folder.
        JSONObject music = new JSONObject(TestApp.probe(new File(TestApp.WORK, "output.mp3").getPath()));
        // Three photos at 2 s make 6 s. The trimmed first song alone is shorter than that, so a 6
        // s music file shows that the second song filled the rest.
        assertEquals(6.0, music.getJSONObject("format").getDouble("duration"), 0.3);
    }

    @Test
    public void portraitThenPlayGivesAPortraitVideo() throws Exception {
        Activity activity = TestApp.launch();
        TestApp.loadPhotos(activity, TestApp.makePhoto("red.png", Color.RED, 640, 480));
        activity.findViewById(R.id.llFormat).performClick();
        activity.findViewById(R.id.tvPotrait).performClick();
        // Portrait output is 720 wide by 1280 tall.
        assertSize(play(activity), 720, 1280);
    }

    /**
     * Presses Play, waits until the video view plays, and probes the file it was given.
     */
    static JSONObject play(Activity activity) throws Exception {
        activity.findViewById(R.id.ivPlay).performClick();
        View pause = activity.findViewById(R.id.ivPause);
        // A visible pause control is the sign that playback began. Up to 120 s is allowed because
        // the render runs for real.
        TestApp.waitFor("the render to play", 120, () -> pause.getVisibility() == View.VISIBLE);
        ShadowVideoView player = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        String path = player.getVideoURIString();
        // The path is the failure message, so a failed check names the missing file.
        assertTrue(path, new File(path).isFile());
        return new JSONObject(TestApp.probe(path));
    }

    static int streams(JSONObject probe, String type) throws Exception {
        JSONArray streams = probe.getJSONArray("streams");
        int count = 0;
        for (int i = 0; i < streams.length(); i++) {
            // Counts the streams whose codec_type equals the type. The result is 0 when the probe
            // lists none of that type.
            count += streams.getJSONObject(i).getString("codec_type").equals(type) ? 1 : 0;
        }
        return count;
    }

    static void assertSize(JSONObject probe, int width, int height) throws Exception {
        JSONArray streams = probe.getJSONArray("streams");
        for (int i = 0; i < streams.length(); i++) {
            // Only video streams are checked, since audio entries carry no width or height.
            if (streams.getJSONObject(i).getString("codec_type").equals("video")) {
                assertEquals(width, streams.getJSONObject(i).getInt("width"));
                assertEquals(height, streams.getJSONObject(i).getInt("height"));
            }
        }
    }
}
