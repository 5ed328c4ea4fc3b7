/*
 * Loads the five home tabs: recommendations, poems, famous lines, authors and books. For each tab,
 * a get* method logs an "mbrowse" analytics event and sends a GET through its own MyHttp instance.
 * In the callback, the matching format* method parses the JSON body into ListEntity rows and posts
 * them to the HomeListModel it was given. The get* method then posts "OK", a retry message or the
 * raw network status to that tab's status LiveData. So the list always arrives before the "OK"
 * status. A page index of 1 marks the first page, and only that page gets a header row or, on the
 * recommend tab, the suggestion banner.
 */
package org.alrilix.alrilix.data_repository

import com.umeng.analytics.MobclickAgent

import local.z.androidshared.ConstShared
import local.z.androidshared.ConstShared.Category
import local.z.androidshared.ConstShared.Subclass
import local.z.androidshared.Shared
import local.z.androidshared.app_particular.alrilix.GswParameters
import local.z.androidshared.data.entity.AuthorEntity
import local.z.androidshared.data.entity.BookEntity
import local.z.androidshared.data.entity.DictListEntity
import local.z.androidshared.data.entity.FamousEntity
import local.z.androidshared.data.entity.ListEntity
import local.z.androidshared.data.entity.PoemEntity
import local.z.androidshared.data.entity.SimpleEntity
import local.z.androidshared.data.entity.WordImageEntity
import local.z.androidshared.datacenter.DataCenterSpecial
import local.z.androidshared.libs.myhttp.MyHttp
import local.z.androidshared.libs.myhttp.MyHttpCallback
import local.z.androidshared.libs.myhttp.MyHttpCallback.DataSource
import local.z.androidshared.libs.myhttp.MyHttpParams
import local.z.androidshared.tools.AppTool
import local.z.androidshared.tools.CommonTool
import local.z.androidshared.tools.JsonTool
import local.z.androidshared.tools.StringTool
import local.z.androidshared.ui.special.SpecialEntity
import local.z.androidshared.unit.Ctoast
import local.z.androidshared.mylog
import local.z.androidshared.safeAdd
import local.z.androidshared.safeAddAll
import local.z.androidshared.optStringAvoidNull

import org.alrilix.alrilix.App
import org.alrilix.alrilix.data.entity.HomeHeadEntity
import org.alrilix.alrilix.data.entity.HomeTopEntity
import org.alrilix.alrilix.data.entity_db.HomeSuggestEntity
import org.alrilix.alrilix.data_model.HomeListModel
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no fields. Every result and status goes into the HomeListModel passed to each call, so
 * callers observe LiveData rather than return values.
 */
object RepositoryHomeList {

    /**
     * index is sent as "page". On page 1, formatHome also builds the suggestion banner. Results
     * arrive later through model.homeList and model.netStatusHome.
     */
    fun getHome(index: Int, model: HomeListModel) {
        val map = HashMap<String, String>()
        map["type"] = "首页推荐"
        MobclickAgent.onEvent(App.instance, "mbrowse", map)

        val params = MyHttpParams()
        params.put("page", index)
        val myHttp = MyHttp()
        // The lambda handed to MyHttp.get judges a response body. It returns true only when the
        // body parses as JSON with a non-empty "gushiwens" array. A parse failure or missing key
        // returns false instead of throwing.
        myHttp.get(ConstShared.URL_LIST_RECOMMEND, params, 0, false, { s ->
            try {
                JSONObject(s).getJSONArray("gushiwens").length() != 0
            } catch (e: Exception) {
                false
            }
        }, 0, object : MyHttpCallback {

            override fun httpProgress(current: Int, total: Int) {
                super.httpProgress(current, total)
            }

            // There are three outcomes. If the network is OK and parsing succeeds, "OK" is posted.
            // If the network is OK but formatHome returns false, a retry message is posted. Any
            // other netStatus is forwarded unchanged. `from` is passed on so formatHome can tell
            // network data from other sources.
            override fun httpDone(s: String, netStatus: String, from: DataSource) {
                if (netStatus == "OK") {
                    if (formatHome(s, index, model, from))
                        model.netStatusHome.postValue("OK")
                    else
                        model.netStatusHome.postValue("网络异常，稍候重试")
                } else {
                    model.netStatusHome.postValue(netStatus)
                }
            }
        })
    }

