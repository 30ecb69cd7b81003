/*
 * Tests the start screen. setUp grants storage access, so the default screen makes no permission
 * request; the launch test denies it to see the request. The other tests follow the two buttons: a
 * picked file Uri must open the converter with its path, the output folder must open the viewer
 * with only image files, and an empty or missing folder must give a toast and start nothing. They
 * reuse Jpg_Png_ConvertTest's helpers to make real images and conversions.
 */
package com.obdevia.jpgtopng.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.obdevia.jpgtopng.R;
import com.obdevia.jpgtopng.models.Image_Gallery;
import com.obdevia.jpgtopng.utils.Constains;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class Main_ScreenTest {
    private Main_Screen activity;

    @Before
    public void setUp() {
        // Granted before the screen is built, so onCreate skips the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Main_Screen.class).setup().get();
    }

    /** The README's start command: the app starts as Android starts it from its icon. */
    @Test
    public void theLaunchIntentStartsThisScreenAndAsksForStorage() throws ClassNotFoundException {
        // Denied before the second screen is built, so its onCreate must ask again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The launcher activity is resolved from the manifest and loaded by class name, so the
        // test follows the manifest, not a hard-coded class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obdevia.jpgtopng");
        Activity started = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        assertTrue(started instanceof Main_Screen);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(started).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void aPickedImageOpensInTheConverter() throws IOException {
        // Written before the click, so the file exists when the result comes back.
        File image = Jpg_Png_ConvertTest.writeImage(new File(activity.getCacheDir(), "picked.png"), 16, 8);
        activity.findViewById(R.id.select_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // A file Uri takes getFilePath's direct branch, with no MediaStore query.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Jpg_Png_Convert.class.getName(), open.getComponent().getClassName());
        assertEquals(image.getAbsolutePath(), open.getStringExtra("FilePath"));
        // The path handed over must open in the converter and give a preview.
        assertNotNull(Jpg_Png_ConvertTest.start(image).loadiamge.getDrawable());
    }

    @Test
    public void convertedImagesOpenInTheViewer() throws IOException {
        // The two clicks write a.jpg and a.png into the output folder.
        Jpg_Png_Convert converter = Jpg_Png_ConvertTest.start(
                Jpg_Png_ConvertTest.writeImage(new File(activity.getCacheDir(), "a.png"), 16, 8));
        Jpg_Png_ConvertTest.click(converter, R.id.jpgconverter);
        Jpg_Png_ConvertTest.click(converter, R.id.pngconverter);
        // A non-image file in the folder, which must not reach the list.
        new File(Constains.getFilePath(), "notes.txt").createNewFile();
        activity.findViewById(R.id.converted_images).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Full_Image_View.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("Position", -1));
        ArrayList<Image_Gallery> list = (ArrayList<Image_Gallery>) open.getSerializableExtra("LIST");
        // Two entries: the two conversions, without notes.txt.
        assertEquals(2, list.size());
        // Image_name names the entry at Position 0.
        assertEquals(list.get(0).getFileName(), open.getStringExtra("Image_name"));
    }

    @Test
    public void withNoConvertedImagesItSaysSoAndOpensNothing() {
        // The first click finds no output folder at all.
        activity.findViewById(R.id.converted_images).performClick();
        assertEquals("No converted images yet", ShadowToast.getTextOfLatestToast());
        // The second click finds the folder present but empty.
        new File(Constains.getFilePath()).mkdirs();
        // Clears the first toast so the next assertion sees only the second click's toast.
        ShadowToast.reset();
        activity.findViewById(R.id.converted_images).performClick();
        assertEquals("No converted images yet", ShadowToast.getTextOfLatestToast());
        // Neither case started the viewer.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
