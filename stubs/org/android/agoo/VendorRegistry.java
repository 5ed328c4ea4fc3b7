/*
 * Stand-in for the vendor push channels of the Umeng push SDK (not the real SDKs): there are no
 * vendor servers; each register() call is recorded here ("xiaomi", "huawei", ...).
 */
package org.android.agoo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VendorRegistry {
    public static final List<String> registered = Collections.synchronizedList(new ArrayList<>());

    private VendorRegistry() {
    }
}
