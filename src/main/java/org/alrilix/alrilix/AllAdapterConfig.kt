/*
 * Maps each integer view type reported by AllAdapter to one cell holder and its layout, then fills
 * that holder with the row at a given position. onCreateViewHolder and onBindViewHolder switch on
 * the same type numbers, so each type must pick the same holder class in both, or the unchecked
 * `as` cast during binding throws ClassCastException. The activity is held only through a
 * WeakReference: once it is cleared, creation returns a bare placeholder and binding does nothing.
 * The footer is the only holder that is also handed to the adapter and the TableManager, so they
 * can update its load status later.
 */
package org.alrilix.alrilix

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.lang.ref.WeakReference

import local.z.androidshared.cell.AuthorCellHolder
import local.z.androidshared.cell.AuthorLinkCellHolder
import local.z.androidshared.cell.BookCellHolder
import local.z.androidshared.cell.BookChapterSearchCellHolder
import local.z.androidshared.cell.DataCellHolder
import local.z.androidshared.cell.DictInListCellHolder
import local.z.androidshared.cell.EmptyCellHolder
import local.z.androidshared.cell.FamousCellHolder
import local.z.androidshared.cell.FamousGroupCellHolder
import local.z.androidshared.cell.FamousImageCellHolder
import local.z.androidshared.cell.FamousPageBookCellHolder
import local.z.androidshared.cell.FamousPageMainCellHolder
import local.z.androidshared.cell.FamousPageOldCellHolder
import local.z.androidshared.cell.FamousPagePoemCellHolder
import local.z.androidshared.cell.FamousPageYanyuCellHolder
import local.z.androidshared.cell.PoemCellHolder
import local.z.androidshared.cell.ShortcutIconViewHolder
import local.z.androidshared.cell.ShortcutSimpleViewHolder
import local.z.androidshared.cell.SimpleTitleCellHolder
import local.z.androidshared.cell.TopImageCellHolder
import local.z.androidshared.cell.TopImageInBookCellHolder
import local.z.androidshared.libs.table.TableManager
import local.z.androidshared.libs.table.cell.EmptyViewHolder
import local.z.androidshared.libs.table.cell.FootViewHolder
import local.z.androidshared.libs.table.cell.NoneViewHolder
import local.z.androidshared.ui.AllAdapter
import local.z.androidshared.ui.browse.book_stuff.BookChapterChildEntity
import local.z.androidshared.ui.browse.book_stuff.BookChapterGroupCellHolder
import local.z.androidshared.ui.browse.book_stuff.BookChapterGroupChildCellHolder
import local.z.androidshared.ui.browse.book_stuff.BookChapterGroupEntity
import local.z.androidshared.ui.browse.book_stuff.BookChapterListGetter
import local.z.androidshared.ui.special.SpecialCellHolder
import local.z.androidshared.ui.special.SpecialEntity
import local.z.androidshared.unit.BaseActivitySharedS2

import org.alrilix.alrilix.cell.HeadCellHolder
import org.alrilix.alrilix.cell.HomeSuggestCellHolder

/**
 * Keeps no state of its own; the activity, adapter and table manager arrive as arguments on each
 * call, so one object serves every adapter.
 */
object AllAdapterConfig {

