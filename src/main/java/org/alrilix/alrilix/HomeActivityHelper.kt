/*
 * Routes the home screen to a content page from three sources: a position saved in shared
 * preferences, a pending HomeActivity.toId or intent extras, and a deep-link URI. pullHistory
 * consumes the saved browse_id/browse_type pair. checkUri tries HomeActivity.toId first, then
 * intent extras, then hands the intent to addPageFromUrl, and afterwards decides whether a launch
 * ad may show. addPageFromUrl either opens a browse or search page directly, or writes a filter
 * into GswParameters and switches the home tab through setCurrentTab, applyPendingSelection and
 * selectPage. Page openings are deferred through ThreadTool.postMain except in the
 * HomeActivity.toId branch.
 */
package org.alrilix.alrilix

import android.content.Intent
import android.os.Bundle
import local.z.androidshared.ConstShared
import local.z.androidshared.Shared
import local.z.androidshared.app_particular.alrilix.GswParameters
import local.z.androidshared.mylog
import local.z.androidshared.pay.RewardActivity
import local.z.androidshared.tools.ActTool
import local.z.androidshared.tools.AppTool
import local.z.androidshared.tools.CommonTool
import local.z.androidshared.tools.SharePreferenceTool
import local.z.androidshared.tools.StringTool
import local.z.androidshared.tools.ThreadTool
import local.z.androidshared.ui.SearchActivity
import local.z.androidshared.ui.browse.BrowseAuthorActivity
import local.z.androidshared.ui.browse.BrowseBookActivity
import local.z.androidshared.ui.browse.BrowseBookChapterActivity
import local.z.androidshared.ui.browse.BrowseFamousActivity
import local.z.androidshared.ui.browse.BrowsePoemActivity
import local.z.androidshared.ui.special.SpecialActivity
import local.z.androidshared.user.User
import org.alrilix.alrilix.ad.ADContext

object HomeActivityHelper {


    /**
     * Returns true when a saved browse position was found and a page was scheduled for it, so the
     * caller can tell whether the home screen was redirected.
     */
    fun pullHistory(home: HomeActivity):Boolean {
        val hid = SharePreferenceTool.getString("browse_id")
        val type = SharePreferenceTool.getInt("browse_type", -1)
        // Both keys are removed before they are checked, so a saved position is consumed exactly
        // once, even when it turns out to be incomplete.
        SharePreferenceTool.remove("browse_id")
        SharePreferenceTool.remove("browse_type")
        if (hid.isNotEmpty() && type != -1) {
            //有跳转的历史
            if (type==6) {
                //书籍章节
                val bundle = Bundle()
                bundle.putString("id",hid)
                ThreadTool.postMain(200){
                    ActTool.add(home, BrowseBookChapterActivity::class.java, bundle)
                }
            }else{
                //内容
                val bundle = Bundle()
                bundle.putString("nid",hid)
                ThreadTool.postMain(200){
                    // Mapping: 0 poem, 1 famous line, 2 book, 3 author. Any other type (for
                    // example 4) opens nothing, yet the method still returns true below.
                    when(type){
                        0->{
                            ActTool.add(home, BrowsePoemActivity::class.java, bundle)
                        }
                        1->{
                            ActTool.add(home, BrowseFamousActivity::class.java, bundle)
                        }
                        2->{
                            ActTool.add(home, BrowseBookActivity::class.java, bundle)
                        }
                        3->{
                            ActTool.add(home, BrowseAuthorActivity::class.java, bundle)
                        }
                    }
                }

            }
            return true
        } else {
            //无跳转的历史
            return false
        }
    }

