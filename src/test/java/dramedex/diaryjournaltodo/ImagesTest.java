/*
 * Tests the pictures screen reached from the drawer. It lists the PNG files found in the app's
 * Pictures folder in a grid and opens one full screen. From there it shares the picture through a
 * content URI, and back closes the viewer first, then the screen. With no pictures the screen
 * removes itself. openImages signs in, starts the activity and taps the drawer's fifth child.
 */
package dramedex.diaryjournaltodo;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import dramedex.diaryjournaltodo.fragments.DiaryAppImagesFragment;
import dramedex.diaryjournaltodo.fragments.TabDiaryFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    private MainActivity openImages() {
        TestApp.signIn("Ann", "ann@example.com");
        MainActivity activity = TestApp.start();
        ((RecyclerView) activity.findViewById(R.id.drawerList)).getChildAt(4).performClick();
        TestApp.settle();
        return activity;
    }

    @Test
    public void gridOpensPictureFullScreenSharesItAndBackClosesViewerThenScreen() throws Exception {
        // As on a device, Pictures lies in external storage, which the app's FileProvider shares.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Two small PNGs are written into the Dairy_App folder under the public Pictures directory
        // before start, so the grid is expected to count 2.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Dairy_App");
        dir.mkdirs();
        for (String name : new String[]{"one.png", "two.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                // A 4 by 4 bitmap is enough for the grid and the viewer to get a drawable.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        MainActivity activity = openImages();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        assertEquals(2, grid.getCount());
        assertNotNull(((ImageView) grid.getChildAt(0)).getDrawable());

        // Position 1 is the second picture; its path is read from the grid item so the share check
        // compares against that same file.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        TestApp.settle();
        View full = activity.findViewById(R.id.fullScreenLayout);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.fullScreenView)).getDrawable());
        // Grid items are file paths held as strings.
        File picture = new File((String) grid.getItemAtPosition(1));

        activity.findViewById(R.id.share_button).performClick();
        // Share starts a chooser whose wrapped SEND intent carries the picture as EXTRA_STREAM.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI, not a file URI: querying it through the resolver must give the picture's
        // name and byte size, which ties the URI to that file.
        assertEquals("content", stream.getScheme());
        try (Cursor file = activity.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(picture.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(picture.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }

        // The first back only hides the full-screen layout and keeps the images screen; the second
        // returns to the diary tab.
        activity.onBackPressed();
        TestApp.settle();
        assertEquals(View.GONE, full.getVisibility());
        assertTrue(TestApp.shown(activity) instanceof DiaryAppImagesFragment);

        activity.onBackPressed();
        TestApp.settle();
        assertTrue(TestApp.shown(activity) instanceof TabDiaryFragment);
    }

    @Test
    public void withoutPicturesTheScreenRemovesItself() {
        MainActivity activity = openImages();

        // The fragment is looked up by its simple class name as tag; with an empty folder it is
        // expected to have removed itself, so isAdded is false.
        Fragment images = activity.getSupportFragmentManager()
                .findFragmentByTag(DiaryAppImagesFragment.class.getSimpleName());
        assertFalse(images.isAdded());
    }
}
