/*
 * Tests the converter screen on real image files. writeImage, start, click and
 * forgetFileProviderRoots are static because the other activity tests use them too. start makes
 * background tasks run inline and then drains the main looper, so each test sees finished results
 * right after start or click. Each test gets a fresh 30×20 PNG source. The tests cover the
 * preview, the three output formats, an undecodable source, sharing the newest output, the back
 * arrow, and ad requests. Ad_Constants.npaflag is static, so tearDown resets it after each test.
 */
package com.obdevia.jpgtopng.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.obdevia.jpgtopng.R;
import com.obdevia.jpgtopng.utils.Ad_Constants;
import com.obdevia.jpgtopng.utils.Constains;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Jpg_Png_ConvertTest {
    /**
     * A 30×20 PNG in the cache folder; those sizes are checked against the preview and every
     * output.
     */
    private File source;

    /** Writes a real PNG image of the given size. */
    static File writeImage(File file, int width, int height) throws IOException {
        // Makes the parent folder as well, which lets the viewer test write straight into the
        // output folder.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    /** Starts the converter screen on a file and lets its background tasks finish. */
    static Jpg_Png_Convert start(File file) {
        // The background tasks run on the calling thread; their results still go through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The extra key matches the one Main_Screen sends.
        Jpg_Png_Convert activity = Robolectric.buildActivity(Jpg_Png_Convert.class,
                new Intent().putExtra("FilePath", file.getAbsolutePath())).setup().get();
        // Delivers the onPostExecute calls that the inline executor queued on the main looper.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static void click(Jpg_Png_Convert activity, int id) {
        activity.findViewById(id).performClick();
        // Draining after the click delivers the conversion's callback, so its effects can be
        // asserted next.
        ShadowLooper.idleMainLooper();
    }

    /**
     * FileProvider keeps its roots in a static map, which outlives the external storage folder
     * that Robolectric makes for each test; on a device that folder never moves.
     */
    static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // getDeclaredField throws if the field is not there, which fails setUp instead of leaving
        // stale roots.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before any share Uri is built in this test's storage folder.
        forgetFileProviderRoots();
        source = writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 30, 20);
    }

    @After
    public void tearDown() {
        // Stops a test that sets the static flag from affecting the next one.
        Ad_Constants.npaflag = false;
    }

    @Test
    public void showsThePreviewAndHidesTheSpinner() {
        Jpg_Png_Convert activity = start(source);
        // A width of 30 shows the preview came from the source file.
        Bitmap shown = ((BitmapDrawable) activity.loadiamge.getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        // The spinner is hidden once the decoded image arrives.
        assertEquals(View.GONE, activity.progrssimage.getVisibility());
    }

    @Test
    public void eachButtonWritesItsFormatAndShowsTheResult() throws IOException {
        Jpg_Png_Convert activity = start(source);
        // The three arrays line up by index: button, expected type label, output name, leading
        // byte.
        int[] buttons = {R.id.jpgconverter, R.id.pngconverter, R.id.jpegconverter};
        String[] types = {Constains.JPG_CONVERTER, Constains.PNG_CONVERTER, Constains.JPEG_CONVERTER};
        String[] names = {"photo.jpg", "photo.png", "photo.jpeg"};
        // The leading byte differs between the JPEG and PNG encodings, so it shows which encoder
        // wrote each file, whatever its extension.
        int[] firstBytes = {0xFF, 0x89, 0xFF};
        for (int i = 0; i < 3; i++) {
            // All three conversions run on one screen, so the labels and path must follow the
            // latest click.
            click(activity, buttons[i]);
            File output = new File(Constains.getFilePath(), names[i]);
            try (FileInputStream stream = new FileInputStream(output)) {
                assertEquals(firstBytes[i], stream.read());
            }
            BitmapFactory.Options size = new BitmapFactory.Options();
            // Bounds-only decoding reads the size without pixels, to check that each output kept
            // 30×20.
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(output.getPath(), size);
            assertEquals(30, size.outWidth);
            assertEquals(20, size.outHeight);
            assertEquals(types[i], activity.type_of_converter.getText().toString());
            assertEquals(output.getAbsolutePath(), activity.savedpath.getText().toString());
        }
        assertEquals("Image converted", ShadowToast.getTextOfLatestToast());
        // After a success the button row is hidden, the type and path rows are shown, share is
        // enabled and the dialog is closed.
        assertEquals(View.GONE, activity.line1.getVisibility());
        assertEquals(View.VISIBLE, activity.convertertype.getVisibility());
        assertEquals(View.VISIBLE, activity.save_file_path.getVisibility());
        assertTrue(activity.share.isVisible());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFileThatCannotBeDecodedGivesNoOutput() throws IOException {
        // Has a .png name but text content, so only decoding can reject it.
        File text = new File(source.getParent(), "notes.png");
        try (FileOutputStream stream = new FileOutputStream(text)) {
            stream.write("not an image".getBytes());
        }
        // As on a device: Robolectric's default hands back a blank bitmap for data it can't decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Jpg_Png_Convert activity = start(text);
        // The spinner is hidden even though the load gave no bitmap.
        assertEquals(View.GONE, activity.progrssimage.getVisibility());
        click(activity, R.id.jpgconverter);
        // The failed conversion writes nothing, leaves the buttons in place and keeps share
        // hidden. The task's failure path closed the dialog.
        assertFalse(new File(Constains.getFilePath(), "notes.jpg").exists());
        assertEquals(View.VISIBLE, activity.line1.getVisibility());
        assertFalse(activity.share.isVisible());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareSendsTheNewestOutputFile() {
        Jpg_Png_Convert activity = start(source);
        click(activity, R.id.jpgconverter);
        click(activity, R.id.pngconverter);
        // Pushing photo.jpg's time a minute ahead makes it the newest although photo.png was
        // written later, so the choice must follow lastModified, not click order.
        new File(Constains.getFilePath(), "photo.jpg").setLastModified(System.currentTimeMillis() + 60000);
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // A one-item list extra: only the newest file is sent.
        assertEquals(1, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        assertEquals("com.obdevia.jpgtopng.provider", uris.get(0).getAuthority());
        assertTrue(uris.get(0).getPath().endsWith("/photo.jpg"));
    }

    @Test
    public void theBackArrowAfterAConversionClosesTheScreenAtOnce() {
        Jpg_Png_Convert activity = start(source);
        click(activity, R.id.jpgconverter);
        // The back arrow after a conversion finishes the screen with no intermediate step.
        click(activity, R.id.back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsAreRequestedNonPersonalizedWhenAskedAndTheBannerShowsOnlyWhenLoaded() {
        // Set before start, so the ad requests built during onCreate see it.
        Ad_Constants.npaflag = true;
        Jpg_Png_Convert activity = start(source);
        RelativeLayout container = activity.findViewById(R.id.adView);
        AdView banner = (AdView) container.getChildAt(0);
        // Both the banner and the interstitial request carry npa = "1" in the AdMobAdapter extras.
        assertEquals("1", banner.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals("1", activity.interstial_adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        // The banner container stays hidden until an ad loads.
        assertEquals(View.GONE, container.getVisibility());
        banner.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, container.getVisibility());
        // A failure after a load hides the container again.
        banner.getAdListener().onAdFailedToLoad(3);
        assertEquals(View.GONE, container.getVisibility());
    }
}
