/*
 * Checks the image viewer against three real PNGs written into the output folder, opened at the
 * middle one. The widths are 10, 11 and 12, so the shown bitmap identifies its page. delete drives
 * the menu and confirmation dialog, and shownImageWidth finds the visible page by scroll offset.
 * The tests cover the title and counter, sharing through the FileProvider, single and total
 * deletion with the result handed back, and cancelling.
 */
package com.obdevia.jpgtopng.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.obdevia.jpgtopng.R;
import com.obdevia.jpgtopng.models.Image_Gallery;
import com.obdevia.jpgtopng.utils.Constains;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class Full_Image_ViewTest {
    /**
     * Filled in setUp and used by the tests to check which file was removed.
     */
    private final File[] files = new File[3];
    private Full_Image_View activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        // Cleared before the images are written, so share Uris use this test's storage folder.
        Jpg_Png_ConvertTest.forgetFileProviderRoots();
        ArrayList<Image_Gallery> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            files[i] = Jpg_Png_ConvertTest.writeImage(new File(Constains.getFilePath(), "image" + i + ".png"), 10 + i, 10);
            list.add(new Image_Gallery(files[i].getName(), files[i].getAbsolutePath()));
        }
        Intent intent = new Intent().putExtra("Position", 1).putExtra("Image_name", files[1].getName()).putExtra("LIST", list);
        activity = Robolectric.buildActivity(Full_Image_View.class, intent).setup().get();
        // Lets the work that setup posted, such as the first page selection, finish before the
        // pager is read.
        ShadowLooper.idleMainLooper();
        pager = activity.findViewById(R.id.pager);
    }

    /**
     * Clicks the delete menu item, then the given button of the confirmation dialog, then drains
     * the main looper.
     */
    private void delete(int button) {
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The width of the image on the page that the pager shows. */
    private int shownImageWidth() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            // The page whose left edge equals the scroll offset is the one on screen. Pages kept
            // off screen by the pager are skipped this way.
            if (page.getLeft() == pager.getScrollX()) {
                return ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth();
            }
        }
        // -1 means no page was aligned with the scroll offset.
        return -1;
    }

    @Test
    public void pagesShowTheirImageNameAndPlace() {
        ActionBar bar = activity.getSupportActionBar();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("image1.png", bar.getTitle());
        // The counter is position + 1 over the count: position 1 of 3 gives "2/3".
        assertEquals("2/3", bar.getSubtitle());
        // 11 = 10 + 1, the width of image1.png, so the bitmap belongs to the current page.
        assertEquals(11, shownImageWidth());
        // Without smooth scrolling the page changes at once, before the looper is drained.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        assertEquals("image2.png", bar.getTitle());
        assertEquals("3/3", bar.getSubtitle());
    }

    @Test
    public void shareSendsTheImageOnScreen() {
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.obdevia.jpgtopng.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/image1.png"));
    }

    @Test
    public void deleteRemovesTheFileAndBackReportsIt() {
        delete(DialogInterface.BUTTON_POSITIVE);
        assertFalse(files[1].exists());
        assertEquals(2, pager.getAdapter().getCount());
        activity.onBackPressed();
        // After one deletion, back gives result code 2 with Flag 2 and the removed position, 1.
        assertEquals(2, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(2, result.getIntExtra("Flag", 0));
        assertEquals(1, (int) result.getIntegerArrayListExtra("Position").get(0));
    }

    @Test
    public void deletingEveryImageRemovesTheFolderAndCloses() {
        for (int i = 0; i < 3; i++) {
            delete(DialogInterface.BUTTON_POSITIVE);
        }
        // The third deletion empties the folder. The folder itself is then gone, the screen
        // finishes on its own, and Flag is 1 rather than 2.
        assertFalse(new File(Constains.getFilePath()).exists());
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("Flag", 0));
    }

    @Test
    public void cancellingTheConfirmationDeletesNothing() {
        // The neutral button is the dialog's non-deleting choice.
        delete(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(files[1].exists());
        // The adapter still has all three pages.
        assertEquals(3, pager.getAdapter().getCount());
    }
}
