/*
 * Stand-in for the support library's ActivityCompat (an AAR that Maven does not put on the class
 * path): asks the context itself.
 */
package android.support.v4.app;

import android.content.Context;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
