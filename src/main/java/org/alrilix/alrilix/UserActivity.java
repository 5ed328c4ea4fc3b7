/*
 * Shows the user page. onCreate builds a UserView inside the root layout, registers a
 * UIMsgReceiver for the refresh_ui and refresh_uiuser local broadcasts, and wires the back button;
 * onResume reloads the user info. An image result under request code 101 opens a square crop, and
 * the crop result is decoded, written as a JPEG over the avatar file, stamped in settings and
 * shown. The getters throw until onCreate has set root, userView and uiMsgReceiver, so anything
 * that reads them must run after onCreate.
 */
package org.alrilix.alrilix;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.umeng.analytics.MobclickAgent;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

import local.z.androidshared.ExtKt;
import local.z.androidshared.context.receivers.UIMsgReceiver;
import local.z.androidshared.libs.imagecropper.CropImage;
import local.z.androidshared.listener.OnBlockClickListener;
import local.z.androidshared.tools.CommonTool;
import local.z.androidshared.tools.DataToolShared;
import local.z.androidshared.tools.ThreadTool;
import local.z.androidshared.unit.BaseActivitySharedS2;
import local.z.androidshared.unit.Ctoast;

import views.UserView;

public final class UserActivity extends BaseActivitySharedS2 implements UIMsgReceiver.Listener {
    public LinearLayout root;
    public UserView userView;
    /**
     * Created in onCreate and unregistered in onDestroy. Its listener is a WeakReference to this
     * activity, so the receiver alone does not keep the activity reachable.
     */
    public UIMsgReceiver uiMsgReceiver;

    @Override
    public void onProgress(String key, int current, int total) {
        // Delegates to the interface's default implementation, as do onFailure, onFinish,
        // onMessage, onStatus, onCancel and onResponse below.
        UIMsgReceiver.Listener.DefaultImpls.onProgress(this, key, current, total);
    }

    /**
     * Reading this before onCreate has run hands the null field to Intrinsics.throwUninitializedPropertyAccessException instead of returning a
     * receiver.
     */
    public final UIMsgReceiver getUiMsgReceiver() {
        UIMsgReceiver receiver = this.uiMsgReceiver;
        if (receiver != null) {
            return receiver;
        }
        Intrinsics.throwUninitializedPropertyAccessException("uiMsgReceiver");
        // Never reached in practice, because the call above throws; this line only satisfies the
        // return type.
        return null;
    }

    public final LinearLayout getRoot() {
        LinearLayout linearLayout = this.root;
        if (linearLayout != null) {
            return linearLayout;
        }
        Intrinsics.throwUninitializedPropertyAccessException("root");
        return null;
    }

    public final UserView getUserView() {
        UserView view = this.userView;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("userView");
        return null;
    }

    /**
     * Reloads the avatar first, then the user info. It returns Unit.INSTANCE as the completion value.
     */
    public static final Unit reloadUserView(UserActivity userActivity) {
        // Called by onRefreshRequest. Each UserView call goes through getUserView, so it throws if
        // onCreate has not run.
        userActivity.getUserView().loadAvatar();
        userActivity.getUserView().loadUserInfo();
        return Unit.INSTANCE;
    }

    @Override
    public void onFailure(String key, int code, String error) {
        UIMsgReceiver.Listener.DefaultImpls.onFailure(this, key, code, error);
    }

    @Override
    public void onFinish() {
        UIMsgReceiver.Listener.DefaultImpls.onFinish(this);
    }

    @Override
    public void onMessage(String message) {
        UIMsgReceiver.Listener.DefaultImpls.onMessage(this, message);
    }

    @Override
    public void onStatus(int status) {
        UIMsgReceiver.Listener.DefaultImpls.onStatus(this, status);
    }

    @Override
    public void onCancel() {
        UIMsgReceiver.Listener.DefaultImpls.onCancel(this);
    }

    @Override
    public void onReload() {
        super.onReload();
        getUserView().reload();
    }

    /**
     * The argument goes through Intrinsics.checkNotNullParameter before it is stored.
     */
    public final void setUiMsgReceiver(UIMsgReceiver receiver) {
        Intrinsics.checkNotNullParameter(receiver, "<set-?>");
        this.uiMsgReceiver = receiver;
    }

    public final void setRoot(LinearLayout linearLayout) {
        Intrinsics.checkNotNullParameter(linearLayout, "<set-?>");
        this.root = linearLayout;
    }

    public final void setUserView(UserView view) {
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        this.userView = view;
    }