    /**从推荐串中随机取一项，格式为 id,类型|id,类型*/
    private fun getRandom(randomStr: String): HomeSuggestEntity? {
        // Example: "12,类型名句|7,作者的诗文" picks one entry at random, say "7,作者的诗文". That splits into
        // ["7","作者的诗文"] and yields an author-poem suggestion with id "7". An entry with no comma
        // or extra commas gives a size other than 2 and returns null. An unknown type label also
        // returns null, and so does empty input, which splits to [""].
        return randomStr.split("|").random().split(",").let {
            if (it.size != 2) null
            else {
                val id = it[0]
                when (it[1]) {
                    "作者的诗文" -> HomeSuggestEntity.create(id, Category.Poem, Subclass.Author)
                    "类型名句" -> HomeSuggestEntity.create(id, Category.Famous, Subclass.Leixing)
                    "类型诗文" -> HomeSuggestEntity.create(id, Category.Poem, Subclass.Leixing)
                    else -> null
                }
            }
        }
    }

    /**
     * Returns false without posting anything when "gushiwens" is empty. It also returns false when
     * a required array is missing, because getJSONArray throws JSONException. The required arrays
     * are "gushiwens", "mingjus", "cidians", and "mingjusPic" unless isHanWang.
     */
    internal fun formatHome(s: String, index: Int, model: HomeListModel, fromWhere: DataSource): Boolean {
        var result = false
        try {
            val jObj = JSONObject(s)
            val jArray = jObj.getJSONArray("gushiwens")
            if (jArray.length() == 0) return false

            // The poems form the base list in server order. Every later entry is inserted at a
            // fixed offset into this growing list.
            val list = ArrayList<ListEntity>()
            repeat(jArray.length()) {
                val poem = PoemEntity()
                val jItem = jArray.getJSONObject(it)
                poem.fillByJson(jItem)
                list.add(poem)
            }

            if (AppTool.isHanWang().not()) {

                /**插入名句配图的诗文*/
                val jArrayPic = jObj.getJSONArray("mingjusPic")
                // Only the first three picture items are examined, because the loop breaks after i
                // = 2. Items with guishu above 5 are skipped.
                for (i in 0 until jArrayPic.length()) {
                    val jItem = jArrayPic.getJSONObject(i)
                    val image = WordImageEntity()
                    image.fillByJson(jItem)
                    /**选择评分条件*/
                    if (image.guishu <= 5)
                        // Position depends on the item's index, not on how many items were
                        // inserted. With 10 poems, item 0 goes to index 2 (the list becomes 11),
                        // item 1 to index 5 and item 2 to index 10. If item 0 is skipped, item 1
                        // still goes to index 5.
                        when (i) {
                            0 -> safeAdd(list, 2, image)
                            1 -> safeAdd(list, 5, image)
                            else -> safeAdd(list, 10, image)
                        }
                    if (i >= 2) break
                }
            }

            /**单独查看的名句*/
            val jArrayWord = jObj.getJSONArray("mingjus")
            val listWord5 = ArrayList<ListEntity>()
            val listWord5Plus = ArrayList<ListEntity>()
            // Only the first ten items are read, since the loop breaks after i = 9. Items 0–4 go
            // to listWord5 and items 5–9 to listWord5Plus. Filtering by guishu therefore shrinks a
            // group instead of moving item 5 into the first group.
            for (i in 0 until jArrayWord.length()) {
                val word = FamousEntity()
                val jItem = jArrayWord.getJSONObject(i)
                word.fillByJson(jItem)
                // Every famous line on the recommend page gets cellType 177. formatFamous does not
                // set cellType.
                word.cellType = 177
                if (word.guishu <= 5)
                    if (i < 5) listWord5.add(word) else listWord5Plus.add(word)
                if (i >= 9) break
            }
            // Each group is drawn as one block. Every member except the last loses rowMargin, the
            // first is marked First and the last Last. A one-item group ends up Last, because the
            // second assignment overwrites the first. The first group is inserted at index 7 only
            // when the list holds more than 5 entries; otherwise it is dropped.
            if (listWord5.isNotEmpty() && list.size > 5) {
                listWord5.forEach {
                    if (it != listWord5.last())
                        it.rowMargin = false
                }
                listWord5.firstOrNull()?.posStatus = ListEntity.PosStatus.First
                listWord5.lastOrNull()?.posStatus = ListEntity.PosStatus.Last
                safeAddAll(list, 7, listWord5)
            }
            // The second group has no size check. It is appended to the end of the list as built
            // so far, and the dictionary entries inserted next may shift it.
            if (listWord5Plus.isNotEmpty()) {
                listWord5Plus.forEach {
                    if (it != listWord5Plus.last())
                        it.rowMargin = false
                }
                listWord5Plus.firstOrNull()?.posStatus = ListEntity.PosStatus.First
                listWord5Plus.lastOrNull()?.posStatus = ListEntity.PosStatus.Last
                list.addAll(listWord5Plus)
            }

            /**词典摘要*/
            val jArrayDict = jObj.getJSONArray("cidians")
            // Only the first two dictionary entries are used. Entry 0 goes to index 3 and entry 1
            // to index 13.
            for (i in 0 until jArrayDict.length()) {
                val jItem = jArrayDict.getJSONObject(i)
                val dict = DictListEntity().apply {
                    nameStr = jItem.optStringAvoidNull("tiaomu")
                    // Keeps only the reading before the first "|", so "hǎo|hào" becomes "hǎo". A
                    // value without "|" is kept whole.
                    pinyin = if (jItem.optStringAvoidNull("pingyin").contains("|"))
                        jItem.optStringAvoidNull("pingyin").substring(0, jItem.optStringAvoidNull("pingyin").indexOf("|"))
                    else jItem.optStringAvoidNull("pingyin")
                    jieshi = StringTool.delHtml(jItem.optStringAvoidNull("jieshi"))
                }
                if (i == 0) safeAdd(list, 3, dict)
                else safeAdd(list, 13, dict)
                if (i >= 1) break
            }

            /**推荐列表*/
            if (AppTool.isHanWang().not() && index == 1) {
                val suggestList = HomeTopEntity()
                val s5 = jObj.optStringAvoidNull("tuijianBanner")
                val suggests = ArrayList<HomeSuggestEntity>()
                suggests.addAll(App.db.homeSuggest().list())
                if (App.instance.hasRandomSuggest && s5.isNotEmpty()) {
                    mylog("首页展示第5推荐")
                    // A fresh random pick happens only for network data. Any other source reuses
                    // the pick saved by saveCache, so those pages show the same banner instead of
                    // a new draw. If no cache exists, nothing is added.
                    if (fromWhere == DataSource.Internet) {
                        getRandom(s5)?.let {
                            var random = it
                            // Draws again until the pick differs from every suggestion already
                            // stored in the database, so the randomly chosen banner never
                            // duplicates an entry shown beside it; an unreadable draw is skipped,
                            // and when every readable entry is stored there is no such banner.
                            if (s5.split("|").mapNotNull { e -> getRandom(e) }.all { e -> HomeSuggestEntity.findTheSame(e, suggests) }) return@let
                            while (HomeSuggestEntity.findTheSame(random, suggests)) {
                                random = getRandom(s5) ?: continue
                            }
                            // Saving the pick here is what lets the non-network branch below show
                            // the same banner.
                            random.saveCache()
                            suggests.add(0, random)
                        }
                    } else {
                        HomeSuggestEntity.getCache()?.let {
                            suggests.add(0, it)
                        }
                    }
                }
                suggestList.list.addAll(suggests)
                // The banner is inserted at index 0 after every other insertion. The earlier
                // offsets were therefore applied without it, and in the final list each of those
                // rows sits one position lower.
                list.add(0, suggestList)
            }

            // optInt yields 0 when "sumPage" is absent, so homeMax becomes 0 instead of the parse
            // failing.
            model.homeMax = jObj.optInt("sumPage")

            model.homeList.postValue(list)
            return true
        } catch (e: JSONException) {
            mylog(e)
        }
        // Only JSONException is caught. It is logged and false is returned, leaving homeList
        // unchanged.
        return result
    }

