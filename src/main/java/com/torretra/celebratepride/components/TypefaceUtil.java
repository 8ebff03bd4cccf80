package com.torretra.celebratepride.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class TypefaceUtil {

    /**
     * Replaces one of Typeface's static typefaces (such as "SERIF") with a font file from the
     * assets, so every view that asks for that typeface gets the file's font.
     */
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
            // The name must match a static field of Typeface exactly, such as "SERIF"; any other
            // name is logged and the font is left as it was.
            Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            // The target is null because the field is static; only views that read it afterwards
            // get the new font.
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e("TypefaceUtil", "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride, e);
        }
    }
}
