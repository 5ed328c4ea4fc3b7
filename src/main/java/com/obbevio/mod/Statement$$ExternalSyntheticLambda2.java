/*
 * Carries one Dialog into a Runnable whose run is native. Statement declares a static method that
 * takes just that Dialog.
 */
package com.obbevio.mod;

import android.app.Dialog;

import npdcc0.DtcLoader;
import npdcc0.hidden.Hidden0;

public final /* synthetic */ class Statement$$ExternalSyntheticLambda2 implements Runnable {
    public final /* synthetic */ Dialog f$0;

    static {
        DtcLoader.registerNativesForClass(2, Statement$$ExternalSyntheticLambda2.class);
        Hidden0.special_clinit_2_20(Statement$$ExternalSyntheticLambda2.class);
    }

    public Statement$$ExternalSyntheticLambda2(Dialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final native void run();
}
