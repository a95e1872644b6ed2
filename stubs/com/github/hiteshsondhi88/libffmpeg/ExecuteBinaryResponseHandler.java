// Stand-in for the libffmpeg Android library: callbacks for FFmpeg.execute, all no-ops.
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    // Called before the command starts.
    public void onStart() {
    }

    // Called with each line ffmpeg prints.
    public void onProgress(String message) {
    }

    // Called with the whole output when ffmpeg exits with code 0.
    public void onSuccess(String message) {
    }

    // Called with the whole output when ffmpeg exits with another code or cannot start.
    public void onFailure(String message) {
    }

    // Called last, after onSuccess or onFailure.
    public void onFinish() {
    }
}
