/*
 * Robolectric tests of picking photos. addPhotos offers three PNGs through FakeMediaStore;
 * openPicker taps add-image on MainActivity, grants storage and returns the intent MainActivity
 * started for a result. The test builds MultiImageSelectorActivity from that intent, waits for the
 * three-cell grid, ticks cells, then hands the picker's result code and intent back with
 * receiveResult, as onActivityResult would receive them. Then it checks MainActivity's rows, the
 * seek-bar list, the preview and input.txt. A third test starts the picker through
 * MultiImageSelector's builder with an origin list and checks which cells start ticked.
 */
package com.fenvelio.photodio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvelio.photodio.activity.MainActivity;
import com.fenvelio.photodio.activity.MultiImageSelectorActivity;
import com.fenvelio.photodio.photoselector.MultiImageSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The add-image control asks for storage, opens the picker over the device's photos, and
 * the ticked photos become the project.
 */
@RunWith(RobolectricTestRunner.class)
public class PickPhotosTest {

    @Test
    public void tickedPhotosBecomeTheProject() throws Exception {
        Activity main = TestApp.launch();
        String[] photos = addPhotos();
        Intent request = openPicker(main);
        Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, request).setup().get();
        // The grid is ready when it shows one cell per offered photo.
        RecyclerView grid = waitForGrid(picker);

        // Ticked third first, then first: the result keeps that order.
        grid.getChildAt(2).performClick();
        grid.getChildAt(0).performClick();
        TextView done = picker.findViewById(R.id.tvDone);
        // The Done label counts the ticked cells: two ticks give "Done (2)".
        assertEquals("Done (2)", done.getText().toString());
        done.performClick();
        assertTrue(picker.isFinishing());
        // The picker's result goes back to MainActivity under the same request it started with.
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        RecyclerView rows = main.findViewById(R.id.dragRecyclerView);
        RecyclerView bars = main.findViewById(R.id.rvSeekbarIndicator);
        // Both the photo rows and the seek-bar indicator list must show one entry per picked
        // photo.
        TestApp.waitFor("the photo rows", 10, () -> rows.getChildCount() == 2 && bars.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Each new photo starts at 2 seconds.
            assertEquals("2", ((TextView) rows.getChildAt(i).findViewById(R.id.tvDuration)).getText().toString());
        }
        ImageView preview = main.findViewById(R.id.ivThumb);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertTrue(preview.getDrawable() != null);
        String list = new String(Files.readAllBytes(new File(TestApp.WORK, "input.txt").toPath()));
        // input.txt follows tick order, third then first, and repeats the last photo at the end
        // with no trailing newline.
        assertEquals("file '" + photos[2] + "'\nduration 2\nfile '" + photos[0] + "'\nduration 2\n"
                + "file '" + photos[0] + "'\nduration 2", list);
    }

    @Test
    public void backFromThePickerAddsNothing() throws Exception {
        Activity main = TestApp.launch();
        addPhotos();
        Intent request = openPicker(main);
        Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, request).setup().get();
        waitForGrid(picker).getChildAt(0).performClick();
        // Back after a tick must discard that tick.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        shadowOf(Looper.getMainLooper()).idle();
        // Backing out returns RESULT_CANCELED, and no photo or row is added.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(MainActivity.imageInformationArrayList.isEmpty());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.dragRecyclerView)).getChildCount());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rvSeekbarIndicator)).getChildCount());
    }

    @Test
    public void originPathsStartTicked() throws Exception {
        TestApp.STORAGE.mkdirs();
        String[] photos = addPhotos();
        // No MainActivity here: a bare Activity starts the picker through the builder with request
        // code 1.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The origin list holds photos[1], so that cell should start ticked.
        MultiImageSelector.create(caller).multi().origin(new ArrayList<>(Arrays.asList(photos[1]))).start(caller, 1);
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, request).setup().get();
        RecyclerView grid = waitForGrid(picker);

        assertFalse(grid.getChildAt(0).findViewById(R.id.vCheck).isSelected());
        // Grid cells follow the order of the offered photos, so cell 1 is photos[1].
        assertTrue(grid.getChildAt(1).findViewById(R.id.vCheck).isSelected());
        picker.findViewById(R.id.tvDone).performClick();
        // Done with no new taps returns OK with only the origin path.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(photos[1]),
                shadowOf(picker).getResultIntent().getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT));
    }

    private static String[] addPhotos() throws Exception {
        // Clears the media tables, so only these three photos appear in the grid.
        FakeMediaStore.register();
        String[] photos = {TestApp.makePhoto("red.png", Color.RED, 64, 48),
                TestApp.makePhoto("green.png", Color.GREEN, 48, 64), TestApp.makePhoto("blue.png", Color.BLUE, 64, 64)};
        for (String photo : photos) {
            FakeMediaStore.addImage(photo);
        }
        return photos;
    }

    /**
     * Taps add-image, grants storage as the user would and returns the picker request MainActivity made.
     */
    private static Intent openPicker(Activity main) {
        main.findViewById(R.id.ivAddImage).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The request must include read access to external storage.
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        // Each permission is reported as granted, matching what grantPermissions has just set.
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // The picker has to be started for a result, or MainActivity could not receive the choice.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), request.getComponent().getClassName());
        return request;
    }

    private static RecyclerView waitForGrid(Activity picker) throws InterruptedException {
        RecyclerView grid = picker.findViewById(R.id.rvImages);
        // Three cells, one per photo offered by addPhotos.
        TestApp.waitFor("the photo grid", 10, () -> grid.getChildCount() == 3);
        return grid;
    }
}
