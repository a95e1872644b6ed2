/*
 * Lists the device's music synchronously in onCreate, then fetches the catalog chart on a
 * background thread and fills the online list when it arrives. A search swaps a new adapter into
 * the online list over the same result lists. Catalog reads and preview downloads each run on
 * their own thread and return through runOnUiThread, so the lists, adapters and dialogs are only
 * touched on the main thread. Every pick, local or online, ends in addSong, which appends to
 * Share.selectedSongsDetailsArrayList, sets Share.isFromAddMusicActivity and finishes the screen.
 */
package com.fenvelio.photodio.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvelio.photodio.R;
import com.fenvelio.photodio.adapter.LibrarySongsAdapter;
import com.fenvelio.photodio.adapter.PopularSongsAdapter;
import com.fenvelio.photodio.common.Share;
import com.fenvelio.photodio.model.SelectedSongsDetails;
import com.fenvelio.photodio.model.SongDetail;
import com.fenvelio.photodio.response.PopularMusicResponse;
import com.fenvelio.photodio.response.SearchResponse;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The add-music screen: the device's songs, the online catalog's popular songs and a search of the
 * catalog. A chosen song is added to Share.selectedSongsDetailsArrayList and the screen closes; an
 * online song's preview is first downloaded into the Songs folder.
 */