    @Override
    public void onResponse(String key, int code, String body) {
        UIMsgReceiver.Listener.DefaultImpls.onResponse(this, key, code, body);
    }

    @Override
    public void onRefreshRequest() {
        // Posts reloadUserView through ThreadTool.postMain with a 0L delay instead of calling it
        // directly.
        ThreadTool.INSTANCE.postMain(0L, () -> reloadUserView(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            super.onActivityResult(requestCode, resultCode, intent);
            // Cancelled or failed results do nothing here.
            if (resultCode == RESULT_OK) {
                // Used only for the log line; intent may be null even with RESULT_OK.
                Uri data = intent != null ? intent.getData() : null;
                ExtKt.mylog(UserActivity.class.getSimpleName() + " requestCode:" + requestCode + " dataPath:" + (data != null ? data.getPath() : null));
                Uri uri = null;
                // Code 101 with a data Uri hands that Uri to CropImage with a fixed 1:1 aspect
                // ratio. The crop result returns here later under
                // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                if (requestCode == 101 && intent != null && intent.getData() != null) {
                    CropImage.INSTANCE.activity(intent.getData()).setAspectRatio(1, 1).setFixAspectRatio(true).start(this);
                    return;
                }
                // The crop result: a null result or a null Uri shows the failure toast.
                if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                    CropImage.ActivityResult result = CropImage.INSTANCE.getActivityResult(intent);
                    if (result != null) {
                        uri = result.getUri();
                    }
                    if (uri != null) {
                        String path = uri.getPath();
                        // checkNotNull throws if the Uri has no path, and the outer catch rethrows
                        // that error.
                        Intrinsics.checkNotNull(path);
                        // decodeFile returns null for an unreadable file. In that case the old
                        // avatar stays and the failure toast shows.
                        Bitmap decoded = BitmapFactory.decodeFile(path);
                        if (decoded == null) {
                            Ctoast.INSTANCE.show("保存头像失败，请联系管理员");
                            return;
                        }
                        try {
                            // Any existing avatar file is removed before the stream recreates it
                            // at the same path.
                            File file = new File(UserView.Companion.getAvatarPath());
                            if (file.exists()) {
                                file.delete();
                            }
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            decoded.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            // Records the current time under faceupload only after the file is
                            // written; loadAvatar then reads the new file.
                            DataToolShared.INSTANCE.setSetting("faceupload", CommonTool.INSTANCE.getNow());
                            getUserView().loadAvatar();
                        } catch (SecurityException e) {
                            Ctoast.INSTANCE.show("保存头像失败，请联系管理员");
                        }
                        return;
                    }
                    Ctoast.INSTANCE.show("保存头像失败，请联系管理员");
                }
            }
        } catch (Throwable throwable) {
            // rethrow passes any Throwable on unchanged, checked ones included, so failures are
            // not wrapped.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Order matters, because getUiMsgReceiver would throw if it were called before this
        // setter.
        setUiMsgReceiver(new UIMsgReceiver());
        getUiMsgReceiver().setListener(new WeakReference<>(this));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_ui");
        intentFilter.addAction("refresh_uiuser");
        // Registered with the LocalBroadcastManager of the application context, the same one that
        // onDestroy unregisters from.
        LocalBroadcastManager.getInstance(App.Companion.getContext()).registerReceiver(getUiMsgReceiver(), intentFilter);
        setContentView(R.layout.activity_user);
        setRoot(findViewById(R.id.root));
        // UserView is built and added in code, after setContentView has supplied R.id.root.
        setUserView(new UserView(this));
        getRoot().addView(getUserView());
        // OnBlockClickListener delivers clicks through onBlockClick; this one just calls goBack.
        findViewById(R.id.btn_back).setOnClickListener(new OnBlockClickListener() {
            @Override
            public void onBlockClick(View view) {
                Intrinsics.checkNotNullParameter(view, "view");
                UserActivity.this.goBack();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same receiver instance that onCreate registered. If onCreate failed before
        // setting it, the getter throws here.
        LocalBroadcastManager.getInstance(App.Companion.getContext()).unregisterReceiver(getUiMsgReceiver());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name 我的 must match the onPageStart call in onResume so the analytics start and
        // end calls pair up.
        MobclickAgent.onPageEnd("我的");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the user info refreshes
        // whenever the page returns.
        getUserView().loadUserInfo();
        getUserView().resume();
        MobclickAgent.onPageStart("我的");
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable be thrown without a throws clause. The
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
