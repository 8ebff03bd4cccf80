/*
 * Paints into an offscreen bitmap that is created at the first draw's canvas size and copied to
 * the screen on every draw. Callers set the public inputs and a flag, then trigger a redraw:
 * defaultBG paints six full-width stripes; setImage scales the encoded photo into the view, greys
 * it, adds a contrast pass and overlays translucent stripes. Each flag clears itself, so later
 * draws only show the cached bitmap.
 */
package com.torretra.celebratepride.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;

public class FaceImageView extends ImageView {

    private Context c;

    private Bitmap bitmap;

    private Paint stripePaint, bgFemalePaint, titlePaint, genderPaint, txtPaint;

    public boolean drawRect = false;

    /**
     * The source size must be set before a setImage draw; xwidth and xheight receive the left and
     * top inset of the scaled photo, and offset its scale factor.
     */
    public int oriwidth, oriheight, xwidth, xheight;

    public double offset;

    public boolean setImage;

    /**
     * Encoded image bytes, decoded on each photo draw; must be non-null whenever setImage is true.
     */
    public byte[] image;

    public String bgcolor;

    public boolean defaultBG;

    private Canvas canvasToSave;

    private Paint.FontMetrics fm, titlex;

    public boolean save;

    public boolean reset;

    public FaceImageView(Context context) {
        super(context);

        reset = false;
        setImage = false;
        defaultBG = false;
        save = false;
        bgcolor = "#CCFFFFFF";
    }

