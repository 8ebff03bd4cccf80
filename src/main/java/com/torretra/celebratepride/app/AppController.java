/*
 * Application subclass that, when the process starts, stores itself as a static singleton and
 * records the package name, then passes TypefaceUtil the app context, the "SERIF" name and an
 * asset font path.
 */
package com.torretra.celebratepride.app;

import android.app.Application;
import android.content.SharedPreferences;

import com.torretra.celebratepride.components.TypefaceUtil;

public class AppController extends Application {

    public static final String TAG = AppController.class
            .getSimpleName();


    private static AppController mInstance;
    private static SharedPreferences file;
    private static SharedPreferences.Editor edit;
    public static String packageName = "";
    public static String ApiFireBase = "";
    public static String ApiHosting = "";


    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        packageName = getApplicationContext().getPackageName();

        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/OpenSans-Regular.ttf");

    }

    /**
     * Returns null if called before onCreate has stored the instance.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }


}
