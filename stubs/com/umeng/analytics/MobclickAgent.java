/*
 * Stand-in for the Umeng analytics SDK (not the real SDK): it sends nothing and records the page
 * starts, page ends and events the app reports, in order, so they can be read back.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** "pageStart:首页", "pageEnd:首页", "event:mbrowse:{type=首页推荐}", ... */
    public static final List<String> records = Collections.synchronizedList(new ArrayList<>());

    public static void onPageStart(String page) {
        records.add("pageStart:" + page);
    }

    public static void onPageEnd(String page) {
        records.add("pageEnd:" + page);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        records.add("event:" + eventId + ":" + map);
    }
}
