package com.torretra.celebratepride;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The app's start under Robolectric: Android's part. It starts the manifest's launcher activity
 * (after AppController.onCreate), answers the photo picker with the file given as -Dphoto=PATH,
 * and saves the screen as a PNG whose path it prints. Run: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        String photo = System.getProperty("photo");
        // Without -Dphoto, or with an empty one, the screen is saved in its start state.
        if (photo != null && !photo.isEmpty()) {
            pick(activity, new FileInputStream(photo));
        }
        // Relative to the working directory, which for mvn test is the project's root.
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            screen(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png);
    }

    /** Starts the activity that the manifest names as the launcher, as the home screen would. */
    static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // This is null when the manifest names no launcher activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the views are laid out
        // and have sizes.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /**
     * Taps the photo button and answers the picker as the system's would: with the image, or
     * cancelled when it is null. Returns the picker's intent.
     */
    static Intent pick(Activity activity, InputStream image) {
        // Robolectric records the click's startActivityForResult instead of showing a picker.
        activity.findViewById(R.id.pickButton).performClick();
        // Takes the recorded intent off the queue; it is null if the click started nothing.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        if (image == null) {
            // A cancelled picker answers with no data, as the system's does.
            shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        } else {
            // Any URI works; the shadow resolver serves the stream registered for it.
            Uri uri = Uri.parse("content://picker/image");
            shadowOf(activity.getContentResolver()).registerInputStream(uri, image);
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        }
        return picker;
    }

    /** The screen as a device draws it: in hardware, each view on a canvas of its own size. */
    static Bitmap screen(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // createBitmap throws when the decor has zero width or height, so the activity must be
        // laid out first.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        PixelCopy.request(activity.getWindow(), shot, result -> { }, new Handler(Looper.getMainLooper()));
        // The copy finishes on the main looper; idling it here fills shot before it is returned,
        // so the callback can be empty.
        shadowOf(Looper.getMainLooper()).idle();
        return shot;
    }
}