    // viewType values are the ones reported by AllAdapter.getItemViewType
    fun onCreateViewHolder(
        weakActivity: WeakReference<BaseActivitySharedS2>,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // When the activity has been collected, a plain View wrapped in NoneViewHolder is returned
        // so RecyclerView still gets a holder without inflating against a dead context; binding
        // returns early when its reference is empty.
        val activity = weakActivity.get()
        if (activity == null) {
            val view = View(parent.context)
            return NoneViewHolder(view)
        }
        // Kotlin's when takes the first matching branch, so FOOTER is checked before every numeric
        // literal and would win if its value equalled one of them. Each layout is inflated with
        // attachToRoot false so RecyclerView attaches the view itself while parent still supplies
        // the layout params.
        return when (viewType) {
            AllAdapter.FOOTER -> {
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.table_list_foot_loader, parent, false)
                FootViewHolder(view)
            }

            1 -> {
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.cell_famous_item, parent, false)
                FamousCellHolder(view)
            }
            0 -> {
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.cell_poem_item, parent, false)
                PoemCellHolder(view)
            }
            // Three types share one layout and holder; onBindViewHolder groups 4, 5 and 7 the same
            // way, so moving one of them out needs a change in both methods.
            4, 5 ,7-> {
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.cell_data_item, parent, false)
                DataCellHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.cell_book_item, parent, false)
                BookCellHolder(view)
            }
            3 -> {
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.cell_author_item, parent, false)
                AuthorCellHolder(view)
            }
            39 -> {
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.cell_dictlist_item, parent, false)
                DictInListCellHolder(view)
            }
            6 -> {
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.cell_book_chapter_search_item, parent, false)
                BookChapterSearchCellHolder(view)
            }
            11 -> {
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.cell_famous_main_item, parent, false)
                FamousPageMainCellHolder(view)
            }
            166 -> {
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.cell_famous_page_poem_item, parent, false)
                FamousPagePoemCellHolder(view)
            }
            177 -> {
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.cell_famous_group_item, parent, false)
                FamousGroupCellHolder(view)
            }
            16 -> {
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.cell_famous_page_old_item, parent, false)
                FamousPageOldCellHolder(view)
            }
            17 -> {
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.cell_famous_page_book_item, parent, false)
                FamousPageBookCellHolder(view)
            }
            46 -> {
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.cell_top_image_item, parent, false)
                TopImageCellHolder(view)
            }
            35 -> {
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.cell_famous_image_item, parent, false)
                FamousImageCellHolder(view)
            }
            77 -> {
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.cell_special_gsw_view, parent, false)
                SpecialCellHolder(view)
            }
            47 -> {
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.cell_top_image_in_book_item, parent, false)
                TopImageInBookCellHolder(view)
            }
            19 -> {
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.cell_book_chapter_group_view, parent, false)
                BookChapterGroupCellHolder(view)
            }
            // This is the only holder constructed with the weak activity reference, which is
            // passed through unchanged.
            20 -> {
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.cell_book_chapter_group_child_view, parent, false)
                BookChapterGroupChildCellHolder(view,weakActivity)
            }
            28 -> {
                // The layouts for types 28, 23 and 33 come from this app's R class; every other
                // layout comes from the shared library's R.
                val view = LayoutInflater.from(activity).inflate(org.alrilix.alrilix.R.layout.cell_header_item, parent, false)
                HeadCellHolder(view)
            }
            23 -> {
                val view = LayoutInflater.from(activity).inflate(org.alrilix.alrilix.R.layout.cell_home_suggest_item, parent, false)
                HomeSuggestCellHolder(view)
            }
            24 -> {
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.cell_empty_item, parent, false)
                EmptyCellHolder(view)
            }

            38-> {
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.cell_simple_title_item, parent, false)
                SimpleTitleCellHolder(view)
            }
            33-> {
                val view = LayoutInflater.from(activity).inflate(org.alrilix.alrilix.R.layout.cell_author_link_item, parent, false)
                AuthorLinkCellHolder(view)
            }
            // Types 30, 31 and 32 share one layout and holder, matched by the same grouping in
            // onBindViewHolder.
            30,31,32-> {
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.cell_famous_page_yanyu_item, parent, false)
                FamousPageYanyuCellHolder(view)
            }

            40-> {
                // The shortcut holders build their own view through createView instead of
                // inflating a layout resource here; the explicit return yields the same value the
                // when expression would.
                val view = ShortcutSimpleViewHolder.createView(activity, parent)
                return ShortcutSimpleViewHolder(view)
            }
            41-> {
                val view = ShortcutIconViewHolder.createView(activity, parent)
                return ShortcutIconViewHolder(view)
            }
            else -> {
                // Any unmapped type, for example 99, gets the empty-table layout instead of
                // failing, so an unexpected type still produces a row.
                val view = LayoutInflater.from(activity).inflate(local.z.androidshared.R.layout.table_list_empty, parent, false)
                EmptyViewHolder(view)
            }
        }
    }

    /**
     * Asks the adapter for the type at position again and casts holder to the class that
     * onCreateViewHolder created for that type; most cells are given the position plus the adapter
     * or tableManager and look up their own row.
     */
    fun onBindViewHolder(activity: WeakReference<BaseActivitySharedS2>, tableManager: TableManager, adapter: AllAdapter, holder: RecyclerView.ViewHolder, position: Int) {
        // Nothing is bound once the activity is gone, which also keeps a NoneViewHolder
        // placeholder away from the casts below.
        activity.get() ?: return
        when (adapter.getItemViewType(position)) {
            24 -> {
                holder as EmptyCellHolder
                holder.fillCell(position, adapter)
            }
            // The footer is registered weakly with both the adapter and tableManager so later
            // load-state changes can reach it without keeping it alive; setStatus first applies
            // the current load-more flag and status.
            AllAdapter.FOOTER -> {
                holder as FootViewHolder
                adapter.setWeakFootCell(WeakReference(holder))
                holder.setStatus(tableManager.isLoadMoreEnabled(), tableManager.getStatus())
                tableManager.setWeakFooter(WeakReference(holder))
                return
            }
            28 -> {
                holder as HeadCellHolder
                holder.fillCell(position, adapter)
            }
            23 -> {
                holder as HomeSuggestCellHolder
                holder.fillCell(position, adapter)
            }

            0 -> {
                holder as PoemCellHolder
                holder.fillCell(position, tableManager, adapter)
            }
            // Must list the same three types as the DataCellHolder branch in onCreateViewHolder.
            4,5,7 -> {
                holder as DataCellHolder
                holder.fillCell(position, tableManager, adapter)
            }
            2 -> {
                holder as BookCellHolder
                holder.fillCell(position, tableManager, adapter)
            }
            3 -> {
                holder as AuthorCellHolder
                holder.fillCell(position, tableManager, adapter)
            }
            6 -> {
                holder as BookChapterSearchCellHolder
                holder.fillCell(position, tableManager, adapter)
            }
            39 -> {
                holder as DictInListCellHolder
                holder.fillCell(position, tableManager, adapter)
            }
            177 -> {
                holder as FamousGroupCellHolder
                holder.fillCell(position, tableManager, adapter)
            }
            16 -> {
                holder as FamousPageOldCellHolder
                holder.fillCell(position, tableManager, adapter)
            }
            166 -> {
                holder as FamousPagePoemCellHolder
                holder.fillCell(position, tableManager, adapter)
            }
            17 -> {
                holder as FamousPageBookCellHolder
                holder.fillCell(position, tableManager, adapter)
            }
            11 -> {
                holder as FamousPageMainCellHolder
                holder.fillCell(position, tableManager, adapter)
            }
            // Unlike most cells, this one receives the entity itself; the cast throws if the item
            // at position is not a SpecialEntity.
            77 -> {
                holder as SpecialCellHolder
                holder.fillCell(adapter, adapter.list[position] as SpecialEntity)
            }
            35 -> {
                holder as FamousImageCellHolder
                holder.fillCell(position, adapter)
            }
            46 -> {
                holder as TopImageCellHolder
                holder.fillCell(position, adapter)
            }
            1 -> {
                holder as FamousCellHolder
                holder.fillCell(position, tableManager, adapter)
            }
            47 -> {
                holder as TopImageInBookCellHolder
                holder.fillCell(position, adapter)
            }
            19 -> {
                holder as BookChapterGroupCellHolder
                // The adapter must also implement BookChapterListGetter; it is passed both as that
                // getter and as the adapter, and the cast throws for any adapter that does not.
                adapter as BookChapterListGetter
                holder.fillCell(adapter,adapter.list[position] as BookChapterGroupEntity,adapter)
            }
            // The child cell gets only its BookChapterChildEntity, with no position or adapter,
            // and the cast throws if the item at position has another class.
            20 -> {
                holder as BookChapterGroupChildCellHolder
                holder.fillCell(adapter.list[position] as BookChapterChildEntity)
            }
            30,31,32 -> {
                holder as FamousPageYanyuCellHolder
                holder.fillCell(position, tableManager, adapter)
            }
            38 -> {
                holder as SimpleTitleCellHolder
                holder.fillCell(position, adapter)
            }
            33 -> {
                holder as AuthorLinkCellHolder
                holder.fillCell(position, adapter)
            }

            40-> {
                holder as ShortcutSimpleViewHolder
                holder.fillCell(position,adapter)
            }
            41-> {
                holder as ShortcutIconViewHolder
                holder.fillCell(position,adapter)
            }
            else->{
                // An unknown type got the bare EmptyViewHolder in onCreateViewHolder: nothing to fill.
                (holder as? EmptyCellHolder)?.fillCell(position, adapter)
            }
        }
    }

    /**
     * No holder is reset or released when it is recycled.
     */
    fun onViewRecycled(holder: RecyclerView.ViewHolder) {

    }

}
