/*
 * Stand-in for the SDK that TollRoadsApplication starts with b0.i(context, key). The SDK can't be
 * had here; this takes the call and does nothing.
 */
package b.b.a;

import android.content.Context;

public class b0 {
    public static void i(Context context, String sdkKey) {
    }
}
