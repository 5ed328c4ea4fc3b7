package org.alrilix.alrilix

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import core.AppState
import java.lang.ref.WeakReference
import local.z.androidshared.Shared
import local.z.androidshared.tools.AppTool
import local.z.androidshared.tools.CommonTool
import local.z.androidshared.tools.SharePreferenceTool
import org.alrilix.alrilix.data.AppDatabase
import org.alrilix.alrilix.push.PushHelper

class App : Application() {
    /** The feed's banner may show one random suggestion until the user makes one of their own. */
    var hasRandomSuggest = true

    /** When the app was last left (or a deep link came in), in seconds. */
    var prevCloseTime = 0

    override fun onCreate() {
        super.onCreate()
        instance = this
        Shared.instance = this
        Shared.isDebug = BuildConfig.DEBUG
        db = AppDatabase.create(this)
        Shared.db = db
        Shared.isSimpleMode = SharePreferenceTool.getBool("simplemode", false)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                AppState.activityList.add(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                AppTool.topRef = WeakReference(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                AppState.activityList.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /** Starts the services that need the user's consent: push. */
    fun initServices() {
        PushHelper.init(this, Build.MANUFACTURER.lowercase())
    }

    fun onHomeStarted() {
        prevCloseTime = SharePreferenceTool.getInt("lastexit", 0)
    }

    fun saveLastExitTime(t: Int) {
        SharePreferenceTool.save("lastexit", t)
    }

    /** Closes every open page. */
    fun exit() {
        AppState.activityList.toList().forEach { it.finish() }
        prevCloseTime = CommonTool.now
    }

    companion object {
        lateinit var instance: App
        lateinit var db: AppDatabase
        val context: Context get() = instance
    }
}
