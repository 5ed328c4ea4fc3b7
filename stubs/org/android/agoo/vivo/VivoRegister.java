/* Stand-in for the vivo push channel of the Umeng push SDK (not the real SDK): records the registration. */
package org.android.agoo.vivo;

import android.content.Context;

import org.android.agoo.VendorRegistry;

public class VivoRegister {
    public static void register(Context context) {
        VendorRegistry.registered.add("vivo");
    }
}