    /**
     * Loads the poem tab remotely. For the special filter, it instead builds a local panel and
     * returns without any request.
     */
    fun getPoem(params: MyHttpParams, index: Int, model: HomeListModel) {
        val map = HashMap<String, String>()
        map["type"] = "首页诗文"
        MobclickAgent.onEvent(App.instance, "mbrowse", map)

        // parentId comes from the first filter key found, checked in the order tstr, cstr, astr,
        // xstr. A key present with a null value gives "". The sentinel "不限" remains only when none
        // of these keys exists, and comparing against it later sets openSimpleMode.
        var parentId = "不限"
        when {
            params.params.containsKey("tstr") -> {
                parentId = params.params["tstr"] as String? ?: ""
            }
            params.params.containsKey("cstr") -> {
                parentId = params.params["cstr"] as String? ?: ""
            }
            params.params.containsKey("astr") -> {
                parentId = params.params["astr"] as String? ?: ""
            }
            params.params.containsKey("xstr") -> {
                parentId = params.params["xstr"] as String? ?: ""
            }
        }
        parentId = parentId.trim()

        // This branch never uses the network and never posts netStatusPoem. Only poemList changes.
        if (AppTool.isSpecial(GswParameters.filterPoem.nameStr)) {
            mylog("获取专题面板")

            val list = ArrayList<ListEntity>()

            list.add(HomeHeadEntity().apply {
                nameStr = parentId
                category = Category.Poem
                openArrayMode = false
                isSingle = true
                needReset = true
            })

            val listSpecial = DataCenterSpecial.getSpecial(parentId)
            // A single special item is shown as a standalone Normal card. With two or more items,
            // index 0 is First, the last index is Last and the rest are Middle, all cards without
            // row margin. An empty result adds nothing after the header.
            if (listSpecial.size == 1) {
                listSpecial.last().let {
                    if (it is SpecialEntity) {
                        it.posStatus = ListEntity.PosStatus.Normal
                        it.card = true
                    }
                }
            } else {
                repeat(listSpecial.size) {
                    if (listSpecial[it] is SpecialEntity)
                        (listSpecial[it] as SpecialEntity).apply {
                            posStatus = when (it) {
                                0 -> ListEntity.PosStatus.First
                                listSpecial.size - 1 -> ListEntity.PosStatus.Last
                                else -> ListEntity.PosStatus.Middle
                            }
                            card = true
                            rowMargin = false
                        }
                }
            }

            list.addAll(listSpecial)
            model.poemList.postValue(list)
            return
        }

        val myHttp = MyHttp()
        // No response-check lambda is passed here, unlike in getHome.
        myHttp.get("api/shiwen/Default240104.aspx", params, 0, false, null, 0, object : MyHttpCallback {

            override fun httpProgress(current: Int, total: Int) {
                super.httpProgress(current, total)
            }

            override fun httpDone(s: String, netStatus: String, from: DataSource) {
                if (netStatus == "OK") {
                    // openSimpleMode is true whenever any filter key was present, even one with an
                    // empty value.
                    if (formatPoem(s, index, parentId != "不限", model))
                        model.netStatusPoem.postValue("OK")
                    else
                        model.netStatusPoem.postValue("网络异常，稍候重试")
                } else {
                    model.netStatusPoem.postValue(netStatus)
                }
            }
        })
    }

