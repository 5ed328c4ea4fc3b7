/*
 * Wraps a Context and a Dialog in a Runnable with a native run. The field order matches
 * Statement._lambda$showModsDialog$0(Context, Dialog).
 */
package com.obbevio.mod;

import android.app.Dialog;
import android.content.Context;

import npdcc0.DtcLoader;
import npdcc0.hidden.Hidden0;

public final /* synthetic */ class Statement$$ExternalSyntheticLambda1 implements Runnable {
    public final /* synthetic */ Context f$0;
    public final /* synthetic */ Dialog f$1;

    static {
        // Both static calls finish during class loading, before the first native run.
        DtcLoader.registerNativesForClass(1, Statement$$ExternalSyntheticLambda1.class);
        Hidden0.special_clinit_1_20(Statement$$ExternalSyntheticLambda1.class);
    }

    public Statement$$ExternalSyntheticLambda1(Context context, Dialog dialog) {
        f$0 = context;
        f$1 = dialog;
    }

    @Override
    public final native void run();
}
