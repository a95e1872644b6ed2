/*
 * Builder for opening MultiImageSelectorActivity for a result: create, optionally multi and
 * origin, then start, which packs the mode and preselected paths into the intent under the keys
 * declared here.
 */
package com.fenvelio.photodio.photoselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenvelio.photodio.activity.MultiImageSelectorActivity;

import java.util.ArrayList;

/**
 * Opens the photo picker; its result carries the chosen paths in the String ArrayList extra
 * EXTRA_RESULT.
 */
public class MultiImageSelector {

    /**
     * These keys are shared with the picker fragment, which reads EXTRA_DEFAULT_SELECTED_LIST and
     * writes EXTRA_RESULT.
     */
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * Stays single unless multi is called.
     */
    private int mMode = MODE_SINGLE;
    private ArrayList<String> mOriginData;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    public MultiImageSelector multi() {
        mMode = MODE_MULTI;
        return this;
    }

    /**
     * Paths that start ticked.
     */
    public MultiImageSelector origin(ArrayList<String> images) {
        mOriginData = images;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(EXTRA_SELECT_MODE, mMode);
        // Without origin the extra holds null, and the fragment checks for that before copying.
        intent.putStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST, mOriginData);
        activity.startActivityForResult(intent, requestCode);
    }
}
