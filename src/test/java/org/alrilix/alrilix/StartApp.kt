package org.alrilix.alrilix

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): launches HomeActivity as the launcher does (or with the deep link
 * -Dstart.uri), against the stand-in content server, taps the texts of -Dstart.taps in order
 * ("|"-separated; "@back" presses back), and after each step prints what the screen shows, tab by
 * tab on the home page. Each page's lifecycle goes as the system drives it: opening a page pauses
 * and stops the one below; a page that finishes is paused, stopped and destroyed, and the one below
 * restarted and resumed. The last screen is saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * In milliseconds: the default 3 gives 3000 per step.
     */
    private val wait = (System.getProperty("start.seconds") ?: "3").toLong() * 1000

    /** The open pages, the top one last. */
    private val stack = mutableListOf<ActivityController<out Activity>>()

    @Test
    fun start() {
        TestSupport.reset()
        // An empty -Dstart.uri counts as none, giving a launcher start.
        val uri = System.getProperty("start.uri").orEmpty().ifEmpty { null }
        println("stand-in content server: ${TestSupport.server.baseUrl()}")
        stack.add(TestSupport.launch(uri))
        var screen: Activity = stack.last().get()
        TestSupport.settle(wait)
        screen = follow(screen)
        show(screen, if (uri == null) "start" else "start with $uri")
        // Empty pieces are dropped: "a||b|" gives the taps a and b.
        System.getProperty("start.taps").orEmpty().split("|").filter { it.isNotEmpty() }.forEach { tap ->
            if (tap == "@back") screen.onBackPressed()
            else if (!TestSupport.click(screen, tap)) println("(nothing shows \"$tap\")")
            TestSupport.settle(wait)
            screen = follow(screen)
            show(screen, "after $tap")
        }
        save(screen)
    }

    /** Opens the pages the app asked for, as the system would. */
    private fun follow(current: Activity): Activity {
        var screen = current
        // The last page is never destroyed, even when finishing, so a screen always remains.
        while (screen.isFinishing && stack.size > 1) {
            stack.removeAt(stack.size - 1).pause().stop().destroy()
            screen = stack.last().restart().resume().get()
            println("-> back to ${screen.javaClass.simpleName}")
            TestSupport.settle(wait)
        }
        while (true) {
            val intent = TestSupport.nextStarted() ?: return screen
            val cls = intent.component?.className
            // An intent with no class is only printed; nothing opens, and the loop goes on to the
            // next intent.
            if (cls == null) {
                println("-> asks the system: ${intent.action} ${intent.categories ?: ""} ${intent.type ?: ""}")
                continue
            }
            println("-> opens ${cls.substringAfterLast('.')} ${intent.extras?.let { b -> b.keySet().associateWith { b.get(it) } } ?: ""}")
            // The page below is paused and stopped before the new one is created, as the system
            // orders it.
            stack.last().pause().stop()
            @Suppress("UNCHECKED_CAST")
            stack.add(Robolectric.buildActivity(Class.forName(cls) as Class<Activity>, intent).setup())
            screen = stack.last().get()
            TestSupport.settle(wait)
        }
    }

    private fun show(screen: Activity, step: String) {
        println("==== $step: ${screen.javaClass.simpleName} ====")
        // The tabs are printed only once the pager has an adapter; before that the plain screen
        // texts are printed.
        if (screen is HomeActivity && screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.d9).adapter != null) {
            val pager = screen.getViewPager()
            // Five pages, matching the five tab names printed below by index.
            val pages = (0 until 5).map { screen.createPage(it).view }
            // The pager is skipped here, so tab texts are not printed twice.
            println(TestSupport.texts(screen.window.decorView, skip = pager).joinToString(" | "))
            pages.forEachIndexed { i, page ->
                val mark = if (i == pager.currentItem) " (shown)" else ""
                println("-- tab $i ${arrayOf("推荐", "诗文", "名句", "作者", "古籍")[i]}$mark --")
                // onScreen false, so tabs out of view are printed too; each text is cut to 40
                // characters.
                page?.let { println("  " + TestSupport.texts(it, false).joinToString(" | ") { t -> t.replace("\n", " ").take(40) }) }
            }
        } else {
            TestSupport.screenTexts(screen).forEach { println("  " + it.replace("\n", " ").take(80)) }
        }
    }

    private fun save(screen: Activity) {
        try {
            val root = screen.window.decorView
            // createBitmap throws for a width or height of 0, hence the minimum of 1.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screen.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen saved: ${file.absolutePath}")
        } catch (e: Throwable) {
            println("no screenshot here: $e")
        }
    }
}
