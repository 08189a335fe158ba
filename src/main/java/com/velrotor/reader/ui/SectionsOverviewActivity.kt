/*
 * Lists an edition's sections, each with its name and first page, and returns the tapped section's
 * first page. The sections are read from the database for the catalog in the start intent. A tap
 * sets a RESULT_OK result with that page, under the same page extra that PagesOverviewActivity
 * returns, and closes the screen.
 */
package com.velrotor.reader.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper

/** An edition's sections with their first page; the picked section's first page goes back to the edition. */
class SectionsOverviewActivity : Hilt_SectionsOverviewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBaseActivity()
        val catalog = intent.getSerializableExtra(OpenCatalogHelper.EXTRA_CATALOG) as Catalog
        // Read once in onCreate, on the main thread, before the list is built.
        val sections = DatabaseHelper.getInstance().getSections(catalog)
        setContentView(R.layout.activity_overview)
        title = catalog.formattedTitle
        findViewById<RecyclerView>(R.id.overview_list).apply {
            layoutManager = LinearLayoutManager(this@SectionsOverviewActivity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = sections.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_overview_row, parent, false)) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val section = sections[position]
                    holder.itemView.findViewById<TextView>(R.id.row_title).text = section.name
                    // The page text is the overview_page string with the section's first page as
                    // its format argument.
                    holder.itemView.findViewById<TextView>(R.id.row_page).text = appResources.getString(R.string.overview_page, section.pageFrom)
                    holder.itemView.setOnClickListener {
                        // Only the section's first page goes back, not the section itself.
                        setResult(Activity.RESULT_OK, Intent().putExtra(OpenCatalogHelper.ACTION_PAGE_TO_OPEN_ON_START, section.pageFrom))
                        finish()
                    }
                }
            }
        }
        refreshBaseActivity()
    }
}
