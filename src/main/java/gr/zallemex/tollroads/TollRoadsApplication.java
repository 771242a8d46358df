/*
 * Application entry point that, once the base setup in super.onCreate has run, passes itself and
 * the sdkKey string to b0.i.
 */
package gr.zallemex.tollroads;

import android.app.Application;

import b.b.a.b0;

public class TollRoadsApplication extends Application{
    private static String sdkKey = "YOUR_SDK_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        b0.i(this, sdkKey);
    }
}