    /**
     * A header titled with the server's "keyStr" is added only for page 1. Simple rows are used
     * only when both openSimpleMode and the global Shared.isSimpleMode are true. Otherwise full
     * PoemEntity rows are parsed from "gushiwens".
     */
    internal fun formatPoem(s: String, index: Int, openSimpleMode: Boolean, model: HomeListModel): Boolean {
        var result = false
        try {
            val jObj = JSONObject(s)
            // A "." anywhere in "msg" shows a toast, but parsing continues and can still succeed.
            if (jObj.optStringAvoidNull("msg").contains("."))
                Ctoast.show("数据异常，请联系管理员")

            val list = ArrayList<ListEntity>()

            if (index == 1)
                list.add(HomeHeadEntity().apply {
                    nameStr = jObj.optStringAvoidNull("keyStr")
                    category = Category.Poem
                    openArrayMode = openSimpleMode
                    isSingle = true
                    needReset = true
                })

            if (openSimpleMode && Shared.isSimpleMode) {
                // Simple rows read "gushiwensLs" and fill only the id, title and author, with
                // cellType 40 and no row margin.
                val jArray = jObj.getJSONArray("gushiwensLs")
                repeat(jArray.length()) {
                    val jItem = jArray.getJSONObject(it)
                    val poem = SimpleEntity()
                    poem.newId = jItem.optStringAvoidNull("idnew")
                    poem.title = jItem.optStringAvoidNull("nameStr")
                    poem.sub = jItem.optStringAvoidNull("author")
                    poem.category = Category.Poem
                    poem.rowMargin = false
                    poem.cellType = 40
                    list.add(poem)
                }
                // optBoolean gives false when "nextPage" is missing, which ends paging for this
                // tab.
                model.poemHasNext = jObj.optBoolean("nextPage")
            } else {
                val jArray = jObj.getJSONArray("gushiwens")
                repeat(jArray.length()) {
                    val jItem = jArray.getJSONObject(it)
                    val poem = PoemEntity()
                    poem.fillByJson(jItem)
                    list.add(poem)
                }
                model.poemHasNext = jObj.optBoolean("nextPage")
            }

            val newKey = jObj.optStringAvoidNull("keyStr")
            // The key is posted only when it differs from the current value. LiveData's postValue
            // notifies observers even when the value is equal, so this avoids notifications for an
            // unchanged key.
            if (newKey != model.poem_key.value)
                model.poem_key.postValue(newKey)

            model.poemList.postValue(list)
            result = true
        } catch (e: JSONException) {
            mylog(e)
        }
        return result
    }

