/*
 * Pages through a downloaded edition's page images in a ViewPager2, using 1-based page numbers
 * outside and the pager's 0-based index inside. The start page comes from saved state, then the
 * intent's page, then a matching search result, and otherwise page 1. Overview screens get the
 * catalog, the current page and the tracking source, and any page they return is shown. A local
 * broadcast for this catalog rebinds all pages as downloads land. The receiver and tracking start
 * in onCreate and stop in onDestroy.
 */
package com.velrotor.reader

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.appbar.MaterialToolbar
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.SearchResultSet
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.tracking.SpreadTrackerHelper
import com.velrotor.reader.base.utils.ArticleDataHolder
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.ui.ArticlesActivity
import com.velrotor.reader.ui.PagesOverviewActivity
import com.velrotor.reader.ui.SectionsOverviewActivity

/**
 * A downloaded edition's pages, one per screen, opened at the page asked for (else the first page of its search results,
 * else page 1). The pages and sections overviews jump to the page picked there; the articles list opens the reader.
 * Pages still downloading show as they arrive.
 */
class SpreadActivity : Hilt_SpreadActivity() {
    private lateinit var catalog: Catalog
    private lateinit var pager: ViewPager2
    private var trackingSource: String? = null

    /**
     * A result without a page, or with 0 or less, leaves the pager where it was.
     */
    private val pickPage = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.data?.getIntExtra(OpenCatalogHelper.ACTION_PAGE_TO_OPEN_ON_START, 0)?.takeIf { it > 0 }?.let { showPage(it) }
    }

    private val pageDownloaded = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts for other editions are ignored; rebinding all pages lets showPageImage
            // find the newly written files.
            if (intent.getStringExtra("customer") == catalog.customer && intent.getIntExtra("catalog", 0) == catalog.catalogId) {
                pager.adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBaseActivity()
        catalog = intent.getSerializableExtra(OpenCatalogHelper.EXTRA_CATALOG) as Catalog
        trackingSource = intent.getStringExtra(OpenCatalogHelper.PUBLICATION_TRACKING_SOURCE)
        ArticleDataHolder.getInstance().setCatalog(catalog)
        setContentView(R.layout.activity_spread)
        findViewById<MaterialToolbar>(R.id.spread_toolbar).apply {
            title = catalog.formattedTitle
            setNavigationIcon(com.velrotor.reader.audio.universe.R.drawable.ic_back)
            setNavigationOnClickListener { finish() }
        }
        pager = findViewById(R.id.spread_pager)
        pager.adapter = PagesAdapter()
        findViewById<TextView>(R.id.spread_pages).setOnClickListener { pickPage.launch(overview(PagesOverviewActivity::class.java)) }
        findViewById<TextView>(R.id.spread_sections).setOnClickListener { pickPage.launch(overview(SectionsOverviewActivity::class.java)) }
        findViewById<TextView>(R.id.spread_articles).setOnClickListener { startActivity(overview(ArticlesActivity::class.java)) }
        // After recreation the saved page wins over the intent, so rotating keeps the page the
        // reader was on.
        showPage(savedInstanceState?.getInt(STATE_PAGE) ?: startPage())
        LocalBroadcastManager.getInstance(this).registerReceiver(pageDownloaded, IntentFilter(DownloadManager.ACTION_PAGE_DOWNLOADED))
        SpreadTrackerHelper.forCatalog(catalog).startTracking(trackingSource)
        refreshBaseActivity()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the 1-based page that onCreate restores.
        outState.putInt(STATE_PAGE, getCurrentPage())
    }

    override fun onDestroy() {
        // Removes the receiver registered in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pageDownloaded)
        SpreadTrackerHelper.forCatalog(catalog).stopTracking()
        super.onDestroy()
    }

    /**
     * Pager index 0 is page 1.
     */
    fun getCurrentPage(): Int = pager.currentItem + 1

    /**
     * The upper bound is at least 1 because coerceIn throws when its minimum exceeds its maximum.
     * With pageCount 0 any page maps to index 0; with 12 pages, page 20 maps to index 11. The jump
     * is not animated.
     */
    fun showPage(page: Int) = pager.setCurrentItem(page.coerceIn(1, catalog.pageCount.coerceAtLeast(1)) - 1, false)

    private fun startPage(): Int {
        val page = intent.getIntExtra(OpenCatalogHelper.ACTION_PAGE_TO_OPEN_ON_START, 0)
        if (page > 0) return page
        // Search results of other editions are skipped; with no match or no results the edition
        // opens at page 1.
        val results = intent.getSerializableExtra(OpenCatalogHelper.EXTRA_SEARCH_RESULT_SET) as SearchResultSet?
        return results?.results?.firstOrNull { it.customer == catalog.customer && it.catalogNumber == catalog.catalogId }?.page ?: 1
    }

    private fun overview(screen: Class<*>) = Intent(this, screen)
        .putExtra(OpenCatalogHelper.EXTRA_CATALOG, catalog)
        .putExtra(OpenCatalogHelper.ACTION_PAGE_TO_OPEN_ON_START, getCurrentPage())
        .putExtra(OpenCatalogHelper.PUBLICATION_TRACKING_SOURCE, trackingSource)

    private inner class PagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // One item per page, so position 0 binds page 1.
        override fun getItemCount() = catalog.pageCount

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_spread_page, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            showPageImage(holder.itemView.findViewById(R.id.page_image), catalog, position + 1)
    }

    companion object {
        private const val STATE_PAGE = "page"

        /** Shows a stored page of [catalog] in [view]; a page not downloaded yet stays blank. */
        @JvmStatic
        fun showPageImage(view: ImageView, catalog: Catalog, page: Int) {
            view.contentDescription = page.toString()
            // Page 3 is read from the file pages/3.png in the catalog's uniqueId folder.
            val file = Storage.getInstance().getFile("${catalog.uniqueId}/pages/$page.png")
            // Clearing the drawable keeps a recycled view from showing another page's image.
            if (file.exists()) Glide.with(view).load(file).into(view) else view.setImageDrawable(null)
        }
    }
}
