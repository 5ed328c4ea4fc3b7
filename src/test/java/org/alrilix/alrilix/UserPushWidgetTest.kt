/*
 * Checks the user page, push registration and the home-screen widgets under Robolectric, with each
 * test starting from TestSupport.reset and the preference law already saved. The user-page tests
 * reach UserActivity through openUserPage and then feed it activity results by hand. The pick and
 * crop pages therefore run as separate controllers, and their results are carried back with
 * receiveResult. The push test reads VendorRegistry.registered, and the widget test reads the
 * views ShadowAppWidgetManager builds, both after the app has run.
 */
package org.alrilix.alrilix

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.umeng.analytics.MobclickAgent
import java.io.File
import local.z.androidshared.libs.imagecropper.CropImageActivity
import local.z.androidshared.tools.DataToolShared
import local.z.androidshared.tools.SharePreferenceTool
import org.alrilix.alrilix.push.PushHelper
import org.alrilix.alrilix.widget.WidgetProvider2x4
import org.alrilix.alrilix.widget.WidgetProvider2x4Honor
import org.android.agoo.VendorRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast
import views.UserView

/** The user page and its avatar, push registration, the home-screen widgets. */
@RunWith(RobolectricTestRunner::class)
class UserPushWidgetTest {
    @Before
    fun setUp() {
        TestSupport.reset()
        // Saved before any launch; none of these tests taps 同意 as ListTabsTest does.
        SharePreferenceTool.save("law", true)
    }

    private fun openUserPage(): Activity {
        val home = TestSupport.launch().get()
        // Empties the queue of started activities, so the next one read is the one the k1 tap asks
        // for.
        while (TestSupport.nextStarted() != null) Unit
        home.findViewById<android.view.View>(R.id.k1).performClick()
        // Builds UserActivity from the intent the tap started, so it opens as the app asked for
        // it.
        val user = Robolectric.buildActivity(UserActivity::class.java, TestSupport.nextStarted()).setup().get()
        TestSupport.settle(300)
        return user
    }

    @Test
    fun avatarIsPickedCroppedAndSaved() {
        val user = openUserPage() as UserActivity
        assertTrue(TestSupport.screenTexts(user).containsAll(listOf("未登录", "返回")))
        // The user page reports its page start to the recording MobclickAgent.
        assertTrue(MobclickAgent.records.contains("pageStart:我的"))

        user.userView.avatar.performClick()
        // The avatar tap starts an activity for a result; the test expects request code 101.
        val pick = shadowOf(user).nextStartedActivityForResult
        assertEquals(101, pick.requestCode)
        val source = File(user.cacheDir, "picked.png")
        // A 300×200 picture; a 1:1 crop of it keeps the shorter side, so the saved avatar is
        // 200×200.
        source.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Delivering the picked file's Uri as the result makes the page start the crop page next,
        // with request code 203.
        shadowOf(user).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(source)))

        val crop = shadowOf(user).nextStartedActivityForResult
        assertEquals(203, crop.requestCode)
        // The crop page runs as its own controller; tapping 确定 sets its result code and intent,
        // which are forwarded to the user page by hand.
        val cropPage = Robolectric.buildActivity(CropImageActivity::class.java, crop.intent).setup().get()
        TestSupport.click(cropPage, "确定")
        shadowOf(user).receiveResult(crop.intent, shadowOf(cropPage).resultCode, shadowOf(cropPage).resultIntent)
        TestSupport.settle(300)

        val saved = BitmapFactory.decodeFile(UserView.avatarPath)
        assertEquals("a 1:1 crop of the picture", listOf(200, 200), listOf(saved.width, saved.height))
        // The faceupload setting is no longer empty once the crop is saved, and the avatar view
        // shows the 200-wide bitmap.
        assertTrue(DataToolShared.getSetting("faceupload").isNotEmpty())
        assertEquals(200, (user.userView.avatar.drawable as BitmapDrawable).bitmap.width)

        // A crop result of RESULT_OK with an empty Intent carries no picture, and the page answers
        // with the failure toast.
        shadowOf(user).receiveResult(crop.intent, Activity.RESULT_OK, Intent())
        TestSupport.settle(100)
        assertEquals("a crop without a result", "保存头像失败，请联系管理员", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refreshBroadcastReloadsAndBackCloses() {
        val user = openUserPage() as UserActivity
        // Overwrites the avatar file with a 64×64 picture; only the broadcast below makes the page
        // reload it.
        File(UserView.avatarPath).outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The page listens for refresh_uiuser on LocalBroadcastManager; after it, the avatar
        // bitmap is 64 wide.
        LocalBroadcastManager.getInstance(user).sendBroadcast(Intent("refresh_uiuser"))
        TestSupport.settle(100)
        assertEquals(64, (user.userView.avatar.drawable as BitmapDrawable).bitmap.width)
        // Tapping the back text finishes the page.
        TestSupport.click(user, "返回")
        assertTrue(user.isFinishing)
    }

    @Test
    fun pushRegistersWithTheVendorOfTheManufacturer() {
        // Set before launch, so the app's own push setup sees this manufacturer and registers only
        // the xiaomi channel.
        ShadowBuild.setManufacturer("Xiaomi")
        TestSupport.launch()
        assertEquals(listOf("xiaomi"), VendorRegistry.registered)

        // Each name calls PushHelper.init directly; meizu and samsung add nothing, so four names
        // follow xiaomi, in call order.
        listOf("huawei", "honor", "vivo", "oppo", "meizu", "samsung").forEach { PushHelper.init(App.instance, it) }
        assertEquals(listOf("xiaomi", "huawei", "honor", "vivo", "oppo"), VendorRegistry.registered)
    }

    @Test
    fun widgetsShowTheirClassesAndOpenTheApp() {
        val app = RuntimeEnvironment.getApplication()
        // Finds every receiver in the app's package for APPWIDGET_UPDATE; exactly the two 2x4
        // providers are declared.
        val receivers = app.packageManager.queryBroadcastReceivers(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName), 0)
        assertEquals(setOf(WidgetProvider2x4::class.java.name, WidgetProvider2x4Honor::class.java.name), receivers.map { it.activityInfo.name }.toSet())

        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // With no widgetclass rows yet, the class line shows 推荐.
        val empty = widgets.createWidget(WidgetProvider2x4::class.java, R.layout.widget_2x4)
        TestSupport.settle(100)
        assertEquals("推荐", widgets.getViewFor(empty).findViewById<TextView>(R.id.widget_classes).text.toString())

        // Inserted off the main thread through TestSupport.db, as the app runs its database calls.
        TestSupport.db {
            App.db.openHelper.writableDatabase.execSQL("INSERT INTO widgetclass (nameStr,categoryStr,subclassStr) VALUES (?,?,?),(?,?,?)",
                arrayOf("春天", "Poem", "Leixing", "李白", "Poem", "Author"))
        }
        val id = widgets.createWidget(WidgetProvider2x4Honor::class.java, R.layout.widget_2x4)
        TestSupport.settle(100)
        val view = widgets.getViewFor(id)
        // Both inserted names are shown, joined with " · ".
        assertEquals("春天 · 李白", view.findViewById<TextView>(R.id.widget_classes).text.toString())
        // Tapping the widget root starts HomeActivity.
        view.findViewById<android.view.View>(R.id.widget_root).performClick()
        assertEquals(HomeActivity::class.java.name, TestSupport.nextStarted()!!.component!!.className)
    }
}
