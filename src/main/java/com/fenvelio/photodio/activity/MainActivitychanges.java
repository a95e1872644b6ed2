/*
 * Builds a slideshow video from chosen images, with optional trimmed music, by chaining FFmpeg
 * commands whose success callbacks start the next step. Image paths go into imagePaths and the
 * static imageInformationArrayList. makeVideoFromImages writes a concat list, input.txt, and
 * executeVideoCommand encodes output.mp4 at the chosen frame size. Songs arrive through
 * Share.selectedSongsDetailsArrayList. On Play, while changed is set, performAudioOperations cuts
 * them into outputSongCut_<i>.mp3 files, merges or copies them into output.mp3, copies the silent
 * video aside and muxes the audio back into output.mp4. One external folder holds the work files
 * and is emptied, saved videos aside, at start-up and in onDestroy.
 */
package com.fenvelio.photodio.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.fenvelio.photodio.R;
import com.fenvelio.photodio.adapter.SeekbarDisplayAdapter;
import com.fenvelio.photodio.adapter.SelectedImagesSettingsAdapter;
import com.fenvelio.photodio.adapter.SelectedMusicSettingsAdapter;
import com.fenvelio.photodio.common.Share;
import com.fenvelio.photodio.dragrecyclerview.DragRecyclerView;
import com.fenvelio.photodio.dragrecyclerview.SimpleClickListener;
import com.fenvelio.photodio.dragrecyclerview.SimpleDragListener;
import com.fenvelio.photodio.model.ImageInformation;
import com.fenvelio.photodio.model.SelectedSongsDetails;
import com.fenvelio.photodio.photoselector.MultiImageSelector;
import com.fenvelio.photodio.utils.CountDownTimer;
import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class MainActivitychanges extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes: REQUEST_CODE tags the image picker result, STORAGE_PERMISSION_CODE the
     * storage permission answer and REQUEST_CODE_LOCATION the permission request made before
     * opening AddMusicActivity. AUDIO_REQUEST_CODE tags an audio pick read in onActivityResult.
     */
    private final int STORAGE_PERMISSION_CODE = 2;
    private final int REQUEST_CODE = 1;
    private final int REQUEST_CODE_LOCATION = 4;
    private final int AUDIO_REQUEST_CODE = 3;
    private static final String TAG = "MainActivitychanges";
    /**
     * Static, so it outlives this instance. Each entry holds an image path and its display time in
     * whole seconds, and list order is video order. It is kept index-aligned with imagePaths and
     * cleared in onDestroy.
     */
    public static ArrayList<ImageInformation> imageInformationArrayList = new ArrayList<>();
    /**
     * Set true in onResume and false in onPause; elsewhere it is only logged.
     */
    boolean isVisible = false;
    private final int REQUEST_RESULT = 5;
    /**
     * Trim range of the song being cut, in milliseconds from the song's start. cutAudioCommand and
     * the music seekbar set them, and the cut command passes min / 1000 as -ss and (max - min) /
     * 1000 as -t.
     */
    int max = 0, min = 0;
    private DragRecyclerView dragRecyclerView;
    private LinearLayout llNew, llVideo, llMusic, llFormat, llSave, llVideoSettings, llMusicSettings, llFormatSettings, llAddMusic;
    private MainActivitychanges activity;
    private TextView tvLanscape, tvSquare, tvPotrait;
    private ImageView ivAddImage, ivPause, ivPlay, ivSeekbarThumb;
    FFmpeg ffmpeg;
    private VideoView videoView;

    /**
     * Set by each edit to images or songs and by every onResume. A Play tap with it set and songs
     * present clears it and rebuilds the audio before playing; otherwise Play just plays
     * output.mp4.
     */
    boolean changed = false;
    /**
     * Seconds of video before the image last tapped in the indicator strip, used for the seek and
     * for the length of the thumb animation that remains.
     */
    int startPoint = 0;
    /**
     * Passed first to FFmpeg's scale and pad filters, so videoHeight sets the output width and
     * videoWidth the height. The format buttons change both and re-encode.
     */
    int videoHeight = 480;
    int videoWidth = 480;
    /**
     * Index of the next song to cut when the audio is shorter than the video.
     * performAudioOperations and the cut handlers set it, and execFFmpegBinaryForCutAudioForSingle
     * advances it after each short pass.
     */
    int audioFilePosition = 1;
    /**
     * Thumb animation, recreated by playVideo and by each tap on the indicator strip.
     */
    TranslateAnimation moveLefttoRight;
    private RecyclerView rvSeekbarIndicator, rvMusicSettings;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Uri selectedAudioUri;
    private String audioPath;

    /**
     * Image paths in video order, index-aligned with imageInformationArrayList.
     * makeVideoFromImages rebuilds the info list from this one, so both must change together.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Seconds used from each song. cutAudio refills it with one zero per song before
     * cutAudioCommand sets the entry at its position.
     */
    private ArrayList<Integer> audioDurationList = new ArrayList<>();
    /**
     * Index of the image whose CountDownTimer is running; countDownForSeekbar's onFinish advances
     * it.
     */
    int posForCountDown = 0;
    /**
     * Sum of image durations in seconds, refreshed by getTotalDuration right before an animation
     * length is set from it.
     */
    int totalDuration = 0;
    /**
     * Timer for the image currently highlighted. Each countDownForSeekbar call cancels it and
     * replaces it, so one timer runs at a time.
     */
    CountDownTimer countDownTimer;
    private Handler mHandler = new Handler();
    /**
     * Replaced by a new adapter on every setSeekbarDisplayAdapter call.
     */
    private SeekbarDisplayAdapter seekbarDisplayAdapter;

    /**
     * Last progress value reported by the image duration slider.
     */
    int mSeekPosition;
    /**
     * Built once by cutAudioSettings over the shared song list; later changes only notify it.
     */
    private SelectedMusicSettingsAdapter selectedMusicSettingsAdapter;
    /**
     * Rebuilt by each makeVideoFromImages call over the current imageInformationArrayList.
     */
    private SelectedImagesSettingsAdapter changeDurationImagesAdapter;
    String filePath;

    /**
     * Start-up order: clear old work files, recreate the folder, bind views, set up lists and file
     * paths, attach listeners and load the FFmpeg binary. No images or songs are loaded here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        activity = this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Everything left from an earlier session is removed at start-up, except saved videos; the
        // folder is then created again below.
        File f1 = new File(Environment.getExternalStorageDirectory() + File.separator + "/Photo Video Converter/");
        if (f1.exists()) {
            deleteFolder();
        }

        // The SIM and network country codes are read only to be logged.
        TelephonyManager tm =
                (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryISO = tm.getSimCountryIso();
        String networkCountryISO = tm.getNetworkCountryIso();
        Log.d("country :", simCountryISO);
        Log.d("country1 :", networkCountryISO);

        // On Lollipop and later, the window must draw its own system bar backgrounds for
        // setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        // Both paths resolve to the same folder; the second only adds extra separators. mkdirs
        // recreates it after deleteFolder may have removed it.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + "Photo Video Converter");

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        File mediaStorageDirNew = new File(Environment.getExternalStorageDirectory()
                + File.separator + "/Photo Video Converter/");

        if (!mediaStorageDirNew.exists()) {
            mediaStorageDirNew.mkdirs();
        }
        // findViews must run first, because initViews and initViewAction configure the views it
        // looks up and attach listeners to them.
        findViews();
        initViews();
        initViewAction();

        // The binary is loaded here, and every later execute call goes through the ffmpeg instance
        // this sets.
        loadFFMpegBinary();

    }

    /**
     * Each resume marks the project changed and, through cutAudioSettings, picks up songs chosen
     * in AddMusicActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: isVisible");
        isVisible = true;

        cutAudioSettings();
    }

    /**
     * Acts only when Share.isFromAddMusicActivity is set, and clears it, so a plain resume only
     * sets changed. With songs present, an existing adapter is refreshed. Otherwise one is built
     * over the shared song list, with a trim-range listener and copy and delete buttons, and
     * attached to rvMusicSettings. Copy and delete set the flag again and call back in here to
     * refresh the list.
     */
    private void cutAudioSettings() {

        changed = true;
        if (Share.isFromAddMusicActivity) {
            Share.isFromAddMusicActivity = false;
            if (Share.selectedSongsDetailsArrayList != null && Share.selectedSongsDetailsArrayList.size() > 0) {
                if (selectedMusicSettingsAdapter != null) {
                    selectedMusicSettingsAdapter.notifyDataSetChanged();
                } else {
                    selectedMusicSettingsAdapter = new SelectedMusicSettingsAdapter(activity, Share.selectedSongsDetailsArrayList, new SelectedMusicSettingsAdapter.onSeekBarChangeListener() {
                        // The thumbs arrive in milliseconds and are stored on the song as
                        // whole-second strings, truncated by integer division. Thumbs at 5500 and
                        // 17000 give start "5", end "17" and temp "11" (11500 / 1000). The min and
                        // max fields are overwritten too, and changed makes the next Play tap
                        // rebuild the audio.
                        @Override
                        public void onSeekbarChanged(RangeSeekBar<?> rangeSeekBar, Integer minThumb, Integer maxThumb, int position, String thumb) {
                            Log.e(TAG, "onSeekbarChanged: minValue:: " + minThumb);
                            Log.e(TAG, "onSeekbarChanged: maxValue:: " + maxThumb);

                            Log.e(TAG, "onSeekbarChanged: minValue:: " + Integer.parseInt(String.valueOf(rangeSeekBar.getSelectedMinValue())));
                            Log.e(TAG, "onSeekbarChanged: maxValue:: " + Integer.parseInt(String.valueOf(rangeSeekBar.getSelectedMaxValue())));

                            Log.e(TAG, "onSeekbarChanged: getPath()::" + Share.selectedSongsDetailsArrayList.get(position).getFullPath());

                            changed = true;
                            max = maxThumb;
                            min = minThumb;

                            Share.selectedSongsDetailsArrayList.get(position).setStartDuration(String.valueOf(min / 1000));
                            Share.selectedSongsDetailsArrayList.get(position).setEndDuration(String.valueOf(max / 1000));
                            Share.selectedSongsDetailsArrayList.get(position).setTempDuration(String.valueOf((max - min) / 1000));


                        }
                    }, new SelectedMusicSettingsAdapter.onItemClickListener() {
                        @Override
                        public void onClick(View view, int position) {

                            switch (view.getId()) {
                                case R.id.ivCopy:
                                    changed = true;
                                    // Inserts a new song object with the same fields, so each
                                    // list entry keeps its own start, end and temp values.
                                    SelectedSongsDetails original = Share.selectedSongsDetailsArrayList.get(position);
                                    SelectedSongsDetails copy = new SelectedSongsDetails();
                                    copy.setAudioType(original.getAudioType());
                                    copy.setTitle(original.getTitle());
                                    copy.setFullPath(original.getFullPath());
                                    copy.setThumbImage(original.getThumbImage());
                                    copy.setArtistName(original.getArtistName());
                                    copy.setDuraion(original.getDuraion());
                                    copy.setTempDuration(original.getTempDuration());
                                    copy.setStartDuration(original.getStartDuration());
                                    copy.setEndDuration(original.getEndDuration());
                                    copy.setPreviousDuration(original.getPreviousDuration());
                                    copy.setFileName(original.getFileName());
                                    Share.selectedSongsDetailsArrayList.add(position + 1, copy);
                                    // With the flag set again, the recursive call refreshes the
                                    // adapter instead of returning early.
                                    Share.isFromAddMusicActivity = true;
                                    cutAudioSettings();
                                    break;
                                case R.id.ivDelete:
                                    changed = true;
                                    // When songs remain, the list is refreshed through
                                    // cutAudioSettings. When the last one goes, the first cut
                                    // file, output.mp3 and inputAudio.txt are deleted, and
                                    // output.mp4 is re-encoded from the images without sound.
                                    Share.selectedSongsDetailsArrayList.remove(position);
                                    Share.isFromAddMusicActivity = true;
                                    if (Share.selectedSongsDetailsArrayList.size() > 0) {
                                        cutAudioSettings();
                                    } else {
                                        outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_" + 0 + ".mp3");
                                        if (outputSongCut.exists()) {
                                            outputSongCut.delete();
                                        }
                                        if (outputAudioFile.exists()) {
                                            outputAudioFile.delete();
                                        }
                                        if (textInputFileForAudio.exists()) {
                                            textInputFileForAudio.delete();
                                        }
                                        executeVideoCommand();
                                    }
                                    selectedMusicSettingsAdapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                    }, new SelectedMusicSettingsAdapter.onItemTouchListener() {
                        @Override
                        public void onTouch(View view, int position) {

                        }
                    });

                    // Attached only when first built; later updates reach it through
                    // notifyDataSetChanged on the same list object.
                    rvMusicSettings.setAdapter(selectedMusicSettingsAdapter);
                }

            }
        }
    }

    /**
     * Prepares the audio concat list and starts cutting the song at position. Each song's target
     * name is renumbered to outputSongCut_<i>.mp3 by its current index, so copies and deletes keep
     * file names in line with list order. audioDurationList is reset to one zero per song so
     * cutAudioCommand can set any index. The cut only starts when there are images, since its
     * length is taken from the video's.
     */
    private void cutAudio(int position, String type) {

        audioDurationList.clear();

        for (int i = 0; i < Share.selectedSongsDetailsArrayList.size(); i++) {
            Share.selectedSongsDetailsArrayList.get(i).setFileName("/storage/emulated/0//Photo Video Converter//outputSongCut_" + i + ".mp3");
            audioDurationList.add(0);
        }

        getVideoDuration();
        // Opening a PrintWriter and printing nothing empties inputAudio.txt. If the file can't be
        // opened, the writer stays null and this step is skipped.
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(textInputFileForAudio);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (writer != null) {
            writer.print("");
            writer.close();
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Each song adds a "file" line and usually a "duration" line. With temps "10" and null,
        // the list reads file 0, duration 10, file 1, duration 0: writing song 0 gives song 1 a
        // temp of "0", which song 1's own pass then writes.
        for (int i = 0; i < Share.selectedSongsDetailsArrayList.size(); i++) {
            stringBuilder.append("file '" + Share.selectedSongsDetailsArrayList.get(i).getFileName() + "'");
            stringBuilder.append("\n");
            if (Share.selectedSongsDetailsArrayList.get(i).getTempDuration() != null) {
                // tempDuration is stored in whole seconds, so the list file and audioDurationList
                // take it as is.
                stringBuilder.append("duration " + Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()));
                audioDurationList.set(i, Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()));
                // After a clip's length is written, a next clip with no length of its own yet gets
                // "0"; a length the user chose is kept.
                if ((i + 1) < Share.selectedSongsDetailsArrayList.size() && Share.selectedSongsDetailsArrayList.get(i + 1).getTempDuration() == null) {
                    Share.selectedSongsDetailsArrayList.get(i + 1).setTempDuration(String.valueOf(0));
                }
            } else {
                // A song still without a temp length gets no duration line when images exist, and
                // "duration 0" when there are none.
                if (imageInformationArrayList.size() == 0) {
                    stringBuilder.append("duration " + 0);
                    audioDurationList.set(i, 0);
                } else {
                    if (Share.selectedSongsDetailsArrayList.get(i).getTempDuration() != null) {
                        Log.e(TAG, "cutAudio: getTempDuration " + Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()));
                        stringBuilder.append("duration " + Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()));
                        audioDurationList.set(i, Integer.valueOf(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()));
                        int duration = (Share.selectedSongsDetailsArrayList.get(i).getTempDuration() != null) ? Integer.valueOf(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()) : 0;
                        if ((i + 1) < Share.selectedSongsDetailsArrayList.size() && Share.selectedSongsDetailsArrayList.get(i + 1).getTempDuration() == null) {
                            Share.selectedSongsDetailsArrayList.get(i + 1).setTempDuration(String.valueOf(0));
                        }
                    }
                }

            }

            stringBuilder.append("\n");

            Log.e(TAG, "onStopTrackingTouch: stringBuilder::" + stringBuilder);

            // The whole list built so far is rewritten on each pass, so after the loop the file
            // holds every song's entry.
            try {
                BufferedWriter buf = new BufferedWriter(new FileWriter(textInputFileForAudio));
                buf.append(stringBuilder);
                buf.flush();
                buf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        Log.e(TAG, "onResume: audioDuration:::" + getAudioDuration(Share.selectedSongsDetailsArrayList.size()));
        // With no images getVideoDuration is 0, so no cut is started.
        if (imageInformationArrayList.size() > 0) {
            cutAudioCommand(position, type, false);
        }
    }

    /**
     * Runs a song cut and picks the next audio step from the totals afterwards. When the songs cut
     * so far cover the video, the sound is finished. A popular-type song at position, or two or
     * more songs, go through mergeAudio, while a lone song is stream-copied from
     * outputSongCut_0.mp3 to output.mp3. Both finishing paths continue to copyVideo and the mux. A
     * command refused because another is running is caught and dropped.
     */
    private void execFFmpegBinaryForCutAudioForSingle(final String[] command, final int position) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e("MainActivitychanges", "FAILED with output : " + s);

                }

                @Override
                public void onSuccess(String s) {
                    Log.e("MainActivitychanges", "SUCCESS with output : " + s);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    // getAudioDuration sums the seconds of all songs once any cut file exists. For
                    // example, cuts of 12 s and 8 s against a 20 s video give 20 >= 20 and take
                    // this branch.
                    if (getAudioDuration(Share.selectedSongsDetailsArrayList.size()) >= getVideoDuration()) {
                        if (Share.selectedSongsDetailsArrayList.get(position).getAudioType().equalsIgnoreCase("popular")) {
                            mergeAudio();
                        } else {
                            if (Share.selectedSongsDetailsArrayList.size() >= 2) {
                                mergeAudio();
                            } else {
                                outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_" + 0 + ".mp3");
                                String[] command = {
                                        "-y", "-i", outputSongCut.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", outputAudioFile.getAbsolutePath()
                                };
                                execFFmpegBinaryCopyAudio(command);
                            }
                        }
                    } else {
                        // Audio still shorter than the video: if position is a valid song index,
                        // that whole song is stream-copied to output.mp3 and this handler runs
                        // again with audioFilePosition as its index; past the list end, the list
                        // is merged.
                        if (Share.selectedSongsDetailsArrayList.size() > position) {
                            String[] mCommand =
                                    {"-y", "-i", Share.selectedSongsDetailsArrayList.get(position).getFullPath(), "-c", "copy", "-preset", "ultrafast", outputAudioFile.getAbsolutePath()};
                            execFFmpegBinaryForCutAudioForSingle(mCommand, audioFilePosition);
                        } else {
                            if (Share.selectedSongsDetailsArrayList.size() > position) {
                                if (Share.selectedSongsDetailsArrayList.get(position).getAudioType().equalsIgnoreCase("popular")) {
                                    mergeAudio();
                                } else {
                                    if (Share.selectedSongsDetailsArrayList.size() >= 2) {
                                        mergeAudio();
                                    } else {
                                        outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_" + 0 + ".mp3");
                                        String[] command = {
                                                "-y", "-i", outputSongCut.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", outputAudioFile.getAbsolutePath()
                                        };
                                        execFFmpegBinaryCopyAudio(command);
                                    }
                                }
                            } else {
                                mergeAudio();
                            }
                        }
                        // Incremented after the next command is queued. The queued handler keeps
                        // the index it was given, since that parameter is a final copy.
                        audioFilePosition++;
                    }
                }

                // Most steps show the progress dialog on start and again on success. The dialog is
                // hidden by the steps that end a chain, such as copyVideo with no video, the mux,
                // the image encode, the final load and the save.
                @Override
                public void onStart() {
                    Log.e("MainActivitychanges", "Started command : ffmpeg " + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                }

                @Override
                public void onFinish() {
                    Log.e("MainActivitychanges", "Finished command : ffmpeg " + command);

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
        }
    }

    /**
     * Adds, in whole seconds, each song's end point when set, else its full length from
     * getDuraion; the start point is not subtracted. Songs ending at 17 s plus a 30 s untrimmed
     * song give 47. Both fields go through Integer.parseInt, so they must hold plain integers.
     */
    private int getTotalAudioDuration() {
        int totalDuration = 0;
        for (int i = 0; i < Share.selectedSongsDetailsArrayList.size(); i++) {
            if (Share.selectedSongsDetailsArrayList.get(i).getEndDuration() != null) {
                totalDuration = totalDuration + Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getEndDuration());
            } else {
                totalDuration = totalDuration + Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getDuraion());
            }
        }
        return totalDuration;
    }

    /**
     * Returns the seconds covered by the first size songs, but only once at least one
     * outputSongCut_<i>.mp3 exists. Before any cut it returns 0, so callers treat the whole video
     * as still needing sound. A song counts end minus start when its end is set, else its temp
     * length, else nothing. Size 2, with song 0 at 5 to 17 s and song 1 with temp "8", gives 12 +
     * 8 = 20. The scan leaves outputSongCut pointing at the last song's cut file.
     */
    private int getAudioDuration(int size) {
        int audioDuration = 0, audioCount = 0;

        for (int i = 0; i < Share.selectedSongsDetailsArrayList.size(); i++) {
            outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_" + i + ".mp3");
            if (outputSongCut.exists()) {
                audioCount++;
            }
        }

        for (int i = 0; i < size; i++) {
            for (int j = 0; j < Share.selectedSongsDetailsArrayList.size(); j++) {
                Share.selectedSongsDetailsArrayList.get(i).getEndDuration();
            }
        }

        // A size larger than the song list also gives 0.
        if (audioCount != 0 && Share.selectedSongsDetailsArrayList.size() >= size) {
            audioDuration = 0;
            for (int i = 0; i < size; i++) {
                if (Share.selectedSongsDetailsArrayList.get(i).getEndDuration() != null) {
                    audioDuration = audioDuration + Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getEndDuration()) - Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getStartDuration());
                } else if (Share.selectedSongsDetailsArrayList.get(i).getTempDuration() != null) {
                    Log.e(TAG, "getAudioDuration: Share.selectedSongsDetailsArrayList.get(i).getTempDuration()::" + Share.selectedSongsDetailsArrayList.get(i).getTempDuration());
                    audioDuration = audioDuration + Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration());
                }
            }
        }

        return audioDuration;
    }

    /**
     * Works out the trim range for the song at position and cuts it into
     * outputSongCut_<position>.mp3. The room left is the video's seconds minus what
     * getAudioDuration(position) counts for the songs before it. A song with no end point, or
     * whose chosen length is at least that room, is cut to fill the room exactly and gets its temp
     * length updated; a shorter chosen range is kept. audioDurationList must already hold an entry
     * at position, as cutAudio ensures.
     */
    private void cutAudioCommand(int position, final String type, boolean isInitial) {

        Log.e(TAG, "cutAudioCommand: position:: " + position);

        if (Share.selectedSongsDetailsArrayList.size() > 0) {
            if (Share.selectedSongsDetailsArrayList.get(position).getStartDuration() != null) {
                min = Integer.parseInt(Share.selectedSongsDetailsArrayList.get(position).getStartDuration()) * 1000;
            } else {
                min = 0;
            }
            if (position >= 0) {
                if (Share.selectedSongsDetailsArrayList.get(position).getEndDuration() != null) {
                    if (getVideoDuration() - getAudioDuration(position) <= Integer.parseInt(Share.selectedSongsDetailsArrayList.get(position).getEndDuration()) - Integer.parseInt(Share.selectedSongsDetailsArrayList.get(position).getStartDuration())) {

                        // The remaining video time in seconds is converted to milliseconds and
                        // counted from the start point. For example, a 20 s video with 8 s of
                        // audio already placed and a start of 5 s gives max = 17000, a 12 s cut.
                        max = min + (getVideoDuration() - getAudioDuration(position)) * 1000;

                        Share.selectedSongsDetailsArrayList.get(position).setTempDuration(String.valueOf((max - min) / 1000));
                    } else {
                        Log.e(TAG, "cutAudioCommand: ");
                        max = Integer.parseInt(Share.selectedSongsDetailsArrayList.get(position).getEndDuration()) * 1000;
                    }

                } else {
                    // No end point yet. With nothing cut, getAudioDuration returns 0, so a first
                    // song starting at 0 in a 15 s video gets max 15000.
                    max = min + (getVideoDuration() - getAudioDuration(position)) * 1000;
                    Share.selectedSongsDetailsArrayList.get(position).setTempDuration(String.valueOf((max - min) / 1000));
                }

                Log.e(TAG, "cutAudioCommand: max::" + max);
            } else {
                if (!isInitial) {
                    if (imageInformationArrayList.size() > 0) {
                        Log.e(TAG, "cutAudioCommand: getVideoDuration():: " + getVideoDuration());
                        max = min + (getVideoDuration()) * 1000;
                        Share.selectedSongsDetailsArrayList.get(position).setTempDuration(String.valueOf((max - min) / 1000));
                    }
                }
            }

            audioDurationList.set(position, (max - min) / 1000);
            outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_" + position + ".mp3");

            // -ss before -i seeks the input before decoding. The name follows the position, so
            // position 2 writes outputSongCut_2.mp3.
            String[] command = {
                    "-ss", min / 1000 + "", "-y", "-i", Share.selectedSongsDetailsArrayList.get(position).getFullPath(), "-t", ((max - min) / 1000) + "", "-preset", "ultrafast", "-crf", "51", outputSongCut.getAbsolutePath()
            };
            // Type "all" always goes to the handler that re-checks totals and may cut another
            // song. "single" goes to the handler that finishes or copies further songs, except for
            // a zero-length cut (max == min), which takes the "all" handler.
            if (type.equalsIgnoreCase("all")) {
                execFFmpegBinaryForCutAudio(command, position);
            } else {
                if (max == min) {
                    execFFmpegBinaryForCutAudio(command, position);
                } else {
                    execFFmpegBinaryForCutAudioForSingle(command, position);
                }
            }
        }

    }

    /**
     * Handles the "all" cut path and zero-length cuts. A popular-type song at position is merged
     * at once, and a single song's cut is stream-copied to output.mp3. With several songs, the
     * totals decide. When their full lengths are no more than the video, the list is merged. When
     * the full lengths exceed the video but the cuts so far fall short of it, another song is
     * picked and cutAudio runs again.
     */
    private void execFFmpegBinaryForCutAudio(final String[] command, final int position) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e("MainActivitychanges", "FAILED with output : " + s);

                }

                @Override
                public void onSuccess(String s) {
                    Log.e("MainActivitychanges", "SUCCESS with output : " + s);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    if (Share.selectedSongsDetailsArrayList.get(position).getAudioType().equalsIgnoreCase("popular")) {
                        mergeAudio();
                    } else {
                        if (Share.selectedSongsDetailsArrayList.size() >= 2) {
                            Log.e(TAG, "onSuccess: size::" + Share.selectedSongsDetailsArrayList.size());
                            int audioDuration = getAudioDuration(Share.selectedSongsDetailsArrayList.size());
                            int videoDuration = getVideoDuration();
                            // getTotalAudioDuration counts end points or full lengths, while
                            // audioDuration counts only the trimmed lengths already cut. With a 20
                            // s video, songs of 30 s and 25 s, and 12 s cut so far, both checks
                            // pass and another song is cut.
                            if (getTotalAudioDuration() > videoDuration) {
                                if (audioDuration < videoDuration) {

                                    if (audioDuration == 0) {
                                        audioFilePosition = 0;
                                        audioDuration = 0;
                                    } else {
                                        audioDuration = 0;
                                        // Finds the first song whose running temp total is still
                                        // below the video. Temps 6 and 10 against 20 s stop at
                                        // song 0 and set audioFilePosition to 1. Every temp
                                        // reached must be set, since Integer.parseInt rejects
                                        // null.
                                        for (int i = 0; i < Share.selectedSongsDetailsArrayList.size(); i++) {
                                            audioDuration = audioDuration + Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration());

                                            if (audioDuration < videoDuration) {
                                                if ((i + 1) < Share.selectedSongsDetailsArrayList.size()) {
                                                    audioFilePosition = i + 1;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                                    if (Share.selectedSongsDetailsArrayList.size() != 1) {
                                        for (int i = 0; i < Share.selectedSongsDetailsArrayList.size(); i++) {
                                            // This loop adds to the total left by the loop above
                                            // rather than starting from 0. In the 6 and 10 example
                                            // it reaches 12, still below 20, so the index stays 1
                                            // and cutAudio(1, "all") rebuilds the list and cuts
                                            // that song.
                                            audioDuration = audioDuration + Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration());

                                            if (audioDuration < videoDuration) {
                                                if ((i + 1) < Share.selectedSongsDetailsArrayList.size()) {
                                                    audioFilePosition = i + 1;
                                                }
                                                break;
                                            }
                                        }
                                        cutAudio(audioFilePosition, "all");
                                    } else {
                                        cutAudio(0, "all");
                                    }
                                }

                            } else {
                                mergeAudio();
                            }
                        } else {
                            Log.e(TAG, "onSuccess:sds ");
                            // One song: its cut file, named by index 0, is stream-copied to
                            // output.mp3, and copyVideo follows.
                            outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_" + 0 + ".mp3");
                            String[] command = {
                                    "-y", "-i", outputSongCut.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", outputAudioFile.getAbsolutePath()
                            };
                            execFFmpegBinaryCopyAudio(command);
                        }
                    }
                }

                @Override
                public void onStart() {
                    Log.e("MainActivitychanges", "Started command : ffmpeg " + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                }

                @Override
                public void onFinish() {
                    Log.e("MainActivitychanges", "Finished command : ffmpeg " + command);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
        }
    }

    /**
     * Joins the cut files listed in inputAudio.txt into output.mp3 using FFmpeg's concat demuxer
     * and stream copy, so the pieces need matching codec settings. -safe 0 lets the list hold
     * absolute paths. On success the flow moves to copyVideo.
     */
    private void mergeAudio() {
        String[] command = {
                "-y", "-f", "concat", "-safe", "0", "-i", textInputFileForAudio.getAbsolutePath(), "-c", "copy", outputAudioFile.getAbsolutePath()
        };
        execFFmpegBinaryMergeAudio(command);

    }

    private void execFFmpegBinaryMergeAudio(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e("MainActivitychanges", "FAILED with output : " + s);

                }

                @Override
                public void onSuccess(String s) {
                    Log.e("MainActivitychanges", "SUCCESS with output : " + s);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    copyVideo();
                }

                @Override
                public void onStart() {
                    Log.e("MainActivitychanges", "Started command : ffmpeg merge" + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                }

                @Override
                public void onFinish() {
                    Log.e("MainActivitychanges", "Finished command : ffmpeg " + command);

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
        }
    }

    /**
     * Stream-copies the silent output.mp4 into outputVideoFileWithAudio.mp4, so the mux that
     * follows can read the video from that copy while it writes output.mp4. Without output.mp4 the
     * chain stops here and only the dialog is closed.
     */
    private void copyVideo() {

        if (outputVideoFile.exists()) {
            String[] command = {
                    "-y", "-i", outputVideoFile.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", outputVideoFileWithAudio.getAbsolutePath()
            };
            execFFmpegBinaryCopyVideo(command);
        } else {
            hideProgressDialog();
        }
    }

    /**
     * Follows a single-song stream copy into output.mp3; on success the video is copied aside for
     * the mux, as after a merge.
     */
    private void execFFmpegBinaryCopyAudio(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e("MainActivitychanges", "FAILED with output : " + s);

                }

                @Override
                public void onSuccess(String s) {
                    Log.e("MainActivitychanges", "SUCCESS with output : " + s);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    copyVideo();
                }

                @Override
                public void onStart() {
                    Log.e("MainActivitychanges", "Started command : ffmpeg merge" + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                }

                @Override
                public void onFinish() {
                    Log.e("MainActivitychanges", "Finished command : ffmpeg " + command);

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
        }
    }

    private void findViews() {
        llNew = findViewById(R.id.llNew);
        llVideo = findViewById(R.id.llVideo);
        llMusic = findViewById(R.id.llMusic);
        llFormat = findViewById(R.id.llFormat);
        llSave = findViewById(R.id.llSave);
        llVideoSettings = findViewById(R.id.llVideoSettings);
        llMusicSettings = findViewById(R.id.llMusicSettings);
        llFormatSettings = findViewById(R.id.llFormatSettings);
        llAddMusic = findViewById(R.id.llAddMusic);

        dragRecyclerView = findViewById(R.id.dragRecyclerView);
        videoView = findViewById(R.id.videoView);
        ivPause = findViewById(R.id.ivPause);
        ivPlay = findViewById(R.id.ivPlay);
        ivAddImage = findViewById(R.id.ivAddImage);
        ivSeekbarThumb = findViewById(R.id.ivSeekbarThumb);

        rvSeekbarIndicator = findViewById(R.id.rvSeekbarIndicator);
        rvMusicSettings = findViewById(R.id.rvMusicSettings);


        tvLanscape = findViewById(R.id.tvLanscape);
        tvSquare = findViewById(R.id.tvSquare);
        tvPotrait = findViewById(R.id.tvPotrait);

    }

    /**
     * Play stays disabled until makeVideoFromImages has at least one image, and the video tab
     * starts selected.
     */
    private void initViews() {
        max = 0;
        ivPlay.setEnabled(false);

        changeVisibility(llVideo, llVideoSettings);

        rvSeekbarIndicator.setHasFixedSize(true);

        // The indicator strip cannot scroll sideways; the thumb animation takes its start from the
        // screen width and the image index, not from any scroll offset.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };

        rvSeekbarIndicator.setLayoutManager(layoutManager);


        rvMusicSettings.setHasFixedSize(true);
        final LinearLayoutManager layoutManagerForMusicAdapter = new LinearLayoutManager(getApplicationContext());

        rvMusicSettings.setLayoutManager(layoutManagerForMusicAdapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dragRecyclerView.setLayoutManager(mLayoutManager);

        dragRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(Color.parseColor("#727272"))
                .size(1)
                .build());

        // The work files are fixed names in one folder. Each run overwrites them (the commands
        // pass -y), and deleteFolder clears them.
        outputVideoFile = new File("/storage/emulated/0//Photo Video Converter/", "output.mp4");
        textInputFileForVideo = new File("/storage/emulated/0//Photo Video Converter/", "input.txt");
        textInputFileForAudio = new File("/storage/emulated/0//Photo Video Converter/", "inputAudio.txt");
        // Starts at an unnumbered name; the audio code points it at the numbered cut files.
        outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut.mp3");
        outputVideoFileWithAudio = new File("/storage/emulated/0//Photo Video Converter/", "outputVideoFileWithAudio.mp4");
        outputAudioFile = new File("/storage/emulated/0//Photo Video Converter/", "output.mp3");
        tempVideo = new File("/storage/emulated/0//Photo Video Converter/", "tempVideo.mp4");

        temp = new File("/storage/emulated/0/Videoder/Laadki for mom.mp4");

    }


    private void initViewAction() {
        llNew.setOnClickListener(this);
        llVideo.setOnClickListener(this);
        llMusic.setOnClickListener(this);
        llFormat.setOnClickListener(this);
        llSave.setOnClickListener(this);
        llVideoSettings.setOnClickListener(this);
        llMusicSettings.setOnClickListener(this);
        llFormatSettings.setOnClickListener(this);
        ivPause.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivAddImage.setOnClickListener(this);
        llAddMusic.setOnClickListener(this);

        tvLanscape.setOnClickListener(this);
        tvSquare.setOnClickListener(this);
        tvPotrait.setOnClickListener(this);

        // When playback ends, the thumb stops, Play returns, and the file is reloaded and sought
        // to 0, so the next Play starts from the beginning.
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                ivSeekbarThumb.clearAnimation();
                ivPause.setVisibility(View.GONE);
                ivPlay.setVisibility(View.VISIBLE);

                videoView.setVideoURI(Uri.fromFile(outputVideoFile));
                videoView.seekTo(00);
            }
        });
    }

    /**
     * FFmpeg.getInstance is called only while the field is null, but loadBinary runs on every
     * call. A load failure or an unsupported device is only logged.
     */
    private void loadFFMpegBinary() {
        try {
            if (ffmpeg == null) {
                Log.e("MainActivitychanges", "ffmpeg : null");
                ffmpeg = FFmpeg.getInstance(this);

            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    Log.e(TAG, "onFailure: ");
                }

                @Override
                public void onSuccess() {
                    Log.e("MainActivitychanges", "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            Log.e(TAG, "loadFFMpegBinary: catch");
        } catch (Exception e) {
            Log.e("MainActivitychanges", "EXception not supported : " + e);
        }
    }

    /**
     * Re-scales the current video. The old copy is deleted, output.mp4 is stream-copied to
     * outputVideoFileWithAudio.mp4, and that copy's success handler re-encodes it at the current
     * frame size back into output.mp4.
     */
    private void scaleVideo() {

        if (outputVideoFileWithAudio.exists()) {
            outputVideoFileWithAudio.delete();
        }

        String[] command = {
                "-y", "-i", outputVideoFile.getAbsolutePath(), "-c", "copy",
                "-preset", "ultrafast",
                outputVideoFileWithAudio.getAbsolutePath()
        };
        execFFmpegBinaryCopyVideoForScalling(command);
    }

    /**
     * Resets all three format labels to the primary colour, then marks the chosen one with the
     * dark colour, so one label stands out at a time.
     */
    private void changeTextViewColor(TextView view) {
        tvLanscape.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvPotrait.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvSquare.setTextColor(getResources().getColor(R.color.colorPrimary));

        view.setTextColor(getResources().getColor(R.color.colorDark));
    }

    /**
     * Same folder as the one checked in onCreate. If it is not a directory, or listFiles returns
     * null, nothing is removed. Subfolders that still hold files stay, because File.delete does
     * not remove a non-empty folder.
     */
    private void deleteFolder() {
        File fileOrDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "/Photo Video Converter/");
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                // Only plain files are removed, and not saved videos, named <yyyyMMdd_HHmmss>.mp4 by
                // Save; if the folder still holds any, the folder itself stays.
                for (File f : files) {
                    if (!f.getName().matches("\\d{8}_\\d{6}\\.mp4")) {
                        f.delete();
                    }
                }
                fileOrDirectory.delete();
            }
        }
    }

    /**
     * Moves the highlight in the indicator strip along with playback, one timer per image. Any
     * running timer is cancelled first. Each timer lasts the image's seconds times 1000; on
     * finishing it starts the next image's timer and highlights that image, and after the last
     * image it resets the highlight to 0. Durations 2 and 3 give timers of 2000 ms, then 3000 ms.
     */
    private void countDownForSeekbar(final int position, final String currentPlayingVideoPath) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(imageInformationArrayList.get(position).getDuration() * 1000, 1000) {
            public void onTick(long l) {
                Log.e("MainActivitychanges", "onTick: ");
            }

            // posForCountDown and position agree here, because each call is made with
            // posForCountDown's value, so position + 1 is the image just reached.
            public void onFinish() {
                posForCountDown = posForCountDown + 1;
                if (posForCountDown < imageInformationArrayList.size()) {
                    countDownForSeekbar(posForCountDown, "");
                    setSeekbarDisplayAdapter(position + 1);
                } else {
                    setSeekbarDisplayAdapter(0);
                    countDownTimer.cancel();
                }
            }
        };
        countDownTimer.start();

    }

    /**
     * Same sum as getVideoDuration, kept in the totalDuration field, which the animation code
     * reads in seconds and multiplies by 1000.
     */
    private void getTotalDuration() {
        totalDuration = 0;
        for (int i = 0; i < imageInformationArrayList.size(); i++) {
            totalDuration = totalDuration + imageInformationArrayList.get(i).getDuration();
        }
    }

    /**
     * Asks for both storage permissions only when neither is held; if either is granted, the
     * picker opens at once. The answer returns to onRequestPermissionsResult under
     * STORAGE_PERMISSION_CODE.
     */
    private void getImageFromExternal() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        } else {
            showChooser();
        }
    }

    /**
     * The parameters shadow the fields of the same names. this.llVideo and this.llVideoSettings
     * are the fields, while plain llVideo and llVideoSettings are the tab and panel passed in. All
     * five tabs lose their highlight and all three panels are hidden before the passed pair is
     * highlighted and shown.
     */
    private void changeVisibility(LinearLayout llVideo, LinearLayout llVideoSettings) {

        llNew.setBackgroundColor(getResources().getColor(R.color.transparent));
        this.llVideo.setBackgroundColor(getResources().getColor(R.color.transparent));
        llMusic.setBackgroundColor(getResources().getColor(R.color.transparent));
        llFormat.setBackgroundColor(getResources().getColor(R.color.transparent));
        llSave.setBackgroundColor(getResources().getColor(R.color.transparent));

        llVideo.setBackgroundColor(getResources().getColor(R.color.blackOpacity));

        this.llVideoSettings.setVisibility(View.GONE);
        llMusicSettings.setVisibility(View.GONE);
        llFormatSettings.setVisibility(View.GONE);

        llVideoSettings.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the multi-image picker with the previous selection, mSelectPath, preselected (null
     * before the first result). Its result returns to onActivityResult under REQUEST_CODE.
     */
    private void showChooser() {
        MultiImageSelector selector = MultiImageSelector.create(activity);
        selector.multi();
        selector.origin(mSelectPath);
        selector.start(activity, REQUEST_CODE);


    }

    /**
     * Last list of paths the picker returned, fed back to it as the preselection.
     */
    private ArrayList<String> mSelectPath;

    /**
     * Rebuilds the image list from imagePaths, then re-encodes. Durations carry over by index and
     * new entries default to 2 s: old durations 3 and 5 with three paths give 3, 5, 2. A fresh
     * adapter is attached whose slider, copy, delete and drop callbacks each rewrite input.txt and
     * re-encode. Then input.txt is written for the current list and executeVideoCommand runs.
     */
    private void makeVideoFromImages() {
        changed = true;
        try {
            Log.e("MainActivitychanges", "onActivityResult: imagePaths::" + imagePaths);
            ArrayList<Integer> durationArraylist = new ArrayList<>();

            for (int i = 0; i < imageInformationArrayList.size(); i++) {
                durationArraylist.add(imageInformationArrayList.get(i).getDuration());
            }
            Log.e(TAG, "makeVideoFromImages:durationArraylist:: " + durationArraylist);

            imageInformationArrayList.clear();
            for (int i = 0; i < imagePaths.size(); i++) {
                ImageInformation information = new ImageInformation();
                information.setPath(imagePaths.get(i));
                // Because durations follow the index, a caller that removes or inserts an image
                // must change imageInformationArrayList the same way before calling here, as the
                // delete and copy handlers do.
                if (i < durationArraylist.size()) {
                    information.setDuration(durationArraylist.get(i));
                } else {
                    information.setDuration(2);
                }
                imageInformationArrayList.add(information);
            }

            // Play is enabled here but not disabled on an empty list; the delete and New handlers
            // do that.
            if (imageInformationArrayList.size() > 0) {
                ivSeekbarThumb.setVisibility(View.VISIBLE);
                ivPlay.setEnabled(true);
            }

            setSeekbarDisplayAdapter(0);

            Log.e(TAG, "makeVideoFromImages:imageInformationArrayListafter " + imageInformationArrayList);
            Log.e(TAG, "makeVideoFromImages: imageInformationArrayList::" + imageInformationArrayList);
            Log.e(TAG, "makeVideoFromImages: imageInformationArrayList.size()::" + imageInformationArrayList.size());

            changeDurationImagesAdapter = new SelectedImagesSettingsAdapter(activity, imageInformationArrayList, new SelectedImagesSettingsAdapter.onSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(View v) {

                }

                // A duration change rewrites input.txt from imageInformationArrayList and
                // re-encodes. input.txt is emptied and output.mp4 deleted first, so copyVideo and
                // Save find no old video until the new encode has finished.
                @Override
                public void onStopTrackingTouch(View v, int position, int value) {
                    imageInformationArrayList.get(position).setDuration(value);

                    PrintWriter writer = null;
                    try {
                        writer = new PrintWriter(textInputFileForVideo);
                    } catch (FileNotFoundException e2) {
                        e2.printStackTrace();
                    }
                    writer.print("");
                    writer.close();

                    if (outputVideoFile.exists()) {
                        outputVideoFile.delete();
                    }

                    // Two images a and b of 3 s and 2 s give: file a, duration 3, file b, duration
                    // 2, then file b, duration 2 again. This matches the form of the list built at
                    // the end of makeVideoFromImages.
                    StringBuilder stringBuilder = new StringBuilder();

                    for (int i = 0; i < imageInformationArrayList.size(); i++) {
                        stringBuilder.append("file '" + imageInformationArrayList.get(i).getPath() + "'");
                        stringBuilder.append("\n");
                        Log.e(TAG, "onStopTrackingTouch:imageInformationArrayList.get(i).getDuration():: " + imageInformationArrayList.get(i).getDuration());
                        if (i == imageInformationArrayList.size() - 1) {
                            stringBuilder.append("duration " + imageInformationArrayList.get(i).getDuration());
                        } else {
                            int duration = imageInformationArrayList.get(i).getDuration();
                            Log.e(TAG, "onStopTrackingTouch:duration:: " + duration);
                            stringBuilder.append("duration " + duration);
                        }
                        stringBuilder.append("\n");

                        // The repeat is keyed to imagePaths' size, which equals the list's size
                        // here because both were rebuilt together.
                        if (i == imagePaths.size() - 1) {
                            stringBuilder.append("file '" + imageInformationArrayList.get(i).getPath() + "'");
                            stringBuilder.append("\n");
                            stringBuilder.append("duration " + imageInformationArrayList.get(i).getDuration());
                        }

                        Log.e(TAG, "onStopTrackingTouch: stringBuilder::" + stringBuilder);

                        try {
                            BufferedWriter buf = new BufferedWriter(new FileWriter(textInputFileForVideo));
                            buf.append(stringBuilder);
                            buf.flush();
                            buf.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    filePath = outputVideoFile.getAbsolutePath();
                    executeVideoCommand();

                    // The adapter is attached again after the change, with swipe kept off.
                    dragRecyclerView.setAdapter(changeDurationImagesAdapter);
                    changeDurationImagesAdapter.setSwipeEnabled(false);

                    setSeekbarDisplayAdapter(0);
                }

                @Override
                public void onProgressChanged(View view, int progress, boolean fromUser) {
                    mSeekPosition = progress;
                }
            }, new SelectedImagesSettingsAdapter.onItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    switch (v.getId()) {
                        case R.id.ivCopy:
                            changed = true;
                            // The same object goes in twice here. makeVideoFromImages, right
                            // after, replaces both entries with new objects carrying the copied
                            // duration, and imagePaths gets the matching path.
                            imageInformationArrayList.add(position + 1, imageInformationArrayList.get(position));
                            imagePaths.add(position + 1, imagePaths.get(position));

                            makeVideoFromImages();
                            break;
                        case R.id.ivDelete:
                            changed = true;
                            // Each list is trimmed only if it has that index. The rebuild then
                            // shifts the later durations down along with their images.
                            if (imageInformationArrayList.size() > position) {
                                Log.e(TAG, "onClick: ivDelete");
                                imageInformationArrayList.remove(position);
                            }
                            if (imagePaths.size() > position) {
                                imagePaths.remove(position);
                            }
                            makeVideoFromImages();
                            // After the last image is removed, Play is disabled, input.txt is
                            // emptied, output.mp4 is deleted and the player is cleared;
                            // Share.isDeleted is also set.
                            if (imageInformationArrayList.size() == 0) {
                                Share.isDeleted = true;
                                ivSeekbarThumb.setVisibility(View.GONE);
                                ivPlay.setEnabled(false);
                                setThumbImageInVideoView();

                                PrintWriter writer = null;
                                try {
                                    writer = new PrintWriter(textInputFileForVideo);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                writer.print("");
                                writer.close();

                                if (outputVideoFile.exists()) {
                                    outputVideoFile.delete();
                                }

                                videoView.setVideoURI(null);
                            }
                            break;
                    }
                }
            });

            dragRecyclerView.setAdapter(changeDurationImagesAdapter);

            // Rows drag by handle or long press and cannot be swiped; the drop callback keeps both
            // lists in step.
            changeDurationImagesAdapter.setHandleDragEnabled(true);
            changeDurationImagesAdapter.setLongPressDragEnabled(true);
            changeDurationImagesAdapter.setSwipeEnabled(false);

            changeDurationImagesAdapter.setOnItemClickListener(new SimpleClickListener() {
                @Override
                public void onItemClick(@NonNull View view, int position) {
                    super.onItemClick(view, position);

                }

                @Override
                public void onItemLongClick(@NonNull View view, int position) {
                    super.onItemClick(view, position);

                }
            });

            changeDurationImagesAdapter.setOnItemDragListener(new SimpleDragListener() {
                // A drop rewrites input.txt in the new order and re-encodes. Unlike the other two
                // builders, this list has no repeated last entry.
                @Override
                public void onDrop(int fromPosition, int toPosition) {
                    super.onDrop(fromPosition, toPosition);
                    Log.e(TAG, "listener onDrop: ");
                    // Swaps only the two end positions in imageInformationArrayList, and in
                    // imagePaths too, as later rebuilds read paths from imagePaths.
                    ImageInformation imageInformation = imageInformationArrayList.get(toPosition);
                    imageInformationArrayList.set(toPosition, imageInformationArrayList.get(fromPosition));
                    imageInformationArrayList.set(fromPosition, imageInformation);
                    java.util.Collections.swap(imagePaths, fromPosition, toPosition);

                    dragRecyclerView.setAdapter(changeDurationImagesAdapter);
                    changeDurationImagesAdapter.setSwipeEnabled(false);
                    PrintWriter writer = null;
                    try {
                        writer = new PrintWriter(textInputFileForVideo);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    if (writer != null) {
                        writer.print("");
                        writer.close();
                    }
                    if (outputVideoFile.exists()) {
                        outputVideoFile.delete();
                    }

                    StringBuilder stringBuilder = new StringBuilder();

                    for (int i = 0; i < imageInformationArrayList.size(); i++) {
                        stringBuilder.append("file '" + imageInformationArrayList.get(i).getPath() + "'");
                        stringBuilder.append("\n");
                        Log.e(TAG, "onStopTrackingTouch:imageInformationArrayList.get(i).getDuration():: " + imageInformationArrayList.get(i).getDuration());
                        if (i == imageInformationArrayList.size() - 1) {
                            stringBuilder.append("duration " + imageInformationArrayList.get(i).getDuration());
                        } else {
                            int duration = imageInformationArrayList.get(i).getDuration();
                            Log.e(TAG, "onStopTrackingTouch:duration:: " + duration);
                            stringBuilder.append("duration " + duration);
                        }
                        stringBuilder.append("\n");

                        Log.e(TAG, "onStopTrackingTouch: stringBuilder::" + stringBuilder);

                        try {
                            BufferedWriter buf = new BufferedWriter(new FileWriter(textInputFileForVideo));
                            buf.append(stringBuilder);
                            buf.flush();
                            buf.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    filePath = outputVideoFile.getAbsolutePath();
                    executeVideoCommand();
                    setSeekbarDisplayAdapter(0);
                }
            });
            // input.txt is created if missing, then emptied, and output.mp4 is removed before the
            // new list is written.
            if (!textInputFileForVideo.exists()) {
                try {
                    textInputFileForVideo.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            PrintWriter writer = null;
            try {
                writer = new PrintWriter(textInputFileForVideo);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (writer != null) {
                writer.print("");
                writer.close();
            }
            if (outputVideoFile.exists()) {
                outputVideoFile.delete();
            }


            StringBuilder stringBuilder = new StringBuilder();

            // Paths come from imagePaths and durations from imageInformationArrayList at the same
            // index; the rebuild above keeps both lists the same length.
            for (int i = 0; i < imagePaths.size(); i++) {
                Log.e(TAG, "makeVideoFromImages:getDuration()::: " + imageInformationArrayList.get(i).getDuration());
                stringBuilder.append("file '" + imagePaths.get(i) + "'");
                stringBuilder.append("\n");
                if (i == imagePaths.size() - 1) {
                    stringBuilder.append("duration " + imageInformationArrayList.get(i).getDuration());
                } else {
                    stringBuilder.append("duration " + imageInformationArrayList.get(i).getDuration());
                }
                stringBuilder.append("\n");

                // the last image is listed again so the concat demuxer keeps its duration
                if (i == imagePaths.size() - 1) {
                    stringBuilder.append("file '" + imagePaths.get(i) + "'");
                    stringBuilder.append("\n");
                    stringBuilder.append("duration " + imageInformationArrayList.get(i).getDuration());
                }

                // The whole builder is written on every pass, so the last write holds the full
                // list.
                try {
                    BufferedWriter buf = new BufferedWriter(new FileWriter(textInputFileForVideo));
                    buf.append(stringBuilder);
                    buf.flush();
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            filePath = outputVideoFile.getAbsolutePath();

            executeVideoCommand();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new strip adapter over the images, their total seconds and the item pos to
     * highlight. A one-shot layout listener stores the strip's measured width in width and removes
     * itself after its first call, using the older method name before Jelly Bean.
     */
    private void setSeekbarDisplayAdapter(int pos) {
        int totalImageDurations = 0;
        for (int i = 0; i < imageInformationArrayList.size(); i++) {
            totalImageDurations = totalImageDurations + imageInformationArrayList.get(i).getDuration();
        }

        ViewTreeObserver vto = rvSeekbarIndicator.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    rvSeekbarIndicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rvSeekbarIndicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                width = rvSeekbarIndicator.getMeasuredWidth();
            }
        });

        seekbarDisplayAdapter = new SeekbarDisplayAdapter(activity, imageInformationArrayList, totalImageDurations, pos, new SeekbarDisplayAdapter.onClickListener() {
            // Jumps playback to the tapped image. startPoint is the seconds before it; the video
            // seeks to startPoint * 1000 ms and plays, the timer chain restarts from that image,
            // and the thumb slides from that image's share of the screen width to the right edge
            // minus 30 px over the time left. With a 1080 px screen, four images of 2, 3, 4 and 1
            // s and position 2, startPoint is 5 and the thumb runs from 540 px over 5000 ms.
            @Override
            public void onClick(View view, int position, int viewXCordinate) {


                Log.e(TAG, "onClick: view xCordinate::" + viewXCordinate);
                startPoint = 0;
                for (int i = 0; i < position; i++) {
                    startPoint = startPoint + imageInformationArrayList.get(i).getDuration();
                }
                videoView.seekTo(startPoint * 1000);
                videoView.start();
                ivPlay.setVisibility(View.GONE);
                ivPause.setVisibility(View.VISIBLE);
                Log.e(TAG, "onClick: after videoView.getCurrentPosition()::" + videoView.getCurrentPosition());

                videoView.setBackgroundDrawable(null);

                if (countDownTimer != null) {
                    Log.e(TAG, "onClick: countDownTimer cancel");
                    countDownTimer.cancel();
                }

                posForCountDown = position;
                countDownForSeekbar(position, "");

                Log.e(TAG, "onClick: startPositionOfThumb::" + getResources().getDisplayMetrics().widthPixels / imageInformationArrayList.size() * position);

                ivSeekbarThumb.clearAnimation();
                // The division happens first, so each image's share is truncated: 1000 px and
                // three images at position 2 give 333 * 2 = 666.
                moveLefttoRight = new TranslateAnimation(getResources().getDisplayMetrics().widthPixels / imageInformationArrayList.size() * position, getResources().getDisplayMetrics().widthPixels - 30, 0f, 0f);
                moveLefttoRight.setInterpolator(new LinearInterpolator());
                getTotalDuration();
                moveLefttoRight.setDuration((totalDuration * 1000) - (startPoint * 1000));
                moveLefttoRight.setFillAfter(true);
                ivSeekbarThumb.startAnimation(moveLefttoRight);
            }
        });

        rvSeekbarIndicator.setAdapter(seekbarDisplayAdapter);
    }

    /**
     * Work files set in initViews. outputVideoFile is the one played and saved,
     * outputVideoFileWithAudio holds the silent copy the mux reads, and finalVideo is the
     * timestamped file each Save writes.
     */
    File outputVideoFile;
    File temp;
    File textInputFileForVideo, textInputFileForAudio, outputSongCut;
    File outputVideoFileWithAudio, outputAudioFile;
    File tempVideo;
    File finalVideo;
    /**
     * Measured width of the indicator strip, stored by the layout listener in
     * setSeekbarDisplayAdapter.
     */
    int width;

    /**
     * Total of the image durations in whole seconds, used as the target the audio code fits songs
     * to; 0 with no images.
     */
    private int getVideoDuration() {
        int videoDuration = 0;
        for (int i = 0; i < imageInformationArrayList.size(); i++) {
            videoDuration = videoDuration + imageInformationArrayList.get(i).getDuration();
        }
        return videoDuration;
    }


    /**
     * Leaves videoView with its background drawable cleared, the same state that playVideo and the
     * strip tap set.
     */
    private void setThumbImageInVideoView() {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(String.valueOf(outputVideoFile), MediaStore.Video.Thumbnails.MINI_KIND);
        BitmapDrawable ob = new BitmapDrawable(bitmap);
        videoView.setBackgroundDrawable(null);
    }

    /**
     * Encodes input.txt's images into output.mp4 with the concat demuxer. -vsync vfr passes frames
     * with their own timestamps. scale with force_original_aspect_ratio=decrease fits each image
     * inside videoHeight by videoWidth, pad centres it, and +faststart moves the index to the
     * front of the file. In the 480 by 480 square, a 1000 by 500 image becomes 480 by 240 with 120
     * px of padding above and below. With no images the player is just cleared.
     */
    private void executeVideoCommand() {
        if (imageInformationArrayList.size() > 0) {
            String[] command = {
                    "-y", "-f", "concat", "-safe", "0", "-i", textInputFileForVideo.getAbsolutePath(), "-vsync", "vfr", "-vf", "scale=" + videoHeight + ":" + videoWidth + ":force_original_aspect_ratio=decrease,pad=" + videoHeight + ":" + videoWidth + ":(ow-iw)/2:(oh-ih)/2,format=yuv420p", "-vcodec", "mpeg4", "-movflags", "+faststart", "-strict",
                    "2", "-preset", "ultrafast", outputVideoFile.getAbsolutePath()
            };

            // Playback is only set up in onSuccess of this run; onStart clears the view, so the
            // preview is blank while the encode is running. A failure closes the dialog and says
            // so.
            execFFmpegBinaryMergeAudioAndImages(command);
            Log.e(TAG, "executeVideoCommand: executed");
        } else {
            videoView.setVideoURI(null);
        }
    }

    /**
     * Handler for an encode into tempVideo.mp4. On success, tempVideo is stream-copied into
     * output.mp4, and that copy's handler scales the result. The dialog is hidden when this
     * command finishes.
     */
    private void execFFmpegBinaryMakeTempVideo(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e("MainActivitychanges", "FAILED with output : " + s);

                }

                @Override
                public void onSuccess(String s) {
                    Log.e("MainActivitychanges", "SUCCESS with output : " + s);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    String[] scaleCommand = {
                            "-y", "-i", tempVideo.getAbsolutePath(), "-c", "copy",
                            "-preset", "ultrafast",
                            outputVideoFile.getAbsolutePath()
                    };
                    execFFmpegBinaryCopyVideoFromTemp(scaleCommand);

                }

                @Override
                public void onStart() {
                    Log.e("MainActivitychanges", "Started command : ffmpeg " + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                }

                @Override
                public void onFinish() {
                    Log.e("MainActivitychanges", "Finished command : ffmpeg " + command);
                    hideProgressDialog();

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
        }
    }

    /**
     * Runs after copyVideo's stream copy and muxes the sound onto the video. The video comes from
     * the copy unchanged (-c:v copy); audio comes from output.mp3 for two or more songs, or from
     * outputSongCut_0.mp3 for one. apad extends the audio with silence and -shortest stops at the
     * video's end, so short music ends in silence and long music is cut. Without output.mp3 the
     * chain ends here.
     */
    private void execFFmpegBinaryCopyVideo(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e("MainActivitychanges", "FAILED with output : " + s);

                }

                @Override
                public void onSuccess(String s) {
                    Log.e("MainActivitychanges", "SUCCESS with output : " + s);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));

                    outputVideoFile.exists();
                    if (outputAudioFile.exists()) {

                        if (Share.selectedSongsDetailsArrayList.size() >= 2) {
                            String[] mCommand =
                                    {"-y", "-i", outputVideoFileWithAudio.getAbsolutePath(), "-i", outputAudioFile.getAbsolutePath(), "-af", "apad", "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-shortest", outputVideoFile.getAbsolutePath()};
                            execFFmpegBinary(mCommand);
                        } else {

                            outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_" + 0 + ".mp3");

                            String[] mCommand =
                                    {"-y", "-i", outputVideoFileWithAudio.getAbsolutePath(), "-i", outputSongCut.getAbsolutePath(), "-af", "apad", "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-shortest", outputVideoFile.getAbsolutePath()};
                            execFFmpegBinary(mCommand);
                        }

                    } else {
                        hideProgressDialog();
                    }
                }

                @Override
                public void onStart() {
                    Log.e("MainActivitychanges", "Started command : ffmpeg " + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                }

                @Override
                public void onFinish() {
                    Log.e("MainActivitychanges", "Finished command : ffmpeg " + command);

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
        }
    }

    /**
     * Called only from executeVideoCommand, so each image encode starts with Play shown and Pause
     * hidden, whatever was playing.
     */
    private void execFFmpegBinaryMergeAudioAndImages(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e("MainActivitychanges", "FAILED with output : " + s);
                    hideProgressDialog();
                    Toast.makeText(activity, R.string.error_making_video, Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(String s) {
                    Log.e("MainActivitychanges", "SUCCESS with output : " + s);
                    hideProgressDialog();
                    videoView.setVideoURI(Uri.parse(outputVideoFile.getAbsolutePath()));
                    setThumbImageInVideoView();
                }

                @Override
                public void onStart() {
                    Log.e("MainActivitychanges", "Started command : ffmpeg " + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    videoView.setVideoURI(null);
                    ivPause.setVisibility(View.GONE);
                    ivPlay.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    Log.e("MainActivitychanges", "Finished command : ffmpeg " + command);

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
        }
    }

    /**
     * Final mux step. On success, output.mp4 is loaded and, when songs exist, played at once
     * through playVideo, which also restarts the strip timers and the thumb. The dialog is hidden
     * on success and again on finish, and nothing is loaded if output.mp4 is missing.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e("MainActivitychanges", "FAILED with output : " + s);

                }

                @Override
                public void onSuccess(String s) {
                    Log.e("MainActivitychanges", "SUCCESS with output : " + s);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));

                    if (outputVideoFile != null && outputVideoFile.exists()) {
                        try {
                            videoView.setVideoURI(Uri.parse(outputVideoFile.getAbsolutePath()));
                            setThumbImageInVideoView();
                            if (Share.selectedSongsDetailsArrayList.size() > 0) {
                                playVideo();
                            }

                            hideProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onStart() {
                    Log.e("MainActivitychanges", "Started command : ffmpeg " + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    videoView.setVideoURI(null);
                    ivPause.setVisibility(View.GONE);
                    ivPlay.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    Log.e("MainActivitychanges", "Finished command : ffmpeg " + command);
                    hideProgressDialog();

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
        }
    }

    /**
     * Last step of the scaling chains. On success, output.mp4 is loaded into the player after a
     * 200 ms delay posted on a new Handler, then the dialog is closed; onFinish closes it as well.
     */
    private void execFFmpegBinaryFinal(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e("MainActivitychanges", "FAILED with output : " + s);

                }

                @Override
                public void onSuccess(String s) {
                    Log.e("MainActivitychanges", "SUCCESS with output : " + s);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    if (outputVideoFile != null && outputVideoFile.exists()) {
                        try {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e(TAG, "run:inside handler ");
                                    videoView.setVideoURI(Uri.parse(outputVideoFile.getAbsolutePath()));
                                    setThumbImageInVideoView();
                                    hideProgressDialog();
                                }
                            }, 200);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onStart() {
                    Log.e("MainActivitychanges", "Started command : ffmpeg " + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    videoView.setVideoURI(null);
                    ivPause.setVisibility(View.GONE);
                    ivPlay.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    Log.e("MainActivitychanges", "Finished command : ffmpeg " + command);
                    hideProgressDialog();

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
        }
    }

    /**
     * After tempVideo is copied into output.mp4, output.mp4 is deleted and rebuilt by scaling
     * outputVideoFileWithAudio.mp4, when that file exists, to at most videoHeight by videoWidth
     * with centred padding. min() against the input size keeps smaller inputs from being enlarged.
     * When that file is missing, nothing further runs.
     */
    private void execFFmpegBinaryCopyVideoFromTemp(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e("MainActivitychanges", "FAILED with output : " + s);

                }

                @Override
                public void onSuccess(String s) {
                    Log.e("MainActivitychanges", "SUCCESS with output : " + s);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));

                    if (outputVideoFile.exists()) {
                        outputVideoFile.delete();
                    }
                    if (outputVideoFileWithAudio.exists()) {
                        String[] scaleCommand = {
                                "-y", "-i", outputVideoFileWithAudio.getAbsolutePath(), "-vf", "scale='min(" + videoHeight + ",iw)':min'(" + videoWidth + ",ih)':force_original_aspect_ratio=decrease,pad=" + videoHeight + ":" + videoWidth + ":(ow-iw)/2:(oh-ih)/2",
                                outputVideoFile.getAbsolutePath()
                        };
                        execFFmpegBinaryFinal(scaleCommand);
                    }
                }

                @Override
                public void onStart() {
                    Log.e("MainActivitychanges", "Started command : ffmpeg " + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                }

                @Override
                public void onFinish() {
                    Log.e("MainActivitychanges", "Finished command : ffmpeg " + command);

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
        }
    }

    /**
     * Second half of scaleVideo: the same rescale as execFFmpegBinaryCopyVideoFromTemp with -vsync
     * vfr added, after which execFFmpegBinaryFinal loads the result.
     */
    private void execFFmpegBinaryCopyVideoForScalling(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e("MainActivitychanges", "FAILED with output : " + s);

                }

                @Override
                public void onSuccess(String s) {
                    Log.e("MainActivitychanges", "SUCCESS with output : " + s);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));

                    if (outputVideoFile.exists()) {
                        outputVideoFile.delete();
                    }
                    if (outputVideoFileWithAudio.exists()) {
                        String[] scaleCommand = {
                                "-y", "-i", outputVideoFileWithAudio.getAbsolutePath(), "-vsync", "vfr", "-vf",
                                "scale='min(" + videoHeight + ",iw)':min'("
                                        + videoWidth + ",ih)':force_original_aspect_ratio=decrease,pad=" + videoHeight
                                        + ":" + videoWidth + ":(ow-iw)/2:(oh-ih)/2",
                                outputVideoFile.getAbsolutePath()
                        };
                        execFFmpegBinaryFinal(scaleCommand);
                    }
                }

                @Override
                public void onStart() {
                    Log.e("MainActivitychanges", "Started command : ffmpeg " + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                }

                @Override
                public void onFinish() {
                    Log.e("MainActivitychanges", "Finished command : ffmpeg " + command);

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
        }
    }

    /**
     * Stream-copies output.mp4 into the timestamped finalVideo without re-encoding. It shows a
     * toast on success and closes the dialog when the command finishes.
     */
    private void execFFmpegBinarySaveVideo(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e("MainActivitychanges", "FAILED with output : " + s);

                }

                @Override
                public void onSuccess(String s) {
                    Log.e("MainActivitychanges", "SUCCESS with output : " + s);
                    Toast.makeText(activity, R.string.video_saved, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onStart() {
                    Log.e("MainActivitychanges", "Started command : ffmpeg " + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                }

                @Override
                public void onFinish() {
                    Log.e("MainActivitychanges", "Finished command : ffmpeg " + command);
                    hideProgressDialog();

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llNew:

                // New: with no images the picker opens directly. Otherwise a confirmation clears
                // both image lists and re-runs makeVideoFromImages on the empty lists, which
                // empties the strip and clears the player. It also empties input.txt and deletes
                // output.mp4; the chosen songs are kept.
                if (imagePaths.size() == 0) {
                    getImageFromExternal();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    alertDialogBuilder.setMessage(R.string.discard_changes_msg)
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {


                                    imageInformationArrayList.clear();
                                    imagePaths.clear();

                                    makeVideoFromImages();
                                    setThumbImageInVideoView();
                                    PrintWriter writer = null;
                                    try {
                                        writer = new PrintWriter(textInputFileForVideo);
                                    } catch (FileNotFoundException e1) {
                                        e1.printStackTrace();
                                    }
                                    writer.print("");
                                    writer.close();

                                    if (outputVideoFile.exists()) {
                                        outputVideoFile.delete();
                                    }

                                    ivPlay.setEnabled(false);
                                    videoView.setVideoURI(null);
                                    ivSeekbarThumb.setVisibility(View.GONE);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //  Action for 'NO' Button
                                    dialog.cancel();
                                }
                            });

                    //Creating dialog box
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.show();
                }
                break;
            case R.id.llVideo:
                changeVisibility(llVideo, llVideoSettings);
                break;
            case R.id.llMusic:
                changeVisibility(llMusic, llMusicSettings);

                break;
            case R.id.ivPlay:

                // changed is cleared before the audio chain starts, so a second tap plays the
                // existing file. The chain itself starts playback in execFFmpegBinary once the mux
                // succeeds.
                if (changed) {
                    changed = false;
                    if (Share.selectedSongsDetailsArrayList.size() > 0) {
                        performAudioOperations();
                    } else {
                        playVideo();
                    }
                } else {
                    playVideo();
                }
                break;
            case R.id.llSave:
                // Share.getTimeStamp names the saved file, which deleteFolder keeps. Without
                // output.mp4, a dialog asks for images first, and its button only closes it.
                finalVideo = new File("/storage/emulated/0/Photo Video Converter", Share.getTimeStamp() + ".mp4");

                if (outputVideoFile.exists()) {
                    String[] command = {
                            "-y", "-i", outputVideoFile.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", finalVideo.getAbsolutePath()
                    };
                    execFFmpegBinarySaveVideo(command);
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    alertDialogBuilder.setMessage(getResources().getString(R.string.select_image_first_msg))
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });

                    //Creating dialog box
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.show();
                }

                break;
            case R.id.ivPause:
                // Pausing also stops the thumb, resets the strip highlight to the first image and
                // cancels the current image timer. countDownTimer is created by playVideo and the
                // strip tap, the two places that show ivPause.
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
                videoView.pause();
                setThumbImageInVideoView();
                ivSeekbarThumb.clearAnimation();
                setSeekbarDisplayAdapter(0);
                countDownTimer.cancel();
                break;
            case R.id.llFormat:
                changeVisibility(llFormat, llFormatSettings);
                break;
            case R.id.ivAddImage:
                getImageFromExternal();
                break;
            // Each format sets the frame size and re-encodes. Because the filters read videoHeight
            // first, landscape gives a 1290 by 720 frame, square 480 by 480 and portrait 720 by
            // 1290.
            case R.id.tvLanscape:
                changeTextViewColor(tvLanscape);
                videoHeight = 1290;
                videoWidth = 720;
                executeVideoCommand();
                break;
            case R.id.tvSquare:

                changeTextViewColor(tvSquare);
                videoHeight = 480;
                videoWidth = 480;
                executeVideoCommand();
                break;
            case R.id.tvPotrait:
                changeTextViewColor(tvPotrait);
                videoHeight = 720;
                videoWidth = 1290;
                executeVideoCommand();
                break;
            case R.id.llAddMusic:
                // AddMusicActivity opens at once only when location is granted and neither storage
                // permission is. Otherwise all three are requested, and onRequestPermissionsResult
                // opens it under REQUEST_CODE_LOCATION.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(activity, AddMusicActivity.class));
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_LOCATION);
                }
                break;
        }
    }

    MediaPlayer mediaPlayer;

    /**
     * Starts rebuilding the sound for output.mp4 and does nothing if that file is missing. With no
     * songs, the current video is just shown. When the cut songs already cover the video,
     * copyVideo goes straight to the mux. Otherwise the next song to cut is chosen and cutAudio
     * starts the chain.
     */
    private void performAudioOperations() {
        if (outputVideoFile != null && outputVideoFile.exists()) {
            try {

                Log.e(TAG, "run:inside handler ");
                if (Share.selectedSongsDetailsArrayList.size() > 0) {
                    Log.e(TAG, "onSuccess: size::" + Share.selectedSongsDetailsArrayList.size());
                    int audioDuration = getAudioDuration(Share.selectedSongsDetailsArrayList.size());
                    int videoDuration = getVideoDuration();
                    if (audioDuration < videoDuration) {

                        // Before any cut file exists, getAudioDuration returns 0, so the index
                        // starts at 0. Two fresh songs with no end point are never counted below,
                        // so cutAudio(0, "single") runs.
                        if (audioDuration == 0) {
                            audioFilePosition = 0;
                            audioDuration = 0;
                        } else {
                            audioDuration = 0;
                            for (int i = 0; i < Share.selectedSongsDetailsArrayList.size(); i++) {

                                // Only songs whose tempDuration differs from their end minus start
                                // are counted, so songs used at full length are skipped when
                                // choosing audioFilePosition: the song after those whose total is
                                // still short of the video, until the total covers it.
                                if (Share.selectedSongsDetailsArrayList.get(i).getEndDuration() != null
                                        && Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getEndDuration()) - Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getStartDuration()) != Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration())) {

                                    audioDuration = audioDuration + Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration());

                                    if (audioDuration < videoDuration) {
                                        if ((i + 1) < Share.selectedSongsDetailsArrayList.size()) {
                                            audioFilePosition = i + 1;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            }
                        }
                        showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                        // audioDuration is reset so this second loop sums from the first song again.
                        if (Share.selectedSongsDetailsArrayList.size() != 1) {
                            audioDuration = 0;
                            for (int i = 0; i < Share.selectedSongsDetailsArrayList.size(); i++) {

                                if (Share.selectedSongsDetailsArrayList.get(i).getEndDuration() != null
                                        && Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getEndDuration()) - Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getStartDuration()) != Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration())) {

                                    audioDuration = audioDuration + Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration());

                                    if (audioDuration < videoDuration) {
                                        if ((i + 1) < Share.selectedSongsDetailsArrayList.size()) {
                                            audioFilePosition = i + 1;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            }
                            // Several songs use the "single" handler, which finishes once the
                            // audio covers the video or copies further songs. One song takes the
                            // "all" path, which stream-copies its cut to output.mp3 unless it is a
                            // popular-type song, which is merged instead.
                            cutAudio(audioFilePosition, "single");
                        } else {
                            cutAudio(0, "all");
                        }


                    } else {
                        // The earlier cut files and output.mp3 are reused as they are; only the
                        // video copy and the mux run again.
                        copyVideo();
                    }
                } else {
                    hideProgressDialog();
                    videoView.setVideoURI(Uri.parse(outputVideoFile.getAbsolutePath()));
                    setThumbImageInVideoView();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the player from its current position and restarts the strip timers from image 0. The
     * thumb slides from the left edge to the screen width minus 30 px over the total time, so 10 s
     * of images give a 10000 ms animation.
     */
    private void playVideo() {
        ivPause.setVisibility(View.VISIBLE);
        ivPlay.setVisibility(View.GONE);
        videoView.start();
        videoView.setBackgroundDrawable(null);

        posForCountDown = 0;
        countDownForSeekbar(posForCountDown, "");


        moveLefttoRight = new TranslateAnimation(0, getResources().getDisplayMetrics().widthPixels - 30, 0f, 0f);

        moveLefttoRight.setInterpolator(new LinearInterpolator());
        getTotalDuration();
        Log.e(TAG, "initViews:totalDuration::: " + totalDuration * 1000);
        moveLefttoRight.setDuration(totalDuration * 1000);
        moveLefttoRight.setFillAfter(true);
        ivSeekbarThumb.startAnimation(moveLefttoRight);

        // The runnable clears the thumb animation once the total time has passed.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                ivSeekbarThumb.clearAnimation();
            }
        };

        handler.postDelayed(r, totalDuration * 1000);
    }

    /**
     * Picker results are appended. imagePaths is rebuilt from the images already in the list, the
     * returned paths are added after them, and makeVideoFromImages turns the new paths into
     * entries of 2 s each. A cancelled pick or null data changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e(TAG, "onActivityResult: ");
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        mSelectPath = data.getStringArrayListExtra("select_result");
                        StringBuilder sb = new StringBuilder();

                        imagePaths.clear();
                        for (int i = 0; i < imageInformationArrayList.size(); i++) {
                            imagePaths.add(imageInformationArrayList.get(i).getPath());
                        }

                        for (String p : mSelectPath) {
                            sb.append(p);
                            sb.append("\n");

                            imagePaths.add(p);
                            Log.e(TAG, "onActivityResult:imagePaths:: " + imagePaths);
                            Log.e(TAG, "onActivityResult: sb.toString():: " + sb.toString());
                            Log.e(TAG, "onActivityResult: isVisible::" + isVisible);
                        }

                        makeVideoFromImages();
                    }
                }
                break;
            case AUDIO_REQUEST_CODE:
                // The picked audio's Uri is stored, and FileUtils.getPath resolves it to a file
                // path kept in audioPath.
                selectedAudioUri = data.getData();
                Log.e(TAG, "onActivityResult: selectedAudioUri::" + selectedAudioUri);
                audioPath = FileUtils.getPath(this, selectedAudioUri);
                Log.e(TAG, "onActivityResult:audioPath:: " + audioPath);

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For the storage request, granted is overwritten for each permission, so the picker opens
     * when the last permission in the answer was granted. The music request opens AddMusicActivity
     * whatever the answer.
     */
    @Override
    public void onRequestPermissionsResult(int
                                                   requestCode, @NonNull String[] permissions, @NonNull
                                                   int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions, grantResults);

        switch (requestCode) {
            case STORAGE_PERMISSION_CODE:
                boolean granted = false;
                for (int i = 0; i < permissions.length; i++) {
                    granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    showChooser();
                }
                break;
            case REQUEST_CODE_LOCATION:
                startActivity(new Intent(activity, AddMusicActivity.class));

                break;
        }
    }


    /**
     * Marks the screen hidden and pauses the player; onResume does not resume playback.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The work folder (all but saved videos) and the shared static lists are cleared when the
        // activity ends, so the next launch starts empty.
        deleteFolder();
        // Clearing selected songs details array list
        Share.selectedSongsDetailsArrayList.clear();
        imageInformationArrayList.clear();
    }
}
