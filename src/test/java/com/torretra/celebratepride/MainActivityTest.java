/*
 * Robolectric tests that drive the app as a user would, through AppLauncher. Each test launches
 * the activity, may answer the picker with a generated solid green PNG, and draws the screen. It
 * then inspects the bitmap FaceImageView returns. greyUnderStripe undoes the 60/40 blend of stripe
 * and photo, so a test can tell photo pixels from bare stripe.
 */
package com.torretra.celebratepride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.Button;

import com.torretra.celebratepride.app.AppController;
import com.torretra.celebratepride.widget.FaceImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Stripe colours top to bottom as RGB without alpha; tests OR in 0xff000000 to compare with
     * opaque pixels.
     */
    private static final int[] BANDS = {0xff3e18, 0xfc9a00, 0xffd800, 0x39ea7c, 0x0bb2ff, 0x985aff};

    @Test
    public void startRunsAppControllerAndShowsWordsInTheAssetFont() throws Exception {
        Activity activity = AppLauncher.launch();

        assertSame(RuntimeEnvironment.getApplication(), AppController.getInstance());
        assertEquals("com.torretra.celebratepride", AppController.packageName);
        assertSame(Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans-Regular.ttf"), Typeface.SERIF);
        assertSame(Typeface.SERIF, ((Button) activity.findViewById(R.id.pickButton)).getTypeface());
    }

    @Test
    public void startShowsSixBandsTopToBottom() throws Exception {
        Bitmap picture = shown(AppLauncher.launch());

        // Samples the middle row of each sixth at the horizontal centre; a height of 600 gives
        // bands of 100 and rows 50, 150, … 550.
        int band = picture.getHeight() / 6;
        for (int i = 0; i < 6; i++) {
            assertEquals(0xff000000 | BANDS[i], picture.getPixel(picture.getWidth() / 2, band * i + band / 2));
        }
    }

    @Test
    public void widePhotoIsGreyUnderTheStripesAcrossTheWidthCentredTopToBottom() throws Exception {
        Activity activity = AppLauncher.launch();
        Intent picker = AppLauncher.pick(activity, photo(200, 100));
        Bitmap picture = shown(activity);

        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // A 2:1 photo fitted to the full width is width/2 tall and centred; for 600×600 that is
        // 300 tall starting at row 150. Rows 2 inside and 2 outside are checked.
        int top = (picture.getHeight() - picture.getWidth() / 2) / 2;
        // Green's grey is 182; the contrast pass lifts it to about 220.
        assertEquals(220, greyUnderStripe(picture, picture.getWidth() / 2, top + 2), 4);
        // Photo pixels at column 0 show it spans the whole width.
        assertTrue(greyUnderStripe(picture, 0, top + 2) > 0);
        assertEquals(-1, greyUnderStripe(picture, picture.getWidth() / 2, top - 2));
    }

    @Test
    public void tallPhotoIsCentredLeftToRightAndReplacesTheLastPhoto() throws Exception {
        Activity activity = AppLauncher.launch();
        AppLauncher.pick(activity, photo(100, 200));
        Bitmap picture = shown(activity);

        // A 1:2 photo fitted to the full height is height/2 wide, centred left to right.
        int left = (picture.getWidth() - picture.getHeight() / 2) / 2;
        assertTrue(greyUnderStripe(picture, left + 2, 0) > 0);
        assertEquals(-1, greyUnderStripe(picture, left - 2, 0));

        // A wide pick followed by a tall one must give the same picture as the tall pick alone, so
        // nothing of the wide photo may remain.
        Activity second = AppLauncher.launch();
        AppLauncher.pick(second, photo(200, 100));
        shown(second);
        AppLauncher.pick(second, photo(100, 200));
        assertTrue(shown(second).sameAs(picture));
    }

    @Test
    public void cancelledPickLeavesTheScreenAsItWas() throws Exception {
        Activity activity = AppLauncher.launch();
        // The copy keeps the pixels as they were before the pick.
        Bitmap before = shown(activity).copy(Bitmap.Config.ARGB_8888, false);

        AppLauncher.pick(activity, null);

        assertTrue(shown(activity).sameAs(before));
    }

    @Test
    public void shareButtonSendsThePictureAsShown() throws Exception {
        Activity activity = AppLauncher.launch();
        AppLauncher.pick(activity, photo(200, 100));
        Bitmap picture = shown(activity);

        activity.findViewById(R.id.shareImageView).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Bitmap sent;
        try (InputStream in = activity.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            sent = BitmapFactory.decodeStream(in);
        }
        assertEquals(picture.getWidth(), sent.getWidth());
        assertEquals(picture.getHeight(), sent.getHeight());
        // Rows 31, 157, 283, … at column 160 are compared in each colour channel within 8, since
        // the stored image is sent as JPEG.
        for (int y = 31; y < sent.getHeight(); y += 126) {
            for (int shift = 0; shift < 24; shift += 8) {
                assertEquals(picture.getPixel(160, y) >> shift & 0xff, sent.getPixel(160, y) >> shift & 0xff, 8);
            }
        }
    }

    /** A solid green photo of the given size, encoded as PNG. */
    private static InputStream photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /** Draws the screen and returns FaceImageView's picture. */
    private static Bitmap shown(Activity activity) {
        // The drawn screen is discarded; drawing is what brings the view's bitmap up to date.
        AppLauncher.screen(activity);
        return ((FaceImageView) activity.findViewById(R.id.faceImageView)).getBitmap();
    }

    /** The grey g whose pixel under the band at 60% is 0.6 band + 0.4 g in each channel, or -1. */
    private static int greyUnderStripe(Bitmap picture, int x, int y) {
        // The band index is capped at 5, so rows in the remainder below six whole bands count as
        // the last band; with a height of 605, row 603 gives 6 and becomes 5.
        int band = BANDS[Math.min(y / (picture.getHeight() / 6), 5)];
        int low = 255;
        int high = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            // Inverts pixel = 0.6·band + 0.4·g. For green's red channel 57 with g = 220, the pixel
            // is 122, and (122 − 34.2) / 0.4 rounds back to 220.
            int grey = Math.round(((picture.getPixel(x, y) >> shift & 0xff) - 0.6f * (band >> shift & 0xff)) / 0.4f);
            low = Math.min(low, grey);
            high = Math.max(high, grey);
        }
        // The channels must agree within 6 and none may be negative; otherwise the pixel is not
        // grey under this band and -1 is returned.
        return high - low <= 6 && low >= 0 ? (low + high) / 2 : -1;
    }
}
