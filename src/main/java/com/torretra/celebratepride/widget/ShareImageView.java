/*
 * Draws a filled circle in the color string with the icon bitmap inside it into an offscreen
 * bitmap, then copies that bitmap to the screen. Both public fields must be set before the view
 * first draws; the bitmap is created once at the first canvas size and painted again on every
 * draw.
 */
package com.torretra.celebratepride.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShareImageView extends ImageView {

    private Paint background;

    private Bitmap bitmap;

    private Canvas canvasToSave;

    public String color;

    public Bitmap icon;

    public ShareImageView(Context context) {
        super(context);
    }

    public ShareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            canvasToSave = new Canvas(bitmap);
        }

        createCircle(canvasToSave, this.color);
        createIcon(canvasToSave);
        canvas.drawBitmap(bitmap, 0, 0, new Paint());

    }

    private void createCircle(Canvas canvas, String color) {
        int w = getWidth();
        int h = getHeight();
        // The radius comes from the width only, so the circle meets all four edges only in a
        // square view.
        int radius = w / 2;
        background = new Paint();
        background.setColor(Color.parseColor(color));
        background.setStyle(Paint.Style.FILL);
        background.setAntiAlias(true);
        canvas.drawCircle(w / 2, h / 2, radius, background);

    }

    private void createIcon(Canvas canvas){
        // The icon is scaled into a rect inset 25 px on each side; a 200x200 view gives (25, 25,
        // 175, 175).
        int margin = 25;
        int leftIcon = margin;
        int topIcon = margin;
        int rightIcon = getWidth() - margin;
        int bottomIcon = getHeight() - margin;
        Rect dest = new Rect(leftIcon, topIcon, rightIcon, bottomIcon);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(icon, null, dest, paint);

    }


}
