/*
 * Shows an edition's pages as a thumbnail grid, with four columns on tablets and two otherwise.
 * The catalog and the page now open come in the start intent. A tap returns the tapped page as a
 * RESULT_OK result under the same page extra, then the screen closes.
 */
package com.velrotor.reader.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper

/** An edition's pages to pick from; the picked page goes back to the edition. */
class PagesOverviewActivity : Hilt_PagesOverviewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBaseActivity()
        val catalog = intent.getSerializableExtra(OpenCatalogHelper.EXTRA_CATALOG) as Catalog
        // Pages are numbered from 1, and a missing extra means page 1.
        val current = intent.getIntExtra(OpenCatalogHelper.ACTION_PAGE_TO_OPEN_ON_START, 1)
        setContentView(R.layout.activity_overview)
        title = catalog.formattedTitle
        findViewById<RecyclerView>(R.id.overview_list).apply {
            layoutManager = GridLayoutManager(this@PagesOverviewActivity, if (appResources.isTablet()) 4 else 2)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = catalog.pageCount
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_page_overview, parent, false)) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    // Adapter positions start at 0 and pages at 1, so position 0 shows page 1.
                    val page = position + 1
                    SpreadActivity.showPageImage(holder.itemView.findViewById(R.id.page_image), catalog, page)
                    holder.itemView.findViewById<TextView>(R.id.page_number).text = page.toString()
                    // Marks the page the edition is on; for example, current 5 selects the cell at
                    // position 4.
                    holder.itemView.isSelected = page == current
                    holder.itemView.setOnClickListener { pick(page) }
                }
            }
            // Brings the current page into view; current 1 scrolls to position 0.
            scrollToPosition(current - 1)
        }
        refreshBaseActivity()
    }

    private fun pick(page: Int) {
        setResult(Activity.RESULT_OK, Intent().putExtra(OpenCatalogHelper.ACTION_PAGE_TO_OPEN_ON_START, page))
        finish()
    }
}
