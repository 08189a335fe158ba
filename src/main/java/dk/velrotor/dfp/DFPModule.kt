/*
 * Loads one Google Ad Manager ad for this module and binds it into a kiosk ad row, either as a
 * custom native template ad or as a plain banner. loadContent picks the path from the configured
 * template id: fetchTemplateAd sends a targeted AdLoader request whose result lands in
 * onTemplateAdLoaded, while fetchAdWithoutTemplate loads a banner into the shared adManagerView.
 * The outcome is kept in templateAd or the adLoaded flag, and bindViewHolder reads both to hide
 * the row or show the matching ad. So loadContent and its callbacks must finish before a bind can
 * show anything; both success paths then call enableSwipe or activate.
 */
package dk.velrotor.dfp

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.DFPModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class DFPModule(private val application: Context) : VLModule<NativeCustomKioskAdViewHolder, DFPModuleConfiguration>() {
    /**
     * Returned unchanged by getViewType as this module's row view type.
     */
    private var moduleType = 13
    private val transformationDisplay = TransformationUnitDisplay()
    /**
     * Set only by onTemplateAdLoaded, and only when the ad has an image, html_url, html or
     * Headline asset; while it is null, the template path has nothing to show.
     */
    private var templateAd: NativeCustomTemplateAd? = null
    /**
     * Set by the banner listener, true on load and false on failure. bindViewHolder checks it
     * before templateAd, so the banner wins when both are set.
     */
    private var adLoaded: Boolean = false
    /**
     * Assigned in loadContent and read again inside fetchAdWithoutTemplate's coroutine, so
     * loadContent must run before any fetch.
     */
    private lateinit var adUnitId: String
    private var folderId: String? = null
    private val tag = DFPModule::class.java.simpleName

    private lateinit var adListener: AdListener
    private val customerKey = "customer"
    private val folderKey = "folderid"
    /**
     * A single banner view created with the module; the banner is loaded into it and added to the
     * holder's ad view on bind.
     */
    private val adManagerView: AdManagerAdView = AdManagerAdView(application)

    /**
     * Joins customer and folder id into the "customer/folderid" key, finds its index in titleKeys
     * and returns the titleValues entry at the same index. Example: titleKeys ["x/7", "x/9"],
     * titleValues ["a", "b"], customer "x", folderid "9" gives "b". The first match wins; "" comes
     * back when either list is null or nothing matches.
     */
    private fun findTargetingValue(customer: String, folderid: String): String{
        val key = "$customer/$folderid"
        val titleArray = moduleConfiguration.titleKeys
        val targetingArray = moduleConfiguration.titleValues

        if(titleArray != null && targetingArray != null) {
            var pos = 0
            titleArray.forEach { titleKey ->
                if (titleKey == key) {
                    return targetingArray.get(pos)
                }
                pos++
            }
        }

        return ""
    }

    /**
     * A color string that can't be parsed is only logged, and the title keeps its current color; a
     * null view is skipped.
     */
    private fun applyTitleColor(customSectionTitle: TextView?){
        try {
            customSectionTitle?.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
        }catch (e: Exception){
            Logging.debug(this, "Parsing error custom title color module called " + tag)
        }
    }
    override suspend fun loadContent() {
        ContextHolder.instance.appResources.let { uiConfiguration ->
            uiConfiguration.getString(DfpStyleIds.dfpStyleIdSecond).let { style_id ->
                if (style_id.isNotEmpty() && !style_id.equals(uiConfiguration.getString(DfpStyleIds.dfpStyleIdThird))) {
                }
            }
        }
        ContextHolder.instance.appResources.let { uiConfiguration ->
            uiConfiguration.getString(DfpStyleIds.dfpStyleIdFirst).let { string ->
                string.contains("vlqa")
            }
        }

        // An empty ad unit id stops loading entirely. The template id doubles as folderId, and
        // whether it is null chooses between the template path and the banner path.
        adUnitId = moduleConfiguration.adUnitId.toString()
        folderId = moduleConfiguration.templateId

        if(adUnitId.length > 0) {
            if(folderId != null) {
                // we have a template that can be used
                fetchTemplateAd(application, adUnitId, folderId!!)
            } else {
                // no template, fall back to standard ads
                fetchAdWithoutTemplate(adUnitId)
            }
        } else {
            Logging.debug(this, "Make sure you have an ad unit id added " + tag)
        }
    }

    private fun showTemplateAd(viewHolder: NativeCustomKioskAdViewHolder) {
        // Shows the best matching image asset, else the html url or html asset, plus the headline if present
        val nativeCustomTemplateAd = templateAd
        // The holder's ad view receives this ad and, below, the chosen asset name; onHolderClicked
        // later passes that name to performAssetClick.
        val builder = viewHolder.adView
        builder.nativeAd = nativeCustomTemplateAd
        val isDualPane = Screen.isTablet()
        val isLandscape = Screen.isLandscape()

        // Here a list of the assets by distinct names is given so
        // the function below can iterate over them until an asset is found
        val assetByMostOptimalNames = ArrayList<String>(3)
        // Example: a tablet in landscape tries "landscape_tablet", then "any_tablet", then "any";
        // the first image with a non-null uri wins and its name is stored.
        assetByMostOptimalNames.add((if (isLandscape) "landscape" else "portrait") + "_" + if (isDualPane) "tablet" else "phone")
        assetByMostOptimalNames.add("any_" + if (isDualPane) "tablet" else "phone")
        assetByMostOptimalNames.add("any")

        var uri: Uri? = null

        for (assetByMostOptimalName in assetByMostOptimalNames) {
            val image = nativeCustomTemplateAd?.getImage(assetByMostOptimalName)
            if (image != null && image.uri != null) {
                builder.assetName = assetByMostOptimalName
                uri = image.uri
                break
            }
        }

        // Missing text assets become "", so the isEmpty checks below treat them as absent.
        val htmlUrlAssetName = nativeCustomTemplateAd?.getText("html_url")?.toString() ?: ""
        val htmlAssetName = nativeCustomTemplateAd?.getText("html")?.toString() ?: ""


        // An image has priority over html_url, which has priority over inline html; each branch
        // hides the views it doesn't use.
        if (uri != null) {
            Logging.debug("DFPModule", "** ad displaying image ad")
            viewHolder.adWebView.visibility = View.GONE
            viewHolder.adTextView.visibility = View.GONE
            val management = Glide.with(viewHolder.adImageView.context)
                    .load(uri)
            val target = management.apply(RequestOptions()
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .placeholder(DfpDrawableIds.dfpDrawableId))
            target.into(viewHolder.adImageView)
        } else if (!TextUtils.isEmpty(htmlUrlAssetName)) {
            Logging.debug("DFPModule", "** ad displaying html url")
            viewHolder.adImageView.visibility = View.GONE
            viewHolder.adTextView.visibility = View.GONE
            viewHolder.adView.assetName = "html_url"

            viewHolder.adWebView.loadUrl(htmlUrlAssetName)
        } else if (!TextUtils.isEmpty(htmlAssetName)) {
            Logging.debug("DFPModule", "** ad displaying html")
            viewHolder.adImageView.visibility = View.GONE
            viewHolder.adTextView.visibility = View.GONE
            viewHolder.adView.assetName = "html"
            viewHolder.adWebView.loadDataWithBaseURL(null, htmlAssetName, "text/html", "UTF-8", null)
        }

        // Checking for text assets
        if (!TextUtils.isEmpty(nativeCustomTemplateAd?.getText("Headline"))) {
            Logging.debug("DFPModule", "** ad displaying headline")
            viewHolder.adTextView.text = nativeCustomTemplateAd?.getText("Headline")
            viewHolder.adTextView.visibility = View.VISIBLE
        } else {
            viewHolder.adTextView.visibility = View.GONE
        }

        // An impression is recorded on every bind that reaches this point, not once per loaded ad.
        viewHolder.adView.recordImpression()
        viewHolder.adView.tag = "SUCCESS"
    }

    private fun showAdViewWithoutTemplateId(holder: NativeCustomKioskAdViewHolder) {
        // View changes run on the main thread. adManagerView is one shared view, and Android's
        // addView throws IllegalStateException when a child already has a parent; that case is
        // only logged, and the banner stays where it was first added.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                holder.adView.addView(adManagerView)
                holder.adView.recordImpression()
            } catch (e: IllegalStateException) {
                L.d(tag, "IllegalStateException: $e")
            }
        }
    }

    private fun fetchTemplateAd(
        context: Context,
        unitId: String,
        templateId: String) {
        Logging.debug(this, "** fetch ad for " + unitId + " for " + templateId)

        // The loaded ad goes to onTemplateAdLoaded; createAdListener's listener handles click,
        // open and failure logging. Image assets come back as URLs, not drawables, which is why
        // uri is read later.
        val builder = AdLoader.Builder(context, unitId)
        builder.forCustomTemplateAd(
            templateId, { customTemplateAd -> onTemplateAdLoaded(this, unitId, customTemplateAd) },
            null)
            .withAdListener(createAdListener())
            .withNativeAdOptions(NativeAdOptions.Builder()
                .setReturnUrlsForImageAssets(true)
                .build())
            .build()
            .also { adLoader ->

                val request = AdManagerAdRequest.Builder()

                val newsItemConfiguration: TabbarItemConfiguration? = tabbarItemConfiguration
                // Finds the region selected for this tab and takes its list of titles. If several
                // regions share the id, the last match wins; with no match the list stays empty.
                val tabberIdString = UserConfig.getSelectedRegionId(newsItemConfiguration?.tabbarId.toString())
                var listOfTitles: MutableList<String> = arrayListOf()
                val configs: List<RegionItemConfiguration>? = tabbarItemConfiguration?.region

                configs?.forEach { regionItemConfiguration ->
                    if(regionItemConfiguration.id == tabberIdString) {
                        listOfTitles = regionItemConfiguration.listOfTitles as MutableList<String>
                    }
                }

                // Only the first title is used, split at its first slash. Example: "x/7/2" gives
                // customer "x" and folderid "7/2". A title with no slash adds no targeting at all.
                val moduleTitle = listOfTitles.firstOrNull()
                //Get the filter key from the title annotations
                val title = moduleTitle ?: ""
                val firstslashindex = title.indexOf("/")
                if(firstslashindex >= 0) {
                    val customer = title.substring(0, firstslashindex)
                    val folderid = title.substring(firstslashindex+1)

                    request.addCustomTargeting(customerKey, customer)
                    request.addCustomTargeting(folderKey, folderid)
                    // The issue setting names an extra targeting key. Its value comes from
                    // findTargetingValue and is "" when the title has no mapping.
                    val targeting = moduleConfiguration.issue
                    if(targeting != null && targeting != "") {
                        val targetVal = findTargetingValue(customer, folderid)
                        request.addCustomTargeting(targeting, targetVal)
                    }
                }

                // "npa" set to "1" is the AdMob network extra that asks for non-personalized ads
                // when the user hasn't allowed personalized ones.
                if (!AppPrefs.getInstance().isPersonalizedAdsAllowed()) {
                    val extras = Bundle()
                    extras.putString("npa", "1")
                    request.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                }
                adLoader.loadAd(request.build())
            }
    }

    /**
     * Runs when the template ad arrives. It checks for displayable content with the same asset
     * order as showTemplateAd and keeps the ad only if something can be shown.
     */
    private fun onTemplateAdLoaded(
        dfpModule: DFPModule,
        unitId: String,
        nativeCustomTemplateAd: NativeCustomTemplateAd)
    {
        Logging.debug(dfpModule,"** custom template ad loaded for $unitId")
        val isDualPane = Screen.isTablet()
        val isLandscape = Screen.isLandscape()

        // Here a list of the assets by distinct names is given so
        // the function below can iterate over them until an asset is found
        val assetByMostOptimalNames = ArrayList<String>(3)
        assetByMostOptimalNames.add((if (isLandscape) "landscape" else "portrait") + "_" + if (isDualPane) "tablet" else "phone")
        assetByMostOptimalNames.add("any_" + if (isDualPane) "tablet" else "phone")
        assetByMostOptimalNames.add("any")
        var uri: Uri? = null
        for (assetByMostOptimalName in assetByMostOptimalNames) {
            // A missing image asset shows up as a NullPointerException when uri is read; that name
            // is skipped, and the loop stops at the first image that exists.
            try {
                val nativeCustomTemplateAdImage = nativeCustomTemplateAd.getImage(assetByMostOptimalName)
                uri = nativeCustomTemplateAdImage.uri
            } catch (e: NullPointerException) {
                Logging.debug(dfpModule,"** NullPointerException for nativeCustomTemplateAd.getImage(assetName) - for unitId = " + unitId + " + assetName = " + assetByMostOptimalName)
                continue
            }
            break
        }
        val htmlUrlAssetName = nativeCustomTemplateAd.getText("html_url").toString()
        val htmlAssetName = nativeCustomTemplateAd.getText("html").toString()
        // With no image, html_url, html or Headline, the ad is dropped and templateAd keeps its
        // previous value.
        if (uri != null || !TextUtils.isEmpty(htmlUrlAssetName) || !TextUtils.isEmpty(htmlAssetName) || !TextUtils.isEmpty(nativeCustomTemplateAd.getText("Headline"))) {
            dfpModule.templateAd = nativeCustomTemplateAd
            // An inactive module is activated when needsSwipeToRefresh is true; otherwise only
            // enableSwipe is called.
            if (!dfpModule.active) {
                if (dfpModule.needsSwipeToRefresh()) dfpModule.activate() else dfpModule.enableSwipe()
            }
            Logging.debug(dfpModule,"** Ad needs display")
        } else {
            Logging.debug(dfpModule,"** Ad loaded nothing to display")
        }
    }

    private fun fetchAdWithoutTemplate(adUnit: String){
        // A new listener replaces the field on every call. Success sets adLoaded, which
        // bindViewHolder reads, and calls enableSwipe.
        adListener = object : AdListener() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                L.d(tag, "Failed to fetch ad for $adUnit")
                adLoaded = false
            }

            override fun onAdLoaded() {
                L.d(tag, "Ad fetched for $adUnit")
                adLoaded = true
                enableSwipe()
            }
        }

        var mSize: AdSize = AdSize.MEDIUM_RECTANGLE

        // The size falls back to MEDIUM_RECTANGLE unless both width and height are configured.
        if(moduleConfiguration.adHeight != null && moduleConfiguration.adWidth != null) {
            mSize = AdSize(moduleConfiguration.adWidth!!, moduleConfiguration.adHeight!!)
        }

        // The shared AdManagerAdView is configured and loaded on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            adManagerView.adUnitId = adUnitId
            adManagerView.adListener = adListener
            adManagerView.setAdSizes(mSize)

            val adRequest = AdManagerAdRequest
                .Builder()
                .build()
            adManagerView.loadAd(adRequest)
        }
    }

    /**
     * Empty titles are left untouched. Otherwise it applies the size, a project font when one is
     * named, and the top, left and bottom margins converted by toPixels, keeping the existing
     * right margin. Any exception, such as layout params that aren't margin params, is logged and
     * leaves the remaining steps unapplied.
     */
    private fun applyTitleStyle(title: TextView) {
        try {
            if (title.text == null || title.text.length == 0) {
                return
            }

            title.setTextSize(moduleConfiguration.moduleTitleSize.toFloat())
            //use font from the project
            if (moduleConfiguration.moduleTitleFont.isNotEmpty()) {
                LocalFonts().applyLocalFont(
                    title.context,
                    moduleConfiguration.moduleTitleFont,
                    title
                )
            }

            val params =
                title.layoutParams as ViewGroup.MarginLayoutParams

            val leftMargin = transformationDisplay.toPixels(moduleConfiguration.leftMargin)
            val marginAboveTitle = transformationDisplay.toPixels(moduleConfiguration.marginAboveTitle)

            params.setMargins(
                leftMargin,
                marginAboveTitle,
                (title.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                transformationDisplay.toPixels(moduleConfiguration.marginBelowTitle),

                )
            title.layoutParams = params

        } catch (e: Exception) {
            Logging.debug(this, "Parsing custom title error section module")
        }
    }

    /**
     * Tracks the click under the module title, forwards it to the ad asset stored when the ad was
     * shown, then runs onAdClicked on a freshly created listener, which calls showLoading.
     */
    private fun onHolderClicked(dfpModule: DFPModule, viewHolder: NativeCustomKioskAdViewHolder, it: View) {
        dfpModule.trackModuleAction(moduleConfiguration.moduleTitle)
        viewHolder.adView.performAssetClick(viewHolder.adView.assetName.toString())
        dfpModule.createAdListener()
            .onAdClicked()
    }

    override fun onViewAttached(viewHolder: NativeCustomKioskAdViewHolder) {
    }

    override fun onViewDetached(viewHolder: NativeCustomKioskAdViewHolder) {
    }

    override fun getViewType(): Int {
        return moduleType
    }

    override fun bindViewHolder(viewHolder: NativeCustomKioskAdViewHolder, position: Int) {
        // File and content access are turned off before any html or URL can be loaded into the web
        // view.
        viewHolder.adWebView.settings.allowFileAccess = false
        viewHolder.adWebView.settings.allowContentAccess = false
        viewHolder.adView.setOnClickListener { onHolderClicked(this, viewHolder, it) }

        // The row stays hidden until one of the two load paths has produced an ad.
        if (this.templateAd == null && !adLoaded) {
            viewHolder.adView.visibility = View.GONE
        } else {
            if (!moduleConfiguration.moduleBackgroundColor.isNullOrEmpty()) {
                try {
                    // An invalid color is only logged, and the existing background stays.
                    viewHolder.containerView?.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
                } catch (e: IllegalArgumentException) {
                    Logging.debug(this, "Parsing color error publication module")
                }
            }

            // A non-null title is always set and styled, but the view is made visible only when
            // the title isn't empty.
            if (moduleConfiguration.moduleTitle != null) {
                viewHolder.headlineView!!.text = moduleConfiguration.moduleTitle
                if (!moduleConfiguration.moduleTitle.isNullOrEmpty()) {
                    viewHolder.headlineView.visibility = View.VISIBLE
                }

                applyTitleStyle(viewHolder.headlineView)
                applyTitleColor(viewHolder.headlineView)
            }

            // The banner path hides the web view and text view; the template path lets
            // showTemplateAd set each asset view.
            if (adLoaded) {
                showAdViewWithoutTemplateId(viewHolder)
                viewHolder.adView.visibility = View.VISIBLE
                viewHolder.adWebView.visibility = View.GONE
                viewHolder.adTextView.visibility = View.GONE
            } else {
                viewHolder.adView.visibility = View.VISIBLE
                showTemplateAd(viewHolder)
            }
        }
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): NativeCustomKioskAdViewHolder {
        // The layout is inflated against the parent for layout params but not attached, so the
        // list adds it itself.
        val itemView = layoutInflater.inflate(DfpStringIds.dfpStringId, parent, false)
        return NativeCustomKioskAdViewHolder(itemView)
    }

    /**
     * Each call returns a new listener. onAdClicked shows the loading state and onAdOpened hides
     * it; load failures are logged by error code, with codes 0 to 3 named by the messages below.
     */
    fun createAdListener(): AdListener {
        return object : AdListener() {
            override fun onAdClicked() {
                showLoading()
                Logging.debug("DFPModule",
                    "** Dfp ad clicked")
            }

            override fun onAdClosed() {
                Logging.debug("DFPModule",
                    "** Dfp ad closed")
            }

            override fun onAdFailedToLoad(errorCode: LoadAdError) {
                Logging.debug("DFPModule",
                    "** DFPModule couldn't load Ad")
                if (errorCode.code == 3) {
                    Logging.debug("DFPModule",
                        "** The ad request was successful, but no ad was returned due to lack of ad inventory.")
                } else if (errorCode.code == 2) {
                    Logging.debug("DFPModule",
                        "** The ad request was unsuccessful due to network connectivity.")
                } else if (errorCode.code == 1) {
                    Logging.debug("DFPModule",
                        "** The ad request was invalid; for instance, the ad unit ID was incorrect.")
                } else if (errorCode.code == 0) {
                    Logging.debug("DFPModule",
                        "** Something happened internally; for instance, an invalid response was received from the ad server.")
                } else {
                    Logging.debug("DFPModule",
                        "** Error. Reason: " + errorCode)
                }
            }

            override fun onAdLoaded() {
                Logging.debug("DFPModule",
                    "** Dfp ad loaded")
            }

            override fun onAdOpened() {
                hideLoading()
                Logging.debug("DFPModule",
                    "** Dfp ad opened")
            }
        }
    }
}
