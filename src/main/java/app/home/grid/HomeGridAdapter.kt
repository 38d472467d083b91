/*
 * Backs a sectioned grid of business entries: a home-page group that mirrors the section's saved
 * tags, and two groups built from the "group" and "config" JSON of the express data, each preceded
 * by a header row. Adapter positions map to (group, index) pairs through getGroupPosition and back
 * through positionOf, and binding, view types and clicks all go through that mapping. Tapping an
 * item's corner icon moves it into or out of the home-page group, and long-press dragging reorders
 * that group. Both paths save the tags and set the "zhangGuiData" refresh flag.
 */
package app.home.grid

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import app.analytics.Analytics
import app.bundle.LauncherManager
import app.agreement.TabConfig
import business.marketing.model.BusinessEntry
import app.log.LogHub

import com.bumptech.glide.Glide
import com.fenvetix.android.R
import com.fenvetix.android.app.BaseActivity

import java.util.Collections
import java.util.Vector

import org.json.JSONObject

/**
 * The adapter is the click listener for both the item views and their corner icons. The
 * constructor's recyclerView is used only to attach the drag helper.
 */
class HomeGridAdapter(private val activity: BaseActivity, recyclerView: RecyclerView) : RecyclerView.Adapter<HomeGridAdapter.HomeViewHolder>(), View.OnClickListener {
    override fun onClick(v: View) {
        if (v.id == R.id.couner) {
            // onBindViewHolder stores the holder in the icon's tag, which is how the click finds
            // the item's current adapter position.
            val holder = v.tag as HomeViewHolder
            val oldPosition = holder.adapterPosition
            val gp = getGroupPosition(oldPosition)
            val item = datas[gp.first][gp.second]
            // Group 0 is the home page, and its icon removes the item. refreshDatas then puts the
            // item back into group 1 or 2 if that group's tags list its id. An icon in any other
            // group adds the item to the home page.
            if (gp.first == 0) {
                (v as ImageView).setImageResource(R.drawable.icon_add)
                datasGroup0.remove(item)
                refreshDatas()
            } else {
                (v as ImageView).setImageResource(R.drawable.icon_delete)
                datasGroup0.add(item)
                datas[gp.first].remove(item)
            }
            refreshDatas()
            var newPosition = -1
            for (i in datas.indices) {
                // The search is by identity across all groups, to find where the same object ended
                // up. For example, with group sizes 2, 3, 1 and the item at index 0 of group 1,
                // positionOf gives 1+0+1+2 = 4.
                val index = datas[i].indexOfFirst { it === item }
                if (index != -1) {
                    newPosition = positionOf(Pair(i, index))
                    break
                }
            }
            if (newPosition != -1) {
                notifyItemMoved(oldPosition, newPosition)
            } else {
                // An item removed from the home page and listed by neither group's tags has no new
                // position, so the whole list is redrawn.
                notifyDataSetChanged()
            }
            LogHub.debug("", "from $oldPosition to $newPosition")
            val tabConfig = TabConfig.instance!!
            // Saving here keeps the stored tags in step with datasGroup0 after every toggle.
            tabConfig.zhangGuiSection!!.saveTags()
            tabConfig.refreshFlags["zhangGuiData"] = true
        } else {
            // This branch handles a click on the whole item view; the holder is read from the
            // icon's tag, the same as for icon clicks.
            val holder = v.findViewById<ImageView>(R.id.couner)!!.tag as HomeViewHolder
            val item = getItemAt(holder.adapterPosition) as BusinessEntry
            Analytics.trackLabeledEvent("pageTrace", "HomeClick-${item.id}", "")
            LauncherManager.getInstance().launch(activity, item.id, null, 0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        return if (viewType == headerViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_head, parent, false)
            HomeViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_grid1, parent, false)
            // Only grid items get listeners, so headers do nothing when tapped. onClick tells the
            // icon apart from the item view by its id.
            view.findViewById<ImageView>(R.id.couner)!!.setOnClickListener(this)
            view.setOnClickListener(this)
            HomeViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        if (getItemViewType(position) == headerViewType) {
            val header = holder.itemView.findViewById<TextView>(R.id.title)!!
            header.text = headTitles[getGroupPosition(position).first]
        } else {
            val item = getItemAt(position)
            val txtView = holder.itemView.findViewById<TextView>(R.id.text)!!
            txtView.text = item?.title
            val iv = holder.itemView.findViewById<ImageView>(R.id.icon)!!
            Glide.with(activity).load(item?.iconUrl).into(iv)
            val counter = holder.itemView.findViewById<ImageView>(R.id.couner)!!
            counter.tag = holder
            val gp = getGroupPosition(position)
            // The icon shows delete for home-page items and add for all others, matching what
            // onClick does with each.
            holder.itemView.findViewById<ImageView>(R.id.couner)!!.setImageResource(if (gp.first == 0) R.drawable.icon_delete else R.drawable.icon_add)
        }
    }

    /**
     * The count is one header per group plus every item: group sizes 2, 3, 1 give 3 + 6 = 9 rows.
     */
    override fun getItemCount() = datas.fold(datas.size) { acc, v -> acc + v.size }
    private val headerViewType = 3
    private val gridViewType = 1
    /**
     * These are the home-page entries; onClick and onMove edit this list, and saveTags stores it.
     */
    private val datasGroup0 by lazy { TabConfig.instance!!.zhangGuiSection!!.moreTags }
    private val datasGroup1 by lazy { Vector<BusinessEntry>() }
    private val datasGroup2 by lazy { Vector<BusinessEntry>() }


    /**
     * Like config, this is read once on first use, so later express data reuses the first "group"
     * array.
     */
    private val group by lazy { TabConfig.instance!!.expressData.getValue()?.optJSONArray("group") }

    // Entries from the "config" object that are not on the home page yet, followed by the home page entries
    private val config by lazy {
        TabConfig.instance!!.expressData.getValue()?.optJSONObject("config").run {
            val list = Vector<BusinessEntry>()
            this?.let { json ->
                json.keys()?.forEach { id ->
                    val index = datasGroup0.indexOfFirst { it.id == id }
                    if (index == -1) {
                        list.add(BusinessEntry(json.optJSONObject(id), id))
                    }
                }
            }
            // Appending the home entries lets getGroupItems resolve ids that are already on the
            // home page; refreshDatas then filters those out by id.
            list.addAll(datasGroup0)
            list
        }
    }

    private val datas by lazy {
        Vector<Vector<BusinessEntry>>().apply {
            add(datasGroup0)
            add(datasGroup1)
            add(datasGroup2)
        }
    }
    private val headTitles by lazy {
        // These are the default titles for the three groups; getGroupItems overwrites those of
        // groups 1 and 2 with the JSON titles.
        Vector<String>(10).apply {
            add("首页已添加")
            add("增值服务")
            add("为您推荐")
        }
    }

    init {
        // The observer is tied to the activity's lifecycle; each change rebuilds groups 1 and 2
        // and redraws everything.
        TabConfig.instance!!.expressData.observe(activity, Observer {
            refreshDatas()
            notifyDataSetChanged()
        })
    }

    init {
        ItemTouchHelper(object : ItemTouchHelper.Callback() {

            override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val gsp = getGroupPosition(source.adapterPosition)
                val position_source = gsp.second
                val gtp = getGroupPosition(target.adapterPosition)
                val position_target = gtp.second
                // Only items of the home page group can be reordered, and only within that group
                if (gsp.first != 0 || gtp.first != 0 || position_target < 0 || position_target >= datas[0].size) {
                    return false
                }
                // Adjacent swaps shift the dragged item into place. For example, from 0 to 2 the
                // swaps (0,1) and (1,2) leave it at 2 and move the other two up by one.
                if (position_source < position_target) {
                    for (i in position_source until position_target) {
                        Collections.swap(datasGroup0, i, i + 1)
                    }
                } else if (position_source >= position_target + 1) {
                    for (i in position_source downTo position_target + 1) {
                        Collections.swap(datasGroup0, i, i - 1)
                    }
                }
                // The list has already been reordered, so the adapter positions from the holders
                // match the move.
                notifyItemMoved(source.adapterPosition, target.adapterPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                val gp = getGroupPosition(viewHolder.adapterPosition)
                // Headers and items outside the home-page group get no flags and cannot be
                // dragged; the swipe flags are always 0.
                return if (gp.first != 0 || gp.second == -1) {
                    ItemTouchHelper.Callback.makeMovementFlags(0, 0)
                } else {
                    if (recyclerView.layoutManager is GridLayoutManager) {
                        ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or ItemTouchHelper.DOWN, 0)
                    } else {
                        ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
                    }
                }
            }

            override fun isLongPressDragEnabled(): Boolean {
                return true
            }

            // This runs when a drag ends: it undoes the highlight from onSelectedChanged and
            // stores the new order.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                viewHolder.itemView.setBackgroundResource(R.drawable.maingrid_bg)
                val tabConfig = TabConfig.instance!!
                tabConfig.zhangGuiSection!!.saveTags()
                tabConfig.refreshFlags["zhangGuiData"] = true
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                // The highlight is applied only while the item is being dragged; the idle state
                // passes a null holder.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder!!.itemView.setBackgroundColor(Color.LTGRAY)
                }
            }
        }).attachToRecyclerView(recyclerView)
    }

    override fun getItemViewType(position: Int): Int {
        val gp = getGroupPosition(position)
        val itemViewType = when {
            // A row is a header exactly when its index within its group is -1.
            gp.second == -1 -> headerViewType
            else -> gridViewType
        }
        return itemViewType
    }

    // Adapter position of (group, index in group); inverse of getGroupPosition
    fun positionOf(location: Pair<Int, Int>): Int {
        var offset = 0
        for (i in 0 until location.first) {
            offset += datas[i].size
        }
        // The +1 skips this group's header, and location.first counts the headers of earlier
        // groups.
        return location.first + location.second + 1 + offset
    }

    fun getSpanSize(position: Int) =
            if ((getItemViewType(position) == headerViewType)) {
                // Headers take 4 spans and grid items take 1.
                4
            } else {
                1
            }

    // Maps an adapter position to (group, index in group); index -1 is the group's header
    private fun getGroupPosition(index: Int): Pair<Int, Int> {
        var divide = 0
        datas.forEachIndexed { i, v ->
            if (index < 1 + divide + v.size + i) {
                return Pair(i, index - divide - i - 1)
            } else {
                divide += v.size
            }
        }
        // Positions past the last group fall back to the first home-page item.
        return Pair(0, 0)
    }

    fun getItemAt(position: Int): BusinessEntry? {
        if (getItemViewType(position) == headerViewType) {
            return null
        }
        val gp = getGroupPosition(position)

        return datas[gp.first][gp.second]
    }

    /**
     * Groups 1 and 2 are rebuilt from the JSON; entries already on the home page are left out,
     * compared by id.
     */
    fun refreshDatas() {
        datasGroup1.clear()
        datasGroup2.clear()
        datasGroup1.addAll(getGroupItems(1).filter { i ->
            val index = datasGroup0.indexOfFirst { it.id == i.id }
            index == -1
        })
        datasGroup2.addAll(getGroupItems(2).filter { i ->
            val index = datasGroup0.indexOfFirst { it.id == i.id }
            index == -1
        })
    }

    private fun getGroupItems(index1: Int): Vector<BusinessEntry> {
        if (index1 < headTitles.size) {
            // Only the titles of existing header slots are replaced; the JSON "title" overwrites
            // the default.
            headTitles[index1] = (group?.get(index1) as JSONObject).optString("title")
        }
        val datasGroup = Vector<BusinessEntry>()
        val tags = (group?.get(index1) as JSONObject).optJSONArray("tags")
        // Entries follow the order of the "tags" array, and ids not found in config are skipped.
        for (i in 0 until tags.length()) {
            val key = tags.get(i).toString()
            val entry = config.find { it.id == key }
            entry?.run { datasGroup.add(entry) }
        }
        return datasGroup
    }

    class HomeViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
