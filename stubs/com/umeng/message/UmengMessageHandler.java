/* Stand-in for the Umeng push SDK (not the real SDK): receives messages; the base records them. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public UMessage lastNotification;

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        lastNotification = msg;
    }
}
