/* Stand-in for the Umeng push SDK (not the real SDK): the registration callback. */
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
