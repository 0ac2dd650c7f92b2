/* Stand-in for Fabric, Crashlytics and Answers (crash and analytics services no registry serves): they record nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {}
}
