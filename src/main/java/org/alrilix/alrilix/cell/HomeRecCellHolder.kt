/*
 * Shows the saved home history records as a row of clickable tags. fillCell stores the adapter and
 * calls reFill, which reads every HomeRecEntity through ThreadTool.post and compares the names, in
 * order, with those kept in oldlist. It stops when nothing changed. Otherwise it drops repeats and
 * posts a rebuild of tag_area through ThreadTool.postMainWeak with the adapter's activity. There,
 * each record becomes a ScalableTextView whose label gets a suffix based on type and specialType.
 * A click on a tag logs an analytics event and opens a screen chosen by the record's type.
 */
package org.alrilix.alrilix.cell

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.umeng.analytics.MobclickAgent

import local.z.androidshared.ColorNameShared
import local.z.androidshared.ConstShared
import local.z.androidshared.ConstantsNav
import local.z.androidshared.InstanceShared
import local.z.androidshared.listener.OnBlockClickListener
import local.z.androidshared.tools.ActTool
import local.z.androidshared.tools.FontTool
import local.z.androidshared.tools.MyColor
import local.z.androidshared.tools.ThreadTool
import local.z.androidshared.ui.AllAdapter
import local.z.androidshared.ui.BrowseActivity
import local.z.androidshared.ui.SpecialNewActivity
import local.z.androidshared.unit.ScalableTextView

import org.alrilix.alrilix.App
import org.alrilix.alrilix.R
import org.alrilix.alrilix.data.entity_db.HomeRecEntity

/**
 * On creation it registers itself with App.instance.home, but only when home is not null.
 */
class HomeRecCellHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var adapter: AllAdapter
    /**
     * Holds the tag views. reFill empties it and refills it whenever the record names change.
     */
    internal val tag_area:LinearLayout = itemView.findViewById<LinearLayout>(R.id.tag_area)
    private val topLine: LinearLayout
    private val ban:LinearLayout
    /**
     * Holds the record names, in database order and with repeats, from the last rebuild. reFill
     * compares the new list against it.
     */
    private val oldlist = ArrayList<String>()

    init {
        topLine = itemView.findViewById<LinearLayout>(R.id.topMargin)
        ban = itemView.findViewById<LinearLayout>(R.id.ban)

        App.instance.home?.setHomeRecCell(this)

        val bottom = itemView.findViewById<View>(R.id.bottomMargin)
        // The bottom margin view is always hidden for this cell.
        bottom.visibility = View.GONE
    }

    /**
     * Must run before reFill, because reFill reads the lateinit adapter when it posts the rebuild.
     */
    fun fillCell(ada: AllAdapter) {
        adapter = ada
        reFill()
        topLine.setBackgroundColor(MyColor.getNowColor(ColorNameShared.banLine.name))
        ban.setBackgroundColor(MyColor.getNowColor(ColorNameShared.ban.name))
    }


    fun reFill() {

        ThreadTool.post{
            val hisRecList: ArrayList<HomeRecEntity> = ArrayList<HomeRecEntity>()
            hisRecList.addAll(App.db.homeRecDao().list())
            // 记录与上次相同时不重建标签
            var isDifferent = oldlist.size == 0 || oldlist.size != hisRecList.size
            if (!isDifferent) {
                var i = 0
                for (oldName in oldlist) {
                    if (oldName != hisRecList[i].nameStr) {
                        isDifferent = true
                        break
                    }
                    i++
                }
            }
            if(!isDifferent)return@post

            // oldlist is updated before the rebuild, from all records, including repeats and names
            // containing "|".
            oldlist.clear()
            for (uItem in hisRecList) {
                oldlist.add(uItem.nameStr)
            }
            // Keeps the first record for each pair of trimmed name and type. For example, "A " and
            // "A" with type 0 collapse to one tag, while "A" with type 1 stays as a separate tag.
            val tmpHisList = ArrayList<HomeRecEntity>()
            for (uItem in hisRecList) {
                if (!findTheSame(uItem, tmpHisList)) {
                    tmpHisList.add(uItem)
                }
            }
            ThreadTool.postMainWeak(adapter.activity as Activity?) {
                tag_area.removeAllViews()
                for (mItem in tmpHisList) {
                    // The trim drops leading and trailing characters whose code is at or below a
                    // space.
                    var desc = mItem.nameStr.trim { it <= ' ' }
                    // Such a record is deleted by id in a separate post and gets no tag. Its name
                    // stays in oldlist, so the next reFill sees a different list size and
                    // rebuilds.
                    if (desc.contains("|")) {
                        ThreadTool.post { App.db.homeRecDao().deleteById(mItem.id) }
                    } else {

                        // Type 1 gets one of two suffixes, chosen by whether specialType is 1.
                        // Type 0 gets a suffix for specialType 0 (unless the name is in
                        // ConstantsNav.specialArr), 1 or 2. For example, type 0 with specialType 1
                        // and name X shows X followed by the 的诗文 suffix. Other types, and other
                        // specialType values, get no suffix.
                        if (mItem.type == 1) {
                            if (mItem.specialType == 1) {
                                desc += "的名句"
                            } else {
                                desc += "名句"
                            }
                        } else if (mItem.type == 0) {
                            if (mItem.specialType == 0) {
                                var isSpecial = false
                                for (sn in ConstantsNav.specialArr) {
                                    if (mItem.nameStr == sn) {
                                        isSpecial = true
                                        break
                                    }
                                }
                                if (!isSpecial) desc += "诗文"
                            } else if (mItem.specialType == 1) {
                                desc += "的诗文"
                            } else if (mItem.specialType == 2) {
                                desc += "诗文"
                            }

                        }

                        // The size target comes from the list_tag dimension and is then scaled by
                        // InstanceShared.txtScale before the font is replaced.
                        val v = ScalableTextView(adapter.activity as Context)
                        v.setSizeTarget(adapter.activity.resources.getDimensionPixelSize(R.dimen.list_tag))
                        FontTool.changeSize(adapter.activity as Activity?, v, InstanceShared.txtScale)
                        FontTool.replaceFont(v)
                        v.setTextColor(MyColor.getNowColor(ColorNameShared.blackSub.name))
                        v.setMyColor(ColorNameShared.blackSub.name)
                        v.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                        val p = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        // The tag that equals the last kept record gets no right margin. Every
                        // other tag gets padding10 * 2 to space it from the next one.
                        if (mItem != tmpHisList[tmpHisList.size - 1]) {
                            p.setMargins(0, ConstShared.padding5, ConstShared.padding10 * 2, ConstShared.padding5 + 2)
                        } else {
                            p.setMargins(0, ConstShared.padding5, 0, ConstShared.padding5 + 2)
                        }
                        v.layoutParams = p
                        v.text = desc
                        v.setOnClickListener(object : OnBlockClickListener() {
                            override fun onBlockClick(v: View) {
                                // Every click, whatever the type, first sends the same analytics
                                // event.
                                val umMap = HashMap<String, String>()
                                umMap.put("name", "首页历史点击")
                                MobclickAgent.onEvent(App.instance, "clicke", umMap)

                                if (mItem.type == 0) {
                                    // Inside SpecialNewActivity the current screen switches
                                    // through onSelect rather than opening a new one.
                                    if (adapter.activity is SpecialNewActivity) {
                                        (adapter.activity as SpecialNewActivity).onSelect(mItem.nameStr, mItem.specialType)
                                    } else {
                                        var isSpecial = false
                                        // Names found in specialArr open SpecialNewActivity
                                        // without a type extra. Other names pass specialType as
                                        // type.
                                        for (sn in ConstantsNav.specialArr) {
                                            if (mItem.nameStr == sn) {
                                                val b = Bundle()
                                                b.putString("titleStr", mItem.nameStr)
                                                b.putInt("pageType", 0)
                                                ActTool.add(adapter.activity as Activity?, SpecialNewActivity::class.java, b)
                                                isSpecial = true
                                                break
                                            }
                                        }
                                        if (!isSpecial) {
                                            val b = Bundle()
                                            b.putString("titleStr", mItem.nameStr)
                                            b.putInt("type", mItem.specialType)
                                            b.putInt("pageType", 0)
                                            ActTool.add(adapter.activity as Activity?, SpecialNewActivity::class.java, b)
                                        }
                                    }
                                } else if (mItem.type == 1) {//名句
                                    val b = Bundle()
                                    b.putString("titleStr", mItem.nameStr)
                                    b.putInt("type", mItem.specialType)
                                    b.putInt("pageType", 1)
                                    ActTool.add(adapter.activity as Activity?, SpecialNewActivity::class.java, b)
                                } else if (mItem.type == 2) {//诗文
                                    val b = Bundle()
                                    b.putString("nid", mItem.idjm)
                                    b.putInt("type", 2)
                                    ActTool.add(adapter.activity as Activity?, BrowseActivity::class.java, b)
                                }


                            }
                        })

                        tag_area.addView(v)
                    }
                }
            }
        }
    }

    /**
     * Does a linear scan, which makes de-duplication quadratic in the number of records. A match
     * needs equal trimmed names and equal type; specialType is ignored.
     */
    private fun findTheSame(tar: HomeRecEntity, l: ArrayList<HomeRecEntity>): Boolean {
        for (mItem in l) {
            if (tar.nameStr.trim { it <= ' ' } == mItem.nameStr.trim { it <= ' ' }) {
                if (tar.type == mItem.type) {
                    return true
                }
            }
        }
        return false
    }
}
