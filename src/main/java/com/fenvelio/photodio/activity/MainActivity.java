package com.fenvelio.photodio.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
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
import com.fenvelio.photodio.fragments.AddTextDialogFragment;
import com.fenvelio.photodio.model.ImageInformation;
import com.fenvelio.photodio.model.SelectedSongsDetails;
import com.fenvelio.photodio.photoselector.MultiImageSelector;
import com.fenvelio.photodio.utils.CountDownTimer;
import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.OnSaveBitmap;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.SaveSettings;
import ja.burhanrashid52.photoeditor.TextStyleBuilder;
import ja.burhanrashid52.photoeditor.ViewType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;

/**
 * Handles the buttons registered in initViewAction through the single onClick switch, receives
 * caption-view events from the photo editor through OnPhotoEditorListener, and gets new or edited
 * captions back from AddTextDialogFragment through TypeFaceFontListener.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, OnPhotoEditorListener, AddTextDialogFragment.TypeFaceFontListener {


    /**
     * Photos on the timeline in play order, each with its on-screen time in whole seconds. Being
     * static it outlives this activity, which is why onDestroy clears it. Copy, delete and drag
     * change it together with imagePaths, so index i names the same photo in both lists; several
     * loops index one list by the other's size and depend on this.
     */
    public static ArrayList<ImageInformation> imageInformationArrayList = new ArrayList<>();
    MediaPlayer mediaPlayer;
    TranslateAnimation moveLefttoRight;
    /**
     * Destination of the last saved copy; the media-scanner broadcast sent after a successful save
     * points at this file.
     */
    File finalVideo;
    Timer timer;
    /**
     * width holds the measured width of the seekbar strip, filled in once layout has run;
     * mSeekPosition keeps the last progress reported by a duration slider.
     */
    int width, mSeekPosition;
    Bitmap differenceBitmap;
    String filePath;
    /**
     * Working files, most with fixed names in the Photo Video Converter folder assigned in
     * initViews. outputSongCut is reassigned to outputSongCut_N.mp3 for whichever song is being
     * handled, outputImageFile to the next scaled PNG, and outputVideoFile is replaced by the
     * merged file once a caption overlay succeeds.
     */
    File outputImageFile, outputSongCut, outputVideoFile, outputVideoFileWithAudio, outputAudioFile, textInputFileForVideo, textInputFileForAudio, tempVideo, temp;
    FFmpeg ffmpeg;
    RelativeLayout rlVideoView;
    private final String TAG = "TAG " + MainActivity.class.getSimpleName();
    private VideoView videoView;
    private ImageView ivPlay, ivPause, ivAddImage, ivSeekbarThumb, ivThumb;
    private RecyclerView rvSeekbarIndicator, rvMusicSettings;
    private LinearLayout llNew, llVideo, llMusic, llFormat, llSave, llText, llVideoSettings, llMusicSettings, llFormatSettings;
    private LinearLayout llAddMusic;
    private TextView tvLanscape, tvSquare, tvPotrait;
    private FirebaseAnalytics mFirebaseAnalytics;
    private InterstitialAd mInterstitialAd, mInterstitialAdMusicAdded, mInterstitialAdImageAdded;
    private RewardedVideoAd mRewardedVideoAd;
    private AdRequest adRequest;
    private AdView adViewTop, adViewBottom;
    private Uri selectedAudioUri;
    private String audioPath;
    private SeekbarDisplayAdapter seekbarDisplayAdapter;
    private DragRecyclerView dragRecyclerView;
    private SelectedImagesSettingsAdapter changeDurationImagesAdapter;
    private SelectedMusicSettingsAdapter selectedMusicSettingsAdapter;
    private ArrayList<String> mSelectPath;
    /**
     * Dialog builder shared by adConfirmationDialog, filled in again each time that dialog is
     * shown.
     */
    AlertDialog.Builder builder;
    private PhotoEditorView mPhotoEditorView;
    private PhotoEditor mPhotoEditor;
    private Typeface typefaceSelected;

    boolean musicAdded = false;
    boolean imageAdded = false;
    boolean firstTime = true;
    boolean displayDialog = true;
    boolean addImage = false;
    /**
     * Set by saveFinalVideo before a re-render so that the overlay step at the end of the chain
     * copies the finished file to storage; a Play tap clears it so that previews are not saved.
     */
    boolean saveVideo = false;
    /**
     * False while a save is waiting on a rewarded ad: the Save and Text taps and showRewardedVideo
     * set it false, and onRewarded then runs saveFinalVideo once and sets it back to true.
     */
    boolean startRewardVideo = true;
    boolean isVisible = false;
    /**
     * Marks that photos, durations, order, songs, format or text changed since the last render.
     * While it is true a Play tap or saveFinalVideo rebuilds the whole ffmpeg chain instead of
     * reusing output.mp4; Play clears it before starting the rebuild.
     */
    boolean changed = false;
    /**
     * Read by execFFmpegBinaryMergeAudioAndImages: when true the concat render goes straight to
     * copyVideo, skipping the audio and caption steps, and the flag is cleared.
     */
    boolean formatChanged = false;

    /**
     * scalledImageCount is the index of the photo being scaled to PNG and returns to 0 when all
     * are done. videoHeight and videoWidth go, in that order, into the width and height slots of
     * the scale and pad filters, so square gives 1280:1280 and the landscape button 1280:720.
     * audioFilePosition is the song index in the cutting loop, posForCountDown the photo whose
     * seekbar cell is lit, totalDuration the summed photo seconds, and min and max the current
     * song's trim bounds in milliseconds.
     */
    int scalledImageCount = 0, startPoint = 0, videoHeight = 1280, videoWidth = 1280, audioFilePosition = 1, posForCountDown = 0, totalDuration = 0, max = 0, min = 0;


    /**
     * Runs for one photo's duration at a time; countDownForSeekbar cancels the old one before
     * making the next, so only the newest timer moves the highlight.
     */
    CountDownTimer countDownTimer;
    private MainActivity activity;
    private final int STORAGE_PERMISSION_CODE = 2;
    private final int REQUEST_CODE = 1;
    /**
     * Shares the value 1 with REQUEST_CODE and PERMISSION_ALL, so the result of the Add Music
     * permission request, made with PERMISSION_ALL, is handled by the REQUEST_CODE_LOCATION case
     * of onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_LOCATION = 1;
    private final int AUDIO_REQUEST_CODE = 3;
    private final int REQUEST_RESULT = 5;
    public boolean flagBack = false;
    /**
     * Paths of the scaled PNGs in render order; execScaleImages appends one per photo and writes
     * them into input.txt before the concat render.
     */
    private ArrayList<String> imagesPathsArray = new ArrayList<>();
    /**
     * Original paths of the timeline photos, in the same order and of the same length as
     * imageInformationArrayList; the concat list in makeVideoFromImages is built from it.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Trimmed length in seconds per song index, filled while the audio concat list is written and
     * again by cutAudioCommand for the song being cut.
     */
    private ArrayList<Integer> audioDurationList = new ArrayList<>();
    private Handler mHandler = new Handler();
    /**
     * Inclusive bounds for the random number of Add Image or Add Music taps between interstitials:
     * nextInt(maxX - minX + 1) + minX is nextInt(4) + 1, a value from 1 to 4.
     */
    int minX = 1, maxX = 4;

    /**
     * Pixel size of the last rendered video frame, read back by gettotalVideoDuration. The caption
     * bitmap is stretched to this size before being overlaid, and the editor canvas is created at
     * it; both start at 1280.
     */
    private int vid_height = 1280, vid_width = 1280, advShowCount = 0;

    /**
     * The caption sheet shown last; kept so that showAddTextBottomSheetDialog does not open a
     * second sheet over one that is still visible.
     */
    AddTextDialogFragment bottomSheetFragment;

    /**
     * Set to SAVE when the Text button opens the caption sheet.
     */
    ADV_MODE adv_mode = ADV_MODE.NONE;

    /**
     * Random tap targets for the music and image interstitials, compared with
     * Share.AddMusiccounter and Share.AddImagecounter in onClick and drawn again each time one is
     * reached.
     */
    int musicCounter = 0;
    int imageCounter = 0;

    /**
     * Each constant's toString returns its own name, the same text that name() gives.
     */
    enum ADV_MODE {
        SAVE {
            @Override
            public String toString() {
                return "SAVE";
            }
        },
        ADD_TEXT {
            @Override
            public String toString() {
                return "ADD_TEXT";
            }
        },

        NONE {
            @Override
            public String toString() {
                return "NONE";
            }
        }
    }

    int PERMISSION_ALL = 1;

    /**
     * Requested together by the Add Music button; hasPermissions checks all three before
     * AddMusicActivity opens.
     */
    String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Returns false as soon as one listed permission is not granted. Before Android M permissions
     * are granted at install time, so it returns true there, and it also returns true when context
     * or the list is null.
     */
    public static boolean hasPermissions(Context context, String... permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permission != null) {
            for (String p : permission) {
                if (ActivityCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // A fixed portrait orientation is requested only below Android O.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Publishes this instance through Share so that other screens can reach it.
        Share.mainActivity = this;

        Random rand = new Random();
        // Picks how many Add Music and Add Image taps come before the next interstitial, each from
        // 1 to 4; a musicCounter of 3 means the third Add Music tap shows the ad, after which
        // onClick draws a new target.
        musicCounter = rand.nextInt(maxX - minX + 1) + minX;
        imageCounter = rand.nextInt(maxX - minX + 1) + minX;

        activity = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        MobileAds.initialize(this, getResources().getString(R.string.ADMOB_APP_ID));
        // One request built here and reused for every banner, interstitial and rewarded load
        // below, so its test-device entries apply to all of them.
        adRequest = new AdRequest.Builder()
                .addTestDevice("4AE24449004C0517B967A563185265BA")
                .addTestDevice("4ABC2D80B4EF4611C8B18FFCFDDE7BE4")
                .build();
        builder = new AlertDialog.Builder(this);
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // Listener for the rewarded ad that a save may offer; it reloads the ad after a close, a
        // reward or a failed load so that one is ready for the next offer.
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.e(TAG, "onRewardedVideoAdLoaded:save ");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.e(TAG, "onRewardedVideoAdOpened: ");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.e(TAG, "onRewardedVideoStarted: ");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.e(TAG, "onRewardedVideoAdClosed: ");
                // Reloading after every close keeps an ad ready for the next save.
                mRewardedVideoAd.loadAd(getResources().getString(R.string.SAVE_VIDEO_AD), adRequest);
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.e(TAG, "onRewarded: ");
                mRewardedVideoAd.loadAd(getResources().getString(R.string.SAVE_VIDEO_AD), adRequest);
                // Saves only while a save is pending, and flips the flag first so that a repeated
                // reward callback cannot start a second save.
                if (!startRewardVideo) {
                    startRewardVideo = true;
                    saveFinalVideo();
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.e(TAG, "onRewardedVideoAdLeftApplication: ");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Log.e(TAG, "onRewardedVideoAdFailedToLoad: ");
                // The retry after a failed load uses a fresh request without the test-device
                // entries.
                mRewardedVideoAd.loadAd(getResources().getString(R.string.SAVE_VIDEO_AD), new AdRequest.Builder().build());
                // A failed load while a save is pending closes the wait dialog and clears the
                // pending flag.
                if (!startRewardVideo) {
                    hideProgressDialog();
                    startRewardVideo = true;
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.e(TAG, "onRewardedVideoCompleted: ");
            }
        });

        mPhotoEditorView = findViewById(R.id.photoEditorView);

        // Default font handed to a new caption sheet.
        typefaceSelected = Typeface.createFromAsset(getAssets(), "fonts/typefaces/Quicksand-Regular.ttf");
        // Captions can be pinch-scaled; brush drawing is turned off below so that the editor layer
        // carries only text.
        mPhotoEditor = new PhotoEditor.Builder(this, mPhotoEditorView)
                .setPinchTextScalable(true).build();
        mPhotoEditor.setOnPhotoEditorListener(this);
        mPhotoEditor.setBrushDrawingMode(false);
        // Preloads the rewarded ad so it can be shown without waiting when a save offers it.
        mRewardedVideoAd.loadAd(getResources().getString(R.string.SAVE_VIDEO_AD), adRequest);


        // Clears the working files left by a previous session before recreating the folder.
        // deleteFolder removes files only one level deep and keeps saved videos.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "/Photo Video Converter/");
        if (file.exists()) {
            deleteFolder();
        }

        // Reads the SIM and network country codes; here they are only logged.
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeValue = tm.getSimCountryIso();
        String countryCodeValue2 = tm.getNetworkCountryIso();

        Log.d("country :", countryCodeValue);
        Log.d("country1 :", countryCodeValue2);

        // Colouring the status bar needs Lollipop or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        // Recreates the working folder and its Songs subfolder after the cleanup above; mkdirs
        // also creates any missing parents.
        file = new File(Environment.getExternalStorageDirectory() + File.separator + "Photo Video Converter");
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(Environment.getExternalStorageDirectory() + File.separator + "Photo Video Converter/Songs");
        if (!file.exists()) {
            file.mkdirs();

        }

        File audioFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "/Photo Video Converter/");
        if (!audioFolder.exists()) {
            audioFolder.mkdirs();
        }

        // Order matters: findViews binds the views that initViews configures and initViewAction
        // attaches listeners to, and the ffmpeg binary has to be loaded before any ffmpeg.execute
        // call in the render chain can run.
        findViews();
        initViews();
        initViewAction();
        loadFFMpegBinary();

        // Loads the bottom banner once the views are bound.
        loadBannerAd(activity, adViewBottom);
    }

    /**
     * Asks the user to turn location on; Yes opens the system location settings, No only dismisses
     * the dialog.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Offers a rewarded video: Yes starts it through showRewardedVideo, No shows the general
     * interstitial one second later if it has loaded and reloads it either way. Both answers
     * re-arm displayDialog.
     */
    private void adConfirmationDialog() {
        builder.setMessage("Would you like to view Video Ads?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        showRewardedVideo();
                        displayDialog = true;
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        // The one-second delay lets the dialog close before the interstitial
                        // appears.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                }
                                mInterstitialAd.loadAd(adRequest);
                            }
                        }, 1000);
                        displayDialog = true;
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Returns the two-letter country code in lower case, so a SIM code of US becomes us. The SIM's
     * code is preferred; the network code is read only when the SIM code is unusable and the phone
     * is not CDMA. Any exception, or a code that is not two letters long, yields null.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Shows a rewarded ad. An empty testDevice clears the pending-save flag and shows the ad two
     * seconds later if it has loaded by then; any other value marks a save as pending and shows
     * the ad at once if it is already loaded.
     */
    private void showRewardedVideoAd(String adUnit, String testDevice) {

        if (testDevice.equals("")) {
            startRewardVideo = true;
        } else {
            startRewardVideo = false;
        }

        // Takes the shared rewarded-ad instance again before the show attempt.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(MainActivity.this);
        loadRewardedVideoAd(adUnit);

        if (testDevice.equals("")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                    }
                }
            }, 2000);
        } else {
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            }
        }
    }

    /**
     * Shows the rewarded ad with a wait dialog up. If the ad is loaded, the pending-save flag is
     * set so that onRewarded will save; otherwise it requests a load and calls itself again two
     * seconds later, repeating until the ad is ready.
     */
    private void showRewardedVideo() {
        showProgressDialog(activity, getResources().getString(R.string.please_wait));
        if (mRewardedVideoAd.isLoaded()) {
            hideProgressDialog();
            startRewardVideo = false;
            mRewardedVideoAd.show();
        } else {
            // The wait dialog stays up while the load is retried.
            mRewardedVideoAd.loadAd(getResources().getString(R.string.SAVE_VIDEO_AD), adRequest);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRewardedVideo();
                }
            }, 2000);
        }
    }

    /**
     * Refreshes the song list after AddMusicActivity or a list edit. It does nothing unless
     * Share.isFromAddMusicActivity is set; it then clears that flag, rewrites the audio concat
     * list and marks the project changed. The adapter is created on the first call that finds
     * songs, and later calls only notify it.
     */
    private void cutAudioSettings(String requestFrom) {

        if (Share.isFromAddMusicActivity) {
            changeMusicTextFile(requestFrom);
            changed = true;
            Share.isFromAddMusicActivity = false;
            if (Share.selectedSongsDetailsArrayList != null && Share.selectedSongsDetailsArrayList.size() > 0) {
                // Creating the adapter once keeps its range, delete and copy callbacks bound to
                // the shared song list, which changeMusicTextFile refills in place.
                if (selectedMusicSettingsAdapter != null) {
                    selectedMusicSettingsAdapter.notifyDataSetChanged();
                } else {
                    selectedMusicSettingsAdapter = new SelectedMusicSettingsAdapter(activity, Share.selectedSongsDetailsArrayList, new SelectedMusicSettingsAdapter.onSeekBarChangeListener() {
                        // Range values arrive in milliseconds and are stored as whole seconds: min
                        // 15500 and max 45000 store start 15, end 45 and length (45000 - 15500) /
                        // 1000 = 29, by integer division.
                        @Override
                        public void onSeekbarChanged(RangeSeekBar<?> rangeSeekBar, Integer minValue, Integer maxValue, int position, String from) {
                            Log.e(TAG, "onSeekbarChanged: minValue:: " + minValue);
                            Log.e(TAG, "onSeekbarChanged: maxValue:: " + maxValue);
                            Log.e(TAG, "onSeekbarChanged: minValue:: " + Integer.parseInt(String.valueOf(rangeSeekBar.getSelectedMinValue())));
                            Log.e(TAG, "onSeekbarChanged: maxValue:: " + Integer.parseInt(String.valueOf(rangeSeekBar.getSelectedMaxValue())));

                            changed = true;
                            max = maxValue;
                            min = minValue;

                            Share.selectedSongsDetailsArrayList.get(position).setStartDuration(String.valueOf(min / 1000));
                            Share.selectedSongsDetailsArrayList.get(position).setEndDuration(String.valueOf(max / 1000));
                            Share.selectedSongsDetailsArrayList.get(position).setTempDuration(String.valueOf((max - min) / 1000));

                            Log.e(TAG, "onSeekbarChanged:Share.selectedSongsDetailsArrayList:::" + Share.selectedSongsDetailsArrayList);
                            changeMusicTextFile(requestFrom);

                            // Re-arms the gate so that the next cutAudioSettings call, such as the
                            // one in onResume, processes the list again.
                            Share.isFromAddMusicActivity = true;
                        }
                    }, new SelectedMusicSettingsAdapter.onItemClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            switch (view.getId()) {
                                // Removes the song, then either rebuilds the list through
                                // cutAudioSettings or, when none remain, deletes the first cut
                                // file, the joined output.mp3 and inputAudio.txt, and shows the
                                // first photo again if there are photos.
                                case R.id.ivDelete:
                                    changed = true;
                                    Share.selectedSongsDetailsArrayList.remove(position);
                                    Log.e(TAG, "onClick: Share.selectedSongsDetailsArrayList::" + Share.selectedSongsDetailsArrayList);
                                    Log.e(TAG, "onClick: Share.selectedSongsDetailsArrayList.size()::" + Share.selectedSongsDetailsArrayList.size());
                                    Share.isFromAddMusicActivity = true;

                                    if (selectedMusicSettingsAdapter != null) {
                                        selectedMusicSettingsAdapter.notifyDataSetChanged();
                                    }

                                    if (Share.selectedSongsDetailsArrayList.size() > 0) {
                                        cutAudioSettings("");
                                    } else {
                                        // outputSongCut_0.mp3 is the file a single-song mux reads
                                        // directly, so it is removed with the last song.
                                        outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_0.mp3");
                                        if (outputSongCut.exists()) {
                                            outputSongCut.delete();
                                        }
                                        if (outputAudioFile.exists()) {
                                            outputAudioFile.delete();
                                        }

                                        if (textInputFileForAudio.exists()) {
                                            textInputFileForAudio.delete();
                                        }
                                        if (imageInformationArrayList.size() > 0) executeVideoCommand();
                                    }

                                    selectedMusicSettingsAdapter.notifyDataSetChanged();
                                    break;

                                // Duplicates the song just after itself and rebuilds the list
                                // through cutAudioSettings("copy").
                                case R.id.ivCopy:

                                    changed = true;
                                    Log.e(TAG, "onClick:Share.selectedSongsDetailsArrayListbefore:: " + Share.selectedSongsDetailsArrayList);
                                    // Inserts the same object a second time; changeMusicTextFile,
                                    // reached through cutAudioSettings, then replaces every entry
                                    // with a new SelectedSongsDetails, so the two copies stop
                                    // sharing state.
                                    Share.selectedSongsDetailsArrayList.add(position + 1, Share.selectedSongsDetailsArrayList.get(position));

                                    Log.e(TAG, "onClick:Share.selectedSongsDetailsArrayList:: " + Share.selectedSongsDetailsArrayList);
                                    Share.isFromAddMusicActivity = true;
                                    cutAudioSettings("copy");
                                    Log.e(TAG, "onClick:Share.selectedSongsDetailsArrayList after :: " + Share.selectedSongsDetailsArrayList);
                                    break;
                            }
                        }
                    }, new SelectedMusicSettingsAdapter.onItemTouchListener() {
                        @Override
                        public void onTouch(View view, int position) {

                        }
                    });
                    rvMusicSettings.setAdapter(selectedMusicSettingsAdapter);
                }
            }
        }
    }

    /**
     * Rewrites inputAudio.txt, the concat list used to join songs, from the shared song list
     * without running ffmpeg. Each song is rebuilt as a new object whose file name is
     * outputSongCut_i.mp3, the name of its trimmed cut, so the list refers to cut files rather
     * than to the source songs.
     */
    private void changeMusicTextFile(String requestFrom) {
        Log.e(TAG, "changeMusicTextFile: Share.selectedSongsDetailsArrayList::before:: " + Share.selectedSongsDetailsArrayList);


        // Field-by-field copies with index-based cut names: the third song gets
        // outputSongCut_2.mp3 whatever its source file is.
        ArrayList<SelectedSongsDetails> selectedSongsDetailsArrayListTemp = new ArrayList<>();
        for (int i = 0; i < Share.selectedSongsDetailsArrayList.size(); i++) {

            // Adds a 0 slot per song so the set(i, ...) calls below have an index to write; unlike
            // cutAudio, this method does not clear the list first.
            audioDurationList.add(0);

            SelectedSongsDetails selectedSongsDetails = new SelectedSongsDetails();

            selectedSongsDetails.setAudioType(Share.selectedSongsDetailsArrayList.get(i).getAudioType());
            selectedSongsDetails.setTitle(Share.selectedSongsDetailsArrayList.get(i).getTitle());
            selectedSongsDetails.setFullPath(Share.selectedSongsDetailsArrayList.get(i).getFullPath());
            selectedSongsDetails.setThumbImage(Share.selectedSongsDetailsArrayList.get(i).getThumbImage());
            selectedSongsDetails.setArtistName(Share.selectedSongsDetailsArrayList.get(i).getArtistName());
            selectedSongsDetails.setDuraion(Share.selectedSongsDetailsArrayList.get(i).getDuraion());
            selectedSongsDetails.setTempDuration(Share.selectedSongsDetailsArrayList.get(i).getTempDuration());
            selectedSongsDetails.setStartDuration(Share.selectedSongsDetailsArrayList.get(i).getStartDuration());
            selectedSongsDetails.setEndDuration(Share.selectedSongsDetailsArrayList.get(i).getEndDuration());
            selectedSongsDetails.setPreviousDuration(Share.selectedSongsDetailsArrayList.get(i).getPreviousDuration());
            selectedSongsDetails.setFileName("/storage/emulated/0//Photo Video Converter//outputSongCut_" + i + ".mp3");

            selectedSongsDetailsArrayListTemp.add(selectedSongsDetails);
        }

        // The list object is refilled in place rather than replaced, because the music adapter
        // holds a reference to it.
        Share.selectedSongsDetailsArrayList.clear();
        Share.selectedSongsDetailsArrayList.addAll(selectedSongsDetailsArrayListTemp);

        // Opening a PrintWriter on the file and printing nothing truncates it to empty before the
        // new list is written.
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

        for (int i = 0; i < Share.selectedSongsDetailsArrayList.size(); i++) {

            // Each entry is file '<path>' on one line followed, when a length is known, by
            // duration <seconds> on the next, for example file '.../outputSongCut_0.mp3' then
            // duration 12.
            stringBuilder.append("file '" + Share.selectedSongsDetailsArrayList.get(i).getFileName() + "'");
            stringBuilder.append("\n");

            if (Share.selectedSongsDetailsArrayList.get(i).getTempDuration() != null) {
                // tempDuration is already in whole seconds, as the concat duration and
                // audioDurationList take it.
                stringBuilder.append("duration " + Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()));
                audioDurationList.set(i, Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()));

                // Once a song has a length, the next song's stored length is set to 0.
                int index = i + 1;
                if (index < Share.selectedSongsDetailsArrayList.size()) {
                    Share.selectedSongsDetailsArrayList.get(index).setTempDuration(String.valueOf(0));
                }

            } else {
                if (imageInformationArrayList.size() == 0)
                {
                    stringBuilder.append("duration " + 0);
                    audioDurationList.set(i, 0);

                }else if (Share.selectedSongsDetailsArrayList.get(i).getTempDuration() != null) {
                    Log.e(TAG, "cutAudio: getTempDuration " + (Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()) / 1000));
                    stringBuilder.append("duration " + Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()));
                    audioDurationList.set(i, Integer.valueOf(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()));

                    int index = i + 1;
                    if (index < Share.selectedSongsDetailsArrayList.size()) {
                        Share.selectedSongsDetailsArrayList.get(index).setTempDuration(String.valueOf(0));
                    }
                }
            }
            stringBuilder.append("\n");

            Log.e(TAG, "onStopTrackingTouch: stringBuilder::" + stringBuilder);

            // The file is rewritten on every pass with the list built so far, so after the last
            // pass it holds the whole list.
            try {
                BufferedWriter buf = new BufferedWriter(new FileWriter(textInputFileForAudio));
                buf.append(stringBuilder);
                buf.flush();
                buf.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Prepares song position for cutting during a render: it rebuilds the song objects and
     * inputAudio.txt in the same way as changeMusicTextFile, after first clearing
     * audioDurationList, and then hands the song to cutAudioCommand.
     */
    private void cutAudio(int position, String requestFrom) {
        audioDurationList.clear();

        // Points outputSongCut at this song's cut file, outputSongCut_<position>.mp3;
        // cutAudioCommand builds the same name again before running ffmpeg.
        outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_" + position + ".mp3");
        outputSongCut.exists();

        ArrayList<SelectedSongsDetails> selectedSongsDetailsArrayListTemp = new ArrayList<>();
        for (int i = 0; i < Share.selectedSongsDetailsArrayList.size(); i++) {

            audioDurationList.add(0);

            SelectedSongsDetails selectedSongsDetails = new SelectedSongsDetails();

            selectedSongsDetails.setAudioType(Share.selectedSongsDetailsArrayList.get(i).getAudioType());
            selectedSongsDetails.setTitle(Share.selectedSongsDetailsArrayList.get(i).getTitle());
            selectedSongsDetails.setFullPath(Share.selectedSongsDetailsArrayList.get(i).getFullPath());
            selectedSongsDetails.setThumbImage(Share.selectedSongsDetailsArrayList.get(i).getThumbImage());
            selectedSongsDetails.setArtistName(Share.selectedSongsDetailsArrayList.get(i).getArtistName());
            selectedSongsDetails.setDuraion(Share.selectedSongsDetailsArrayList.get(i).getDuraion());
            selectedSongsDetails.setTempDuration(Share.selectedSongsDetailsArrayList.get(i).getTempDuration());
            selectedSongsDetails.setStartDuration(Share.selectedSongsDetailsArrayList.get(i).getStartDuration());
            selectedSongsDetails.setEndDuration(Share.selectedSongsDetailsArrayList.get(i).getEndDuration());
            selectedSongsDetails.setPreviousDuration(Share.selectedSongsDetailsArrayList.get(i).getPreviousDuration());
            selectedSongsDetails.setFileName("/storage/emulated/0//Photo Video Converter//outputSongCut_" + i + ".mp3");

            selectedSongsDetailsArrayListTemp.add(selectedSongsDetails);
        }

        Share.selectedSongsDetailsArrayList.clear();
        Share.selectedSongsDetailsArrayList.addAll(selectedSongsDetailsArrayListTemp);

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

        for (int i = 0; i < Share.selectedSongsDetailsArrayList.size(); i++) {

            stringBuilder.append("file '" + Share.selectedSongsDetailsArrayList.get(i).getFileName() + "'");
            stringBuilder.append("\n");

            if (Share.selectedSongsDetailsArrayList.get(i).getTempDuration() != null) {
                stringBuilder.append("duration " + Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()));
                audioDurationList.set(i, Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()));

                int index = i + 1;
                if (index < Share.selectedSongsDetailsArrayList.size()) {
                    Share.selectedSongsDetailsArrayList.get(index).setTempDuration(String.valueOf(0));
                }

            } else {
                if (imageInformationArrayList.size() == 0) {
                    stringBuilder.append("duration " + 0);
                    audioDurationList.set(i, 0);

                } else if (Share.selectedSongsDetailsArrayList.get(i).getTempDuration() != null) {
                    Log.e(TAG, "cutAudio: getTempDuration " + (Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()) / 1000));
                    stringBuilder.append("duration " + Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()));
                    audioDurationList.set(i, Integer.valueOf(Share.selectedSongsDetailsArrayList.get(i).getTempDuration()));

                    int index = i + 1;
                    if (index < Share.selectedSongsDetailsArrayList.size()) {
                        Share.selectedSongsDetailsArrayList.get(index).setTempDuration(String.valueOf(0));
                    }
                }
            }
            stringBuilder.append("\n");

            Log.e(TAG, "onStopTrackingTouch: stringBuilder::" + stringBuilder);

            try {
                BufferedWriter buf = new BufferedWriter(new FileWriter(textInputFileForAudio));
                buf.append(stringBuilder);
                buf.flush();
                buf.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        int t = getAudioDuration(Share.selectedSongsDetailsArrayList.size());
        Log.e(TAG, "onResume: audioDuration:::" + t);
        Log.e(TAG, "cutAudioCommand:selectedSongsDetailsArrayList.get(position):: " + Share.selectedSongsDetailsArrayList);
        // A trim length depends on the video length, so nothing is cut while there are no photos.
        if (imageInformationArrayList.size() > 0) {
            cutAudioCommand(position, requestFrom, false);
        }
    }

    /**
     * Runs a song cut and, on success, joins or copies audio. When the trimmed songs cover the
     * photo seconds, two or more songs are joined through mergeAudio and a single one is copied
     * from outputSongCut_0.mp3 to output.mp3. Otherwise, while position is a valid index, the full
     * source song at position is copied into output.mp3 through this same handler, else the cuts
     * are joined; audioFilePosition then advances.
     */
    private void execFFmpegBinaryForCutAudioForSingle(final String[] command, int position) {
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

                    // Compares the seconds the songs cover with the summed photo seconds.
                    if (getAudioDuration(Share.selectedSongsDetailsArrayList.size()) >= getVideoDuration()) {

                        if (Share.selectedSongsDetailsArrayList.size() >= 2) {
                            mergeAudio();
                        } else {
                            outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_0.mp3");
                            final String[] command = {"-y", "-i", outputSongCut.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", outputAudioFile.getAbsolutePath()};
                            execFFmpegBinaryCopyAudio(command);
                        }

                    } else {
                        if (Share.selectedSongsDetailsArrayList.size() > position) {

                            final String[] command = {"-y", "-i", Share.selectedSongsDetailsArrayList.get(position).getFullPath(), "-c", "copy", "-preset", "ultrafast", outputAudioFile.getAbsolutePath()};
                            execFFmpegBinaryForCutAudioForSingle(command, audioFilePosition);

                        } else if (Share.selectedSongsDetailsArrayList.size() > position) {

                            if (Share.selectedSongsDetailsArrayList.size() >= 2) {
                                mergeAudio();
                            } else {
                                outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_0.mp3");
                                final String[] command = {"-y", "-i", outputSongCut.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", outputAudioFile.getAbsolutePath()};
                                execFFmpegBinaryCopyAudio(command);
                            }
                        } else {
                            mergeAudio();
                        }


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
     * Sums every song's end time, or its full duration where no end is set, in whole seconds; ends
     * of 20 and 35 give 55. The result is only logged by cutAudioAccordingtoRequirement.
     */
    private int getTotalAudioDuration() {
        int totalOfAllDuration = 0;

        for (int i = 0; i < Share.selectedSongsDetailsArrayList.size(); i++) {
            totalOfAllDuration = totalOfAllDuration + (Share.selectedSongsDetailsArrayList.get(i).getEndDuration() != null ? Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getEndDuration()) : Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getDuraion()));
        }

        return totalOfAllDuration;
    }

    /**
     * Returns the seconds of audio that the first duration songs contribute: end minus start where
     * an end is set, else the stored trimmed length. It returns 0 while no outputSongCut_i.mp3
     * exists on disk, when the list has fewer than duration songs, and for duration 0, since then
     * nothing is summed.
     */
    private int getAudioDuration(int duration) {
        int audioDuration = 0;
        int audioCount = 0;

        // Counts the cut files already on disk, looked up by the songs' indices.
        for (int i = 0; i < Share.selectedSongsDetailsArrayList.size(); i++) {
            outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_" + i + ".mp3");
            if (outputSongCut.exists()) {
                audioCount = audioCount + 1;
            }
        }

        for (int i = 0; i < duration; i++) {

            for (int j = 0; j < Share.selectedSongsDetailsArrayList.size(); j++) {
                String t = Share.selectedSongsDetailsArrayList.get(i).getEndDuration();
            }
        }

        // Example: a first song trimmed from 0 to 20 and an untrimmed second song with a stored
        // length of 6 give getAudioDuration(2) = 20 + 6 = 26, provided a cut file exists and the
        // list holds at least two songs.
        if (audioCount != 0 && Share.selectedSongsDetailsArrayList.size() >= duration) {
            for (int i = 0; i < duration; i++) {
                int audioEndDuration;
                int audioStartDuration;
                if (Share.selectedSongsDetailsArrayList.get(i).getEndDuration() != null) {
                    audioEndDuration = Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getEndDuration());
                    audioStartDuration = Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getStartDuration());
                    audioDuration = audioDuration + (audioEndDuration - audioStartDuration);
                } else if (Share.selectedSongsDetailsArrayList.get(i).getTempDuration() != null) {
                    Log.e(TAG, "getAudioDuration: Share.selectedSongsDetailsArrayList.get(i).getTempDuration()::" + Share.selectedSongsDetailsArrayList.get(i).getTempDuration());
                    audioDuration = audioDuration + Integer.parseInt(Share.selectedSongsDetailsArrayList.get(i).getTempDuration());
                }
            }
        }

        return audioDuration;
    }

    /**
     * Works out where song position is cut and starts ffmpeg. min is the start in ms; max lets the
     * song fill only what earlier songs leave of the video, remaining = getVideoDuration() -
     * getAudioDuration(position). Example: a 10 s video, no earlier songs, a song trimmed from 3
     * to 20 s: remaining 10 <= 20, so max = 20000; 17000 ms exceeds 10000, so max becomes 13000,
     * the stored length 10, and ffmpeg runs -ss 3 -t 10.
     */
    private void cutAudioCommand(int position, final String requestFrom, boolean isAllwaysTrue) {
        Log.e(TAG, "cutAudioCommand: position:: " + position);
        Log.e(TAG, "cutAudioCommand:Share.selectedSongsDetailsArrayList.get(position):: " + Share.selectedSongsDetailsArrayList.get(position));
        if (Share.selectedSongsDetailsArrayList.size() > 0) {
            if (Share.selectedSongsDetailsArrayList.get(position).getStartDuration() != null) {
                min = Integer.parseInt(Share.selectedSongsDetailsArrayList.get(position).getStartDuration()) * 1000;
            } else {
                // An untrimmed song is cut from its beginning, not from another song's start.
                min = 0;
            }

            // When the song's end comes before the remaining time, the end is used as is and the
            // stored length is left alone; an untrimmed song is cut to exactly the remaining time.
            if (position >= 0) {
                if (Share.selectedSongsDetailsArrayList.get(position).getEndDuration() != null) {

                    if ((getVideoDuration() - getAudioDuration(position)) <= Integer.parseInt(Share.selectedSongsDetailsArrayList.get(position).getEndDuration())) {
                        Log.e(TAG, "cutAudioCommand:issue min::" + min);
                        Log.e(TAG, "cutAudioCommand:issue getVideoDuration::" + getVideoDuration());
                        Log.e(TAG, "cutAudioCommand:issue getAudioDuration::" + getAudioDuration(position));
                        Log.e(TAG, "cutAudioCommand:issue getEndDuration ::" + Share.selectedSongsDetailsArrayList.get(position).getEndDuration());

                        max = Integer.parseInt(Share.selectedSongsDetailsArrayList.get(position).getEndDuration()) * 1000;
                        if ((max - min) > ((getVideoDuration() - getAudioDuration(position)) * 1000)) {
                            max = min + ((getVideoDuration() - getAudioDuration(position)) * 1000);
                        }
                        Share.selectedSongsDetailsArrayList.get(position).setTempDuration(String.valueOf((max - min) / 1000));

                    } else {
                        Log.e(TAG, "cutAudioCommand: ");
                        max = Integer.parseInt(Share.selectedSongsDetailsArrayList.get(position).getEndDuration()) * 1000;
                    }
                } else {
                    // An untrimmed song after 4 s of earlier audio in a 10 s video gets max = (10
                    // - 4) * 1000 = 6000 ms.
                    max = (getVideoDuration() - getAudioDuration(position)) * 1000;
                    Share.selectedSongsDetailsArrayList.get(position).setTempDuration(String.valueOf((max - min) / 1000));
                }
                Log.e(TAG, "cutAudioCommand: max::" + max);
            } else {
                if (!isAllwaysTrue && imageInformationArrayList.size() > 0) {
                    Log.e(TAG, "cutAudioCommand: getVideoDuration():: " + getVideoDuration());
                    max = getVideoDuration() * 1000;
                    Share.selectedSongsDetailsArrayList.get(position).setTempDuration(String.valueOf((max - min) / 1000));
                }
            }

            Log.e(TAG, "cutAudioCommand:compare minmax " + Share.selectedSongsDetailsArrayList.get(position).getPreviousDuration());
            Log.e(TAG, "cutAudioCommand:compare temp " + Share.selectedSongsDetailsArrayList.get(position).getTempDuration());

            // Records the chosen length in seconds; for the example above (13000 - 3000) / 1000 =
            // 10. cutAudio has already filled a slot for every index.
            audioDurationList.set(position, (max - min) / 1000);

            Log.e(TAG, "cutAudioCommand:outputSongCut position::" + position);
            outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_" + position + ".mp3");


            Log.e(TAG, "cutAudioCommand:duration   min :" + min);
            Log.e(TAG, "cutAudioCommand:duration   max :" + max);

            // -ss before -i seeks in the input and -t limits the output to max - min; both are
            // whole seconds from integer division, so a start of 3500 ms becomes 3.
            final String[] commandCutAudio = {"-ss", min / 1000 + "", "-y", "-i", Share.selectedSongsDetailsArrayList.get(position).getFullPath(), "-t", (max - min) / 1000 + "", "-preset", "ultrafast", "-crf", "51", outputSongCut.getAbsolutePath()};
            // Renders started by cutAudio pass "all", which routes the result to
            // execFFmpegBinaryForCutAudio and so back into the song loop.
            if (requestFrom.equalsIgnoreCase("all")) {
                execFFmpegBinaryForCutAudio(commandCutAudio, position);
            } else {

                // Outside the "all" path a zero max also goes through the render-loop handler; any
                // other length uses execFFmpegBinaryForCutAudioForSingle.
                if (max == 0) {
                    execFFmpegBinaryForCutAudio(commandCutAudio, position);

                } else {
                    execFFmpegBinaryForCutAudioForSingle(commandCutAudio, position);
                }

            }
        }
    }

    /**
     * Runs one song cut inside the render loop; on success it records the cut length on the song
     * and continues through afterAudioCut, while a failure closes the wait dialog and shows the
     * error toast.
     */
    private void execFFmpegBinaryForCutAudio(final String[] command, int position) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "FAILED with cut output : " + s);
                    hideProgressDialog();
                    Toast.makeText(activity, R.string.error_making_video, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "SUCCESS with output : " + s);
                    Log.e(TAG, "onSuccess: max:: " + max);
                    Log.e(TAG, "onSuccess: min:: " + min);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    // Stored in seconds, e.g. max 13000 and min 3000 give 10.
                    Share.selectedSongsDetailsArrayList.get(position).setPreviousDuration((max - min) / 1000);

                    afterAudioCut();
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
     * With two or more songs it moves to the next index and lets cutAudioAccordingtoRequirement
     * decide whether to cut again or to join; with one song the only cut file is copied to
     * output.mp3 and the video is then prepared for muxing.
     */
    private void afterAudioCut() {
        if (Share.selectedSongsDetailsArrayList.size() >= 2) {
            audioFilePosition++;
            cutAudioAccordingtoRequirement();
        } else {
            Log.e(TAG, "onSuccess:sds ");
            outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_0.mp3");
            final String[] command = {"-y", "-i", outputSongCut.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", outputAudioFile.getAbsolutePath()};
            execFFmpegBinaryCopyAudio(command);
        }
    }

    /**
     * Joins the cut files listed in inputAudio.txt into output.mp3 with the concat demuxer; -safe
     * 0 lets the list hold absolute paths and -c copy joins without re-encoding.
     */
    private void mergeAudio() {
        final String[] command = {"-y", "-f", "concat", "-safe", "0", "-i", textInputFileForAudio.getAbsolutePath(), "-c", "copy", outputAudioFile.getAbsolutePath()};
        execFFmpegBinaryMergeAudio(command);
    }

    private void execFFmpegBinaryMergeAudio(final String[] command) {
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
                    copyVideo();
                }

                @Override
                public void onStart() {
                    Log.e(TAG, "Started command : ffmpeg merge" + command);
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
     * Copies output.mp4 to outputVideoFileWithAudio.mp4 without re-encoding, so that the mux in
     * execFFmpegBinaryCopyVideo can read the video from that copy while writing its result back to
     * output.mp4. Without a rendered video the chain stops here and only the wait dialog is
     * closed.
     */
    private void copyVideo() {
        if (outputVideoFile.exists()) {
            final String[] command = {"-y", "-i", outputVideoFile.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", outputVideoFileWithAudio.getAbsolutePath()};
            execFFmpegBinaryCopyVideo(command);
        } else {
            hideProgressDialog();
        }
    }

    /**
     * Copies a single song's cut into output.mp3 and then continues with copyVideo, the same next
     * step as a multi-song join.
     */
    private void execFFmpegBinaryCopyAudio(final String[] command) {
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
                    copyVideo();
                }

                @Override
                public void onStart() {
                    Log.e(TAG, "Started command : ffmpeg merge" + command);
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
     * Binds every view the activity uses; it has to run before initViews and initViewAction touch
     * them.
     */
    private void findViews() {
        llNew = findViewById(R.id.llNew);
        llVideo = findViewById(R.id.llVideo);
        llMusic = findViewById(R.id.llMusic);
        llFormat = findViewById(R.id.llFormat);
        llSave = findViewById(R.id.llSave);
        llText = findViewById(R.id.llText);
        rlVideoView = findViewById(R.id.rlVideoView);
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
        adViewTop = findViewById(R.id.adViewTop);
        adViewBottom = findViewById(R.id.adViewBottom);
        ivThumb = findViewById(R.id.ivThumb);
    }

    /**
     * Creates the three interstitials (general, after Add Music, after Add Image) and starts
     * loading them, sets up the seekbar strip, song list and draggable photo list, and fixes the
     * working file names.
     */
    private void initViews() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAdMusicAdded = new InterstitialAd(this);
        mInterstitialAdImageAdded = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.APP_OPEN_INTERSTIIAL_AD));
        mInterstitialAdMusicAdded.setAdUnitId(getResources().getString(R.string.MUSIC_ADDED_INTERSTIIAL_AD));
        mInterstitialAdImageAdded.setAdUnitId(getResources().getString(R.string.IMAGE_ADDED_INTERSTIIAL_AD));

        // Loading starts here so the ads can be ready by the time a tap tries to show them.
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAdImageAdded.loadAd(adRequest);
        mInterstitialAdMusicAdded.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        // No song bounds yet.
        max = 0;

        // Play stays disabled until makeVideoFromImages has photos.
        ivPlay.setEnabled(false);
        changeVisibility(llVideo, llVideoSettings);

        rvSeekbarIndicator.setHasFixedSize(true);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

        };
        rvSeekbarIndicator.setLayoutManager(horizontalLayoutManagaer);

        rvMusicSettings.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvMusicSettings.setLayoutManager(linearLayoutManager);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dragRecyclerView.setLayoutManager(layoutManager);
        // Thin grey divider between rows of the draggable photo list.
        dragRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.parseColor("#727272")).size(1).build());

        // Fixed working names in the folder created in onCreate; the render chain reads and
        // overwrites these same files on every run.
        outputVideoFile = new File("/storage/emulated/0//Photo Video Converter/", "output.mp4");
        textInputFileForVideo = new File("/storage/emulated/0//Photo Video Converter/", "input.txt");
        textInputFileForAudio = new File("/storage/emulated/0//Photo Video Converter/", "inputAudio.txt");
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
        llText.setOnClickListener(this);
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

        // When playback ends the seek thumb stops, Play is offered again, the rendered file is
        // reloaded and rewound to 0 so the next Play starts from the beginning, and the caption
        // layer is shown again for editing.
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {

                ivSeekbarThumb.clearAnimation();

                ivPause.setVisibility(View.GONE);
                ivPlay.setVisibility(View.VISIBLE);
                Log.e(TAG,"setVideoURI::: onCompletion: outputVideoFile >>>>>>>> "+outputVideoFile);
                videoView.setVideoURI(Uri.fromFile(outputVideoFile));
                videoView.seekTo(0);
                mPhotoEditorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Loads the ffmpeg binary after taking the library's instance; a load failure shows the error
     * toast, and an unsupported device only produces a log entry.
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
                    hideProgressDialog();
                    Toast.makeText(activity, R.string.error_making_video, Toast.LENGTH_SHORT).show();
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
     * Copies output.mp4 aside, then, through execFFmpegBinaryCopyVideoForScalling, scales that
     * copy back into output.mp4 and loads it into the player.
     */
    private void scaleVideo() {
        if (outputVideoFileWithAudio.exists()) {
            outputVideoFileWithAudio.delete();
        }

        final String[] command1 = {"-y", "-i", outputVideoFile.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", outputVideoFileWithAudio.getAbsolutePath()};
        execFFmpegBinaryCopyVideoForScalling(command1);
    }

    /**
     * Marks the chosen format: all three labels go back to the primary colour and the chosen one
     * turns dark.
     */
    private void changeTextViewColor(TextView textView) {
        tvLanscape.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvPotrait.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvSquare.setTextColor(getResources().getColor(R.color.colorPrimary));

        textView.setTextColor(getResources().getColor(R.color.colorDark));
    }

    /**
     * Deletes the files directly inside the working folder, leaving saved videos, and then tries
     * to delete the folder itself.
     */
    private void deleteFolder() {
        File fileOrDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "/Photo Video Converter/");
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Saved videos, named <timestamp>.mp4 by Save, are the user's and stay.
                    if (!file.getName().matches("\\d{8}_\\d{6}\\.mp4")) {
                        file.delete();
                    }
                }
                // File.delete removes only an empty directory, so the folder stays while saved
                // videos or a non-empty Songs subfolder remain.
                fileOrDirectory.delete();
            }
        }
    }

    /**
     * Moves the lit seekbar cell in step with playback: a timer runs for the photo's seconds, then
     * starts one for the next photo and lights its cell; after the last photo the highlight
     * returns to the first cell.
     */
    private void countDownForSeekbar(final int position, String requestFrom) {

        // Cancelling first keeps a single timer running when a cell tap or a new Play restarts the
        // sequence.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // The interval is one second but only onFinish acts; a photo of 3 seconds gives a 3000 ms
        // timer.
        countDownTimer = new CountDownTimer(imageInformationArrayList.get(position).getDuration() * 1000, 1000) {
            @Override
            public void onTick(long l) {

                Log.e(TAG, "onTick: ");

            }

            @Override
            public void onFinish() {
                // With three photos started at 0: the first timer ends, posForCountDown becomes 1,
                // photo 1's timer starts and cell 1 lights; when photo 2's timer ends the count
                // reaches 3 and the highlight returns to cell 0.
                posForCountDown++;

                if (posForCountDown < imageInformationArrayList.size()) {
                    countDownForSeekbar(posForCountDown, "");

                    setSeekbarDisplayAdapter(position + 1);
                } else {
                    setSeekbarDisplayAdapter(0);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Stores the sum of all photo durations, e.g. 2 + 5 + 3 = 10 seconds, in totalDuration for the
     * thumb animation.
     */
    private void getTotalDuration() {
        totalDuration = 0;
        for (int i = 0; i < imageInformationArrayList.size(); i++) {
            totalDuration = totalDuration + imageInformationArrayList.get(i).getDuration();
        }
    }

    /**
     * Asks for storage access only when both read and write are denied; otherwise it goes straight
     * to the picker. After a grant, onRequestPermissionsResult opens the picker.
     */
    private void getImageFromExternal() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        } else {
            showChooser();
        }
    }

    /**
     * Highlights one bottom tab and shows its settings panel: every tab background is cleared and
     * every panel hidden, then the chosen tab is shaded and its panel shown.
     */
    private void changeVisibility(LinearLayout linearLayout, LinearLayout linearLayoutVisible) {

        llNew.setBackgroundColor(getResources().getColor(R.color.transparent));
        llVideo.setBackgroundColor(getResources().getColor(R.color.transparent));
        llMusic.setBackgroundColor(getResources().getColor(R.color.transparent));
        llFormat.setBackgroundColor(getResources().getColor(R.color.transparent));
        llSave.setBackgroundColor(getResources().getColor(R.color.transparent));
        llText.setBackgroundColor(getResources().getColor(R.color.transparent));

        linearLayout.setBackgroundColor(getResources().getColor(R.color.blackOpacity));

        llVideoSettings.setVisibility(View.GONE);
        llMusicSettings.setVisibility(View.GONE);
        llFormatSettings.setVisibility(View.GONE);

        linearLayoutVisible.setVisibility(View.VISIBLE);


    }

    /**
     * Opens the multi-image picker; the previous result mSelectPath is handed to it, and the
     * selection comes back to onActivityResult under REQUEST_CODE.
     */
    private void showChooser() {
        addImage = true;
        MultiImageSelector selector = MultiImageSelector.create(activity);
        selector.multi();
        selector.origin(mSelectPath);
        selector.start(activity, REQUEST_CODE);
    }

    /**
     * Rebuilds the photo timeline and its adapter and writes input.txt. With "copy" the caller has
     * already edited both lists; otherwise the timeline is rebuilt from imagePaths keeping
     * durations by index. It ends by showing the first photo in place of the player; the actual
     * render waits for Play or Save, which the changed flag set here triggers.
     */
    private void makeVideoFromImages(String requestFrom) {
        changed = true;
        try {
            Log.e(TAG, "onActivityResult: imagePaths::" + imagePaths);

            // Snapshot of the current durations so they survive the rebuild below.
            ArrayList<Integer> durationArraylist = new ArrayList<>();

            for (int i = 0; i < imageInformationArrayList.size(); i++) {
                durationArraylist.add(imageInformationArrayList.get(i).getDuration());
            }
            Log.e(TAG, "makeVideoFromImages:durationArraylist:: " + durationArraylist);

            if (!requestFrom.equalsIgnoreCase("copy")) {
                imageInformationArrayList.clear();

                for (int i = 0; i < imagePaths.size(); i++) {
                    ImageInformation imageInformation = new ImageInformation();
                    imageInformation.setPath(imagePaths.get(i));
                    // A photo at an index that already had a duration keeps it, new ones get 2
                    // seconds: durations [2, 5, 3] plus two picked photos become [2, 5, 3, 2, 2].
                    if (i < durationArraylist.size()) {
                        imageInformation.setDuration((durationArraylist.get(i)));
                    } else {
                        imageInformation.setDuration(2);
                    }
                    imageInformationArrayList.add(imageInformation);
                }
            }

            // Play and the seek thumb become available once there is a photo.
            if (imageInformationArrayList.size() > 0) {
                ivSeekbarThumb.setVisibility(View.VISIBLE);
                ivPlay.setEnabled(true);
            }

            setSeekbarDisplayAdapter(0);

            Log.e(TAG, "makeVideoFromImages:imageInformationArrayListafter " + imageInformationArrayList);
            Log.e(TAG, "makeVideoFromImages: imageInformationArrayList::" + imageInformationArrayList);
            Log.e(TAG, "makeVideoFromImages: imageInformationArrayList.size()::" + imageInformationArrayList.size());
            // Adapter for the draggable list; its slider, delete and copy callbacks each change
            // the timeline, rewrite input.txt and refresh the preview.
            changeDurationImagesAdapter = new SelectedImagesSettingsAdapter(activity, imageInformationArrayList, new SelectedImagesSettingsAdapter.onSeekBarChangeListener() {
                @Override
                public void onProgressChanged(View view, int progress, boolean changed) {
                    mSeekPosition = progress;
                }

                // When a slider is released the photo takes its new seconds, input.txt is emptied
                // and output.mp4 deleted, the list is written again, then the first photo is shown
                // and the seekbar redrawn.
                @Override
                public void onStopTrackingTouch(View view, int position, int seekValue) {
                    changed = true;
                    imageInformationArrayList.get(position).setDuration(seekValue);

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

                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < imageInformationArrayList.size(); i++) {
                        stringBuilder.append("file '" + imageInformationArrayList.get(i).getPath() + "'");
                        stringBuilder.append("\n");

                        Log.e(TAG, "onStopTrackingTouch:imageInformationArrayList.get(i).getDuration():: " + imageInformationArrayList.get(i).getDuration());
                        if (i == imageInformationArrayList.size() - 1) {
                            stringBuilder.append("duration " + imageInformationArrayList.get(i).getDuration());
                        } else {
                            int imgDuration = imageInformationArrayList.get(i).getDuration();
                            Log.e(TAG, "onStopTrackingTouch:duration:: " + imgDuration);
                            stringBuilder.append("duration " + imgDuration);
                        }
                        stringBuilder.append("\n");
                        // The last photo is listed twice so the concat demuxer honours its
                        // duration: photos a and b of 2 and 3 s give file a, duration 2, file b,
                        // duration 3, file b, duration 3.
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
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }

                    filePath = outputVideoFile.getAbsolutePath();
                    executeVideoCommand();
                    dragRecyclerView.setAdapter(changeDurationImagesAdapter);
                    changeDurationImagesAdapter.setSwipeEnabled(false);
                    setSeekbarDisplayAdapter(0);
                }

                @Override
                public void onStartTrackingTouch(View view) {

                }
            }, new SelectedImagesSettingsAdapter.onItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    switch (view.getId()) {
                        // Removes the photo from both lists at the same index and rebuilds with
                        // "copy"; when the last photo goes, Play is disabled, the thumb hidden,
                        // input.txt emptied, output.mp4 deleted and the player cleared.
                        case R.id.ivDelete:
                            changed = true;
                            if (imageInformationArrayList.size() > position) {
                                Log.e(TAG, "onClick: ivDelete");
                                imageInformationArrayList.remove(position);
                            }

                            if (imagePaths.size() > position) {
                                imagePaths.remove(position);
                            }

                            makeVideoFromImages("copy");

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
                                Log.e(TAG, "setVideoURI::: onClick: ivDelete >>>>>>>>>>>> URL NULL");
                                videoView.setVideoURI(null);
                            }
                            break;

                        // Puts a new ImageInformation with the same path and duration right after
                        // the original, and the path right after its twin in imagePaths, so both
                        // lists stay aligned.
                        case R.id.ivCopy:
                            changed = true;
                            ImageInformation copy = new ImageInformation();
                            copy.setPath(imageInformationArrayList.get(position).getPath());
                            copy.setDuration(imageInformationArrayList.get(position).getDuration());
                            imageInformationArrayList.add(position + 1, copy);
                            imagePaths.add(position + 1, imagePaths.get(position));
                            makeVideoFromImages("copy");
                            break;
                    }
                }
            });
            dragRecyclerView.setAdapter(changeDurationImagesAdapter);
            changeDurationImagesAdapter.setHandleDragEnabled(true);
            changeDurationImagesAdapter.setLongPressDragEnabled(true);
            changeDurationImagesAdapter.setSwipeEnabled(false);

            // Configure event listeners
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

            // A drop swaps the two positions in both lists on the UI thread, then rewrites
            // input.txt in the new order and refreshes the preview and seekbar.
            changeDurationImagesAdapter.setOnItemDragListener(new SimpleDragListener() {
                @Override
                public void onDrop(final int from, final int to) {
                    super.onDrop(from, to);
                    Log.e(TAG, "listener onDrop: ");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            changed = true;
                            // Swaps rather than moves: dropping item 0 on position 2 exchanges the
                            // first and third photos and leaves the middle one in place.
                            ImageInformation toItem = imageInformationArrayList.get(to);
                            imageInformationArrayList.set(to, imageInformationArrayList.get(from));
                            imageInformationArrayList.set(from, toItem);
                            // imagePaths follows, as copy and delete rewrite input.txt from it.
                            java.util.Collections.swap(imagePaths, from, to);

                            dragRecyclerView.setAdapter(changeDurationImagesAdapter);
                            changeDurationImagesAdapter.setSwipeEnabled(false);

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
                            for (int i = 0; i < imageInformationArrayList.size(); i++) {
                                stringBuilder.append("file '" + imageInformationArrayList.get(i).getPath() + "'");
                                stringBuilder.append("\n");

                                Log.e(TAG, "onStopTrackingTouch:imageInformationArrayList.get(i).getDuration():: " + imageInformationArrayList.get(i).getDuration());
                                if (i == imageInformationArrayList.size() - 1) {
                                    stringBuilder.append("duration " + imageInformationArrayList.get(i).getDuration());
                                } else {
                                    int imgDuration = imageInformationArrayList.get(i).getDuration();
                                    Log.e(TAG, "onStopTrackingTouch:duration:: " + imgDuration);
                                    stringBuilder.append("duration " + imgDuration);
                                }
                                stringBuilder.append("\n");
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
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }

                            filePath = outputVideoFile.getAbsolutePath();
                            executeVideoCommand();
                            setSeekbarDisplayAdapter(0);
                        }
                    });
                }
            });

            // Makes sure the working folder and input.txt exist before the list is written.
            File mainDirectory = new File(Environment.getExternalStorageDirectory().toString(), "/Photo Video Converter/");

            if (!mainDirectory.exists()) {
                Log.i("CACHE", "Directory doesn't exist");
                mainDirectory.mkdirs();
            }

            // The same path as textInputFileForVideo.
            File data = new File(mainDirectory.getPath() + File.separator + "input.txt");
            if (!data.exists()) {
                try {
                    data.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (!textInputFileForVideo.exists()) {
                try {
                    textInputFileForVideo.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Truncates input.txt so the list below replaces, not extends, the old one.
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

            Log.e(TAG, "makeVideoFromImages: imagePaths::" + imagePaths);

            StringBuilder stringBuilder = new StringBuilder();
            // Concat list built from the original photo paths, with each duration taken from the
            // timeline at the same index, so both lists must have the same length.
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
                // Repeats the last photo, as in the slider handler above.
                if (i == imagePaths.size() - 1) {
                    stringBuilder.append("file '" + imagePaths.get(i) + "'");
                    stringBuilder.append("\n");
                    stringBuilder.append("duration " + imageInformationArrayList.get(i).getDuration());
                }
                Log.e(TAG, "makeVideoFromImages: stringBuilder final" + stringBuilder);


                try {
                    BufferedWriter buf = new BufferedWriter(new FileWriter(textInputFileForVideo));
                    buf.append(stringBuilder);
                    buf.flush();
                    buf.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            filePath = outputVideoFile.getAbsolutePath();
            // Shows the first photo as a still; nothing is rendered until Play or Save.
            executeVideoCommand();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the seekbar strip, handing the adapter the photos, their summed seconds and the
     * cell to light. Tapping a cell jumps playback to that photo's start and restarts the
     * highlight timer and thumb from there.
     */
    private void setSeekbarDisplayAdapter(final int positionDuration) {

        int sumOfDuration = 0;
        for (int i = 0; i < imageInformationArrayList.size(); i++) {
            sumOfDuration = sumOfDuration + imageInformationArrayList.get(i).getDuration();
        }
        // The strip's width is only known after layout, so it is read in a layout listener that
        // removes itself on the first call.
        rvSeekbarIndicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout has happened here; the listener is only needed once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    rvSeekbarIndicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rvSeekbarIndicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                width = rvSeekbarIndicator.getMeasuredWidth();

            }
        });

        seekbarDisplayAdapter = new SeekbarDisplayAdapter(activity, imageInformationArrayList, sumOfDuration, positionDuration, new SeekbarDisplayAdapter.onClickListener() {
            @Override
            public void onClick(View view, int position, int x) {

                Log.e(TAG, "onClick: view xCordinate::" + x);

                // The tapped photo's start in seconds is the sum of the photos before it:
                // durations [2, 3, 4] and a tap on the third cell give 5, so playback seeks to
                // 5000 ms.
                startPoint = 0;
                for (int i = 0; i < position; i++) {
                    startPoint = startPoint + imageInformationArrayList.get(i).getDuration();
                }

                videoView.seekTo(startPoint * 1000);
                videoView.start();
                mPhotoEditorView.setVisibility(View.GONE);
                ivPlay.setVisibility(View.GONE);
                ivPause.setVisibility(View.VISIBLE);
                Log.e(TAG, "onClick: after videoView.getCurrentPosition()::" + videoView.getCurrentPosition());

                videoView.setBackgroundDrawable(null);
                if (countDownTimer != null) {
                    Log.e(TAG, "onClick: countDownTimer cancel");
                    countDownTimer.cancel();
                }
                posForCountDown = position;
                countDownForSeekbar(posForCountDown, "");

                // The thumb starts at screen width / count * position with integer division, e.g.
                // 1080 / 3 * 2 = 720 px, ends 30 px short of the right edge, and takes the
                // remaining time, here (9 - 5) * 1000 = 4000 ms.
                Log.e(TAG, "onClick: startPositionOfThumb::" + (getResources().getDisplayMetrics().widthPixels / imageInformationArrayList.size() * position));
                ivSeekbarThumb.clearAnimation();
                moveLefttoRight = new TranslateAnimation(getResources().getDisplayMetrics().widthPixels / imageInformationArrayList.size() * position, getResources().getDisplayMetrics().widthPixels - 30, 0, 0);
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
     * Video length in whole seconds as the sum of the photo durations; the song trimming measures
     * what is left against this.
     */
    private int getVideoDuration() {
        int videoDuration = 0;
        for (int i = 0; i < imageInformationArrayList.size(); i++) {
            videoDuration = videoDuration + imageInformationArrayList.get(i).getDuration();
        }
        return videoDuration;
    }

    private void setThumbImageInVideoView() {
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(String.valueOf(outputVideoFile), MediaStore.Images.Thumbnails.MINI_KIND);
        BitmapDrawable ob = new BitmapDrawable(thumb);
        videoView.setBackgroundDrawable(null);
    }

    /**
     * Shows the first photo as a still in place of the player; there has to be at least one photo.
     */
    private void executeVideoCommand() {
        videoView.setVisibility(View.GONE);
        ivThumb.setVisibility(View.VISIBLE);
        ivThumb.setImageURI(Uri.parse(imageInformationArrayList.get(0).getPath()));
    }


    /**
     * Same as above, for the photo at pos.
     */
    public void executeVideoCommand(int pos) {
        videoView.setVisibility(View.GONE);
        ivThumb.setVisibility(View.VISIBLE);
        ivThumb.setImageURI(Uri.parse(imageInformationArrayList.get(pos).getPath()));
    }


    /**
     * Renders into tempVideo.mp4 and on success copies that into output.mp4, then rescales through
     * execFFmpegBinaryCopyVideoFromTemp.
     */
    private void execFFmpegBinaryMakeTempVideo(final String[] command) {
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
                    final String[] command1 = {"-y", "-i", tempVideo.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", outputVideoFile.getAbsolutePath()};
                    execFFmpegBinaryCopyVideoFromTemp(command1);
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
     * Runs the copy made by copyVideo; on success it muxes the audio under the video, but only
     * when output.mp3 exists.
     */
    private void execFFmpegBinaryCopyVideo(final String[] command) {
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

                    outputVideoFile.exists();

                    if (outputAudioFile.exists()) {
                        if (Share.selectedSongsDetailsArrayList.size() >= 2) {
                            // Takes video from the copy (0:v) and audio from the joined file
                            // (1:a). apad appends silence to the audio without end and -shortest
                            // stops at the video's end, so short audio is padded with silence and
                            // long audio is cut; the video stream is copied, not re-encoded.
                            final String[] command1 = {"-y", "-i", outputVideoFileWithAudio.getAbsolutePath(), "-i", outputAudioFile.getAbsolutePath(), "-af", "apad", "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-shortest", outputVideoFile.getAbsolutePath()};
                            execFFmpegBinary(command1);
                        } else {
                            outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_0.mp3");
                            final String[] command1 = {"-y", "-i", outputVideoFileWithAudio.getAbsolutePath(), "-i", outputSongCut.getAbsolutePath(), "-af", "apad", "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-shortest", outputVideoFile.getAbsolutePath()};
                            execFFmpegBinary(command1);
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
     * Handles one photo's scale step. Photos are scaled one after another, each success starting
     * the next; after the last one the concat list of PNGs is written and the video render
     * started.
     */
    private void execScaleImages(final String[] command) {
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
                    scalledImageCount++;

                    // With 3 photos: after the first success the count is 1, the next target is
                    // outputImageFile1.png and photo 1 is scaled; after the third success the
                    // count equals the size and the else branch renders.
                    if (imageInformationArrayList.size() != scalledImageCount) {

                        outputImageFile = new File("/storage/emulated/0//Photo Video Converter/", "outputImageFile" + scalledImageCount + ".png");
                        imagesPathsArray.add(outputImageFile.getAbsolutePath());
                        scaleImage();

                    } else {
                        // Reset so the next render starts again at photo 0.
                        scalledImageCount = 0;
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

                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < imageInformationArrayList.size(); i++) {
                            stringBuilder.append("file '" + imagesPathsArray.get(i) + "'");
                            stringBuilder.append("\n");

                            Log.e(TAG, "onStopTrackingTouch:imageInformationArrayList.get(i).getDuration():: " + imageInformationArrayList.get(i).getDuration());
                            if (i == imageInformationArrayList.size() - 1) {
                                stringBuilder.append("duration " + imageInformationArrayList.get(i).getDuration());
                            } else {
                                int imgDuration = imageInformationArrayList.get(i).getDuration();
                                Log.e(TAG, "onStopTrackingTouch:duration:: " + imgDuration);
                                stringBuilder.append("duration " + imgDuration);
                            }
                            stringBuilder.append("\n");
                            // The last PNG is repeated as in makeVideoFromImages; imagePaths has
                            // the same size as the timeline.
                            if (i == imagePaths.size() - 1) {
                                stringBuilder.append("file '" + imagesPathsArray.get(i) + "'");
                                stringBuilder.append("\n");
                                stringBuilder.append("duration " + imageInformationArrayList.get(i).getDuration());
                            }
                            Log.e(TAG, "onStopTrackingTouch: stringBuilder::" + stringBuilder);


                            try {
                                BufferedWriter buf = new BufferedWriter(new FileWriter(textInputFileForVideo));
                                buf.append(stringBuilder);
                                buf.flush();
                                buf.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }

                        // Scales each PNG to fit inside the chosen frame keeping its aspect ratio,
                        // pads the rest evenly and converts to yuv420p for mpeg4. A 512x384 PNG in
                        // the square 1280x1280 frame becomes 1280x960 with 160 px above and below;
                        // -vsync vfr keeps the concat timestamps and +faststart moves the index to
                        // the start of the file.
                        final String[] command = {"-y", "-f", "concat", "-safe", "0", "-i", textInputFileForVideo.getAbsolutePath(), "-vsync", "vfr", "-vf", "scale=" + videoHeight + ":" + videoWidth + ":force_original_aspect_ratio=decrease," + "pad=" + videoHeight + ":" + videoWidth + ":(ow-iw)/2:(oh-ih)/2," + "format=yuv420p", "-vcodec", "mpeg4", "-movflags", "+faststart", "-strict", "2", "-preset", "ultrafast", outputVideoFile.getAbsolutePath()};
                        execFFmpegBinaryMergeAudioAndImages(command);

                    }
                }

                @Override
                public void onStart() {
                    Log.e(TAG, "setVideoURI:::: onStart: execScaleImages >>>>>>>>>>>>>>>> URL NULL");
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));

                    videoView.setVideoURI(null);

                    ivPause.setVisibility(View.GONE);
                    ivPlay.setVisibility(View.VISIBLE);

                    // While the step starts, the general interstitial is shown one second later if
                    // loaded, and reloaded either way.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                            mInterstitialAd.loadAd(adRequest);
                        }
                    }, 1000);
                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "Finished command : ffmpeg " + command);
                    displayDialog = true;
                }

            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }

    /**
     * Scales the photo at scalledImageCount into outputImageFile so the longer side is 512 px and
     * the other follows the aspect ratio, rounded down to an even number: 4000x3000 becomes
     * 512x384 and 3000x4000 becomes 384x512. Even sizes suit the yuv420p output of the render that
     * follows.
     */
    private void scaleImage() {

        final String[] command = {"-y", "-i", imageInformationArrayList.get(scalledImageCount).getPath(), "-vf", "scale='if(gt(iw,ih),512,trunc(oh*a/2)*2)':'if(gt(iw,ih),trunc(ow/a/2)*2,512)'", outputImageFile.getAbsolutePath()};
        execScaleImages(command);
    }

    /**
     * Returns Downloads/<app name without spaces> when storage is mounted, creating it if needed;
     * an app name of "My App" gives the folder MyApp. With storage not mounted it returns a folder
     * of that name under the cache dir, which is not created here.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = null;
        try {

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
                mediaStorageDir = new File(mediaStorageDir.getAbsolutePath(), File.separator + getResources().getString(R.string.app_name).replace(" ", ""));
                if (!mediaStorageDir.exists()) {

                    if (!mediaStorageDir.getParentFile().exists()) {
                        mediaStorageDir.getParentFile().mkdirs();
                    }
                    // mkdirs returns false when the folder could not be made, and the method then
                    // returns null.
                    if (mediaStorageDir.getParentFile().exists() && mediaStorageDir.mkdirs()) {
                        return mediaStorageDir;
                    }
                    return null;
                }

            } else {

                mediaStorageDir = new File(getCacheDir(), File.separator + getResources().getString(R.string.app_name).replace(" ", ""));
            }
        } catch (Exception e) {

        }
        return mediaStorageDir;
    }

    /**
     * Stretches bmp to exactly newWidth x newHeight, ignoring the aspect ratio: a 1080x1920 bitmap
     * resized to 1280x720 is widened by 1280/1080 and its height squeezed to 720/1920. The result
     * is a new filtered bitmap.
     */
    public Bitmap get_Resized_Bitmap(Bitmap bmp, int newWidth, int newHeight) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                bmp, newWidth, newHeight, true);
        return resizedBitmap;
    }

    /**
     * Runs the photo concat render. On success with songs it hands over to the audio chain;
     * without songs it saves the caption layer as a bitmap, writes it as a PNG at the last frame
     * size and overlays it on output.mp4.
     */
    private void execFFmpegBinaryMergeAudioAndImages(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "onFailure: execFFmpegBinaryMergeAudioAndImages:::: s >>>>> " + s);
                    Log.e(TAG, "FAILED with output : " + s);
                    hideProgressDialog();
                    Toast.makeText(activity, R.string.error_making_video, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "onSuccess: execFFmpegBinaryMergeAudioAndImages:::: s >>>>>> " + s);
                    Log.e(TAG, "SUCCESS with output : " + s);

                    // A format-only render skips the audio and caption steps and goes straight to
                    // copyVideo, clearing the flag.
                    if (formatChanged) {
                        formatChanged = false;
                        copyVideo();
                    } else {

                        // With songs the audio chain starts from song 0 and ends in
                        // execFFmpegBinary, which then overlays the caption.
                        if (Share.selectedSongsDetailsArrayList.size() > 0) {
                            int size = Share.selectedSongsDetailsArrayList.size();
                            for (int i = 0; i < size; i++) {
                                outputSongCut = new File("/storage/emulated/0//Photo Video Converter/", "outputSongCut_" + i + ".mp3");
                            }

                            performAudioOperations();

                        } else {
                            try {
                                SaveSettings saveSettings = new SaveSettings.Builder()
                                        .setClearViewsEnabled(false)
                                        .setTransparencyEnabled(false)
                                        .build();
                                mPhotoEditor.saveAsBitmap(saveSettings, new OnSaveBitmap() {
                                    @Override
                                    public void onBitmapReady(Bitmap bitmap) {

                                        // The caption bitmap is stretched to vid_width x
                                        // vid_height, the size last read from a rendered frame, or
                                        // 1280x1280 before the first read.
                                        Bitmap resizedBitmap = get_Resized_Bitmap(bitmap, vid_width, vid_height);

                                        if (resizedBitmap != null) {
                                            File parentDir = getOutputMediaFile();
                                            // A timestamped name gives each overlay its own PNG.
                                            File file = new File(parentDir, "IMG_" + System.currentTimeMillis() + ".png");
                                            if (file.exists()) {
                                                file.delete();
                                            }


                                            try {
                                                FileOutputStream Fout = new FileOutputStream(file);

                                                // PNG is lossless, so the quality argument 100 has
                                                // no effect.
                                                resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, Fout);
                                                Fout.flush();
                                                Fout.close();

                                                // The scaled copy is freed once written; the bitmap
                                                // passed in by the editor is left alone.
                                                if (!resizedBitmap.isRecycled()) {
                                                    resizedBitmap.recycle();
                                                }

                                                overlayImageOnVideo(file.getPath());


                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Log.e(TAG, "onBitmapReady: execFFmpegBinaryMergeAudioAndImages:::: Exception >>>> ");
                                            }

                                        } else {
                                            Log.e(TAG, "onBitmapReady: execFFmpegBinaryMergeAudioAndImages:::: >>>> resizedBitmap = NULL");
                                        }


                                    }

                                    @Override
                                    public void onFailure(Exception e) {

                                        Log.e(TAG, "onFailure: execFFmpegBinaryMergeAudioAndImages:::: Exception >>>>>> ");
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(TAG, "onSuccess: execFFmpegBinaryMergeAudioAndImages:::: Exception >>>>>>> ");
                            }
                        }
                    }
                }

                @Override
                public void onStart() {
                    Log.e(TAG, "Started command : ffmpeg " + command);
                    Log.e(TAG, "setVideoURI:::: onStart: execFFmpegBinaryMergeAudioAndImages >>>>>>>>>>>>>>>> URL NULL");
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    videoView.setVideoURI(null);
                    ivPause.setVisibility(View.GONE);
                    ivPlay.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "onFinish: execFFmpegBinaryMergeAudioAndImages:::: command >>>>> " + command);
                }

            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Log.e(TAG, "execFFmpegBinaryMergeAudioAndImages::: FFmpegCommandAlreadyRunningException >>>>>> ");
        }
    }

    /**
     * Burns the caption PNG over outputVideoFile into a new timestamped file in the Downloads app
     * folder. On success it reads the new frame size, shows the merged file, makes it the current
     * video, saves it if a save is waiting, and starts playback.
     */
    public void overlayImageOnVideo(String imagePath) {

        File mergedVideoFile = new File(getOutputMediaFile(), "VID_MEARGE_" + (System.currentTimeMillis()) + ".mp4");

        List<String> command = new ArrayList<>();
        command.add("-i");
        command.add(outputVideoFile.getAbsolutePath());
        command.add("-i");
        command.add(imagePath);
        command.add("-filter_complex");
        // overlay=0:0 places the PNG's top-left corner on the frame's; audio, if there is any, is
        // copied.
        command.add("overlay=0:0");
        command.add("-codec:a");
        command.add("copy");
        // Keeps each photo's own timestamps, as the concat render does; 25 fps holds the repeated
        // last image of the concat list for one frame only.
        command.add("-vsync");
        command.add("vfr");
        command.add("-r");
        command.add("25");

        command.add("-preset");
        command.add("ultrafast");
        command.add(mergedVideoFile.getAbsolutePath());

        String[] commandFinal = command.toArray(new String[command.size()]);

        try {

            ffmpeg.execute(commandFinal, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    Log.e(TAG, "onStart: overlayImageOnVideo::: >>>>> ");
                }

                @Override
                public void onProgress(String s) {
                    super.onProgress(s);

                }

                @Override
                public void onFailure(String s) {
                    super.onFailure(s);
                    Log.e(TAG, "onFailure: overlayImageOnVideo::: message >>>>>> " + s);
                    hideProgressDialog();


                }

                @Override
                public void onSuccess(String message) {
                    super.onSuccess(message);
                    // Updates vid_width and vid_height from the merged file for the next caption
                    // bitmap.
                    gettotalVideoDuration(mergedVideoFile.getAbsolutePath());
                    hideProgressDialog();
                    executeVideoCommand();
                    Log.e(TAG, "setVideoURI:::: onSuccess: overlayImageOnVideo::: mMergedVideoFile >>>>>> " + mergedVideoFile.getAbsolutePath());
                    videoView.setVideoURI(Uri.parse(mergedVideoFile.getAbsolutePath()));
                    // From here on saving and reloading use the merged file.
                    outputVideoFile = mergedVideoFile;
                    if (saveVideo) {
                        saveFinalVideotoStorage();
                    }
                    playVideo();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    Log.e(TAG, "onFinish: overlayImageOnVideo::: >>>>>>> ");
                    hideProgressDialog();
                }
            });

        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            Log.e(TAG, "overlayImageOnVideo: FFmpegCommandAlreadyRunningException >>>>>>>>");
        }
    }

    /**
     * Same overlay for the path with songs; playback starts on success when there are songs, and
     * on failure the muxed video without caption is loaded instead.
     */
    public void overlayImageOnVideoAudio(String imagePath) {

        File mergedVideoFile = new File(getOutputMediaFile(), "VID_MEARGE_" + (System.currentTimeMillis()) + ".mp4");

        List<String> command = new ArrayList<>();
        command.add("-i");
        command.add(outputVideoFile.getAbsolutePath());
        command.add("-i");
        command.add(imagePath);
        command.add("-filter_complex");
        command.add("overlay=0:0");
        command.add("-codec:a");
        command.add("copy");
        // Keeps each photo's own timestamps, as the concat render does; 25 fps holds the repeated
        // last image of the concat list for one frame only.
        command.add("-vsync");
        command.add("vfr");
        command.add("-r");
        command.add("25");
        command.add("-preset");
        command.add("ultrafast");
        command.add(mergedVideoFile.getAbsolutePath());

        String[] commandFinal = command.toArray(new String[command.size()]);

        try {

            ffmpeg.execute(commandFinal, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    Log.e(TAG, "onStart: overlayImageOnVideoAudio: >>>>> ");
                }

                @Override
                public void onProgress(String s) {
                    super.onProgress(s);

                }

                @Override
                public void onFailure(String s) {
                    super.onFailure(s);
                    Log.e(TAG, "onFailure: overlayImageOnVideoAudio: message >>>>>> " + s);
                    hideProgressDialog();
                    // Falls back to the muxed video without caption when it exists.
                    if (outputVideoFile != null && outputVideoFile.exists()) {
                        videoView.setVideoURI(Uri.fromFile(outputVideoFile));
                        setThumbImageInVideoView();
                        if (Share.selectedSongsDetailsArrayList.size() > 0) {
                            playVideo();
                        }
                    }
                }

                @Override
                public void onSuccess(String message) {
                    super.onSuccess(message);
                    Log.e(TAG, "setVideoURI:::: onSuccess: overlayImageOnVideoAudio:: mMergedVideoFile >>>>>>>> " + mergedVideoFile.getAbsolutePath());
                    videoView.setVideoURI(Uri.parse(mergedVideoFile.getAbsolutePath()));
                    setThumbImageInVideoView();
                    // As without songs, the merged file becomes the video, and a save waiting on
                    // this render copies it.
                    outputVideoFile = mergedVideoFile;
                    if (saveVideo) {
                        saveFinalVideotoStorage();
                    }
                    if (Share.selectedSongsDetailsArrayList.size() > 0) {
                        playVideo();
                    }
                    hideProgressDialog();
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                    Log.e(TAG, "onFinish: overlayImageOnVideoAudio: >>>>>> ");
                    hideProgressDialog();
                }
            });

        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            Log.e(TAG, "overlayImageOnVideoAudio: FFmpegCommandAlreadyRunningException >>>> ");
        }


    }

    /**
     * Reads the first frame of the video at path and stores its pixel size in vid_width and
     * vid_height.
     */
    public void gettotalVideoDuration(String path) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            retriever.setDataSource(this, Uri.fromFile(new File(path)));
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            Bitmap bitmap = retriever.getFrameAtTime();
            // Width and height come from a decoded frame rather than from metadata.
            vid_height = Integer.valueOf(bitmap.getHeight());
            Log.e(TAG, "gettotalVideoDuration: vid_height " + vid_height);
            vid_width = Integer.valueOf(bitmap.getWidth());
            Log.e(TAG, "gettotalVideoDuration: vid_width " + vid_width);

            retriever.release();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();

        } catch (SecurityException | IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the audio mux; on success it saves the caption layer as a PNG at the last frame size
     * and overlays it with overlayImageOnVideoAudio.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "onFailure: execFFmpegBinary:::: s >>>>>> " + s);
                    hideProgressDialog();
                    Toast.makeText(activity, R.string.error_making_video, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String message) {
                    Log.e(TAG, "onSuccess: execFFmpegBinary:::: s >>>>>>>> " + message);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    // The caption overlay only runs once the muxed output.mp4 exists.
                    if (outputVideoFile != null && outputVideoFile.exists()) {

                        try {
                            SaveSettings saveSettings = new SaveSettings.Builder()
                                    .setClearViewsEnabled(false)
                                    .setTransparencyEnabled(false)
                                    .build();
                            mPhotoEditor.saveAsBitmap(saveSettings, new OnSaveBitmap() {
                                @Override
                                public void onBitmapReady(Bitmap bitmap) {

                                    Bitmap resizedBitmap = get_Resized_Bitmap(bitmap, vid_width, vid_height);

                                    if (resizedBitmap != null) {
                                        File parentDir = getOutputMediaFile();
                                        File file = new File(parentDir, "IMG_" + System.currentTimeMillis() + ".png");
                                        if (file.exists()) {
                                            file.delete();
                                        }


                                        try {
                                            FileOutputStream Fout = new FileOutputStream(file);

                                            resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, Fout);
                                            Fout.flush();
                                            Fout.close();

                                            if (!resizedBitmap.isRecycled()) {
                                                resizedBitmap.recycle();
                                            }

                                            overlayImageOnVideoAudio(file.getPath());


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.e(TAG, "onBitmapReady: execFFmpegBinary:::: Exception >>>>>> ");
                                        }

                                    } else {
                                        Log.e(TAG, "onBitmapReady: execFFmpegBinary:::: >>>>>>>> resizedBitmap NULL");
                                    }


                                }

                                @Override
                                public void onFailure(Exception e) {

                                    Log.e(TAG, "onFailure: execFFmpegBinary:::: Exception >>>>>>> ");
                                }
                            });
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                                Log.e(TAG, "onSuccess: execFFmpegBinary:::: Exception >>>>>>> ");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                Log.e(TAG, "onSuccess: execFFmpegBinary:::: Exception >>>>>>>> ");
                            }
                        }
                    }
                }

                @Override
                public void onStart() {
                    Log.e(TAG, "Started command : ffmpeg " + command);
                    Log.e(TAG, "setVideoURI::: onStart: execFFmpegBinary:: >>>>>>>>>>>>>>> URL NULL");
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));

                    videoView.setVideoURI(null);
                    ivPause.setVisibility(View.GONE);
                    ivPlay.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "onFinish: execFFmpegBinary:::: command >>>>>>> " + command);
                    hideProgressDialog();
                }

            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Log.e(TAG, "execFFmpegBinary: FFmpegCommandAlreadyRunningException >>>>>> ");
        }
    }

    /**
     * Runs a final rescale and, on success, loads output.mp4 into the player 200 ms later and
     * closes the wait dialog.
     */
    private void execFFmpegBinaryFinal(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "FAILED with output : " + s);
                    hideProgressDialog();
                    Toast.makeText(activity, R.string.error_making_video, Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(String message) {
                    Log.e(TAG, "SUCCESS with output : " + message);
                    showProgressDialog(activity, getResources().getString(R.string.please_wait_creating_video));
                    if (outputVideoFile != null && outputVideoFile.exists()) {
                        try {
                            // The player is loaded and the dialog closed from the delayed task.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e(TAG, "run:inside handler ");
                                    Log.e(TAG, "setVideoURI::: run: execFFmpegBinaryFinal:: outputVideoFile >>>>> " + outputVideoFile.getAbsolutePath());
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
                    Log.e(TAG, "Started command : ffmpeg " + command);
                    Log.e(TAG, "setVideoURI::: onStart: execFFmpegBinaryFinal:: >>>>>>>> URL NULL ");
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
     * After the temp copy, deletes output.mp4 and rescales outputVideoFileWithAudio into it with
     * the chosen frame's scale and pad, then hands over to execFFmpegBinaryFinal.
     */
    private void execFFmpegBinaryCopyVideoFromTemp(final String[] command) {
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

                    if (outputVideoFile.exists()) {
                        outputVideoFile.delete();
                    }

                    if (outputVideoFileWithAudio.exists()) {

                        final String[] command1 = {"-y", "-i", outputVideoFileWithAudio.getAbsolutePath(), "-vf", "scale='min(" + videoHeight + ",iw)':min'(" + videoWidth + ",ih)':" + "force_original_aspect_ratio=decrease," + "pad=" + videoHeight + ":" + videoWidth + ":(ow-iw)/2:(oh-ih)/2", outputVideoFile.getAbsolutePath()};
                        execFFmpegBinaryFinal(command1);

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
     * After the copy made by scaleVideo, deletes output.mp4 and rescales the copy back into it
     * with variable frame timing, then hands over to execFFmpegBinaryFinal.
     */
    private void execFFmpegBinaryCopyVideoForScalling(final String[] command) {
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

                    if (outputVideoFile.exists()) {
                        outputVideoFile.delete();
                    }

                    if (outputVideoFileWithAudio.exists()) {

                        final String[] command1 = {"-y", "-i", outputVideoFileWithAudio.getAbsolutePath(), "-vsync", "vfr", "-vf", "scale='min(" + videoHeight + ",iw)':min'(" + videoWidth + ",ih)':" + "force_original_aspect_ratio=decrease," + "pad=" + videoHeight + ":" + videoWidth + ":(ow-iw)/2:(oh-ih)/2", outputVideoFile.getAbsolutePath()};
                        execFFmpegBinaryFinal(command1);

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
     * Stream-copies the render to the saved file; success shows a toast and asks the media scanner
     * to index it, and the wait dialog closes when the command ends.
     */
    private void execFFmpegBinarySaveVideo(final String[] command) {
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
                    Toast.makeText(activity, R.string.video_saved, Toast.LENGTH_SHORT).show();
                    // Asks the media scanner to index the saved video so gallery apps list it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(finalVideo)));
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
     * One switch for all registered buttons: tabs, New, Save, Text, Add Music, Play and Pause, Add
     * Image and the three format choices.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llNew:
                // With no photos New only opens the picker; otherwise it asks before discarding
                // the project.
                if (imagePaths.size() == 0) {
                    addImage = true;
                    getImageFromExternal();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.discard_changes_msg)
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                    // Discard clears both photo lists, input.txt, output.mp4, the
                                    // player, all captions and songs, and returns the format to
                                    // square 1280x1280.
                                    imageInformationArrayList.clear();
                                    imagePaths.clear();
                                    makeVideoFromImages("");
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

                                    ivPlay.setEnabled(false);
                                    Log.e(TAG, "setVideoURI::: onClick: llNew::  discard_changes_msg >>>>>>>> URL NULL");
                                    videoView.setVideoURI(null);
                                    videoView.setVisibility(View.GONE);
                                    mPhotoEditor.clearAllViews();
                                    ivThumb.setVisibility(View.GONE);
                                    ivSeekbarThumb.setVisibility(View.GONE);
                                    Share.selectedSongsDetailsArrayList.clear();
                                    if (selectedMusicSettingsAdapter != null) {
                                        selectedMusicSettingsAdapter.notifyDataSetChanged();
                                    }
                                    // The square label is lit again to match the reset frame size
                                    // below.
                                    changeTextViewColor(tvSquare);
                                    videoHeight = 1280;
                                    videoWidth = 1280;
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = builder.create();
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
                // Marks a save as pending for the rewarded-ad path.
                startRewardVideo = false;

                // Saving needs either a rendered file or photos to render; otherwise a message is
                // shown and nothing else happens.
                if (!outputVideoFile.exists() && imageInformationArrayList.size() <= 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(getResources().getString(R.string.select_image_first_msg))
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {

                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // One second later the interstitial is shown if ready and reloaded, and the
                    // save starts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                            mInterstitialAd.loadAd(adRequest);
                            saveFinalVideo();
                        }
                    }, 1000);
                }
                break;
            case R.id.llText:

                startRewardVideo = false;
                if (!outputVideoFile.exists() && imageInformationArrayList.size() <= 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(getResources().getString(R.string.select_image_first_msg))
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {

                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    changed = true;
                    // Opens the caption sheet; the project counts as changed so the next Play or
                    // Save renders the caption into the video.
                    adv_mode = ADV_MODE.SAVE;
                    showAddTextBottomSheetDialog();
                }
                break;
            case R.id.llAddMusic:
                // Needs location, read and write first; the request result arrives in
                // onRequestPermissionsResult.
                if (!hasPermissions(this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);

                } else {

                    // Counts Add Music taps; when the count reaches musicCounter the counter
                    // resets, a new target from 1 to 4 is drawn, and 100 ms later the interstitial
                    // is shown if loaded or otherwise loaded.
                    Share.AddMusiccounter += 1;
                    if (Share.AddMusiccounter == musicCounter) {
                        Share.AddMusiccounter = 0;
                        Random rand = new Random();
                        musicCounter = rand.nextInt(maxX - minX + 1) + minX;

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mInterstitialAdMusicAdded.isLoaded()) {
                                    mInterstitialAdMusicAdded.show();
                                } else {
                                    mInterstitialAdMusicAdded.loadAd(adRequest);
                                }
                            }
                        }, 100);
                    }

                    // Playback, the thumb animation and the highlight timer stop while the music
                    // picker is open.
                    Intent intent = new Intent(activity, AddMusicActivity.class);
                    startActivity(intent);
                    videoView.pause();
                    ivPlay.setVisibility(View.VISIBLE);
                    ivPause.setVisibility(View.GONE);
                    ivSeekbarThumb.clearAnimation();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
                break;
            // Stops playback and puts the seekbar back to its first cell.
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
                // Play renders first when something changed, starting with outputImageFile0.png
                // since scalledImageCount is 0 outside a render; with nothing changed it only
                // plays the last render.
                saveVideo = false;
                if (changed) {
                    changed = false;
                    if (imageInformationArrayList.size() > 0) {
                        outputImageFile = new File("/storage/emulated/0//Photo Video Converter/", "outputImageFile" + scalledImageCount + ".png");
                        Log.e(TAG, "onClick: outputImageFile.getAbsolutePath() " + outputImageFile.getAbsolutePath());
                        imagesPathsArray.clear();
                        imagesPathsArray = new ArrayList<>();
                        imagesPathsArray.add(outputImageFile.getAbsolutePath());
                        scaleImage();
                        Log.e(TAG, "executeVideoCommand: executed");
                    } else {
                        Log.e(TAG, "setVideoURI::: ivPlay:: >>>>>>>> URL NULL ");
                        videoView.setVideoURI(null);
                    }
                } else {
                    playVideo();
                }
                break;
            // Opens the picker and counts the tap toward the image interstitial, the same way Add
            // Music counts toward its own.
            case R.id.ivAddImage:
                getImageFromExternal();
                Share.AddImagecounter += 1;
                if (Share.AddImagecounter == imageCounter) {
                    Share.AddImagecounter = 0;
                    Random rand = new Random();
                    imageCounter = rand.nextInt(maxX - minX + 1) + minX;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mInterstitialAdImageAdded.isLoaded()) {
                                mInterstitialAdImageAdded.show();
                            } else {
                                mInterstitialAdImageAdded.loadAd(adRequest);
                            }
                        }
                    }, 100);
                }


                break;
            // The format buttons set the frame used by the next render, as width x height
            // landscape 1280x720, square 1280x1280 and portrait 720x1280, mark the project changed
            // and stop the thumb and timer.
            case R.id.tvLanscape:

                changeTextViewColor(tvLanscape);
                ivSeekbarThumb.clearAnimation();
                ivPlay.setVisibility(View.GONE);
                ivPlay.setVisibility(View.VISIBLE);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                changed = true;
                videoHeight = 1280;
                videoWidth = 720;
                break;
            case R.id.tvSquare:
                changeTextViewColor(tvSquare);
                ivSeekbarThumb.clearAnimation();
                ivPlay.setVisibility(View.GONE);
                ivPlay.setVisibility(View.VISIBLE);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                changed = true;
                videoHeight = 1280;
                videoWidth = 1280;
                break;
            case R.id.tvPotrait:
                changeTextViewColor(tvPotrait);
                ivSeekbarThumb.clearAnimation();
                ivPlay.setVisibility(View.GONE);
                ivPlay.setVisibility(View.VISIBLE);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                changed = true;
                videoHeight = 720;
                videoWidth = 1280;
                break;
        }
    }

    /**
     * Saves the project; reached from the Save tap and from onRewarded.
     */
    private void saveFinalVideo() {

        // With images and no rendered file, or a change since the last render, saving first
        // renders the video (saveVideo makes the overlay step store it). Otherwise the rendered
        // file is copied to storage directly.
        if ((changed || !outputVideoFile.exists()) && imageInformationArrayList.size() > 0) {
            if (imageInformationArrayList.size() > 0) {
                outputImageFile = new File("/storage/emulated/0//Photo Video Converter/", "outputImageFile" + scalledImageCount + ".png");
                Log.e(TAG, "onClick: outputImageFile.getAbsolutePath() " + outputImageFile.getAbsolutePath());
                imagesPathsArray.clear();
                imagesPathsArray = new ArrayList<>();
                imagesPathsArray.add(outputImageFile.getAbsolutePath());
                saveVideo = true;
                scaleImage();
                Log.e(TAG, "executeVideoCommand: executed");
            } else {
                Log.e(TAG, "setVideoURI::: saveFinalVideo: saveFinalVideo:: >>>>>>>>>> URL NULL");
                videoView.setVideoURI(null);
            }
        } else {
            saveFinalVideotoStorage();
        }
    }

    /**
     * Opens a new caption sheet with empty text, black text (#000000) and a fully transparent
     * background (#00000000), unless the last sheet is still visible.
     */
    public void showAddTextBottomSheetDialog() {


        if (bottomSheetFragment != null) {
            if (!bottomSheetFragment.isVisible()) {
                flagBack = false;
                bottomSheetFragment = AddTextDialogFragment.newInstance(null, typefaceSelected, "", Color.parseColor("#000000"), Color.parseColor("#00000000"), false);
                bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
            }
        } else {
            flagBack = false;
            bottomSheetFragment = AddTextDialogFragment.newInstance(null, typefaceSelected, "", Color.parseColor("#000000"), Color.parseColor("#00000000"), false);
            bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
        }
    }

    /**
     * Stream-copies the current video to Photo Video Converter/<timestamp>.mp4; deleteFolder keeps
     * files named this way.
     */
    private void saveFinalVideotoStorage() {
        finalVideo = new File("/storage/emulated/0/Photo Video Converter", Share.getTimeStamp() + ".mp4");
        final String[] command = {"-y", "-i", outputVideoFile.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", finalVideo.getAbsolutePath()};
        execFFmpegBinarySaveVideo(command);
    }

    /**
     * Starts cutting from song 0, but only once a rendered video exists.
     */
    private void performAudioOperations() {
        if (outputVideoFile != null && outputVideoFile.exists()) {
            try {
                Log.e(TAG, "run:inside handler ");

                if (Share.selectedSongsDetailsArrayList.size() > 0) {
                    Log.e(TAG, "onSuccess: size::" + Share.selectedSongsDetailsArrayList.size());
                    audioFilePosition = 0;
                    cutAudioAccordingtoRequirement();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decides the next audio step. With a 10 s video and songs A trimmed to 0 to 4 s and B
     * untrimmed: at position 0 earlier songs give 0 < 10, so A is cut to 4 s; at position 1 they
     * give 4 < 10, so B is cut to the remaining 6 s; at position 2 the list is exhausted and the
     * cuts are joined. Once earlier songs reach the video length the rest are skipped and the cuts
     * joined at once.
     */
    private void cutAudioAccordingtoRequirement() {
        int t = getAudioDuration(audioFilePosition);
        int durationOfAudio = getVideoDuration();
        int totalAudioDuration = getTotalAudioDuration();
        Log.e(TAG, "cutAudioAccordingtoRequirement: Share.selectedSongsDetailsArrayList:::" + Share.selectedSongsDetailsArrayList);
        Log.e(TAG, "cutAudioAccordingtoRequirement: Share.selectedSongsDetailsArrayList.size():::" + Share.selectedSongsDetailsArrayList.size());
        Log.e(TAG, "cutAudioAccordingtoRequirement: totalAudioDuration::" + totalAudioDuration);
        Log.e(TAG, "cutAudioAccordingtoRequirement:audioFilePosition:: " + audioFilePosition);
        if (audioFilePosition < Share.selectedSongsDetailsArrayList.size()) {
            if (t < durationOfAudio) {
                cutAudio(audioFilePosition, "all");
            } else {
                mergeAudio();
            }
        } else {
            mergeAudio();
        }
    }

    /**
     * Shows the player over the still and the caption layer, starts playback, restarts the
     * highlight timer at photo 0 and slides the thumb across the screen over the total photo time.
     */
    private void playVideo() {
        videoView.setVisibility(View.VISIBLE);
        ivThumb.setVisibility(View.GONE);
        ivPause.setVisibility(View.VISIBLE);
        ivPlay.setVisibility(View.GONE);
        videoView.start();
        mPhotoEditorView.setVisibility(View.GONE);

        videoView.setBackgroundDrawable(null);
        posForCountDown = 0;
        countDownForSeekbar(posForCountDown, "");

        ivSeekbarThumb.clearAnimation();
        // With 10 s of photos on a 1080 px screen the thumb moves from 0 to 1050 px over 10000 ms.
        moveLefttoRight = new TranslateAnimation(0, getResources().getDisplayMetrics().widthPixels - 30, 0, 0);
        moveLefttoRight.setInterpolator(new LinearInterpolator());

        getTotalDuration();
        Log.e(TAG, "initViews:totalDuration::: " + (totalDuration * 1000));

        moveLefttoRight.setDuration(totalDuration * 1000);
        moveLefttoRight.setFillAfter(true);
        ivSeekbarThumb.startAnimation(moveLefttoRight);


        // Clears the thumb once the total time has passed, matching the animation length.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ivSeekbarThumb.clearAnimation();
            }
        }, totalDuration * 1000);
    }


    /**
     * Picker results. Picked photos are appended to the existing timeline, old paths first, and
     * the timeline rebuilt; both results put a blank bitmap of the last frame size under the
     * caption layer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: ");
        switch (requestCode) {

            case REQUEST_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    Share.imageAdded = true;
                    mSelectPath = data.getStringArrayListExtra("select_result");
                    StringBuilder sb = new StringBuilder();
                    imagePaths.clear();
                    Log.e(TAG, "onActivityResult:imageInformationArrayList " + imageInformationArrayList);
                    // imagePaths is rebuilt from the timeline first so earlier photos keep their
                    // place ahead of the new picks.
                    for (int i = 0; i < imageInformationArrayList.size(); i++) {
                        Log.e(TAG, "onActivityResult:insidefor " + imageInformationArrayList.get(i).getPath());
                        imagePaths.add(imageInformationArrayList.get(i).getPath());
                    }
                    Log.e(TAG, "onActivityResult: imagePaths::" + imagePaths);
                    for (String p : mSelectPath) {
                        sb.append(p);
                        sb.append("\n");
                        Log.e(TAG, "onActivityResult:p:: " + p);
                        imagePaths.add(p);
                        Log.e(TAG, "onActivityResult:imagePaths:: " + imagePaths);
                        Log.e(TAG, "onActivityResult: sb.toString():: " + sb.toString());
                        Log.e(TAG, "onActivityResult: isVisible::" + isVisible);
                    }

                    makeVideoFromImages("");

                    // Blank ARGB canvas of the last frame size, 1280x1280 at first, placed under
                    // the caption layer.
                    differenceBitmap = Bitmap.createBitmap(vid_width, vid_height, Bitmap.Config.ARGB_8888);
                    mPhotoEditorView.getSource().setImageBitmap(differenceBitmap);
                }
                break;

            case AUDIO_REQUEST_CODE:
                selectedAudioUri = data.getData();
                Log.e(TAG, "onActivityResult: selectedAudioUri::" + selectedAudioUri);
                audioPath = FileUtils.getPath(this, selectedAudioUri);
                Log.e(TAG, "onActivityResult:audioPath:: " + audioPath);

                differenceBitmap = Bitmap.createBitmap(vid_width, vid_height, Bitmap.Config.ARGB_8888);
                mPhotoEditorView.getSource().setImageBitmap(differenceBitmap);

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Handles the storage request from getImageFromExternal and the Add Music request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case STORAGE_PERMISSION_CODE:
                // Only the last entry of the result decides: with read and write requested
                // together, the write grant opens the picker.
                int grantResult = 0;
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    grantResult = grantResults[i];
                }
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    showChooser();
                }
                break;
            // Also receives the Add Music request, since PERMISSION_ALL has the same value;
            // AddMusicActivity opens only when location, read and write are all granted.
            case REQUEST_CODE_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(new Intent(activity, AddMusicActivity.class));
                    }

                }
                break;
        }
    }

    /**
     * Coming back, for example from AddMusicActivity, resets the song index, redraws the seekbar
     * and picks up song list changes through cutAudioSettings.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.e(TAG, "onResume: isVisible");
        isVisible = true;
        audioFilePosition = 0;
        setSeekbarDisplayAdapter(0);
        cutAudioSettings("");
    }

    /**
     * Stops playback, the highlight timer and the thumb, and pauses the rewarded ad while the
     * screen is hidden.
     */
    @Override
    protected void onPause() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mRewardedVideoAd.pause(this);
        super.onPause();
        isVisible = false;
        ivPlay.setVisibility(View.VISIBLE);
        ivPause.setVisibility(View.GONE);
        videoView.pause();
        ivSeekbarThumb.clearAnimation();
        setSeekbarDisplayAdapter(0);
    }

    /**
     * Working files are deleted and the shared song list and the static photo list cleared, since
     * both outlive this activity.
     */
    @Override
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        deleteFolder();
        Share.selectedSongsDetailsArrayList.clear();
        imageInformationArrayList.clear();
    }

    /**
     * Called when a caption on the editor is tapped for editing: reopens the sheet prefilled with
     * its text and colours.
     */
    @Override
    public void onEditTextChangeListener(View rootView, String text, int colorCode, int backgorundColor) {
        Log.e(TAG, "onEditTextChangeListener: ");
        bottomSheetFragment = AddTextDialogFragment.newInstance(rootView, typefaceSelected, text, colorCode, backgorundColor, flagBack);
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
    }

    /**
     * A new caption from the sheet is added to the editor layer with its colours and, when given,
     * its font.
     */
    @Override
    public void onTextItemAdd(Typeface typeface, String enteredText, int colorCode, int backgorundColor) {
        TextStyleBuilder styleBuilder = new TextStyleBuilder();
        styleBuilder.withTextColor(colorCode);
        styleBuilder.withBackgroundColor(backgorundColor);

        if (typeface != null) {
            styleBuilder.withTextFont(typeface);
        }
        mPhotoEditor.addText(enteredText, styleBuilder);
    }

    /**
     * Applies the edited text and style to the existing caption view.
     */
    @Override
    public void onTextItemEdit(View editTextView, Typeface typeface, String text, int colorCode, int backgorundColor) {

        TextStyleBuilder styleBuilder = new TextStyleBuilder();
        styleBuilder.withTextColor(colorCode);
        styleBuilder.withBackgroundColor(backgorundColor);

        if (typeface != null) {
            styleBuilder.withTextFont(typeface);
        }
        mPhotoEditor.editText(editTextView, text, styleBuilder);
    }

    /**
     * Required by OnPhotoEditorListener; view additions, removals and drags are not acted on here.
     */
    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {

    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {

    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {

    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {

    }


    private void loadRewardedVideoAd(String adUnit) {
    }

    /**
     * Each constant's toString returns its own name.
     */
    enum PERMISSION_FOR {
        GALLERY {
            @Override
            public String toString() {
                return "GALLERY";
            }
        },
        SAVE {
            @Override
            public String toString() {
                return "SAVE";
            }
        }
    }
}
