/*
 * Holds a SharedPreferences, an ImageView and a Context in a Runnable whose run is native. The
 * three fields follow the same order as the parameters of Statement._lambda$loadImage$4.
 */
package com.obbevio.mod;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import npdcc0.DtcLoader;
import npdcc0.hidden.Hidden0;

public final /* synthetic */ class Statement$$ExternalSyntheticLambda0 implements Runnable {
    public final /* synthetic */ SharedPreferences f$0;
    public final /* synthetic */ ImageView f$1;
    public final /* synthetic */ Context f$2;

    static {
        // Runs once when the class loads, before run can be called on any instance.
        DtcLoader.registerNativesForClass(0, Statement$$ExternalSyntheticLambda0.class);
        Hidden0.special_clinit_0_20(Statement$$ExternalSyntheticLambda0.class);
    }

    public Statement$$ExternalSyntheticLambda0(SharedPreferences preferences, ImageView view, Context context) {
        f$0 = preferences;
        f$1 = view;
        f$2 = context;
    }

    @Override
    public final native void run();
}