    /**
     * Results go to mingjuList and status to netStatusWord. The caller's params are sent
     * unchanged.
     */
    fun getFamous(params: MyHttpParams, index: Int, model: HomeListModel) {
        val map = HashMap<String, String>()
        map["type"] = "首页名句"
        MobclickAgent.onEvent(App.instance, "mbrowse", map)

        val myHttp = MyHttp()
        myHttp.get("api/mingju/Default231008.aspx", params, 0, false, null, 0, object : MyHttpCallback {

            override fun httpProgress(current: Int, total: Int) {
                super.httpProgress(current, total)
            }

            override fun httpDone(s: String, netStatus: String, from: DataSource) {
                if (netStatus == "OK") {
                    if (formatFamous(s, index, model))
                        model.netStatusWord.postValue("OK")
                    else
                        model.netStatusWord.postValue("网络异常，稍候重试")
                } else {
                    model.netStatusWord.postValue(netStatus)
                }
            }
        })
    }

    /**
     * Every item in "mingjus" is read, with no cap as in formatHome. Items with guishu above 5 are
     * left out, so a page may hold fewer rows than the server sent, while mingjuHasNext still
     * follows "nextPage".
     */
    internal fun formatFamous(s: String, index: Int, model: HomeListModel): Boolean {
        var result = false
        try {
            val jObj = JSONObject(s)
            val jArray = jObj.getJSONArray("mingjus")
            val list = ArrayList<ListEntity>()

            if (index == 1)
                list.add(HomeHeadEntity().apply {
                    nameStr = jObj.optStringAvoidNull("keyStr")
                    category = Category.Famous
                    isSingle = true
                    needReset = true
                })

            repeat(jArray.length()) {
                val jItem = jArray.getJSONObject(it)
                val famous = FamousEntity()
                famous.fillByJson(jItem)
                if (famous.guishu <= 5) list.add(famous)
            }

            model.mingjuHasNext = jObj.optBoolean("nextPage")
            val newKey = jObj.optStringAvoidNull("keyStr")
            if (newKey != model.word_key.value)
                model.word_key.postValue(newKey)
            model.mingjuList.postValue(list)
            result = true
        } catch (e: JSONException) {
            mylog(e)
        }
        return result
    }