    /**
     * Opens at most one page from HomeActivity.toId or the intent, then always runs the launch-ad
     * check, even when the intent is null.
     */
    fun checkUri(home: HomeActivity,intent: Intent?) {
        //uri
        intent?.extras?.keySet()?.forEach {
            mylog("checkUri intent:" + it + " " + intent.extras?.get(it))
        }
        // A pending HomeActivity.toId takes priority over the intent and is opened right away, not
        // deferred like the other branches.
        if (HomeActivity.toId.length>0){
            mylog("checkUri HomeActivity.toId:${HomeActivity.toId}")
            val bundle = Bundle()
            bundle.putString("nid", HomeActivity.toId)
            when(HomeActivity.toType){
                0->{
                    ActTool.add(home, BrowsePoemActivity::class.java, bundle)
                }
                1->{
                    ActTool.add(home, BrowseFamousActivity::class.java, bundle)
                }
                2->{
                    ActTool.add(home, BrowseBookActivity::class.java, bundle)
                }
                3->{
                    ActTool.add(home, BrowseAuthorActivity::class.java, bundle)
                }
            }
            // Clearing toId and toType makes the pending target fire only once; a later checkUri
            // call falls through to the intent.
            HomeActivity.toId = ""
            HomeActivity.toType = -1
        }else if (intent != null){
            //如果有toId str, 那么就是要直接调转
            var toId = intent.getStringExtra("toId")
            mylog("checkUri intent:" + toId)
            var toType = intent.getIntExtra("toType", -1)
            // With no "toId" extra, a "nid" extra is used instead and is always treated as type 1,
            // a famous line.
            if (toId==null) {
                toId = intent.getStringExtra("nid")
                toType = 1
            }
            if (toId!=null) {
                mylog("checkUri toId not null should open browse page")
                val bundle = Bundle()
                bundle.putString("nid", toId)
                ThreadTool.postMain(200) {
                    // A "toId" given without "toType" keeps the default -1, matches no branch and
                    // opens nothing; the intent is then not tried as a deep link either.
                    when (toType) {
                        0 -> {
                            ActTool.add(home, BrowsePoemActivity::class.java, bundle)
                        }
                        1 -> {
                            ActTool.add(home, BrowseFamousActivity::class.java, bundle)
                        }
                        2 -> {
                            ActTool.add(home, BrowseBookActivity::class.java, bundle)
                        }
                        3 -> {
                            ActTool.add(home, BrowseAuthorActivity::class.java, bundle)
                        }
                    }
                }
            }else {
                // deeplink
                addPageFromUrl(home, intent)
            }
        }



        //on ad
        mylog("AD FIRST OPEN delay:10")
        // The ad check runs after whatever page was opened above, whichever branch was taken.
        ThreadTool.postMain(10) {

            // Elapsed time since the last ad, which the log reports as seconds. Example: now 1000
            // and prevadtime 940 give 60; with limitCpSeconds 120 the ad is blocked. With no saved
            // time the default -1 gives now + 1, which normally exceeds the limit.
            val limit = CommonTool.now - SharePreferenceTool.getInt("prevadtime", -1)
            // The comparison is strict, so an interval exactly equal to limitCpSeconds still
            // counts as too short.
            val limitEnd = limit> Shared.limitCpSeconds
            mylog("广告 冷启动间隔：" + limit + "s limitCpSeconds:" + Shared.limitCpSeconds)
            if ( limitEnd) {
                //拉取vip状态后再展示启动广告

                User.pullVip {
                    val act = Shared.rootAct
                    if (act != null) {
                        mylog("广告 AD 开始展示启动广告")
                        // A fresh ADContext replaces any earlier instance before start("main") is
                        // called.
                        ADContext.instance = ADContext()
                        ADContext.instance!!.activity = act
                        ADContext.instance!!.start("main")
                    }
                }

            } else {
                mylog("广告 冷启动间隔短 广告拦截")
                // When the ad is blocked, a stored "adcutoff" flag opens RewardActivity on the top
                // activity once and is then cleared.
                if (SharePreferenceTool.getBool("adcutoff", false)) {
                    ActTool.add(AppTool.topActivity, RewardActivity::class.java)
                    SharePreferenceTool.remove("adcutoff")
                }
            }

            // Nested inside the outer post, so coldStart is cleared only after the ad decision has
            // been scheduled.
            ThreadTool.postMain(2000) {
                ADContext.coldStart = false
            }
        }
    }

