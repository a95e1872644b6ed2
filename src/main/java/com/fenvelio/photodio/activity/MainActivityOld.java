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
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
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

/**
 * The activity is its own click listener, so every toolbar, format and playback button is routed
 * through the single onClick switch further down.
 */
public class MainActivityOld extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MainActivityOld";

    /**
     * Request codes that tell apart the permission callbacks and activity results: 2 for the
     * storage request before the image chooser, 1 for the chooser result, 4 for the permission
     * request before the music picker, 3 for an audio pick result.
     */
    private final int STORAGE_PERMISSION_CODE = 2;
    private final int REQUEST_CODE = 1;
    private final int REQUEST_CODE_LOCATION = 4;
    private final int AUDIO_REQUEST_CODE = 3;
    private final int REQUEST_RESULT = 5;

    private LinearLayout llNew, llVideo, llMusic, llFormat, llSave;
    private LinearLayout llVideoSettings, llMusicSettings, llFormatSettings;
    private LinearLayout llAddMusic;
    private VideoView videoView;
    private ImageView ivPause, ivPlay, ivAddImage;
    private RecyclerView rvMusicSettings;
    private TextView tvLanscape, tvSquare, tvPotrait;

    /**
     * Static, so it outlives one activity instance; onDestroy empties it. The image adapters
     * receive this same list object, so changes made here are what they display.
     */
    public static ArrayList<ImageInformation> imageInformationArrayList = new ArrayList<>();

    private SelectedImagesSettingsAdapter changeDurationImagesAdapter;
    private DragRecyclerView dragRecyclerView;
    /**
     * Parallel to imageInformationArrayList by index. makeVideoFromImages rebuilds the info list
     * from these paths, so both lists must be changed together (delete, copy, drop and new picks
     * all do so).
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private MainActivityOld activity;

    /**
     * Obtained once in loadFFMpegBinary; every exec method below runs its command through this
     * instance.
     */
    FFmpeg ffmpeg;
    boolean isVisible = false;
    /**
     * Fixed working files created in initViews. outputVideoFile (output.mp4) holds the silent
     * render and later the final muxed video; outputVideoFileWithAudio is the copy used as video
     * input for the mux.
     */
    File outputVideoFile, temp, outputVideoFileWithAudio;
    File outputAudioFile;
    /**
     * Concat lists read by FFmpeg: input.txt for the images, inputAudio.txt for the trimmed songs.
     * Both are truncated and rewritten before each render or cut.
     */
    File textInputFileForVideo, textInputFileForAudio;
    String filePath;
    private RecyclerView rvSeekbarIndicator;
    private ImageView ivSeekbarThumb = null;
    boolean maxChanged = false;

    CountDownTimer countDownTimer;
    File outputSongCut;

    /**
     * Start second of the image tapped in the seekbar strip, used to seek the player and shorten
     * the thumb animation.
     */
    int startPoint = 0;
    /**
     * Passed to FFmpeg as the first and second values of scale and pad, which FFmpeg reads as
     * width then height; the square default gives a 480 by 480 frame.
     */
    int videoHeight = 480;
    int videoWidth = 480;

    private SeekbarDisplayAdapter seekbarDisplayAdapter;
    TranslateAnimation moveLefttoRight;
    private SelectedMusicSettingsAdapter selectedMusicSettingsAdapter;
    private Uri selectedAudioUri;
    private String audioPath;
    /**
     * Index of the song the cut chain works on next; the render callback overwrites it, and the
     * single-cut handler advances it.
     */
    int audioFilePosition = 1;

    /**
     * Index of the image whose countdown is running; the countdown chain increments it on each
     * finish.
     */
    int posForCountDown = 0;
    int totalDuration = 0;
    File finalVideo;
    /**
     * Bounds of the current song cut in milliseconds, shared between the seekbar callback and
     * cutAudioCommand.
     */
    int max = 0;
    int min = 0;
    MediaPlayer mediaPlayer;
    /**
     * Cut length in seconds for each song, one slot per song; cutAudio rebuilds it with zeros
     * before cutAudioCommand writes into its slot.
     */
    private ArrayList<Integer> audioDurationList = new ArrayList<>();

    private Handler mHandler = new Handler();
    private FirebaseAnalytics mFirebaseAnalytics;

    File tempVideo;
    private ArrayList<String> mSelectPath;
    int mSeekPosition;
    int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        activity = this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Leftovers from the previous session are cleared at start-up (saved videos stay), and the
        // folder is then created again below.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "/Photo Video Converter/");
        if (file.exists()) {
            deleteFolder();
        }
        // The SIM and network country codes are only written to the log.
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm.getSimCountryIso();
        String country1 = tm.getNetworkCountryIso();
        Log.d("country :", country);
        Log.d("country1 :", country1);

        // Status bar colouring needs API 21 or later, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        File file1 = new File(Environment.getExternalStorageDirectory() + File.separator + "Photo Video Converter");
        if (!file1.exists()) {
            file1.mkdirs();
        }

        // The same folder as above written with extra separators; after the mkdirs just before it,
        // this check normally finds it already present.
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "/Photo Video Converter/");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        findViews();
        initViews();
        initViewAction();
        loadFFMpegBinary();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: isVisible");
        isVisible = true;
        cutAudioSettings();
    }

    /**
     * Consumes the Share.isFromAddMusicActivity flag, creates the music adapter on first use and
     * only notifies it afterwards, then starts a cut from the last song. Copy and delete set the
     * flag again and call this method, so it also serves as the refresh after those edits.
     */
    private void cutAudioSettings() {
        if (Share.isFromAddMusicActivity) {
            Share.isFromAddMusicActivity = false;
            if (Share.selectedSongsDetailsArrayList != null) {
                if (Share.selectedSongsDetailsArrayList.size() > 0) {
                    if (selectedMusicSettingsAdapter != null) {
                        selectedMusicSettingsAdapter.notifyDataSetChanged();
                    } else {
                        selectedMusicSettingsAdapter = new SelectedMusicSettingsAdapter(activity, Share.selectedSongsDetailsArrayList, new SelectedMusicSettingsAdapter.onSeekBarChangeListener() {
                            @Override
                            public void onSeekbarChanged(RangeSeekBar<?> rangeSeekBar, Integer minValue, Integer maxValue, int position, String from) {

                                Log.e(TAG, "onSeekbarChanged: minValue:: " + minValue);
                                Log.e(TAG, "onSeekbarChanged: maxValue:: " + maxValue);
                                Log.e(TAG, "onSeekbarChanged: minValue:: " + Integer.parseInt(String.valueOf(rangeSeekBar.getSelectedMinValue())));
                                Log.e(TAG, "onSeekbarChanged: maxValue:: " + Integer.parseInt(String.valueOf(rangeSeekBar.getSelectedMaxValue())));

                                Log.e(TAG, "onSeekbarChanged: getPath()::" + Share.selectedSongsDetailsArrayList.get(position).getFullPath());
                                // Set here because cutAudioCommand reads max back: for the first
                                // song with range true it keeps this value, while min is
                                // recomputed from the stored start. With the numbers above the cut
                                // becomes (20900 - 5000) / 1000 = 15 s from second 5.
                                max = maxValue;
                                min = minValue;
                                Share.selectedSongsDetailsArrayList.get(position).setStartDuration(String.valueOf(min / 1000));
                                Share.selectedSongsDetailsArrayList.get(position).setEndDuration(String.valueOf(max / 1000));
                                Share.selectedSongsDetailsArrayList.get(position).setTempDuration(String.valueOf((max - min) / 1000));

                                cutAudioCommand(position, "all", true);
                            }
                        }, new SelectedMusicSettingsAdapter.onItemClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                                switch (view.getId()) {
                                    case R.id.ivCopy:
                                        // The copy is a new object with the same fields, so each
                                        // entry keeps its own start, end and temp durations.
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
                                        // The copy goes right after its original. Raising the flag
                                        // and calling cutAudioSettings refreshes the adapter and
                                        // reruns the cut from the last song, because cut file
                                        // names follow list positions that have now shifted.
                                        Share.selectedSongsDetailsArrayList.add(position + 1, copy);
                                        Share.isFromAddMusicActivity = true;
                                        cutAudioSettings();
                                        break;
                                    // Removing a song shifts the positions, and with them the
                                    // outputSongCut_i.mp3 names assigned in cutAudio.
                                    case R.id.ivDelete:
                                        Share.selectedSongsDetailsArrayList.remove(position);
                                        Share.isFromAddMusicActivity = true;

                                        if (Share.selectedSongsDetailsArrayList.size() > 0) {
                                            cutAudioSettings();
                                        } else {
                                            // With no songs left, the first cut file, the merged
                                            // output.mp3 and the audio list are removed and the
                                            // silent video is rendered again; its callback then
                                            // finds no songs and loads the player.
                                            outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_" + 0 + ".mp3");
                                            if (outputSongCut.exists())
                                                outputSongCut.delete();

                                            if (outputAudioFile.exists())
                                                outputAudioFile.delete();

                                            if (textInputFileForAudio.exists())
                                                textInputFileForAudio.delete();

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
                        // Attached only on first creation; later returns reuse this adapter and
                        // just notify it.
                        rvMusicSettings.setAdapter(selectedMusicSettingsAdapter);
                    }
                }
            }
            // With an empty song list this passes -1; cutAudio then writes an empty list and
            // cutAudioCommand does nothing because its size check fails.
            cutAudio(Share.selectedSongsDetailsArrayList.size() - 1, "all");
        }
    }

    /**
     * Assigns each song its cut file name by index, writes inputAudio.txt as a concat list of
     * those files with durations, fills audioDurationList, and then asks cutAudioCommand to cut
     * the given song, but only when there are images.
     */
    private void cutAudio(int position, String from) {
        audioDurationList.clear();
        for (int i = 0; i < Share.selectedSongsDetailsArrayList.size(); i++) {
            // Cut file names follow list position, so song i is always outputSongCut_i.mp3 and
            // editing the list reuses or overwrites earlier cut files.
            Share.selectedSongsDetailsArrayList.get(i).setFileName("/storage/emulated/0//Photo Video Converter//outputSongCut_" + i + ".mp3");
            audioDurationList.add(0);
        }


        // Starts as the slideshow length in seconds and shrinks by each song's temp duration; the
        // remainder becomes the next song's temp. With 30 s of images and song 0 at 12 s, song 1
        // gets 18; if song 1 keeps 18, song 2 gets 0.
        int duration = getVideoDuration();


        PrintWriter pw = null;
        try {
            // Opening a PrintWriter truncates the list file to empty; if it cannot be opened, pw
            // stays null and the truncation is skipped.
            pw = new PrintWriter(textInputFileForAudio);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (pw != null) {
            pw.print("");
            pw.close();
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < Share.selectedSongsDetailsArrayList.size(); i++) {
            // One concat entry per song: a file line with the quoted cut path, then a duration
            // line when a length is known.
            stringBuilder.append("file " + "'" + Share.selectedSongsDetailsArrayList.get(i).getFileName() + "'");
            stringBuilder.append("\n");
            if (Share.selectedSongsDetailsArrayList.get(i).getTempDuration() != null) {
                stringBuilder.append("duration " + Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()));
                audioDurationList.set(i, Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()));
                duration = duration - Integer.valueOf(Share.selectedSongsDetailsArrayList.get(i).getTempDuration());
                if (i + 1 < Share.selectedSongsDetailsArrayList.size()) {
                    Share.selectedSongsDetailsArrayList.get(i + 1).setTempDuration(String.valueOf(duration));
                }
            } else if (imageInformationArrayList.size() == 0) {
                stringBuilder.append("duration " + (0));
                audioDurationList.set(i, 0);
            } else if (Share.selectedSongsDetailsArrayList.get(i).getTempDuration() != null) {
                Log.e(TAG, "cutAudio: getTempDuration " + Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()));
                stringBuilder.append("duration " + Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()));
                audioDurationList.set(i, Integer.valueOf(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()));
                duration = duration - Integer.valueOf(Share.selectedSongsDetailsArrayList.get(i).getTempDuration());
                if (i + 1 < Share.selectedSongsDetailsArrayList.size()) {
                    Share.selectedSongsDetailsArrayList.get(i + 1).setTempDuration(String.valueOf(duration));
                }
            }
            stringBuilder.append("\n");
            Log.e(TAG, "onStopTrackingTouch: stringBuilder::" + stringBuilder);
            try {
                // FileWriter without append replaces the file on every pass with everything built
                // so far, so after the last pass the file holds all entries.
                final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(textInputFileForAudio));
                bufferedWriter.append(stringBuilder);
                bufferedWriter.flush();
                bufferedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.e(TAG, "onResume: audioDuration:::" + getAudioDuration(Share.selectedSongsDetailsArrayList.size()));

        // Without images nothing is cut; the list file alone is left ready for a later render.
        if (imageInformationArrayList.size() > 0) {
            cutAudioCommand(position, from, false);
        }
    }

    /**
     * Runs one song cut. On success it checks whether the summed song lengths now cover the
     * slideshow: if so it merges the cuts, or copies the single cut into output.mp3; if not, it
     * runs itself again on the next song. Each success path ends in copyVideo and the mux.
     */
    private void execFFmpegBinaryForCutAudioForSingle(final String[] command, final int position) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "FAILED with output : " + s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "SUCCESS with output : " + s);

                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    // Audio that reaches the slideshow length finishes the audio side: "popular"
                    // songs and lists of two or more go through the concat merge, a lone song's
                    // cut is stream-copied into output.mp3.
                    if (getAudioDuration(Share.selectedSongsDetailsArrayList.size()) >= getVideoDuration()) {
                        if (Share.selectedSongsDetailsArrayList.get(position).getAudioType().equalsIgnoreCase("popular")) {
                            mergeAudio();
                        } else {
                            if (Share.selectedSongsDetailsArrayList.size() >= 2) {

                                mergeAudio();
                            } else {
                                outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_" + 0 + ".mp3");
                                execFFmpegBinaryCopyAudio(new String[]{"-y", "-i", outputSongCut.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", outputAudioFile.getAbsolutePath()});
                            }
                        }
                    } else {

                        // Audio is still short: while position is inside the list, the whole song
                        // at position is stream-copied into output.mp3 through this same handler,
                        // passing audioFilePosition as the next position to examine.
                        if (Share.selectedSongsDetailsArrayList.size() > position) {
                            execFFmpegBinaryForCutAudioForSingle(new String[]{"-y", "-i", Share.selectedSongsDetailsArrayList.get(position).getFullPath(), "-c", "copy", "-preset", "ultrafast", outputAudioFile.getAbsolutePath()}, audioFilePosition);
                        } else {
                            // Reached only when position is past the end of the list, so this
                            // repeated size check fails and mergeAudio at the end is what runs.
                            if (Share.selectedSongsDetailsArrayList.size() > position) {
                                if (Share.selectedSongsDetailsArrayList.get(position).getAudioType().equalsIgnoreCase("popular")) {
                                    mergeAudio();
                                } else {
                                    if (Share.selectedSongsDetailsArrayList.size() >= 2) {

                                        mergeAudio();
                                    } else {
                                        outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_" + 0 + ".mp3");
                                        execFFmpegBinaryCopyAudio(new String[]{"-y", "-i", outputSongCut.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", outputAudioFile.getAbsolutePath()});
                                    }
                                }
                            } else {
                                mergeAudio();
                            }
                        }
                        // Incremented after the next command has been queued with the old value,
                        // so the following pass looks one song further on.
                        audioFilePosition++;
                    }
                }

                @Override
                public void onStart() {
                    Log.e(TAG, "Started command : ffmpeg " + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "Finished command : ffmpeg " + command);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }

    /**
     * Sums the lengths in seconds of the first pos songs: end minus start for trimmed songs, else
     * the temp duration, else the full length. If pos exceeds the list size the result is 0. Songs
     * start 5 end 20 and temp 10 give 15 + 10 = 25.
     */
    private int getAudioDuration(int pos) {
        int audioDuration = 0;
        if (Share.selectedSongsDetailsArrayList.size() >= pos) {
            for (int i = 0; i < pos; i++) {
                if (Share.selectedSongsDetailsArrayList.get(i).getEndDuration() != null) {
                    audioDuration = audioDuration + (Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getEndDuration()) - Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getStartDuration()));
                } else if (Share.selectedSongsDetailsArrayList.get(i).getTempDuration() != null) {
                    audioDuration = audioDuration + Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration());
                } else {
                    // Counts existing cut files. The scan reassigns the shared outputSongCut
                    // field, so callers that need a particular cut file set it again afterwards.
                    int isExist = 0;
                    for (int j = 0; j < Share.selectedSongsDetailsArrayList.size(); j++) {
                        outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_" + j + ".mp3");
                        if (outputSongCut.exists())
                            isExist = isExist + 1;
                    }


                    int endDurationPosition = 0;
                    for (int k = 0; k < Share.selectedSongsDetailsArrayList.size(); k++) {
                        if (Share.selectedSongsDetailsArrayList.get(k).getEndDuration() == null) {
                            endDurationPosition++;
                        }
                    }
                    // With no cut files on disk, or no song trimmed at all, the running sum is
                    // reset to 0, discarding what earlier songs added.
                    if (isExist == 0 || endDurationPosition == Share.selectedSongsDetailsArrayList.size()) {
                        audioDuration = 0;
                    } else {
                        // Song length is stored in milliseconds, hence the division to seconds.
                        audioDuration = audioDuration + (Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getDuraion()) / 1000);
                    }
                }
            }
        }
        return audioDuration;
    }

    /**
     * Computes min and max in milliseconds for the song at position, records the cut length in
     * audioDurationList and runs FFmpeg to write that slice to outputSongCut_position.mp3. The
     * "from" value and whether max equals min choose which success handler follows.
     */
    private void cutAudioCommand(int position, String from, boolean range) {
        Log.e(TAG, "cutAudioCommand: position:: " + position);

        if (Share.selectedSongsDetailsArrayList.size() > 0) {
            // A song never trimmed starts at 0; otherwise the stored start seconds become
            // milliseconds, dropping any sub-second part.
            if (Share.selectedSongsDetailsArrayList.get(position).getStartDuration() != null) {
                min = Integer.parseInt(Share.selectedSongsDetailsArrayList.get(position).getStartDuration());
                min = min * 1000;
            } else {
                min = 0;
            }
            if (position > 0) {
                if (Share.selectedSongsDetailsArrayList.get(position).getEndDuration() != null) {
                    // For songs after the first, the cut length is clamped to the slideshow time
                    // left after the earlier songs. With a 30 s slideshow, 18 s of earlier audio
                    // and a start of 5 s, max becomes 17000 ms, a 12 s cut.
                    if (getVideoDuration() - getAudioDuration(position) <= Integer.parseInt(Share.selectedSongsDetailsArrayList.get(position).getEndDuration()) - Integer.parseInt(Share.selectedSongsDetailsArrayList.get(position).getStartDuration())) {
                        max = getVideoDuration() - getAudioDuration(position);
                        max = max * 1000 + min;
                    } else {
                        Log.e(TAG, "cutAudioCommand: ");
                        max = Integer.parseInt(Share.selectedSongsDetailsArrayList.get(position).getEndDuration()) * 1000;
                    }
                } else {
                    max = getVideoDuration() - getAudioDuration(position);
                    max = max * 1000 + min;
                }
                Log.e(TAG, "cutAudioCommand: max::" + max);
            } else if (!range) {
                if (imageInformationArrayList.size() > 0) {
                    Log.e(TAG, "cutAudioCommand: getVideoDuration():: " + getVideoDuration());
                    max = getVideoDuration();
                    max = max * 1000 + min;
                }
            }

            // Relies on cutAudio having sized audioDurationList for the current song count;
            // setting a slot outside it would throw.
            audioDurationList.set(position, (max - min) / 1000);
            outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_" + position + ".mp3");
            // "all" and an empty cut (max == min) take the handler that goes straight to merging
            // or copying.
            // Otherwise the handler re-checks whether the audio now covers the video.
            if (from.equalsIgnoreCase("all"))
                execFFmpegBinaryForCutAudio(new String[]{"-ss", "" + min / 1000, "-y", "-i", Share.selectedSongsDetailsArrayList.get(position).getFullPath(), "-t", "" + (max - min) / 1000, "-preset", "ultrafast", "-crf", "51", outputSongCut.getAbsolutePath()}, position);
            else if (max == min)
                execFFmpegBinaryForCutAudio(new String[]{"-ss", "" + min / 1000, "-y", "-i", Share.selectedSongsDetailsArrayList.get(position).getFullPath(), "-t", "" + (max - min) / 1000, "-preset", "ultrafast", "-crf", "51", outputSongCut.getAbsolutePath()}, position);
            else
                execFFmpegBinaryForCutAudioForSingle(new String[]{"-ss", "" + min / 1000, "-y", "-i", Share.selectedSongsDetailsArrayList.get(position).getFullPath(), "-t", "" + (max - min) / 1000, "-preset", "ultrafast", "-crf", "51", outputSongCut.getAbsolutePath()}, position);
        }
    }

    /**
     * Success handler for cuts that need no coverage check: it goes straight to merging the concat
     * list or copying the lone cut into output.mp3, and both continue to copyVideo.
     */
    private void execFFmpegBinaryForCutAudio(final String[] command, final int position) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "FAILED with output : " + s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "SUCCESS with output : " + s);

                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    // A "popular" song always goes through the concat merge, even when it is the
                    // only song.
                    if (Share.selectedSongsDetailsArrayList.get(position).getAudioType().equalsIgnoreCase("popular")) {
                        mergeAudio();
                    } else {
                        // A single non-popular song skips the concat step; its cut file 0 is
                        // stream-copied to output.mp3 instead.
                        if (Share.selectedSongsDetailsArrayList.size() >= 2) {

                            mergeAudio();
                        } else {
                            Log.e(TAG, "onSuccess:sds ");
                            outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_" + 0 + ".mp3");
                            execFFmpegBinaryCopyAudio(new String[]{"-y", "-i", outputSongCut.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", outputAudioFile.getAbsolutePath()});
                        }
                    }
                }

                @Override
                public void onStart() {
                    Log.e(TAG, "Started command : ffmpeg " + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "Finished command : ffmpeg " + command);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }

    /**
     * Concatenates the cut files listed in inputAudio.txt into output.mp3 without re-encoding;
     * -safe 0 lets the concat demuxer accept the absolute paths written in that list.
     */
    private void mergeAudio() {
        execFFmpegBinaryMergeAudio(new String[]{"-y", "-f", "concat", "-safe", "0", "-i", textInputFileForAudio.getAbsolutePath(), "-c", "copy", outputAudioFile.getAbsolutePath()});
    }

    /**
     * After the merged audio is written, continues with copyVideo so the audio can be muxed onto
     * the rendered video.
     */
    private void execFFmpegBinaryMergeAudio(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "FAILED with output : " + s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "SUCCESS with output : " + s);

                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    copyVideo();
                }

                @Override
                public void onStart() {
                    Log.e(TAG, "Started command : ffmpeg " + "merge" + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "Finished command : ffmpeg " + command);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }

    /**
     * The mux step writes its result back to output.mp4, so the rendered video is first
     * stream-copied to outputVideoFileWithAudio.mp4 to serve as a separate video input. Without a
     * rendered video the chain ends and the progress dialog is hidden.
     */
    private void copyVideo() {
        if (outputVideoFile.exists()) {
            execFFmpegBinaryCopyVideo(new String[]{"-y", "-i", outputVideoFile.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", outputVideoFileWithAudio.getAbsolutePath()});
        } else hideProgressDialog();
    }

    /**
     * Stream-copies a single cut into output.mp3, then continues with copyVideo just like a
     * finished merge.
     */
    private void execFFmpegBinaryCopyAudio(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "FAILED with output : " + s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "SUCCESS with output : " + s);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    copyVideo();
                }

                @Override
                public void onStart() {
                    Log.e(TAG, "Started command : ffmpeg " + "merge" + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "Finished command : ffmpeg " + command);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }

    /**
     * Binds the view fields; initViews and initViewAction dereference them, so this runs before
     * both.
     */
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
     * Resets max, opens the video settings tab, sets up the three lists and creates the fixed
     * working File fields used by every later step.
     */
    private void initViews() {
        max = 0;
        ivPlay.setEnabled(false);
        changeVisibility(llVideo, llVideoSettings);
        rvSeekbarIndicator.setHasFixedSize(true);
        // The seekbar strip is laid out horizontally but cannot scroll, so its image segments stay
        // in place under the thumb animation.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;//prevents recycle view from scrolling
            }
        };
        rvSeekbarIndicator.setLayoutManager(linearLayoutManager);

        rvMusicSettings.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getApplicationContext());
        rvMusicSettings.setLayoutManager(linearLayoutManager1);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dragRecyclerView.setLayoutManager(layoutManager);
        dragRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.parseColor("#727272")).size(1).build());

        // The folder path is written out literally here rather than built from
        // getExternalStorageDirectory as in onCreate.
        outputVideoFile = new File("/storage/emulated/0//Photo Video Converter/", "output.mp4");
        textInputFileForVideo = new File("/storage/emulated/0//Photo Video Converter/", "input.txt");
        textInputFileForAudio = new File("/storage/emulated/0//Photo Video Converter/", "inputAudio.txt");
        outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut" + ".mp3");
        outputVideoFileWithAudio = new File("/storage/emulated/0//Photo Video Converter/", "outputVideoFileWithAudio.mp4");
        outputAudioFile = new File("/storage/emulated/0//Photo Video Converter/", "output" + ".mp3");
        tempVideo = new File("/storage/emulated/0//Photo Video Converter/", "tempVideo.mp4");
        temp = new File("/storage/emulated/0/Videoder/Laadki for mom.mp4");

    }

    /**
     * Routes all button clicks to onClick and prepares the player for replay.
     */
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
        videoView.setOnCompletionListener(new OnCompletionListener() {
            // When playback ends, the thumb stops, the play button returns and output.mp4 is
            // reloaded and rewound, so the next play starts from the beginning.
            @Override
            public void onCompletion() {
                ivSeekbarThumb.clearAnimation();
                ivPause.setVisibility(View.GONE);
                ivPlay.setVisibility(View.VISIBLE);
                videoView.setVideoURI(Uri.fromFile(outputVideoFile));
                videoView.seekTo(0);
            }
        });
    }

    /**
     * Creates the FFmpeg instance once and asks it to load its binary; the load reports back
     * asynchronously, and both the unsupported-device case and any other exception are only
     * logged.
     */
    private void loadFFMpegBinary() {
        try {
            if (ffmpeg == null) {
                Log.e(TAG, "ffmpeg : null");
                ffmpeg = FFmpeg.getInstance(this);
            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    Log.e(TAG, "onFailure: ");
                }

                @Override
                public void onSuccess() {
                    Log.e(TAG, "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            Log.e(TAG, "loadFFMpegBinary: catch");
        } catch (Exception e) {
            Log.e(TAG, "EXception not supported : " + e);
        }
    }

    /**
     * Copies output.mp4 to outputVideoFileWithAudio.mp4, and the callback re-encodes that copy
     * back into output.mp4 with the size-capped scale.
     */
    private void scaleVideo() {
        if (outputVideoFileWithAudio.exists())
            outputVideoFileWithAudio.delete();

        execFFmpegBinaryCopyVideoForScalling(new String[]{"-y", "-i", outputVideoFile.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", outputVideoFileWithAudio.getAbsolutePath()});

    }

    /**
     * Resets all three format labels to the primary colour and marks only the chosen one with the
     * dark colour.
     */
    private void changeTextViewColor(TextView tvText) {
        tvLanscape.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvPotrait.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvSquare.setTextColor(getResources().getColor(R.color.colorPrimary));

        tvText.setTextColor(getResources().getColor(R.color.colorDark));
    }

    private void deleteFolder() {
        // listFiles returns null when the folder cannot be read. In that case nothing is deleted.
        // Subfolders that are not empty stay, because File.delete only removes empty directories.
        // Saved videos, named <yyyyMMdd_HHmmss>.mp4 by Save, are the user's and stay too.
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "/Photo Video Converter/");
        if (folder.isDirectory()) {
            final File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!file.getName().matches("\\d{8}_\\d{6}\\.mp4"))
                        file.delete();
                }
                // the folder itself goes only once it is empty
                folder.delete();
            }
        }
    }

    /**
     * Runs a countdown as long as the image at position is shown; when it ends, the next image's
     * countdown starts and the strip is redrawn with that image marked. After the last image the
     * strip returns to 0. Durations 2 and 3 give a 2000 ms then a 3000 ms countdown.
     */
    private void countDownForSeekbar(final int position, String from) {
        // Cancelling the previous timer keeps just one countdown chain running when play or a
        // strip tap restarts it.
        if (countDownTimer != null)
            countDownTimer.cancel();

        countDownTimer = new CountDownTimer(imageInformationArrayList.get(position).getDuration() * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.e(TAG, "onTick: ");
            }

            public void onFinish() {
                posForCountDown++;
                if (posForCountDown < imageInformationArrayList.size()) {
                    countDownForSeekbar(posForCountDown, "");
                    // position + 1 equals posForCountDown here because each chain step is started
                    // with posForCountDown as its position.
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
     * Stores the slideshow length in seconds in the totalDuration field rather than returning it;
     * the play and strip-tap handlers read the field right after calling this.
     */
    private void getTotalDuration() {
        totalDuration = 0;
        for (int i = 0; i < imageInformationArrayList.size(); i++) {
            totalDuration = totalDuration + imageInformationArrayList.get(i).getDuration();
        }
    }

    /**
     * Permission is requested only when both storage permissions are missing; if either one is
     * granted the chooser opens directly. A granted request continues in
     * onRequestPermissionsResult.
     */
    private void getImageFromExternal() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION_CODE);
        } else {
            showChooser();
        }
    }

    /**
     * Clears every tab's highlight and hides all three settings panels, then highlights the given
     * tab and shows its panel, so exactly one panel is visible afterwards.
     */
    private void changeVisibility(LinearLayout ll, LinearLayout llSettings) {
        llNew.setBackgroundColor(getResources().getColor(R.color.transparent));
        llVideo.setBackgroundColor(getResources().getColor(R.color.transparent));
        llMusic.setBackgroundColor(getResources().getColor(R.color.transparent));
        llFormat.setBackgroundColor(getResources().getColor(R.color.transparent));
        llSave.setBackgroundColor(getResources().getColor(R.color.transparent));

        ll.setBackgroundColor(getResources().getColor(R.color.blackOpacity));

        llVideoSettings.setVisibility(View.GONE);
        llMusicSettings.setVisibility(View.GONE);
        llFormatSettings.setVisibility(View.GONE);

        llSettings.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the multi-image selector with the previous selection as its starting state; its result
     * arrives in onActivityResult under REQUEST_CODE.
     */
    private void showChooser() {
        MultiImageSelector selector = MultiImageSelector.create(activity);
        selector.multi();//multi mode(default mode);
        selector.origin(mSelectPath);
        selector.start(activity, REQUEST_CODE);
    }

    /**
     * Rebuilds imageInformationArrayList from imagePaths, keeping durations by position and giving
     * new images 2 s, recreates the image adapter with its callbacks, writes input.txt and starts
     * the render. Delete, copy, discard and new picks all funnel through here.
     */
    private void makeVideoFromImages() {
        try {

            Log.e(TAG, "onActivityResult: imagePaths::" + imagePaths);

            // Durations are read before the list is cleared so they carry over by position.
            // Existing [4, 6] plus two new picks gives [4, 6, 2, 2].
            ArrayList<Integer> durationList = new ArrayList<>();
            for (int i = 0; i < imageInformationArrayList.size(); i++) {
                durationList.add(imageInformationArrayList.get(i).getDuration());
            }
            Log.e(TAG, "makeVideoFromImages:durationArraylist:: " + durationList);

            imageInformationArrayList.clear();
            for (int i = 0; i < imagePaths.size(); i++) {
                ImageInformation imageInformation = new ImageInformation();
                imageInformation.setPath(imagePaths.get(i));
                if (i < durationList.size()) {
                    imageInformation.setDuration(durationList.get(i));
                } else {
                    imageInformation.setDuration(2);
                }
                imageInformationArrayList.add(imageInformation);
            }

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
                public void onProgressChanged(View view, int progress, boolean fromUser) {
                    mSeekPosition = progress;
                }

                @Override
                public void onStartTrackingTouch(View seekBar) {

                }

                @Override
                public void onStopTrackingTouch(View seekBar, int position, int progress) {
                    imageInformationArrayList.get(position).setDuration(progress);
                    PrintWriter pw = null;
                    try {
                        pw = new PrintWriter(textInputFileForVideo);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    pw.print("");
                    pw.close();

                    if (outputVideoFile.exists())
                        outputVideoFile.delete();

                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < imageInformationArrayList.size(); i++) {
                        stringBuilder.append("file " + "'" + imageInformationArrayList.get(i).getPath() + "'");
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
                        // The last image is listed a second time, because the concat demuxer does
                        // not apply the duration line of the final entry; the check compares
                        // against imagePaths, so it relies on the two lists having equal size.
                        if (i == imagePaths.size() - 1) {
                            stringBuilder.append("file " + "'" + imageInformationArrayList.get(i).getPath() + "'");
                            stringBuilder.append("\n");
                            stringBuilder.append("duration " + imageInformationArrayList.get(i).getDuration());
                        }
                        Log.e(TAG, "onStopTrackingTouch: stringBuilder::" + stringBuilder);
                        try {
                            final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(textInputFileForVideo));
                            bufferedWriter.append(stringBuilder);
                            bufferedWriter.flush();
                            bufferedWriter.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    filePath = outputVideoFile.getAbsolutePath();


                    // Renders first, then re-attaches the adapter to redraw rows, keeping swipe
                    // off, and redraws the seekbar strip from image 0.
                    executeVideoCommand();
                    dragRecyclerView.setAdapter(changeDurationImagesAdapter);
                    changeDurationImagesAdapter.setSwipeEnabled(false);
                    setSeekbarDisplayAdapter(0);
                }
            }, new SelectedImagesSettingsAdapter.onItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    switch (view.getId()) {
                        // The item is removed from the info list before the rebuild, so its
                        // duration is dropped with it: durations [2, 5, 3] with index 1 deleted
                        // become [2, 3].
                        case R.id.ivDelete:
                            if (imageInformationArrayList.size() > position) {
                                Log.e(TAG, "onClick: ivDelete");
                                imageInformationArrayList.remove(position);
                            }

                            if (imagePaths.size() > position) {
                                imagePaths.remove(position);
                            }
                            makeVideoFromImages();

                            // With no images left the preview is reset: thumb hidden, play
                            // disabled, list file emptied, output.mp4 deleted and player cleared,
                            // and Share.isDeleted is raised.
                            if (imageInformationArrayList.size() == 0) {
                                Share.isDeleted = true;
                                ivSeekbarThumb.setVisibility(View.GONE);
                                ivPlay.setEnabled(false);
                                setThumbImageInVideoView();
                                PrintWriter pw = null;
                                try {
                                    pw = new PrintWriter(textInputFileForVideo);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }

                                pw.print("");
                                pw.close();
                                if (outputVideoFile.exists())
                                    outputVideoFile.delete();

                                videoView.setVideoURI(null);
                            }
                            break;
                        case R.id.ivCopy:
                            // The same ImageInformation object is inserted twice, but the rebuild
                            // right after creates a separate object per position, so the two
                            // copies then keep separate durations: [2, 5] copied at 0 becomes [2,
                            // 2, 5].
                            imageInformationArrayList.add(position + 1, imageInformationArrayList.get(position));
                            imagePaths.add(position + 1, imagePaths.get(position));
                            makeVideoFromImages();
                            break;
                    }
                }
            });

            dragRecyclerView.setAdapter(changeDurationImagesAdapter);
            changeDurationImagesAdapter.setHandleDragEnabled(true);
            changeDurationImagesAdapter.setLongPressDragEnabled(true);
            changeDurationImagesAdapter.setSwipeEnabled(false);
            changeDurationImagesAdapter.setOnItemClickListener(new SimpleClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    super.onItemClick(view, position);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                    super.onItemClick(view, position);
                }

            });
            changeDurationImagesAdapter.setOnItemDragListener(new SimpleDragListener() {
                @Override
                public void onDrop(int from, int to) {
                    super.onDrop(from, to);
                    Log.e(TAG, "listener onDrop: ");

                    // Drop swaps the two entries rather than shifting the ones between them.
                    // Dragging item 0 to 3 in A,B,C,D gives D,B,C,A. imagePaths is swapped too, as
                    // copy, delete and new picks rebuild the list from it.
                    ImageInformation temp = imageInformationArrayList.get(to);
                    imageInformationArrayList.set(to, imageInformationArrayList.get(from));
                    imageInformationArrayList.set(from, temp);
                    java.util.Collections.swap(imagePaths, from, to);
                    dragRecyclerView.setAdapter(changeDurationImagesAdapter);
                    changeDurationImagesAdapter.setSwipeEnabled(false);
                    PrintWriter pw = null;
                    try {
                        pw = new PrintWriter(textInputFileForVideo);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (pw != null) {
                        pw.print("");
                        pw.close();
                    }

                    if (outputVideoFile.exists())
                        outputVideoFile.delete();

                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < imageInformationArrayList.size(); i++) {
                        stringBuilder.append("file " + "'" + imageInformationArrayList.get(i).getPath() + "'");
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
                            final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(textInputFileForVideo));
                            bufferedWriter.append(stringBuilder);
                            bufferedWriter.flush();
                            bufferedWriter.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    filePath = outputVideoFile.getAbsolutePath();
                    executeVideoCommand();
                    setSeekbarDisplayAdapter(0);
                }
            });

            // Create the concat list file if it does not exist yet
            if (!textInputFileForVideo.exists()) {

                try {
                    textInputFileForVideo.createNewFile();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Truncates input.txt before it is rebuilt from scratch.
            PrintWriter pw = null;
            try {
                pw = new PrintWriter(textInputFileForVideo);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (pw != null) {
                pw.print("");
                pw.close();
            }

            if (outputVideoFile.exists())
                outputVideoFile.delete();

            // File names come from imagePaths and durations from the rebuilt info list; both have
            // the same length right after the rebuild above.
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < imagePaths.size(); i++) {
                Log.e(TAG, "makeVideoFromImages:getDuration()::: " + imageInformationArrayList.get(i).getDuration());
                stringBuilder.append("file " + "'" + imagePaths.get(i) + "'");
                stringBuilder.append("\n");
                if (i == imagePaths.size() - 1) {
                    stringBuilder.append("duration " + imageInformationArrayList.get(i).getDuration());
                } else {
                    stringBuilder.append("duration " + imageInformationArrayList.get(i).getDuration());
                }
                stringBuilder.append("\n");

                if (i == imagePaths.size() - 1) {
                    stringBuilder.append("file " + "'" + imagePaths.get(i) + "'");
                    stringBuilder.append("\n");
                    stringBuilder.append("duration " + imageInformationArrayList.get(i).getDuration());
                }
                // Rewrites the whole file on every pass, so only the final pass's content matters.
                try {
                    final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(textInputFileForVideo));
                    bufferedWriter.append(stringBuilder);
                    bufferedWriter.flush();
                    bufferedWriter.close();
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
     * Sums the slideshow length and builds a new seekbar adapter with the images, that total and
     * the index pos. The one-shot layout listener records the strip width once and then removes
     * itself.
     */
    private void setSeekbarDisplayAdapter(int pos) {
        int videoDuration = 0;
        for (int i = 0; i < imageInformationArrayList.size(); i++) {
            videoDuration = videoDuration + imageInformationArrayList.get(i).getDuration();
        }
        rvSeekbarIndicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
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

        seekbarDisplayAdapter = new SeekbarDisplayAdapter(activity, imageInformationArrayList, videoDuration, pos, new SeekbarDisplayAdapter.onClickListener() {
            @Override
            public void onClick(View view, int position, int xCoordinate) {


                Log.e(TAG, "onClick: view xCordinate::" + xCoordinate);
                startPoint = 0;
                // The tapped image's start is the sum of all durations before it: durations [2, 3,
                // 4] and a tap on index 2 give startPoint 5, so the player seeks to 5000 ms.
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

                // The countdown chain restarts from the tapped image so that later highlights
                // follow the seek.
                posForCountDown = position;
                countDownForSeekbar(position, "");

                Log.e(TAG, "onClick: startPositionOfThumb::" + getResources().getDisplayMetrics().widthPixels / imageInformationArrayList.size() * position);

                ivSeekbarThumb.clearAnimation();

                // The thumb slides from that image's share of the screen width to 30 px short of
                // the right edge: width 1080, three images, index 2 gives 360 * 2 = 720 px, moved
                // over (9 - 5) * 1000 = 4000 ms for durations [2, 3, 4].
                moveLefttoRight = new TranslateAnimation(getResources().getDisplayMetrics().widthPixels / imageInformationArrayList.size() * position, getResources().getDisplayMetrics().widthPixels - 30, 0, 0);
                moveLefttoRight.setInterpolator(new LinearInterpolator());

                getTotalDuration();
                moveLefttoRight.setDuration((totalDuration * 1000) - startPoint * 1000);
                moveLefttoRight.setFillAfter(true);
                ivSeekbarThumb.startAnimation(moveLefttoRight);
            }
        });
        rvSeekbarIndicator.setAdapter(seekbarDisplayAdapter);

    }

    /**
     * Slideshow length in whole seconds, the sum of per-image durations; 0 when there are no
     * images.
     */
    private int getVideoDuration() {
        int videoDuration = 0;
        for (int i = 0; i < imageInformationArrayList.size(); i++) {
            videoDuration = videoDuration + imageInformationArrayList.get(i).getDuration();
        }
        return videoDuration;
    }

    /**
     * Builds a thumbnail of output.mp4 and wraps it in a drawable, but the view only has its
     * background cleared; the drawable is not attached.
     */
    private void setThumbImageInVideoView() {
        Bitmap bMap = ThumbnailUtils.createVideoThumbnail(String.valueOf(outputVideoFile), MediaStore.Video.Thumbnails.MINI_KIND);
        new BitmapDrawable(bMap);
        videoView.setBackgroundDrawable(null);
    }

    /**
     * With images, renders input.txt into output.mp4. Each image is scaled down to fit the frame
     * keeping its aspect ratio, then padded and centred: a 1000 by 500 image in a 480 by 480 frame
     * becomes 480 by 240 with 120 px of padding above and below. -vsync vfr keeps the per-image
     * timing from the list.
     */
    private void executeVideoCommand() {

        if (imageInformationArrayList.size() > 0) {
            execFFmpegBinaryMergeAudioAndImages(new String[]{"-y", "-f", "concat", "-safe", "0", "-i", textInputFileForVideo.getAbsolutePath(), "-vsync", "vfr", "-vf", "scale=" + videoHeight + ":" + videoWidth + ":force_original_aspect_ratio=decrease,pad=" + videoHeight + ":" + videoWidth + ":(ow-iw)/2:(oh-ih)/2,format=yuv420p", "-vcodec", "mpeg4", "-movflags", "+faststart", "-strict", "2", "-preset", "ultrafast", outputVideoFile.getAbsolutePath()});

        } else {
            // Without images there is nothing to render; the player is cleared instead.
            videoView.setVideoURI(null);
        }
    }

    /**
     * Stream-copies tempVideo.mp4 into output.mp4 and then continues with the size-capped rescale;
     * its onFinish hides the progress dialog.
     */
    private void execFFmpegBinaryMakeTempVideo(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "FAILED with output : " + s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.e("MainActivityOld", "SUCCESS with output : " + s);

                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));

                    execFFmpegBinaryCopyVideoFromTemp(new String[]{"-y", "-i", tempVideo.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", outputVideoFile.getAbsolutePath()});

                }

                @Override
                public void onStart() {
                    Log.e(TAG, "Started command : ffmpeg " + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "Finished command : ffmpeg " + command);
                    hideProgressDialog();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }

    /**
     * Second half of the audio chain: after the video copy exists, output.mp4 is rebuilt from the
     * copied video stream plus the audio. Lists of two or more songs use the merged output.mp3; a
     * single song uses its cut file 0 directly.
     */
    private void execFFmpegBinaryCopyVideo(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "FAILED with output : " + s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "SUCCESS with output : " + s);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    if (outputVideoFile.exists()) {

                    }
                    // Without output.mp3, the chain stops here: the dialog is closed and the
                    // player is not reloaded.
                    if (outputAudioFile.exists()) {

                        if (Share.selectedSongsDetailsArrayList.size() >= 2) {
                            // apad pads the audio with silence and -shortest then stops at the
                            // video's end, so 30 s of video with 20 s of audio ends with 10 s of
                            // silence; -c:v copy keeps the video stream as rendered.
                            execFFmpegBinary(new String[]{"-y", "-i", outputVideoFileWithAudio.getAbsolutePath(), "-i", outputAudioFile.getAbsolutePath(), "-af", "apad", "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-shortest", outputVideoFile.getAbsolutePath()});

                        } else {
                            outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_" + 0 + ".mp3");
                            execFFmpegBinary(new String[]{"-y", "-i", outputVideoFileWithAudio.getAbsolutePath(), "-i", outputSongCut.getAbsolutePath(), "-af", "apad", "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-shortest", outputVideoFile.getAbsolutePath()});

                        }
                    } else hideProgressDialog();
                }

                @Override
                public void onStart() {
                    Log.e(TAG, "Started command : ffmpeg " + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "Finished command : ffmpeg " + command);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }

    /**
     * Handles the silent render. onStart clears the player; on success, without songs the video is
     * shown at once. With songs, audio shorter than the slideshow leads to picking a song to cut,
     * and audio that already covers it goes on to copyVideo and the mux. Failure hides the dialog
     * and shows an error toast.
     */
    private void execFFmpegBinaryMergeAudioAndImages(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "FAILED with output : " + s);
                    hideProgressDialog();
                    Toast.makeText(activity, R.string.error_making_video, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "SUCCESS with output : " + s);

                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    if (outputVideoFile != null) {
                        if (outputVideoFile.exists()) {


                            try {
                                Log.e(TAG, "run:inside handler ");
                                if (Share.selectedSongsDetailsArrayList.size() > 0) {
                                    Log.e(TAG, "onSuccess: size::" + Share.selectedSongsDetailsArrayList.size());

                                    // Despite its name, isExist holds the total song length in
                                    // seconds from getAudioDuration.
                                    int isExist = getAudioDuration(Share.selectedSongsDetailsArrayList.size());
                                    int videoDuration = getVideoDuration();

                                    if (isExist < videoDuration) {
                                        int totalDuration = 0;
                                        // No usable audio yet, so cutting starts at the first
                                        // song.
                                        if (isExist == 0) {
                                            audioFilePosition = 0;
                                        } else
                                            for (int i = 0; i < Share.selectedSongsDetailsArrayList.size(); i++) {
                                                // Sums the trimmed songs in order. While the total
                                                // is short of the slideshow, the song after them is
                                                // the one to cut; once it covers the slideshow the
                                                // search stops.
                                                if (Share.selectedSongsDetailsArrayList.get(i).getEndDuration() != null && Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getEndDuration()) - Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getStartDuration()) != Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration())) {
                                                    String totalDurationString = "" + (totalDuration + Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()));
                                                    totalDuration = Integer.parseInt(totalDurationString);
                                                    if (totalDuration < videoDuration) {
                                                        if (i + 1 < Share.selectedSongsDetailsArrayList.size()) {
                                                            audioFilePosition = i + 1;
                                                        }
                                                    } else {
                                                        break;
                                                    }
                                                }
                                            }
                                        showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                                        // A single song is cut as "all", whose handler goes
                                        // straight to copying or merging without the coverage
                                        // check.
                                        if (Share.selectedSongsDetailsArrayList.size() == 1)
                                            cutAudio(0, "all");
                                        else {
                                            // Resets the local totalDuration, which shadows the
                                            // field, before repeating the search for the song to
                                            // cut.
                                            totalDuration = 0;
                                            for (int i = 0; i < Share.selectedSongsDetailsArrayList.size(); i++) {
                                                // Only songs with an end mark whose end minus start
                                                // differs from temp are summed. With 30 s of images,
                                                // song A (15 s span, temp 12) gives 12 < 30 so
                                                // position 1; song B (20 s span, temp 18) brings 30
                                                // and the search stops, so song 1 is cut.
                                                if (Share.selectedSongsDetailsArrayList.get(i).getEndDuration() != null && Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getEndDuration()) - Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getStartDuration()) != Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration())) {
                                                    String totalDurationString = "" + (totalDuration + Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()));
                                                    totalDuration = Integer.parseInt(totalDurationString);
                                                    if (totalDuration < videoDuration) {
                                                        if (i + 1 < Share.selectedSongsDetailsArrayList.size()) {
                                                            audioFilePosition = i + 1;
                                                        }
                                                    } else {
                                                        break;
                                                    }
                                                }
                                            }
                                            // "single" sends the cut to the handler that re-checks
                                            // coverage and may continue to the next song.
                                            cutAudio(audioFilePosition, "single");
                                        }
                                    } else {
                                        copyVideo();
                                    }
                                } else {
                                    // No songs: the silent render is the final video and is loaded
                                    // into the player directly.
                                    hideProgressDialog();
                                    videoView.setVideoURI(Uri.parse(outputVideoFile.getAbsolutePath()));
                                    setThumbImageInVideoView();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }

                @Override
                public void onStart() {
                    Log.e(TAG, "Started command : ffmpeg " + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    videoView.setVideoURI(null);
                    ivPause.setVisibility(View.GONE);
                    ivPlay.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "Finished command : ffmpeg " + command);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }

    /**
     * Final mux step: on success output.mp4 is loaded into the player; onStart clears the player,
     * and onFinish hides the dialog whether the command succeeded or failed.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "FAILED with output : " + s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.e("MainActivityOld", "SUCCESS with output : " + s);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    if (outputVideoFile != null) {
                        if (outputVideoFile.exists()) {
                            try {
                                videoView.setVideoURI(Uri.parse(outputVideoFile.getAbsolutePath()));
                                setThumbImageInVideoView();
                                hideProgressDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onStart() {
                    Log.e(TAG, "Started command : ffmpeg " + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    videoView.setVideoURI(null);
                    ivPause.setVisibility(View.GONE);
                    ivPlay.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "Finished command : ffmpeg " + command);
                    hideProgressDialog();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }

    /**
     * Loads the rescaled output.mp4 into the player 200 ms after success, through a Handler bound
     * to the looper of the thread running the callback; onFinish has usually hidden the dialog by
     * then, and the runnable hides it again.
     */
    private void execFFmpegBinaryFinal(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "FAILED with output : " + s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "SUCCESS with output : " + s);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    if (outputVideoFile != null) {
                        if (outputVideoFile.exists()) {

                            try {
                                Handler h = new Handler();
                                Runnable r = new Runnable() {
                                    public void run() {
                                        Log.e(TAG, "run:inside handler ");
                                        videoView.setVideoURI(Uri.parse(outputVideoFile.getAbsolutePath()));
                                        setThumbImageInVideoView();
                                        hideProgressDialog();
                                    }
                                };
                                h.postDelayed(r, 200);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

                @Override
                public void onStart() {
                    Log.e(TAG, "Started command : ffmpeg " + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    videoView.setVideoURI(null);
                    ivPause.setVisibility(View.GONE);
                    ivPlay.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "Finished command : ffmpeg " + command);
                    hideProgressDialog();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }

    /**
     * Deletes output.mp4 so the rescale writes a fresh file, then re-encodes
     * outputVideoFileWithAudio.mp4 into it. min(size, input) in the scale keeps smaller images
     * from being enlarged before padding to the frame.
     */
    private void execFFmpegBinaryCopyVideoFromTemp(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "FAILED with output : " + s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "SUCCESS with output : " + s);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    if (outputVideoFile.exists())
                        outputVideoFile.delete();

                    if (outputVideoFileWithAudio.exists()) {

                        execFFmpegBinaryFinal(new String[]{"-y", "-i", outputVideoFileWithAudio.getAbsolutePath(), "-vf", "scale=\'min(" + videoHeight + ",iw)\':min\'(" + videoWidth + ",ih)\':force_original_aspect_ratio=decrease,pad=" + videoHeight + ":" + videoWidth + ":(ow-iw)/2:(oh-ih)/2", outputVideoFile.getAbsolutePath()});
                    }

                }

                @Override
                public void onStart() {
                    Log.e(TAG, "Started command : ffmpeg " + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "Finished command : ffmpeg " + command);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }

    /**
     * Same size-capped rescale into output.mp4 as the temp-video path, but started from the copy
     * made by scaleVideo and with -vsync vfr added.
     */
    private void execFFmpegBinaryCopyVideoForScalling(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "FAILED with output : " + s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "SUCCESS with output : " + s);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    if (outputVideoFile.exists())
                        outputVideoFile.delete();

                    if (outputVideoFileWithAudio.exists()) {

                        execFFmpegBinaryFinal(new String[]{"-y", "-i", outputVideoFileWithAudio.getAbsolutePath(), "-vsync", "vfr", "-vf", "scale=\'min(" + videoHeight + ",iw)\':min\'(" + videoWidth + ",ih)\':force_original_aspect_ratio=decrease,pad=" + videoHeight + ":" + videoWidth + ":(ow-iw)/2:(oh-ih)/2", outputVideoFile.getAbsolutePath()});
                    }
                }

                @Override
                public void onStart() {
                    Log.e(TAG, "Started command : ffmpeg " + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "Finished command : ffmpeg " + command);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }

    /**
     * Copies the finished video to the timestamped file named in onClick; a toast confirms success
     * and onFinish hides the dialog in every case.
     */
    private void execFFmpegBinarySaveVideo(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "FAILED with output : " + s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "SUCCESS with output : " + s);
                    Toast.makeText(activity, R.string.video_saved, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onStart() {
                    Log.e(TAG, "Started command : ffmpeg " + command);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "Finished command : ffmpeg " + command);
                    hideProgressDialog();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.llNew:
                // With no images yet, New goes straight to picking; otherwise the user must
                // confirm discarding the current slideshow.
                if (imagePaths.size() == 0) {
                    getImageFromExternal();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.discard_changes_msg).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Both lists are cleared before the rebuild, so makeVideoFromImages
                            // sees no images and executeVideoCommand clears the player instead of
                            // rendering.
                            imageInformationArrayList.clear();
                            imagePaths.clear();
                            makeVideoFromImages();
                            setThumbImageInVideoView();
                            PrintWriter pw = null;
                            try {
                                pw = new PrintWriter(textInputFileForVideo);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            pw.print("");
                            pw.close();
                            if (outputVideoFile.exists())
                                outputVideoFile.delete();
                            ivPlay.setEnabled(false);
                            videoView.setVideoURI(null);
                            ivSeekbarThumb.setVisibility(View.GONE);
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                break;
            case R.id.llVideo:
                changeVisibility(llVideo, llVideoSettings);
                break;
            case R.id.llMusic:
                changeVisibility(llMusic, llMusicSettings);
                break;
            case R.id.llFormat:
                changeVisibility(llFormat, llFormatSettings);
                break;
            case R.id.llSave:

                // The saved file is named after the current timestamp and made by stream copy,
                // without re-encoding. It lies in the working folder, where deleteFolder keeps it.
                finalVideo = new File("/storage/emulated/0/Photo Video Converter", Share.getTimeStamp() + ".mp4");
                if (outputVideoFile.exists()) {
                    execFFmpegBinarySaveVideo(new String[]{"-y", "-i", outputVideoFile.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", finalVideo.getAbsolutePath()});
                } else {

                    // Without a rendered output.mp4 there is nothing to save; the dialog only
                    // informs and its button does nothing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(getResources().getString(R.string.select_image_first_msg)).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }

                break;
            case R.id.ivAddImage:
                getImageFromExternal();
                break;
            // Pausing also resets the seekbar highlight to image 0 and stops the thumb and the
            // countdown chain.
            case R.id.ivPause:
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
                videoView.pause();
                setThumbImageInVideoView();
                ivSeekbarThumb.clearAnimation();
                setSeekbarDisplayAdapter(0);
                countDownTimer.cancel();
                break;
            case R.id.ivPlay:
                ivPause.setVisibility(View.VISIBLE);
                ivPlay.setVisibility(View.GONE);
                videoView.start();
                videoView.setBackgroundDrawable(null);
                // The countdown chain and the thumb start from image 0 and take the whole
                // slideshow length: durations 2 and 3 give a 5000 ms slide.
                posForCountDown = 0;
                countDownForSeekbar(posForCountDown, "");

                moveLefttoRight = new TranslateAnimation(0, getResources().getDisplayMetrics().widthPixels - 30, 0, 0);
                moveLefttoRight.setInterpolator(new LinearInterpolator());

                getTotalDuration();
                Log.e(TAG, "initViews:totalDuration::: " + totalDuration * 1000);
                moveLefttoRight.setDuration(totalDuration * 1000);
                moveLefttoRight.setFillAfter(true);
                ivSeekbarThumb.startAnimation(moveLefttoRight);


                // Clears the thumb once the full slideshow length has passed, matching the
                // animation's duration.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ivSeekbarThumb.clearAnimation();
                    }
                }, totalDuration * 1000);
                break;
            // Each format stores the frame values and renders again: landscape gives 1290 wide by
            // 720 high, portrait the reverse and square 480 by 480, by the order FFmpeg reads
            // scale and pad.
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
                // The picker opens directly only when location is granted and neither storage
                // permission is; every other combination requests all three, and the permission
                // callback then opens the picker.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(activity, AddMusicActivity.class));
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_LOCATION);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: ");
        switch (requestCode) {
            // Picks are appended: imagePaths is rebuilt from the current slideshow in its order,
            // then the returned paths are added and the slideshow rebuilt. The returned list is
            // also kept so the next chooser starts from it.
            case REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {

                        // Get the result list of select image paths
                        mSelectPath = data.getStringArrayListExtra("select_result");

                        StringBuilder sb = new StringBuilder();

                        imagePaths.clear();
                        for (int i = 0; i < imageInformationArrayList.size(); i++) {
                            imagePaths.add(imageInformationArrayList.get(i).getPath());
                        }

                        for (String path : mSelectPath) {

                            sb.append(path);
                            sb.append("\n");

                            imagePaths.add(path);
                            Log.e(TAG, "onActivityResult:imagePaths:: " + imagePaths);
                            Log.e(TAG, "onActivityResult: sb.toString():: " + sb.toString());
                            Log.e(TAG, "onActivityResult: isVisible::" + isVisible);

                        }
                        makeVideoFromImages();
                    }
                }
                break;

            case AUDIO_REQUEST_CODE:
                if (requestCode == AUDIO_REQUEST_CODE) {
                    // Stores the picked audio's Uri and resolves it to a file path with FileUtils.
                    selectedAudioUri = data.getData();
                    Log.e(TAG, "onActivityResult: selectedAudioUri::" + selectedAudioUri);
                    audioPath = FileUtils.getPath(this, selectedAudioUri);
                    Log.e(TAG, "onActivityResult:audioPath:: " + audioPath);
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case STORAGE_PERMISSION_CODE:
                // only the result of the last requested permission is checked
                int grantResult = PackageManager.PERMISSION_GRANTED;
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    grantResult = grantResults[i];
                }
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    showChooser();
                }
                break;
            case REQUEST_CODE_LOCATION:
                // The music picker opens on this callback whatever the user answered.
                startActivity(new Intent(activity, AddMusicActivity.class));
                break;
            default:
                // Ignore all other requests.
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every working file in the working folder, and then the folder if empty, is removed when
        // the activity is destroyed; saved videos stay. The static song and image lists are
        // emptied too.
        deleteFolder();
        Share.selectedSongsDetailsArrayList.clear();
        imageInformationArrayList.clear();
    }


}
