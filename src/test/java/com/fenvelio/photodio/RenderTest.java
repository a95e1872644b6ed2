package com.fenvelio.photodio;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.fenvelio.photodio.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4 (Play) and job 5 (Format): photos made for the test are rendered by Debian's ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderTest {

    @Test
    public void playRendersThePhotosAndPlays() throws Exception {
        Activity activity = TestApp.launch();
        TestApp.loadPhotos(activity, TestApp.makePhoto("red.png", Color.RED, 640, 480),
                TestApp.makePhoto("blue.png", Color.BLUE, 480, 640));
        activity.findViewById(R.id.ivPlay).performClick();
        View pause = activity.findViewById(R.id.ivPause);
        TestApp.waitFor("the render to play", 120, () -> pause.getVisibility() == View.VISIBLE);

        ShadowVideoView video = shadowOf((android.widget.VideoView) activity.findViewById(R.id.videoView));
        String probe = TestApp.probe(video.getVideoURIString());
        System.out.println(probe);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        pause.performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
    }
}
