// Stand-in for the Fabric kit loader (a reporting service, not rebuilt here): starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
