/* Stand-in for the huawei push channel of the Umeng push SDK (not the real SDK): records the registration. */
package org.android.agoo.huawei;

import android.app.Application;

import org.android.agoo.VendorRegistry;

public class HuaWeiRegister {
    public static void register(Application context) {
        VendorRegistry.registered.add("huawei");
    }
}
