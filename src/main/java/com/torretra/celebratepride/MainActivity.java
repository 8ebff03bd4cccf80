/*
 * Lets the user pick an image, loads its raw bytes and pixel size into FaceImageView, and shares
 * what that view shows. The pick button asks the system for an image under the PICK_IMAGE request
 * code. onActivityResult reads the chosen image into the view's fields and redraws it. The share
 * button stores the view's current bitmap in the media store and sends it through a chooser.
 */
package com.torretra.celebratepride;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.torretra.celebratepride.widget.FaceImageView;
import com.torretra.celebratepride.widget.ShareImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity {

    /**
     * Request code that onActivityResult checks to tell this pick from any other result.
     */
    private static final int PICK_IMAGE = 1;

    private FaceImageView faceImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        faceImageView = findViewById(R.id.faceImageView);
        faceImageView.defaultBG = true;

        // Any app that serves image content can answer; its result comes back through
        // onActivityResult.
        findViewById(R.id.pickButton).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE));

        ShareImageView shareImageView = findViewById(R.id.shareImageView);
        shareImageView.color = "#333333";
        shareImageView.icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_share);
        shareImageView.setOnClickListener(v -> {
            // insertImage saves the bitmap as a media-store image and returns its content URI as a
            // string, which becomes the shared stream.
            String path = MediaStore.Images.Media.insertImage(getContentResolver(),
                    faceImageView.getBitmap(), getString(R.string.app_name), null);
            Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a foreign request returns here and leaves the view exactly as it
        // was.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The whole encoded file is copied in 8 KB chunks because the view is handed the raw
            // bytes, not a decoded bitmap.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Only the header is decoded, which fills outWidth and outHeight without allocating
            // pixels; a 200×100 photo gives oriwidth 200 and oriheight 100.
            bounds.inJustDecodeBounds = true;
            faceImageView.image = bytes.toByteArray();
            BitmapFactory.decodeByteArray(faceImageView.image, 0, faceImageView.image.length, bounds);
            faceImageView.oriwidth = bounds.outWidth;
            faceImageView.oriheight = bounds.outHeight;
            // Stripes first, so the new photo replaces all of the last one.
            faceImageView.defaultBG = true;
            // Both flags are set before invalidating, so the redraw it schedules sees the new
            // bytes and sizes together.
            faceImageView.setImage = true;
            faceImageView.invalidate();
        } catch (IOException e) {
            // A read failure is only logged, so the view keeps its previous picture.
            Log.e("MainActivity", "Can not read the picked image", e);
        }
    }
}
