/*
 * Reads the Catalog and tracking source from the launching intent, loads the catalog's articles
 * from DatabaseHelper once, and binds them through an inline adapter to the overview layout.
 * initBaseActivity runs before the content is set up, refreshBaseActivity after it.
 */
package com.velrotor.reader.ui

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
import com.velrotor.reader.base.tracking.PublicationTrackingSource

/** An edition's articles in page order (kicker, headline, page); a tap opens the article in the reader. */
class ArticlesActivity : Hilt_ArticlesActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBaseActivity()
        // Throws when the extra is missing or not a Catalog, so a launching intent must carry it.
        val catalog = intent.getSerializableExtra(OpenCatalogHelper.EXTRA_CATALOG) as Catalog
        // An unknown or missing source string falls back to PublicationTrackingSource.Other.
        val source = PublicationTrackingSource.entries.firstOrNull { it.value == intent.getStringExtra(OpenCatalogHelper.PUBLICATION_TRACKING_SOURCE) }
            ?: PublicationTrackingSource.Other
        // Loaded once on the main thread before the layout is set; the list is not reloaded later.
        val articles = DatabaseHelper.getInstance().getArticles(catalog, null)
        setContentView(R.layout.activity_overview)
        title = catalog.formattedTitle
        findViewById<RecyclerView>(R.id.overview_list).apply {
            layoutManager = LinearLayoutManager(this@ArticlesActivity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = articles.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_overview_row, parent, false)) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val article = articles[position]
                    // Joins kicker and headline with ": ", dropping empty parts: ("Sport",
                    // "Final") gives "Sport: Final", ("", "Final") gives "Final".
                    holder.itemView.findViewById<TextView>(R.id.row_title).text =
                        listOf(article.supertitle, article.title).filter { it.isNotEmpty() }.joinToString(": ")
                    holder.itemView.findViewById<TextView>(R.id.row_page).text = appResources.getString(R.string.overview_page, article.page)
                    // Each row opens its article by refID with the intent's tracking source.
                    holder.itemView.setOnClickListener { navigator.openArticle(catalog, article.refID, source) }
                }
            }
        }
        refreshBaseActivity()
    }
}
