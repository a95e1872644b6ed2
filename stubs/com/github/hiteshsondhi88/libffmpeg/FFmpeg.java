// Stand-in for the libffmpeg Android library: runs the system "ffmpeg" binary through
// ProcessBuilder instead of a bundled one, one command at a time.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class FFmpeg {

    private static FFmpeg instance;

    // Every callback is delivered on the main thread.
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean running;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    // Checks that "ffmpeg -version" runs, off the main thread.
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // This stub never throws FFmpegNotSupportedException, while the library throws it when the
        // device's CPU is not supported.
        new Thread(() -> {
            final boolean ok = run(new String[]{"-version"}, line -> { }, new StringBuilder()) == 0;
            mainHandler.post(() -> {
                if (ok) {
                    handler.onSuccess();
                } else {
                    handler.onFailure();
                }
            });
        }, "ffmpeg-load").start();
    }

    // Runs ffmpeg with the given arguments off the main thread.
    public void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        synchronized (this) {
            if (running) {
                throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
            }
            running = true;
        }
        mainHandler.post(handler::onStart);
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            final boolean ok = run(cmd, line -> mainHandler.post(() -> handler.onProgress(line)), output) == 0;
            final String result = output.toString();
            // Cleared first, so onSuccess may start the next command.
            synchronized (this) {
                running = false;
            }
            mainHandler.post(() -> {
                if (ok) {
                    handler.onSuccess(result);
                } else {
                    handler.onFailure(result);
                }
                handler.onFinish();
            });
        }, "ffmpeg-execute").start();
    }

    // Runs "ffmpeg -nostdin <args>" with stderr merged into stdout, passes each line to
    // onLine, collects the lines in output and returns the exit code (-1 if it could not run).
    private static int run(String[] args, Consumer<String> onLine, StringBuilder output) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-nostdin");
        Collections.addAll(command, args);
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                    onLine.accept(line);
                }
            }
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            output.append(e).append('\n');
            return -1;
        }
    }
}
