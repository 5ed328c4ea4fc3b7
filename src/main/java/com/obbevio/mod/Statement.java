/*
 * Every method here is native, so only signatures are visible. They cover a Runnable-driven button
 * factory, a text view factory sized and spaced in dp, a colour lookup by key with a default, and
 * helpers that show a dialog, load an image into an ImageView and round bitmap corners. The
 * Statement$$ExternalSyntheticLambda classes hold argument sets that match the parameter lists of
 * the static helpers here.
 */
package com.obbevio.mod;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;

import npdcc0.DtcLoader;
import npdcc0.hidden.Hidden0;

public class Statement {

    /**
     * Starts false on each class load; no Java code here writes it, so any change comes from the
     * native methods.
     */
    private static boolean isDialogShown = false;
    /**
     * Final and null, so no Java code here ever holds an executor in this field.
     */
    private static final ExecutorService imageLoaderExecutor = null;

    static {
        // Runs on first use of Statement, before any native call below.
        DtcLoader.registerNativesForClass(6, Statement.class);
        Hidden0.special_clinit_6_10(Statement.class);
    }

    public static native boolean isDarkTheme(Context context);

    // 自定义按钮
    private static native Button createButton(Context context, String text, int textColor, boolean isBold, Runnable onClickAction);

    // 按钮点击时执行 onClickAction
    static native void _lambda$createButton$2(Runnable onClickAction, View v);

    // 自定义TextView
    private static native TextView createTextView(Context context, String text, float textSize, boolean isBold, int textColor, int widthInDp, int heightInDp, int topMarginInDp, int bottomMarginInDp, int gravity);

    /**
     * Takes dp as an int and returns whole pixels as an int.
     */
    private static native int dpToPx(Context context, int dp);

    private static native int getDynamicColor(Context context, String key, int defaultColor);

    // 加载图片并显示到 ImageView 上
    private static native void loadImage(Context context, ImageView imageView);

    // 把加载好的位图显示到 ImageView 上
    static native void _lambda$loadImage$3(ImageView imageView, Bitmap loadedBitmap, Context context);

    static native void _lambda$loadImage$4(SharedPreferences preferences, ImageView imageView, Context context);

    // 创建并显示模组开关对话框的方法
    public static native void showModsDialog(final Context context);

    // 用于保存用户首选项的方法
    static native void _lambda$showModsDialog$1(SharedPreferences preferences, Dialog dialog);

    // 用于关闭对话框并允许再次显示的方法
    static native void _lambda$showModsDialog$0(Context context, Dialog dialog);

    /**
     * 获取圆角位图
     *
     * @param bitmap 原始位图
     * @param radius 圆角半径
     * @return 带圆角的位图
     */
    public static native Bitmap getRoundedCornerBitmap(Bitmap bitmap, final int radius);


    // 关闭对话框
    public static native void $r8$lambda$1masqMmnVK1_xRyeRxSpm2z91v4(Dialog dialog);
}
