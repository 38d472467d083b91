/*
 * Shows a grid of home entries through HomeGridAdapter in a four-column GridLayoutManager, where
 * the adapter decides how many columns each item spans. The view and adapter are lazy properties,
 * first touched in initContent after the layout is set. The screen closes when a navigation result
 * of 0 or 3 comes back.
 */
package com.fenvetix.android.activity.main.more

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.grid.HomeGridAdapter
import com.fenvetix.android.R
import com.fenvetix.android.app.BaseActivity

class MoreActivity : BaseActivity() {
    override fun needsLogin(): Boolean {
        return false
    }

    override fun onNavigationResult(resultCode: Int) {
        // Results 0 and 3 both close the screen, and any other result leaves it open.
        if (resultCode == 0) {
            finish()
        }
        if (resultCode==3)
        {
            finish()
        }
    }

    override fun initContent(savedInstanceState: Bundle?) {
        this.setContentView(R.layout.activity_more_new)
        this.toolbar.setTitle("添加至首页")
        recycleview.setAdapter(homeAdapter)
        // Four spans per row: an item whose adapter span is 4 fills a row, and one with span 1
        // takes a quarter of it.
        val mLayoutManager = GridLayoutManager(this, 4)
        mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
               return homeAdapter.getSpanSize(position)
            }
        }

        recycleview.setLayoutManager(mLayoutManager)

        initList()
    }
    fun initList() {

    }

    /**
     * Created on first use, which happens after setContentView, so the RecyclerView it receives is
     * already in the layout.
     */
    private val homeAdapter: HomeGridAdapter by lazy {
        HomeGridAdapter(this, recycleview)
    }

    /**
     * The lookup must not run before setContentView, or findViewById returns null and the !!
     * throws.
     */
    private val recycleview: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recycleview)!! }
}
