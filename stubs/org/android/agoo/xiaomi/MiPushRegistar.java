/* Stand-in for the xiaomi push channel of the Umeng push SDK (not the real SDK): records the registration. */
package org.android.agoo.xiaomi;

import android.content.Context;

import org.android.agoo.VendorRegistry;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey, boolean checkManifest) {
        VendorRegistry.registered.add("xiaomi");
    }
}
