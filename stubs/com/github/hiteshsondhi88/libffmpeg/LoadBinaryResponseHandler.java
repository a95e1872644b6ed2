// Stand-in for the libffmpeg Android library: callbacks for FFmpeg.loadBinary.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    // Called when the ffmpeg binary can be run.
    public void onSuccess() {
    }

    // Called when the ffmpeg binary cannot be run.
    public void onFailure() {
    }
}
