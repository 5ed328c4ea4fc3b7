/*
 * Shows a home-screen banner carousel whose pages come from a HomeTopEntity list, with a row of
 * thin indicator bars under it. fillCell stores the entity, sizes the AutoAlbumView and rebuilds
 * one bar per item; the album then calls back to build each page, report clicks and report page
 * changes. Each page loads a remote image built from the item's category, subclass and name, and
 * falls back to a composed generic image if that load fails. The album height follows the screen
 * width and is recomputed on width changes and UI refreshes.
 */
package org.alrilix.alrilix.cell

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.umeng.analytics.MobclickAgent

import local.z.androidshared.ColorShared
import local.z.androidshared.ConstShared.Category
import local.z.androidshared.ConstShared.Subclass
import local.z.androidshared.Shared
import local.z.androidshared.context.receivers.UIMsgReceiver
import local.z.androidshared.dp
import local.z.androidshared.getCategory
import local.z.androidshared.getSubclass
import local.z.androidshared.mylog
import local.z.androidshared.libs.myphoto.MyPhotoCallback
import local.z.androidshared.libs.myphoto.loadImg
import local.z.androidshared.tools.ActTool
import local.z.androidshared.tools.AppTool
import local.z.androidshared.tools.DataToolShared
import local.z.androidshared.tools.DisplayTool
import local.z.androidshared.tools.ImageComposeTool
import local.z.androidshared.ui.AllAdapter
import local.z.androidshared.ui.browse.BrowseBookActivity
import local.z.androidshared.ui.special.SpecialActivity
import local.z.androidshared.unit.ExImageView
import local.z.androidshared.unit.auto_album.AutoAlbumView
import local.z.androidshared.unit.ui_colorsize_base.ColorTool
import local.z.androidshared.unit.ui_colorsize_base.ui.AlphaDrawable
import local.z.androidshared.unit.ui_colorsize_base.ui.ColorLinearLayout

import org.alrilix.alrilix.R
import org.alrilix.alrilix.data.entity.HomeTopEntity

class HomeSuggestCellHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    UIMsgReceiver.BaseRefreshUI {
    /**
     * Must be assigned in fillCell before the album builds or clicks pages, since those callbacks
     * read it; an index outside its list yields an empty page or no action.
     */
    lateinit var listCont: HomeTopEntity
    private val albumView=itemView.findViewById<AutoAlbumView>(R.id.album_view)!!
    private val bottomBars=itemView.findViewById<LinearLayout>(R.id.bottom_bars)!!
    init {
        setAlbumHeight()
        // Transparent 5 dp divider spaces the indicator bars apart.
        bottomBars.setDividerDrawable(AlphaDrawable(5.dp,0))
        setBarsStatus(0)

        // Builds the view for page childIndex: an empty FrameLayout, holding a full-size
        // center-cropped image when that index exists in the list.
        albumView.setOnBindView { childIndex->
            val root= FrameLayout(itemView.context)
            listCont.list.getOrNull(childIndex)?.let {
                val img= ExImageView(itemView.context)
                // Book items use one image folder keyed by name; other items join a category
                // folder name and a subclass folder name, and an unlisted category or subclass
                // adds nothing to the path.
                val imgLink= if(it.categoryStr.getCategory()==Category.Book){
                    "https://res.example/gujiPicBig/${it.nameStr}small.jpg"
                } else {
                    val categoryDir=when(it.categoryStr){
                        Category.Poem.name->"shiwen"
                        Category.Famous.name->"mingju"
                        Category.Author.name->"zuozhe"
                        else -> ""
                    }

                    val subclassDir=when(it.subclassStr){
                        Subclass.Leixing.name->"leixing"
                        Subclass.Author.name->"zuozhe"
                        Subclass.Chaodai.name->"chaodai"
                        Subclass.Xingshi.name->"xingshi"
                        else -> ""
                    }
                    "https://res.example/tagBcAndBanner/$categoryDir$subclassDir/${it.nameStr}small.jpg"
                }
                mylog("homebanner:"+imgLink)

                img.setBackgroundColor(ColorTool.getNowColor(ColorShared.Name.ban.name))
                img.scaleType= ImageView.ScaleType.CENTER_CROP
                img.layoutParams= FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT)
                // On failure, a random number is chosen once per image and kept in settings, so
                // the same item shows the same generic picture on later binds.
                img.loadImg(imgLink,-1,callback = object :MyPhotoCallback{
                    override fun photoError(statusMsg: String) {
                        //使用通用图
                        val key="imglink${imgLink.replace("https://res.example/tagBcAndBanner/","").replace(".jpg","").replace("small","")}"
                        mylog("下载出错了，使用通用图:$key")
                        val randomNumberRaw=DataToolShared.getSetting(key).ifEmpty {
                            mylog("ImgLink 取到randomNumber为空")
                            ImageComposeTool.getRandomNumber()
                        }
                        DataToolShared.setSetting(key,randomNumberRaw)
                        mylog("ImgLink 关联 key:$key value:$randomNumberRaw")
                        // Hands the generic image, the item's name, category and subclass to
                        // ImageComposeTool to draw onto this image view.
                        ImageComposeTool.addJob(
                            img,
                            false,
                            it.nameStr,
                            it.categoryStr.getCategory(),
                            it.subclassStr.getSubclass(),
                            "https://res.example/tagBcAndBanner/tongyong/${randomNumberRaw}small.jpg",
                            imgLink
                        )
                    }
                })
                root.addView(img)
            }
            root
        }

