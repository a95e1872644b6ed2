package com.fenvelio.photodio.common;

import com.fenvelio.photodio.activity.MainActivity;
import com.fenvelio.photodio.model.SelectedSongsDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * State shared between the screens and adapters of one project.
 */
public class Share {

    /**
     * Songs chosen on the add-music screen, in the order added; static, so the list outlives that
     * screen.
     */
    public static ArrayList<SelectedSongsDetails> selectedSongsDetailsArrayList = new ArrayList<>();
    /**
     * Set by the add-music screen when it added a song; MainActivity's onResume picks it up.
     */
    public static boolean isFromAddMusicActivity = false;
    public static boolean isDeleted = false;
    public static boolean imageAdded = false;
    public static int AddImagecounter = 0;
    public static int AddMusiccounter = 0;
    public static MainActivity mainActivity;

    /**
     * Names a saved video down to the second, so saves a second apart never share a name.
     */
    public static String getTimeStamp() {
        // Locale.US keeps ASCII digits whatever the device language. Two saves within the same
        // second get the same name.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }
}
