// Stand-in for the ExoMedia library's VideoView: the framework VideoView plus ExoMedia's
// completion listener. setVideoURI, start, pause, seekTo(int) and getCurrentPosition are inherited.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;

public class VideoView extends android.widget.VideoView {

    // Used when the view is inflated from a layout.
    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Adapts the ExoMedia listener to the MediaPlayer one.
    public void setOnCompletionListener(final OnCompletionListener listener) {
        super.setOnCompletionListener(mediaPlayer -> listener.onCompletion());
    }
}
