/* Stand-in for the honor push channel of the Umeng push SDK (not the real SDK): records the registration. */
package org.android.agoo.honor;

import android.app.Application;

import org.android.agoo.VendorRegistry;

public class HonorRegister {
    public static void register(Application context) {
        VendorRegistry.registered.add("honor");
    }
}
