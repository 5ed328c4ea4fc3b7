/*
 * Bundles an ImageView, a Bitmap and a Context into a Runnable with a native run. The fields
 * follow the parameter order of Statement._lambda$loadImage$3.
 */
package com.obbevio.mod;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import npdcc0.DtcLoader;
import npdcc0.hidden.Hidden0;

public final /* synthetic */ class Statement$$ExternalSyntheticLambda4 implements Runnable {
    public final /* synthetic */ ImageView f$0;
    public final /* synthetic */ Bitmap f$1;
    public final /* synthetic */ Context f$2;

    static {
        DtcLoader.registerNativesForClass(4, Statement$$ExternalSyntheticLambda4.class);
        Hidden0.special_clinit_4_20(Statement$$ExternalSyntheticLambda4.class);
    }

    /**
     * No null checks happen here, so a null bitmap or view reaches run unchanged.
     */
    public Statement$$ExternalSyntheticLambda4(ImageView view, Bitmap bitmap, Context context) {
        f$0 = view;
        f$1 = bitmap;
        f$2 = context;
    }

    @Override
    public final native void run();
}