    //deeplink
    fun addPageFromUrl(home: HomeActivity,intent: Intent?):Boolean {
        // Becomes true only when a page or tab change was actually scheduled; a direct-open link
        // with an empty "str", or an unknown "to", leaves it false.
        var result = false
        val uri = intent?.data
        if (uri!=null) {
            mylog("addPageFromUrl uri:" + uri)

            // Recorded before "to" is read, so any intent carrying a URI updates prevCloseTime,
            // even one that returns early.
            App.instance.prevCloseTime = CommonTool.now

            // Returning here skips home.selectPage at the end, so a link without "to" leaves the
            // current tab unchanged.
            val to = uri.getQueryParameter("to") ?: return false

            when (to) {
                "shiwen" -> {
                    // An empty "str" opens nothing, but the tab reselection at the end still runs.
                    if (StringTool.isUriNotEmpty(uri, "str")) {
                        //直接打开古诗内容
                        val bundle = Bundle()
                        bundle.putString("nid", uri.getQueryParameter("str"))
                        ThreadTool.postMain(200) {
                            ActTool.add(
                                home,
                                BrowsePoemActivity::class.java, bundle
                            )
                        }
                        result = true
                    }
                }
                "guwen" -> {
                    if (StringTool.isUriNotEmpty(uri, "str")) {
                        //直接打开古籍内容
                        val bundle = Bundle()
                        bundle.putString("nid", uri.getQueryParameter("str"))
                        ThreadTool.postMain(200) {
                            ActTool.add(
                                home,
                                BrowseBookActivity::class.java, bundle
                            )
                        }
                        result = true
                    }
                }
                "guwens" -> {
                    //打开搜索 转到选择书籍
                    if (StringTool.isUriNotEmpty(uri, "str")) {
                        // The !! relies on the isUriNotEmpty check just above. An absent "str"
                        // clears the book filter instead of keeping an older value.
                        GswParameters.filterBook.nameStr = uri.getQueryParameter("str")!!
                    }else{
                        GswParameters.filterBook.nameStr = ""
                    }
                    // Values 1 to 4 in home.setCurrentTab pick the tab; home.selectPage(home.getCurrentTab()) at the
                    // end switches to it.
                    home.setCurrentTab(4)
                    // Unlike the other tab-switching cases, this one calls applyPendingSelection
                    // with no delay argument.
                    home.applyPendingSelection()
                    result = true
                }
                "shiwens" -> {
                    //打开搜索 转到选择古诗
                    // "不限" is kept only when no filter parameter is given, in which case the poem
                    // filter is left unchanged.
                    var filterName = "不限"
                    if (StringTool.isUriNotEmpty(uri, "tstr")) {
                        filterName = uri.getQueryParameter("tstr")?:""
                        // A special filter name opens SpecialActivity and leaves filterPoem
                        // untouched, yet tab 1 is still selected below.
                        if (AppTool.isSpecial(filterName)) {
                            ThreadTool.postMain(200){
                                SpecialActivity.addPage(filterName)
                            }
                        } else
                            //是来自搜索类型
                            GswParameters.filterPoem.apply {
                                nameStr = filterName
                                subclass = ConstShared.Subclass.Leixing
                            }
                    } else if (StringTool.isUriNotEmpty(uri, "astr")) {
                        //是来自搜索作者
                        filterName = uri.getQueryParameter("astr")?:""
                        GswParameters.filterPoem.apply {
                            nameStr = filterName
                            subclass = ConstShared.Subclass.Author
                        }
                    }else if (StringTool.isUriNotEmpty(uri, "cstr")) {
                        //是来自搜索朝代
                        filterName = uri.getQueryParameter("cstr")?:""
                        GswParameters.filterPoem.apply {
                            nameStr = filterName
                            subclass = ConstShared.Subclass.Chaodai
                        }
                    }else if (StringTool.isUriNotEmpty(uri, "xstr")) {
                        //是来自搜索形式
                        filterName = uri.getQueryParameter("xstr")?:""
                        GswParameters.filterPoem.apply {
                            nameStr = filterName
                            subclass = ConstShared.Subclass.Xingshi
                        }
                    }
                    // Tab 1 is selected whether or not any filter parameter was present.
                    home.setCurrentTab(1)
                    home.applyPendingSelection(300)
                    result = true
                }
                "mingju" -> {
                    if (StringTool.isUriNotEmpty(uri, "str")) {
                        //直接打开名句内容
                        val bundle = Bundle()
                        bundle.putString("nid", uri.getQueryParameter("str"))
                        ThreadTool.postMain(200) {
                            ActTool.add(
                                home,
                                BrowseFamousActivity::class.java, bundle
                            )
                        }
                        result = true
                    }
                }
                "mingjus" -> {
                    //打开搜索 转到选择名句
                    // Parameters are checked in a fixed priority: tstr, then astr, then cstr, then
                    // xstr. Only the first non-empty one sets the filter.
                    var filterName = ""
                    // Same tstr/astr/cstr/xstr chain as "shiwens", but it writes filterFamous, has
                    // no special-name branch, and selects tab 2.
                    if (StringTool.isUriNotEmpty(uri, "tstr")) {
                        filterName = uri.getQueryParameter("tstr")?:""
                        GswParameters.filterFamous.apply {
                            nameStr = filterName
                            subclass = ConstShared.Subclass.Leixing
                        }
                    } else if (StringTool.isUriNotEmpty(uri, "astr")) {
                        //是来自搜索作者
                        filterName = uri.getQueryParameter("astr")?:""
                        GswParameters.filterFamous.apply {
                            nameStr = filterName
                            subclass = ConstShared.Subclass.Author
                        }
                    }else if (StringTool.isUriNotEmpty(uri, "cstr")) {
                        //是来自搜索朝代
                        filterName = uri.getQueryParameter("cstr")?:""
                        GswParameters.filterFamous.apply {
                            nameStr = filterName
                            subclass = ConstShared.Subclass.Chaodai
                        }
                    }else if (StringTool.isUriNotEmpty(uri, "xstr")) {
                        //是来自搜索形式
                        filterName = uri.getQueryParameter("xstr")?:""
                        GswParameters.filterFamous.apply {
                            nameStr = filterName
                            subclass = ConstShared.Subclass.Xingshi
                        }
                    }
                    home.setCurrentTab(2)
                    home.applyPendingSelection(300)
                    result = true
                }
                "authors" -> {
                    //打开搜索 转到选择作者
                    if (StringTool.isUriNotEmpty(uri, "str")) {
                        // An absent "str" clears the author filter.
                        GswParameters.filterAuthor.nameStr = uri.getQueryParameter("str")!!
                    }else{
                        GswParameters.filterAuthor.nameStr = ""
                    }
                    home.setCurrentTab(3)
                    home.applyPendingSelection(300)
                    result = true
                }
                "author" -> {
                    if (StringTool.isUriNotEmpty(uri, "str")) {
                        //直接打开作者内容
                        val bundle = Bundle()
                        bundle.putString("nid", uri.getQueryParameter("str"))
                        ThreadTool.postMain(200) {
                            ActTool.add(
                                home,
                                BrowseAuthorActivity::class.java, bundle
                            )
                        }
                        result = true
                    }
                }
                "user" -> {
                    // "user" schedules an empty block and reports success, so its only visible
                    // effect is the tab reselection at the end.
                    ThreadTool.postMain(200) {

                    }
                    result = true
                }
                "search" -> {
                    //打开搜索
                    val searchStr = uri.getQueryParameter("str")
                    // Only a missing "str" returns early, which skips selectPage. An empty value
                    // is still passed to SearchActivity as searchKey.
                    if (searchStr==null) {
                        return false
                    }

                    //直接打开搜索
                    val bundle = Bundle()
                    bundle.putString("searchKey", searchStr)
                    ThreadTool.postMain(200) {
                        ActTool.add(
                            home,
                            SearchActivity::class.java, bundle
                        )
                    }
                    result = true
                }
            }
        }
        // This runs for any intent, including one with no data or an unknown "to", so it always
        // reselects home.getCurrentTab() as it stands.
        home.selectPage(home.getCurrentTab())
        // Early returns above return false directly and never reach this reselection.
        return result
    }
}
