/* Stand-in for the oppo push channel of the Umeng push SDK (not the real SDK): records the registration. */
package org.android.agoo.oppo;

import android.content.Context;

import org.android.agoo.VendorRegistry;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
        VendorRegistry.registered.add("oppo");
    }
}