    public FaceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        reset = false;
        setImage = false;
        defaultBG = false;
        save = false;
        bgcolor = "#CCFFFFFF";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap == null) {
            Log.i("ACTION", "Make Bitmap");
            // Sized once from the first canvas; later draws reuse it even if the view's size
            // changes.
            bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            canvasToSave = new Canvas(bitmap);
        }

        // If both flags are set, the stripes go down first and the photo and overlay then cover
        // them.
        if (defaultBG) {
            Log.i("ACTION", "defaultBG");
            canvas.drawColor(Color.parseColor(bgcolor));
            drawBG(canvasToSave);
        }

        if (setImage) {
            Log.i("ACTION", "setImage");
            canvas.drawColor(Color.parseColor(bgcolor));
            setImage(canvasToSave);
            drawRect(canvasToSave);
        }

        canvas.drawBitmap(bitmap, 0, 0, new Paint());
    }

    private void setImage(Canvas canvas) {

        int left = 0;
        int top = 0;
        int width = 0;
        int height = 0;

        int totalwidth = getWidth();
        int totalheight = getHeight();

        // landscape and square images fit the width first
        if (oriwidth >= oriheight) {
            // For a 2000x1000 image in a 1080x1200 view, offset is 0.54, height 540, top (1200 -
            // 540) / 2 = 330, so dest is (0, 330, 1080, 870).
            width = totalwidth;
            offset = (double) totalwidth / oriwidth;
            height = (int) Math.round(offset * oriheight);
            if (height <= totalheight) {
                top = Math.round((totalheight - height) / 2);
                left = 0;
                // Rect takes right and bottom edges, so the inset is added to turn the scaled size
                // into an edge.
                height += top;
            } else {
                top = 0;
                height = totalheight;
                offset = (double) totalheight / oriheight;
                width = (int) Math.round(offset * oriwidth);
                left = Math.round((totalwidth - width) / 2);
                width += left;
            }

            xwidth = left;
            xheight = top;

        } else if (oriwidth < oriheight) {

            // For a 1000x2000 image in a 1080x1200 view, offset is 0.6, width 600, left 240, so
            // dest is (240, 0, 840, 1200).
            height = totalheight;
            offset = (double) totalheight / oriheight;
            width = (int) Math.round(offset * oriwidth);
            top = 0;
            left = Math.round((totalwidth - width) / 2);
            xwidth = left;
            xheight = top;
            width += left;
        }

        Bitmap photo = BitmapFactory.decodeByteArray(image, 0, image.length);

        Rect dest = new Rect(left, top, width, height);

        /**
         * GREY SCALE
         */
        Paint paint = new Paint();
        paint.setFilterBitmap(true);

        ColorMatrix cm = new ColorMatrix();
        float saturation = 0f;  //turn down to desaturate the picture. Values smaller than 1.0 do so.
        // Zero saturation reduces each pixel to its luminance, so the photo is drawn in grey.
        cm.setSaturation(saturation);

        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);

        canvas.drawBitmap(photo, null, dest, paint);


        // OPACITY
        Paint contrastPaint = new Paint();
        float opacity = 0.9f;
        ColorMatrix contrastMatrix = new ColorMatrix();

        float contrast = 1.8F;
        // With contrast 1.8 the shift is (-0.9 + 0.5) * 255 = -102, so each channel becomes 1.8c -
        // 102; mid-grey 127.5 stays put while other values spread apart.
        float translate = (-.5f * contrast + .5f) * 255.F;

        contrastMatrix.set(new float[]{
                contrast, 0.0F, 0.0F, 0.0F, translate,
                0.0F, contrast, 0.0F, 0.0F, translate,
                0.0F, 0.0F, contrast, 0.0F, translate,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F});

        contrastPaint.setColorFilter(new ColorMatrixColorFilter(contrastMatrix));

        contrastPaint.setAlpha((int) Math.floor(255 * opacity));

        // Draws the backing bitmap onto its own canvas through the contrast filter at alpha
        // floor(255 * 0.9) = 229, blending a boosted copy over the grey photo.
        canvas.drawBitmap(bitmap, 0, 0, contrastPaint);
        // Cleared so the decode and filters run once per request; onDraw still calls drawRect
        // right after this.
        setImage = false;
    }

    private void drawBG(Canvas canvas) {
        ArrayList<String> color = new ArrayList<String>();
        color.add("#ff3e18");
        color.add("#fc9a00");
        color.add("#ffd800");
        color.add("#39ea7c");
        color.add("#0bb2ff");
        color.add("#985aff");

        // Integer division can leave a strip uncovered at the bottom: a 1000 px view gives 166 px
        // stripes ending at 996.
        int h = getHeight() / 6;

        for (int i = 0; i < color.size(); i++) {
            stripePaint = new Paint();
            stripePaint.setColor(Color.parseColor(color.get(i)));
            stripePaint.setStyle(Paint.Style.FILL);
            stripePaint.setAntiAlias(true);
            RectF b = new RectF();
            b.top = h * i;
            b.bottom = h * (i + 1);
            b.left = 0;
            b.right = getWidth();
            canvas.drawRect(b, stripePaint);
        }

        defaultBG = false;

    }

    private void drawRect(Canvas canvas) {
        ArrayList<String> color = new ArrayList<String>();
        color.add("#ff3e18");
        color.add("#fc9a00");
        color.add("#ffd800");
        color.add("#39ea7c");
        color.add("#0bb2ff");
        color.add("#985aff");

        int h = getHeight() / 6;

        for (int i = 0; i < color.size(); i++) {
            stripePaint = new Paint();
            stripePaint.setColor(Color.parseColor(color.get(i)));
            stripePaint.setStyle(Paint.Style.FILL);
            float opacity = 0.6f;
            // Alpha floor(255 * 0.6) = 153 lets the grey photo show through each stripe.
            stripePaint.setAlpha((int) Math.floor(255 * opacity));
            stripePaint.setAntiAlias(true);
            RectF b = new RectF();
            b.top = h * i;
            b.bottom = h * (i + 1);
            b.left = 0;
            b.right = getWidth();
            canvas.drawRect(b, stripePaint);
        }

        drawRect = false;

    }

    /**
     * Returns the offscreen bitmap, or null before the first draw.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }


}