public class AddMusicActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AddMusicActivity";
    private EditText etSearch;
    private TextView tvSearch;
    private RecyclerView rvLibrarySongs, rvOnlineSongs;
    private PopularSongsAdapter mPopularSongsAdapter;
    /**
     * Filled once, in loadLibrarySongs, before its adapter is built; the adapter's row positions
     * index straight into it.
     */
    private ArrayList<SongDetail> mSongDetailArrayList = new ArrayList<>();
    /**
     * Chart entries, held by reference by both online adapters; refilled in place so the adapter
     * sees new contents without being rebuilt.
     */
    private ArrayList<PopularMusicResponse.EntryResponse> mPopularMusicResponses = new ArrayList<>();
    /**
     * Holds at most the latest search answer, at index 0; search rows index into that answer's
     * results.
     */
    private ArrayList<SearchResponse> mSearchResponseArrayList = new ArrayList<>();
    /**
     * Relative paths such as "chart.json" are appended to this with no separator.
     */
    private String mCatalogUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music);

        // The catalog's address ends with "/".
        mCatalogUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("catalog_url", getString(R.string.catalog_url));

        etSearch = findViewById(R.id.etSearch);
        tvSearch = findViewById(R.id.tvSearch);
        rvLibrarySongs = findViewById(R.id.rvLibrarySongs);
        rvOnlineSongs = findViewById(R.id.rvOnlineSongs);
        rvLibrarySongs.setLayoutManager(new LinearLayoutManager(this));
        rvOnlineSongs.setLayoutManager(new LinearLayoutManager(this));
        tvSearch.setOnClickListener(this);

        // Runs before the adapter is created, so the list is complete when first bound and needs
        // no change notification.
        loadLibrarySongs();
        rvLibrarySongs.setAdapter(new LibrarySongsAdapter(this, mSongDetailArrayList, new LibrarySongsAdapter.onItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                SongDetail song = mSongDetailArrayList.get(position);
                // Local songs carry no artwork, so the thumbnail is null. The MediaStore duration
                // in milliseconds becomes text, e.g. 215000 becomes "215000".
                addSong("local", song.getTitle(), song.getArtistName(), song.getPath(), null, String.valueOf(song.getDuration()));
            }
        }));

        // Starts with an empty chart list. loadPopularSongs fills it later and notifies this
        // adapter.
        mPopularSongsAdapter = new PopularSongsAdapter(this, "popular", mPopularMusicResponses, mSearchResponseArrayList, new PopularSongsAdapter.onItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                PopularMusicResponse.EntryResponse entry = mPopularMusicResponses.get(position);
                // Takes the first link's href as the preview to download, the third image label as
                // artwork, and the duration label as text.
                downloadSong(entry.getLink().get(0).getAttributes().getHref(), entry.getName().getLabel(), entry.getArtist().getLabel(),
                        entry.getImageResponses().get(2).getLabel(), entry.getDuration().getLabel());
            }
        });
        rvOnlineSongs.setAdapter(mPopularSongsAdapter);
        // The callback notifies mPopularSongsAdapter, which is already assigned above by the time
        // the answer arrives.
        loadPopularSongs();
    }

    @Override
    public void onClick(View v) {
        // Only tvSearch registers this listener.
        if (v.getId() == R.id.tvSearch) {
            // Trimmed, so a term of only spaces counts as empty.
            String term = etSearch.getText().toString().trim();
            // An empty term fetches nothing.
            if (term.length() > 0) {
                searchSongs(term);
            }
        }
    }

    /**
     * The device's music from MediaStore: title, artist, file path and duration in milliseconds.
     */
    private void loadLibrarySongs() {
        // The order of this projection fixes the column indexes 0 to 3 that are read below.
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        // Keeps only rows MediaStore flags as music, sorted by title. A null cursor leaves the
        // library list empty.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SongDetail songDetail = new SongDetail();
                songDetail.setTitle(cursor.getString(0));
                songDetail.setArtistName(cursor.getString(1));
                songDetail.setPath(cursor.getString(2));
                songDetail.setDuration(cursor.getLong(3));
                mSongDetailArrayList.add(songDetail);
            }
            cursor.close();
        }
    }

    private void loadPopularSongs() {
        getJson("chart.json", PopularMusicResponse.class, new OnJsonListener<PopularMusicResponse>() {
            @Override
            public void onJson(PopularMusicResponse response) {
                // Clearing before adding makes a repeat load replace the chart rather than append
                // to it.
                mPopularMusicResponses.clear();
                mPopularMusicResponses.addAll(response.getFeed().getEntry());
                mPopularSongsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows the catalog's results for the term in the online list, in place of the popular songs.
     */
    private void searchSongs(final String term) {
        // Uri.encode percent-escapes the term, so "love song" gives the path
        // "search?term=love%20song".
        getJson("search?term=" + Uri.encode(term), SearchResponse.class, new OnJsonListener<SearchResponse>() {
            @Override
            public void onJson(SearchResponse response) {
                // Only the newest answer is kept, so the click handler below always reads index 0.
                mSearchResponseArrayList.clear();
                mSearchResponseArrayList.add(response);
                // A fresh "search" adapter replaces the popular one on screen.
                // mPopularSongsAdapter keeps pointing at the popular adapter, which is no longer
                // shown.
                rvOnlineSongs.setAdapter(new PopularSongsAdapter(AddMusicActivity.this, "search", mPopularMusicResponses, mSearchResponseArrayList, new PopularSongsAdapter.onItemClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        SearchResponse.ResultResponse result = mSearchResponseArrayList.get(0).getResults().get(position);
                        // When trackName is null the collection name is used as the title. The
                        // track length in milliseconds becomes text, e.g. 30000 becomes "30000".
                        downloadSong(result.getPreviewUrl(), result.getTrackName() != null ? result.getTrackName() : result.getCollectionName(),
                                result.getArtistName(), result.getArtworkUrl100(), String.valueOf(result.getTrackTimeMillis()));
                    }
                }));
            }
        });
    }

    /**
     * Called on the main thread, and only with a non-null answer.
     */
    private interface OnJsonListener<T> {
        void onJson(T response);
    }

    /**
     * Reads one catalog answer off the main thread and hands it to the listener on the main
     * thread; when the catalog can't be reached or answers with an error, toasts instead.
     */
    private <T> void getJson(final String path, final Class<T> type, final OnJsonListener<T> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null on any failure, so the UI step below can tell success from failure by
                // null alone.
                T answer = null;
                try {
                    // The URL is built by plain concatenation of the stored base and the relative
                    // path.
                    HttpURLConnection connection = (HttpURLConnection) new URL(mCatalogUrl + path).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        answer = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), type);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getJson: " + path, e);
                }
                // Copied into a final local so the UI runnable can read it.
                final T response = answer;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response == null) {
                            Toast.makeText(AddMusicActivity.this, R.string.catalog_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        listener.onJson(response);
                    }
                });
            }
        }).start();
    }

    /**
     * Downloads an online song's preview into the Songs folder, then adds that file.
     */
    private void downloadSong(final String url, final String title, final String artistName, final String thumbImage, final String duration) {
        // Shown before the thread starts; the UI step hides it on success and on failure alike.
        showProgressDialog(this, getString(R.string.please_wait));
        // The file takes its name from the last segment of the URL path, e.g. ".../p/abc.m4a"
        // gives "abc.m4a". This method does not create the Songs folder; if it is absent, opening
        // the output stream throws and the error toast shows.
        final File file = new File(Environment.getExternalStorageDirectory() + "/Photo Video Converter/Songs", Uri.parse(url).getLastPathSegment());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean downloaded = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Try-with-resources closes both streams before downloaded is set, so the file
                    // is fully written before addSong uses its path.
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        // Copies in 8 KB chunks until read returns -1 at end of stream.
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    }
                    // Reached only when the connection, copy and close all succeed.
                    downloaded = true;
                } catch (IOException e) {
                    Log.e(TAG, "downloadSong: " + url, e);
                }
                final boolean finalDownloaded = downloaded;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        if (finalDownloaded) {
                            // The local file path replaces the remote URL; the thumbnail stays a
                            // remote address.
                            addSong("online", title, artistName, file.getPath(), thumbImage, duration);
                        } else {
                            Toast.makeText(AddMusicActivity.this, R.string.download_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Adds the chosen song for MainActivity's onResume and closes the screen; duration is in
     * milliseconds, as the music row reads it.
     */
    private void addSong(String audioType, String title, String artistName, String fullPath, String thumbImage, String duration) {
        SelectedSongsDetails selectedSongsDetails = new SelectedSongsDetails();
        selectedSongsDetails.setAudioType(audioType);
        selectedSongsDetails.setTitle(title);
        selectedSongsDetails.setArtistName(artistName);
        selectedSongsDetails.setFullPath(fullPath);
        selectedSongsDetails.setThumbImage(thumbImage);
        selectedSongsDetails.setDuraion(duration);
        Share.selectedSongsDetailsArrayList.add(selectedSongsDetails);
        // Set only after the song is in the shared list, then the screen finishes.
        Share.isFromAddMusicActivity = true;
        finish();
    }
}
