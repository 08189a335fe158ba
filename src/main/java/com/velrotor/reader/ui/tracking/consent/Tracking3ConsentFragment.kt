/*
 * Shows a consent dialog with a title, an HTML body, a list of consent groups, the action buttons
 * and an optional row of links. Groups come from the "consent_groups" array in the app's JSON
 * config, or from three built-in groups when that array is absent. Each enabled group's checked
 * state is loaded from ConsentPreferences, then the groups are sorted by priority and shown.
 * Switch changes come back through onSwitchChanged and update the same item objects that were
 * handed to the shared view model's click listeners. onCreateView must run first, because it sets
 * appResources, which onViewCreated reads.
 */
package com.velrotor.reader.ui.tracking.consent

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.ui.WebActivity
import java.lang.reflect.ParameterizedType

class Tracking3ConsentFragment : Fragment(), ConsentGroupsAdapter.Interaction, ConsentLinksAdapter.Interaction  {

    private var appResources: AppResources? = null
    /**
     * Lazy, so the cast runs on first use; a host activity that is not a BaseKtActivity throws
     * ClassCastException here.
     */
    private val sharedViewModel by lazy { (requireActivity() as BaseKtActivity).getViewModel(Consent3SharedViewModel::class.java) }
    val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    val type: ParameterizedType = Types.newParameterizedType(List::class.java, ConsentGroupItem::class.java)
    /**
     * Parses a JSON array into ConsentGroupItem objects, with KotlinJsonAdapterFactory supplying
     * the reflective Kotlin adapter.
     */
    val adapter: JsonAdapter<List<ConsentGroupItem>> = moshi.adapter(type)
    private val consentLinkAdapterType = Types.newParameterizedType(List::class.java, ConsentLinkItem::class.java)
    private val consentLinkAdapter: JsonAdapter<List<ConsentLinkItem>> = moshi.adapter(consentLinkAdapterType)
    /**
     * Starts empty so the first onViewCreated builds the groups; it is nullable because Moshi's
     * fromJson can return null.
     */
    private var consentGroups: List<ConsentGroupItem>? = ArrayList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val consentPrefs = ConsentPreferences.Companion.getInstance()
        getDialogTitle()?.text = sharedViewModel.consentTitle
        // The body is decoded twice, so escaped markup becomes real markup:
        // "&lt;b&gt;Hi&lt;/b&gt;" first turns into the text "<b>Hi</b>", which the outer call then
        // renders as bold "Hi".
        val fromHtml = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                Html.fromHtml(
                    sharedViewModel.consentBody,
                    Html.FROM_HTML_MODE_LEGACY
                ).toString(), Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            // Below API 24 the single-argument overload does the same two passes.
            Html.fromHtml(Html.fromHtml(sharedViewModel.consentBody).toString())
        }
        getConsentBody()?.text = fromHtml
        // Without LinkMovementMethod the link spans in the body would show but not respond to
        // taps.
        getConsentBody()?.movementMethod =LinkMovementMethod.getInstance()
        val jsonArray = AppConfig.getInstance().getJsonConfig().optJSONArray("consent_groups")
        // When the view is recreated, groups already built are kept rather than rebuilt, though
        // their checked states are reloaded below.
        if (consentGroups.isNullOrEmpty()) {
            // Without configured groups, fall back to the built-in required, tracking and targeting groups
            consentGroups = if (jsonArray != null) adapter.fromJson(jsonArray.toString()) else
                ArrayList<ConsentGroupItem>().apply {
                    // If appResources is null, the titles and descriptions fall back to empty
                    // strings.
                    this.add(ConsentGroupItem(
                        "required",
                         appResources?.getString(R.string.consent_required_title) ?: "",
                         appResources?.getString(R.string.consent_required_description) ?: "",
                         appResources?.getString(R.string.consent_required_details) ?: "",
                        1,
                        true,
                        false))
                    // The later groups pass only the priority and leave the remaining constructor
                    // arguments at their defaults.
                    this.add(ConsentGroupItem("tracking",
                         appResources?.getString(R.string.consent_tracking_title) ?: "",
                         appResources?.getString(R.string.consent_tracking_description) ?: "",
                         appResources?.getString(R.string.consent_tracking_details) ?: "",
                        2))
                    this.add(ConsentGroupItem(
                        "targeting",
                         appResources?.getString(R.string.consent_targeting_title) ?: "",
                         appResources?.getString(R.string.consent_targeting_description) ?: "",
                         appResources?.getString(R.string.consent_targeting_details) ?: "",
                        3))
                }
        }

        val consentGroupsAdapter = ConsentGroupsAdapter(requireContext(), this)
        getConsentGroupsRecyclerView()?.adapter = consentGroupsAdapter
        getConsentGroupsRecyclerView()?.layoutManager = LinearLayoutManager(requireContext())
        // This is null only when the config array parsed to null; the group list then stays empty.
        if (consentGroups != null) {
            consentGroups!!.forEach {
                // Only enabled groups take their checked state from stored consent, and disabled
                // ones keep the value they already had.
                if (it.enabled) it.checked = consentPrefs.isGroupConsented(it.groupIdentifier)
            }
            // sortedBy is stable, so groups with equal priority keep their config order; it builds
            // a new list that holds the same item objects.
            consentGroups = consentGroups?.sortedBy { it.groupPriority }
            consentGroupsAdapter.setItems(consentGroups!!)
        }

        getConsentBody()?.text = fromHtml
        getConsentBody()?.movementMethod = LinkMovementMethod.getInstance()
        // All four listeners receive the list as it is now; later switch changes mutate items
        // inside it instead of replacing it.
        getRequiredButton()?.setOnClickListener(sharedViewModel.getOnClickListener(consentGroups))
        getRequiredButton()?.text = sharedViewModel.requiredButton


        getSelectedButton()?.setOnClickListener(sharedViewModel.getOnClickListener(consentGroups))
        getSelectedButton()?.text = sharedViewModel.selectedButton
        // A boolean resource can hide the "selected" button entirely.
        if(ContextHolder.instance.appResources.getBoolean(R.bool.consent_hide_selected_button)) {
             getSelectedButton()?.visibility = View.GONE
        }
        
        getAllButton()?.setOnClickListener(sharedViewModel.getOnClickListener(consentGroups))
        getAllButton()?.text = sharedViewModel.allButton
        // The tint is applied only when onCreateView obtained resources.
        if (appResources != null) {
            val color = (appResources as AppResources).getColor(R.color.consent_button_tint)
            getRequiredButton()?.let { setButtonBackgroundTint(it, color) }
            getSelectedButton()?.let { setButtonBackgroundTint(it, color) }
            getAllButton()?.let { setButtonBackgroundTint(it, color) }
        }

        getInfoButton()?.setOnClickListener(sharedViewModel.getOnClickListener(consentGroups))
        getDialogTitle()?.text = sharedViewModel.consentTitle

        val consentLinksJsonArray = AppConfig.getInstance().getJsonConfig().optJSONArray("consent_links")

        if (consentLinksJsonArray != null) {
            val adapter = ConsentLinksAdapter(requireContext(), this)
            val lm = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            // With a horizontal layout, stackFromEnd pushes the links toward the end edge when
            // they do not fill the row.
            lm.stackFromEnd = true
            getConsentLinksRecyclerView()?.adapter = adapter
            getConsentLinksRecyclerView()?.layoutManager = lm
            // The !! throws if the links array parses to null.
            adapter.setItems(consentLinkAdapter.fromJson(consentLinksJsonArray.toString())!!.toList())
        }
    }

    /**
     * These lookups return null when the view is gone or the id matches a different widget type,
     * which is why every caller uses ?.
     */
    private fun getDialogTitle() = view?.findViewById<View>(R.id.consent_title) as? TextView
    private fun getConsentBody() = view?.findViewById<View>(R.id.consent_body) as? TextView
    private fun getAllButton() = view?.findViewById<View>(R.id.consent_all_button) as? Button
    private fun getSelectedButton() = view?.findViewById<View>(R.id.consent_selected_button) as? Button
    private fun getRequiredButton() = view?.findViewById<View>(R.id.consent_required_button) as? Button
    private fun getInfoButton() = view?.findViewById<View>(R.id.consent_info_button) as? ImageButton
    private fun getConsentGroupsRecyclerView() = view?.findViewById<View>(R.id.consent_groups) as? RecyclerView
    private fun getConsentLinksRecyclerView() = view?.findViewById<View>(R.id.consent_links) as? RecyclerView

    private fun setButtonBackgroundTint(button: Button, color: Int) {
        // Wrapping the background lets the tint apply on older API levels; the wrapped drawable
        // must be set back for the tint to show.
        val wrappedDrawable = DrawableCompat.wrap(button.background)
        DrawableCompat.setTint(wrappedDrawable, color)
        button.background = wrappedDrawable
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This is set here rather than in onViewCreated so that resources are available before any
        // view setup.
        appResources = Application.getVR()
        return inflater.inflate(R.layout.tracking3_consent_fragment, container, false)
    }

    override fun onSwitchChanged(consentGroupItem: ConsentGroupItem) {
        // Matches by identifier and copies the checked state onto the fragment's own item; nothing
        // happens if no group matches.
        consentGroups?.find { it.groupIdentifier == consentGroupItem.groupIdentifier }?.checked = consentGroupItem.checked
    }

    override fun onLinkClicked(url: String) {
        // Tapped consent links open inside the app's WebActivity.
        WebActivity.start(requireActivity(), url)
    }
}
