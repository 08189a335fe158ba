/*
 * Looks up the module's views once from the inflated layout. These are the horizontal episode
 * list, its title text, a show-all text view kept private here, and the card. The module uses the
 * card's context for Glide and for shared preferences. findViewById returns null for an id missing
 * from the layout.
 */
package at.apa.pdfwlclient.derstandard.specialpodcast

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import at.apa.pdfwlclient.derstandard.R

import com.google.android.material.card.MaterialCardView
import com.velrotor.reader.base.modules.ModuleViewHolder

class SpecialPodcastViewHolder(override val view: View) : ModuleViewHolder(view) {

    val recyclerView = view.findViewById<RecyclerView>(R.id.special_podcast_recycler_view)
    val title = view.findViewById<TextView>(R.id.special_podcast_module_title)
    private val showAllButton = view.findViewById<TextView>(R.id.special_podcast_card_show_all)
    val card = view.findViewById<MaterialCardView>(R.id.special_podcast_module_card)
}
