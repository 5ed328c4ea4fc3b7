/* Stand-in for the Umeng push SDK (not the real SDK): a push message and its extras. */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String title = "";
    public String text = "";
    public Map<String, String> extra = new HashMap<>();

    @Override
    public String toString() {
        return "UMessage{" + title + ", " + text + ", " + extra + "}";
    }
}