        // Records an analytics event on every click, then opens the item if the index is in range.
        albumView.setOnCurrentClicked { index ->
            val map: Map<String, String> = hashMapOf("name" to "首页历史点击")
            MobclickAgent.onEvent(Shared.instance, "clicke", map)
            listCont.list.getOrNull(index)?.let {
                mylog("xxxxxxxxxx index:$index ${it.nameStr} ${it.categoryStr} ${it.subclassStr}")
                // Poem and Famous open a SpecialActivity page; Book opens BrowseBookActivity with
                // the item's idjm as "nid"; any other category does nothing.
                when(it.categoryStr){
                    Category.Poem.name-> SpecialActivity.addPage(it.nameStr, Category.Poem,it.subclassStr.getSubclass())
                    Category.Famous.name-> SpecialActivity.addPage(it.nameStr,Category.Famous,it.subclassStr.getSubclass())
                    Category.Book.name->{
                        val b=Bundle()
                        b.putString("nid",it.idjm)
                        // Only starts the activity when an Activity can be found from the album's
                        // context.
                        AppTool.getActivity(albumView.context)?.let { act->
                            ActTool.add(act, BrowseBookActivity::class.java,b)
                        }
                    }
                }
            }
        }

        // Keeps the highlighted bar in step with the page shown.
        albumView.setOnCurrentChanged { setBarsStatus(it) }

        // recompute the album height whenever the width changes
        itemView.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom->
            if(oldRight!=right)setAlbumHeight()
        }
    }

    fun fillCell(position:Int,ada: AllAdapter){
        // Assumes the adapter entry at this position is a HomeTopEntity; another type makes the
        // cast throw.
        listCont=ada.list[position] as HomeTopEntity
        albumView.size=listCont.list.size
        // Restarts the album only after its size is set from the new list.
        albumView.begin()

        bottomBars.removeAllViewsInLayout()
        // One 8 dp by 1 dp bar per album item, so bar index matches page index.
        repeat(albumView.size){
            ColorLinearLayout(itemView.context).apply {
                layoutParams=LinearLayout.LayoutParams(8.dp,1.dp)
                bottomBars.addView(this)
            }
        }

        // Highlights the album's current page, which may not be the first after a rebind.
        setBarsStatus(albumView.current)
    }

    /**
     * The bar at index i takes the primary button color and all others a half-transparent grey; an
     * i outside the bars leaves every bar grey.
     */
    private fun setBarsStatus(i: Int) {
        for (idx in 0 until bottomBars.childCount) {
            (bottomBars.getChildAt(idx) as ColorLinearLayout).let {
                if (idx == i) {
                    it.setBg(ColorShared.Name.btnPrimary.name)
                } else {
                    it.setBg(ColorShared.Name.black999.name, alpha = 0.5f)
                }
            }
        }
    }

    /**
     * A UI refresh only recomputes the album height.
     */
    override fun callRefreshUI() {
        setAlbumHeight()
    }

    private fun setAlbumHeight(){
        // Height is 30% of the screen width minus 24 dp; e.g. a 1080 px screen where 24 dp is 72
        // px gives (1080 - 72) * 0.3 = 302.4, truncated to 302 px.
        albumView.layoutParams=LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,((DisplayTool.screenWidth(itemView.context)-24.dp)*0.3f).toInt())
    }
}
