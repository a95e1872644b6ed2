/*
 * Runs a bottom sheet where the user types text, picks a font from a grid built from the bundled
 * font assets, and picks text and background colours, then reports the result to a host listener.
 * A new sheet starts from defaults; an edit sheet is handed an existing sticker view plus its
 * font, text, colours and background flag. Android calls onCreate, onCreateView and onViewCreated
 * in that order: arguments are read first, the inflated root is kept, and only then are views
 * looked up, filled and wired. The done button passes the trimmed text, chosen font and both
 * colours to either the edit or the add callback, and the sheet is dismissed in every case.
 */
package com.fenvelio.photodio.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.fenvelio.photodio.R;
import com.fenvelio.photodio.adapter.TextAdapter;
import com.fenvelio.photodio.callback.OnItemClickListener;
import com.fenvelio.photodio.common.Share;
import com.fenvelio.photodio.utils.GridSpacingItemDecoration;
import com.fenvelio.photodio.utils.PearlTextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Bottom sheet for adding or editing a text sticker. The host, either the parent fragment or the
 * activity, must implement TypeFaceFontListener.
 */
@SuppressWarnings("unused")
public class AddTextDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Argument keys. Only text, colours and the background flag go through the Bundle; the font
     * and sticker view are set straight on the instance by newInstance.
     */
    private static final String COLOR_CODE = "color_code";
    private static final String COLOR_BACK_CODE = "color_back_code";
    private static final String BACKGROUND_FLAG = "color_flag";
    private static final String TEXT = "text";
    private static final String TAG = AddTextDialogFragment.class.getSimpleName();
    private static final int DIALOG_ID = 0;
    private static final int DIALOG_ID_BACK = 1;
    /**
     * Root view kept from onCreateView; findViews searches this field, not the parameter of
     * onViewCreated.
     */
    private View view;


    private RecyclerView rv_font_list;
    /**
     * One Typeface per file in the fonts/typefaces asset folder, in listing order. Adapter
     * positions index this list.
     */
    private ArrayList<Typeface> al_typefaces = new ArrayList<>();
    GridLayoutManager gridLayoutManager;
    GridSpacingItemDecoration gridSpacingItemDecoration;
    private TextAdapter textAdapter;
    private EditText edt_text;
    private AppCompatImageView iv_done, iv_color_pick, iv_back_pick;
    /**
     * Set in onAttach and cleared in onDetach, so it can be null when a click arrives.
     */
    private TypeFaceFontListener mListener;
    /**
     * Non-null means the sheet was opened to edit an existing sticker; if it is still null by
     * initViews, a default font is loaded into it.
     */
    private Typeface typefaceSelected = null;
    /**
     * When non-null, the done button calls onTextItemEdit with this view; when null, it calls
     * onTextItemAdd.
     */
    private View viewTextSticker = null;
    /**
     * Default text colour is black and default background colour is white. Both are overwritten by
     * the Bundle values whenever arguments exist.
     */
    public int colorSelected = Color.parseColor("#000000");
    public int colorBackSelected = Color.parseColor("#ffffff");


    TextView textColor, textBackColor;

    /**
     * Whether the background colour is applied to the text field when the sheet opens in edit
     * mode.
     */
    public boolean flag = false;
    private String textSelected = "";


    /**
     * Builds the sheet. Pass null for viewTextSticker and typefaceSelected to add new text, or an
     * existing sticker's view and font to edit it.
     */
    public static AddTextDialogFragment newInstance(View viewTextSticker, Typeface typefaceSelected, String text, int colorCode, int colorBackCode, boolean flag) {
        AddTextDialogFragment fragment = new AddTextDialogFragment();
        fragment.typefaceSelected = typefaceSelected;
        fragment.viewTextSticker = viewTextSticker;
        Bundle args = new Bundle();
        args.putString(TEXT, text);
        args.putInt(COLOR_CODE, colorCode);
        args.putInt(COLOR_BACK_CODE, colorBackCode);
        args.putBoolean(BACKGROUND_FLAG, flag);
        fragment.setArguments(args);
        return fragment;
    }

    public AddTextDialogFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the field defaults stay: empty text, black on white, and no
        // background.
        if (getArguments() != null) {
            textSelected = getArguments().getString(TEXT);
            colorSelected = getArguments().getInt(COLOR_CODE);
            colorBackSelected = getArguments().getInt(COLOR_BACK_CODE);
            flag = getArguments().getBoolean(BACKGROUND_FLAG);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_item_list_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: initViews uses the views found by findViews, and setListeners needs them
        // too.
        findViews();
        initViews();
        setListeners();
    }

    private void findViews() {

        edt_text = view.findViewById(R.id.edt_text);
        rv_font_list = view.findViewById(R.id.rv_font_list);
        iv_done = view.findViewById(R.id.iv_done);
        iv_color_pick = view.findViewById(R.id.iv_color_pick);
        iv_back_pick = view.findViewById(R.id.iv_back_pick);
        textColor = view.findViewById(R.id.textColor);
        textBackColor = view.findViewById(R.id.textBackColor);


    }

    private void initViews() {

        // Prefilling only happens in edit mode. A new sheet keeps plain styling and gets the
        // Quicksand font as the value to report.
        if (typefaceSelected != null) {
            edt_text.setTypeface(typefaceSelected);
            edt_text.setTextColor(colorSelected);
            textColor.setTextColor(colorSelected);

            if (flag) {
                edt_text.setBackgroundColor(colorBackSelected);
                textBackColor.setTextColor(colorBackSelected);
            }


            edt_text.setText(textSelected);
        } else {
            // Only the value sent on done is set here; the text field keeps its own font until the
            // user taps a grid item.
            typefaceSelected = Typeface.createFromAsset(getActivity().getAssets(), "fonts/typefaces/Quicksand-Regular.ttf");
        }

        AssetManager am = getActivity().getAssets();
        try {
            // Any failure while listing or loading is printed and skipped, so the grid shows only
            // the fonts added before the failure, possibly none.
            String[] strList = am.list("fonts/typefaces");
            List<String> list = new LinkedList<>(Arrays.asList(strList));
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                            "fonts/typefaces/" + list.get(i));
                    al_typefaces.add(typeface);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The decoration is given the same span count of 2 as the layout manager.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        rv_font_list.setLayoutManager(gridLayoutManager);
        gridSpacingItemDecoration = new GridSpacingItemDecoration(2, 8, true);
        rv_font_list.addItemDecoration(gridSpacingItemDecoration);
        textAdapter = new TextAdapter(al_typefaces, getContext(), new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Both the preview and the value reported on done take the tapped font.
                edt_text.setTypeface(al_typefaces.get(position));
                typefaceSelected = al_typefaces.get(position);

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        rv_font_list.setAdapter(textAdapter);

    }

    private void setListeners() {
        iv_done.setOnClickListener(this);
        iv_color_pick.setOnClickListener(this);
        iv_back_pick.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is the parent fragment if there is one, otherwise the hosting activity
        Fragment parent = getParentFragment();
        if (parent != null) {
            // The cast throws ClassCastException if the host does not implement
            // TypeFaceFontListener.
            mListener = (TypeFaceFontListener) parent;
        } else {
            mListener = (TypeFaceFontListener) context;
        }
    }

    @Override
    public void onDetach() {
        // Prevents callbacks to a host that is gone; the done handler checks for null.
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_back_pick:
                // Only the positive button commits a colour. Live wheel changes and cancel leave
                // the current colour as it was.
                ColorPickerDialogBuilder
                        .with(getActivity())
                        .setTitle("Choose color")
                        .initialColor(colorBackSelected)
                        .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                        .density(12)

                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {

                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                onColorBackSelected(selectedColor);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
                break;
            case R.id.iv_color_pick:
                ColorPickerDialogBuilder
                        .with(getActivity())
                        .setTitle("Choose color")
                        .initialColor(colorSelected)
                        .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {

                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                onColorSelected(selectedColor);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
                break;
            case R.id.iv_done:

                // Text is trimmed before the check and before sending, so "  Hi " is sent as "Hi".
                // Blank input sends nothing, and the sheet still closes.
                if (!PearlTextUtils.isBlank(edt_text.getText().toString().trim())) {
                    if (mListener != null) {
                        if (viewTextSticker != null) {
                            mListener.onTextItemEdit(viewTextSticker, typefaceSelected, edt_text.getText().toString().trim(), colorSelected, colorBackSelected);
                        } else {
                            mListener.onTextItemAdd(typefaceSelected, edt_text.getText().toString().trim(), colorSelected, colorBackSelected);
                        }
                    }
                }
                dismiss();
                break;
        }
    }

    /**
     * Stores the picked text colour and shows it on both the text field and the colour label. This
     * is the value sent on done.
     */
    public void onColorSelected(int selectedColor) {
        Log.e(TAG, "onColorSelected: ");
        colorSelected = selectedColor;
        edt_text.setTextColor(colorSelected);
        textColor.setTextColor(colorSelected);
    }


    /**
     * Stores the picked background colour and paints the text field and the background label with
     * it. It also sets flagBack on Share.mainActivity, so mainActivity must be set before this
     * runs.
     */
    public void onColorBackSelected(int selectedColor) {
        Log.e(TAG, "onColorSelected: ");
        colorBackSelected = selectedColor;
        Share.mainActivity.flagBack = true;
        edt_text.setBackgroundColor(colorBackSelected);
        textBackColor.setTextColor(colorBackSelected);

    }


    /**
     * Host callbacks. Edit carries the original sticker view to update; add supplies only the new
     * content.
     */
    public interface TypeFaceFontListener {
        void onTextItemEdit(View viewTextSticker, Typeface typeface, String text, int colorCode, int colorBackCode);

        void onTextItemAdd(Typeface typeface, String text, int colorCode, int colorBackCode);
    }

}