    fun getAuthor(params: MyHttpParams, index: Int, model: HomeListModel) {
        val map = HashMap<String, String>()
        map["type"] = "首页作者"
        MobclickAgent.onEvent(App.instance, "mbrowse", map)

        // Precondition: params must contain key "c" holding a CharSequence. A missing key throws
        // at !!, and another value type throws at the cast, before any request is made.
        val c = params.params["c"]!! as CharSequence
        val hasC = c.isNotEmpty()
        val myHttp = MyHttp()
        myHttp.get("api/author/Default231008.aspx", params, 0, false, null, 0, object : MyHttpCallback {

            override fun httpProgress(current: Int, total: Int) {
                super.httpProgress(current, total)
            }

            override fun httpDone(s: String, netStatus: String, from: DataSource) {
                if (netStatus == "OK") {
                    if (formatAuthor(s, index, hasC, model))
                        model.netStatusAuthor.postValue("OK")
                    else
                        model.netStatusAuthor.postValue("网络异常，稍候重试")
                } else {
                    model.netStatusAuthor.postValue(netStatus)
                }
            }
        })
    }

    /**
     * The page-1 header uses category Author with openArrayMode true and isSingle false. The other
     * tabs set isSingle true.
     */
    internal fun formatAuthor(s: String, index: Int, ignoreSub: Boolean, model: HomeListModel): Boolean {
        var result = false
        try {
            val jObj = JSONObject(s)
            val list = ArrayList<ListEntity>()

            if (index == 1)
                list.add(HomeHeadEntity().apply {
                    nameStr = jObj.optStringAvoidNull("keyStr")
                    category = Category.Author
                    openArrayMode = true
                    isSingle = false
                    needReset = true
                })

            if (Shared.isSimpleMode) {
                val jArray = jObj.getJSONArray("authorsLs")
                repeat(jArray.length()) {
                    val jItem = jArray.getJSONObject(it)
                    val author = SimpleEntity()
                    author.newId = jItem.optStringAvoidNull("idnew")
                    author.title = jItem.optStringAvoidNull("nameStr")
                    author.imgUrl = jItem.optStringAvoidNull("picSmall")
                    // upTime is parsed from "upTime" with CommonTool.now passed as the second
                    // argument to JsonTool.getTime.
                    author.upTime = JsonTool.getTime(jItem.optStringAvoidNull("upTime"), CommonTool.now)
                    author.category = Category.Author
                    author.rowMargin = false
                    author.cellType = 41
                    list.add(author)
                }
                /**如果是小于4（边界）个内容的话,想要在布局限制宽度（edge），并且让整个列表从左边开始。需要动手脚站位*/
                val around4 = (4 - jArray.length() % 4) % 4
                repeat(around4) {
                    val empty = SimpleEntity()
                    empty.newId = ""
                    empty.title = ""
                    empty.imgUrl = ""
                    empty.category = Category.Undefined
                    empty.rowMargin = false
                    empty.cellType = 41
                    list.add(empty)
                }
            } else {
                val jArray = jObj.getJSONArray("authors")
                repeat(jArray.length()) {
                    val jItem = jArray.getJSONObject(it)
                    val author = AuthorEntity()
                    author.fillByJson(jItem)
                    list.add(author)
                }
            }
            // optBoolean gives false when "nextPage" is missing, stopping further author pages.
            model.authorHasNext = jObj.optBoolean("nextPage")

            val newKey = jObj.optStringAvoidNull("keyStr")
            // Posted only on change, as with poem_key, so author_key observers see each distinct
            // key once.
            if (newKey != model.author_key.value)
                model.author_key.postValue(newKey)

            model.authorList.postValue(list)
            result = true
        } catch (e: JSONException) {
            mylog(e)
        }
        return result
    }

