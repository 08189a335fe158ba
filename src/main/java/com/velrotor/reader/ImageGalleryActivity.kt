/*
 * Looks up the catalog and the article with the given reference, then pages through that article's
 * images in a ViewPager2, each with its caption. A local copy found in the catalog's image folder
 * is loaded in place of the image URL.
 */
package com.velrotor.reader

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Image
import com.velrotor.reader.base.utils.storage.Storage

/** An article's images (extras `extra_customer`, `extra_catalog_id`, `extra_article_ref`), one per screen with its caption; stored copies first. */
class ImageGalleryActivity : Hilt_ImageGalleryActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBaseActivity()
        val db = DatabaseHelper.getInstance()
        val catalog = db.getCatalog(intent.getStringExtra("extra_customer").orEmpty(), intent.getIntExtra("extra_catalog_id", -1))
        val refId = intent.getStringExtra("extra_article_ref")
        // The first article whose refID matches wins; no match leaves the list empty and the pager
        // blank.
        val images = db.getArticles(catalog, null).firstOrNull { it.refID == refId }?.images.orEmpty()
        setContentView(R.layout.activity_image_gallery)
        findViewById<ViewPager2>(R.id.gallery_pager).adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = images.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_image, parent, false)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val image = images[position]
                holder.itemView.findViewById<TextView>(R.id.gallery_caption).text = image.caption
                val view = holder.itemView.findViewById<ImageView>(R.id.gallery_image)
                // When stored gives null, the remote URL is loaded instead.
                Glide.with(view).load(stored(image) ?: image.url).into(view)
            }
            // The local name is the catalog's imagePath plus the URL's last path segment, so a URL
            // ending in /img/a.jpg looks for imagePath + "a.jpg". A null catalog or a missing file
            // gives null.
            private fun stored(image: Image) = catalog?.let { Storage.getInstance().getFile(it.imagePath + Uri.parse(image.url).lastPathSegment) }?.takeIf { it.exists() }
        }
        refreshBaseActivity()
    }
}
