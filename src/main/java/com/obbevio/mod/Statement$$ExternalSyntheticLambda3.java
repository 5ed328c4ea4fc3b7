/*
 * Pairs a SharedPreferences with a Dialog inside a Runnable whose run is native. The order matches
 * the parameters of Statement._lambda$showModsDialog$1.
 */
package com.obbevio.mod;

import android.app.Dialog;
import android.content.SharedPreferences;

import npdcc0.DtcLoader;
import npdcc0.hidden.Hidden0;

public final /* synthetic */ class Statement$$ExternalSyntheticLambda3 implements Runnable {
    public final /* synthetic */ SharedPreferences f$0;
    public final /* synthetic */ Dialog f$1;

    static {
        DtcLoader.registerNativesForClass(3, Statement$$ExternalSyntheticLambda3.class);
        Hidden0.special_clinit_3_20(Statement$$ExternalSyntheticLambda3.class);
    }

    /**
     * Stores references only; nothing is read until run executes.
     */
    public Statement$$ExternalSyntheticLambda3(SharedPreferences preferences, Dialog dialog) {
        f$0 = preferences;
        f$1 = dialog;
    }

    @Override
    public final native void run();
}