    fun getBook(params: MyHttpParams, index: Int, model: HomeListModel) {
        val map = HashMap<String, String>()
        map["type"] = "首页古籍"
        MobclickAgent.onEvent(App.instance, "mbrowse", map)

        val myHttp = MyHttp()
        myHttp.get("api/guwen/Default231008.aspx", params, 0, false, null, 0, object : MyHttpCallback {

            override fun httpProgress(current: Int, total: Int) {
                super.httpProgress(current, total)
            }

            override fun httpDone(s: String, netStatus: String, from: DataSource) {
                if (netStatus == "OK") {
                    if (formatBook(s, index, model))
                        model.netStatusBook.postValue("OK")
                    else
                        model.netStatusBook.postValue("网络异常，稍候重试")
                } else {
                    model.netStatusBook.postValue(netStatus)
                }
            }
        })
    }

    /**
     * Follows formatAuthor without the padding. Simple rows take their id from "idjm" rather than
     * "idnew" and use "chaodai" as the subtitle, with cellType 40.
     */
    internal fun formatBook(s: String, index: Int, model: HomeListModel): Boolean {
        var result = false
        try {
            val jObj = JSONObject(s)
            val list = ArrayList<ListEntity>()

            if (index == 1)
                list.add(HomeHeadEntity().apply {
                    nameStr = jObj.optStringAvoidNull("keyStr")
                    category = Category.Book
                    openArrayMode = true
                    isSingle = true
                    needReset = true
                })

            if (Shared.isSimpleMode) {
                val jArray = jObj.getJSONArray("booksLs")
                repeat(jArray.length()) {
                    val jItem = jArray.getJSONObject(it)
                    val book = SimpleEntity()
                    book.newId = jItem.optStringAvoidNull("idjm")
                    book.title = jItem.optStringAvoidNull("nameStr")
                    book.sub = jItem.optStringAvoidNull("chaodai")
                    book.category = Category.Book
                    book.rowMargin = false
                    book.cellType = 40
                    list.add(book)
                }
            } else {
                val jArray = jObj.getJSONArray("books")
                repeat(jArray.length()) {
                    val jItem = jArray.getJSONObject(it)
                    val book = BookEntity()
                    book.fillByJson(jItem)
                    list.add(book)
                }
            }
            // bookHasNext falls back to false without "nextPage". book_key is posted only when the
            // key changes, and the list is posted before getBook posts "OK".
            model.bookHasNext = jObj.optBoolean("nextPage")
            val newKey = jObj.optStringAvoidNull("keyStr")
            if (newKey != model.book_key.value)
                model.book_key.postValue(newKey)
            model.bookList.postValue(list)
            result = true
        } catch (e: JSONException) {
            mylog(e)
        }
        return result
    }
}
