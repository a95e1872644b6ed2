// Stand-in for the ExoMedia library: notified when playback reaches the end.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {

    void onCompletion();
}
