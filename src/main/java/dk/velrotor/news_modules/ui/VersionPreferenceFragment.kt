/*
 * Shows a version screen with the package name, version and device id, and keeps a debug report
 * and a log-mailing action behind hidden gestures. Touches on the overlay go to a GestureDetector
 * whose listener records fling directions and counts confirmed single taps: eight swipes in a set
 * order reveal the report, and three taps mail the log files. showDebugInfo builds the report as
 * HTML from resources, feature flags, trackers, the database and the app config, stores it in
 * htmlContent and renders it in a WebView. The share button sends that same htmlContent, which
 * only showDebugInfo assigns. Whether the report is shown is kept in the saved-state bundle and
 * can also be requested through an intent extra.
 */
package dk.velrotor.news_modules.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.SpannedString
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.google.firebase.FirebaseApp
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.DebugPrefsUtil
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.StringHelper
import com.velrotor.reader.providers.AdProviderFactory
import com.velrotor.reader.receivers.CloudMessagingUtilities
import com.velrotor.reader.ui.WebActivity
import com.velrotor.reader.utilities.ActivityUtility
import com.velrotor.reader.utilities.AdUtility

import dagger.hilt.android.AndroidEntryPoint

import dk.velrotor.news_modules.FeatureFlags
import dk.velrotor.news_modules.IdRes
import dk.velrotor.news_modules.LayoutIds
import dk.velrotor.news_modules.StringKeys

import java.io.File

import kotlin.LazyThreadSafetyMode
import kotlin.math.abs

import org.json.JSONObject

/**
 * Hilt injects into this fragment; the fields below are filled by hand in onCreateView, not by
 * injection.
 */
@AndroidEntryPoint

class VersionPreferenceFragment : HiltVersionPreferenceFragment() {

    private lateinit var button: Button
    private lateinit var webView: WebView
    private lateinit var htmlContent: String
    private lateinit var configuration: String

    private lateinit var appResources: AppResources

    /**
     * Counts confirmed single taps toward the log-mailing action; it goes back to 0 on the third
     * tap and on each onCreateView.
     */
    private var clickCount = 0
    /**
     * True once the report is visible; onSaveInstanceState writes it and onCreateView reads it
     * back, so the report reappears after recreation.
     */
    private var debugInfoShown = false

    private lateinit var contentView: FrameLayout
    private lateinit var internalAppInfo: LinearLayout
    private lateinit var internalOverlay: LinearLayout
    private lateinit var appIdView: TextView
    private lateinit var versionView: TextView
    private lateinit var deviceIdView: TextView

    private enum class Direction {
        Up, Down, Left, Right
    }

    /**
     * Created on the first touch, on the main thread, so no locking is needed; it takes the
     * fragment's context at that moment.
     */
    private val gestureDetector by lazy(LazyThreadSafetyMode.NONE) { GestureDetector(context, GestureListener()) }
    private val gestureListener by lazy(LazyThreadSafetyMode.NONE) { View.OnTouchListener { _, motionEvent -> gestureDetector.onTouchEvent(motionEvent) } }
    /**
     * Every fling that passes the threshold is appended in order; only a full matching sequence
     * clears the list.
     */
    private val swipes = mutableListOf<Direction>()
    /**
     * Readable feature names filled by collectFeatures and sorted in place when the report is
     * built.
     */
    private val features = mutableListOf<String>()

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        // Returning true here lets the detector keep tracking the gesture, which it needs in order
        // to report flings and confirmed taps later.
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            try {
                // The axis with the larger speed decides the direction. Example: velocityX -800
                // and velocityY 200 give a horizontal fling, and e1.x - e2.x > 0 means the finger
                // moved left, so Left is added. Flings at 150 or below add nothing.
                if (abs(velocityX) > abs(velocityY)) {
                    if (e1.x - e2.x > 0 && abs(velocityX) > 150) {
                        swipes += Direction.Left
                    } else if (e2.x - e1.x > 0 && abs(velocityX) > 150) {
                        swipes += Direction.Right
                        // Checked only after a Right, because the sequence ends with Right.
                        checkForCorrectSwipeOrder()
                    }
                } else {
                    if (e1.y - e2.y > 0 && abs(velocityY) > 150) {
                        swipes += Direction.Up
                    } else if (e2.y - e1.y > 0 && abs(velocityY) > 150) {
                        swipes += Direction.Down
                    }
                }
            } catch (e: Exception) {
                Logging.error(GestureListener::class.java, e.message ?: "", e)
            }
            return true
        }

        // Shows the debug info when the last eight swipes are up, up, down, down, left, right, left, right
        private fun checkForCorrectSwipeOrder() {
            L.d("KONAMI", "KONAMI - checkForCorrectSwipeOrder + swipes=$swipes")
            // Needs at least eight entries and compares the last eight, oldest first, so earlier
            // swipes do not matter. Example: [Left, Up, Up, Down, Down, Left, Right, Left, Right]
            // has size 9, indexes 1 to 8 match, and the report opens.
            if (swipes.size > 7)
                if (swipes[swipes.size - 8] != Direction.Up) {
                    return
                } else if (swipes[swipes.size - 7] != Direction.Up) {
                    return
                } else if (swipes[swipes.size - 6] != Direction.Down) {
                    return
                } else if (swipes[swipes.size - 5] != Direction.Down) {
                    return
                } else if (swipes[swipes.size - 4] != Direction.Left) {
                    return
                } else if (swipes[swipes.size - 3] != Direction.Right) {
                    return
                } else if (swipes[swipes.size - 2] != Direction.Left) {
                    return
                } else if (swipes[swipes.size - 1] != Direction.Right) {
                    return
                } else {
                    // Once the list is empty, a whole new sequence is needed to match again.
                    swipes.clear()
                    showDebugInfo()
                }
        }

        // Three taps send the log files
        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            // Counts only while attached to an activity; the toast shows the running count.
            if (activity != null) {
                clickCount++
                Toast.makeText(activity!!, "$clickCount click(s)", Toast.LENGTH_SHORT).show()
            }
            if (clickCount >= 3) {
                clickCount = 0
                sendLogFiles()
            }
            return true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutIds.fragment_version_preference, container, false)
        internalOverlay = view.findViewById(IdRes.internal_overlay)
        internalAppInfo = view.findViewById(IdRes.internal_app_info)
        appIdView = view.findViewById(IdRes.app_id)
        versionView = view.findViewById(IdRes.version)
        deviceIdView = view.findViewById(IdRes.device_id)
        contentView = view.findViewById(IdRes.content)
        webView = view.findViewById(IdRes.webview)
        button = view.findViewById(IdRes.button)
        // Must be set before collectFeatures and showDebugInfo, which both read it.
        appResources = ContextHolder.instance.appResources
        button.setOnClickListener (ShareClickListener())

        appIdView.text = activity?.applicationContext?.packageName
        // The format gets the version name, the version code and a fixed tag string, which the
        // report also shows.
        versionView.text = appResources.getFormattedString(StringKeys.version_format, Application.getVersionName(), Application.getVersionCode(), "cs_3.23.01.6_DST_ANM_OWA")
        deviceIdView.text = UserPreferences.getInstance().getDeviceId()
        internalOverlay.setOnTouchListener(gestureListener)
        // Falls back to the default configuration resource; the !! throws if the preference helper
        // returns null.
        configuration = ReaderPreferenceUtilities.getString("configuration", Application.getAppContext().getString(StringKeys.default_configuration))!!
        collectFeatures()
        // Read from the saved state or the launching intent. It comes after collectFeatures
        // because the report lists the collected features.
        debugInfoShown = ActivityUtility.getBooleanExtra(activity?.intent, savedInstanceState, "com.velrotor.reader.debug_show_info", false)
        if (debugInfoShown) {
            showDebugInfo()
        }
        clickCount = 0

        setupToolbar(view)

        // Tied to viewLifecycleOwner, so the callback goes away with the view. Back removes this
        // fragment in a transaction added to the back stack, and then turns logging on.
        activity?.onBackPressedDispatcher?.
            addCallback(viewLifecycleOwner,
               object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    activity?.supportFragmentManager?.beginTransaction()?.also {
                        it.remove(this@VersionPreferenceFragment)
                        it.addToBackStack(null)
                        it.commit()
                    }
                    L.loggingEnabled = true
                }
            })

        return view
    }

    /**
     * Appends a label for each enabled feature; the order here does not matter because
     * buildFeatureListHtml sorts the list. The two picture labels are always added.
     */
    private fun collectFeatures() {
        if (appResources.getBoolean(FeatureFlags.archive_enabled)) {
            features += "Archive"
        }
        if (appResources.isMobileEditionEnabled()) {
            features += "Mobile Edition"
        }
        if (appResources.getBoolean(FeatureFlags.archive_search_enabled)) {
            features += "Archive search"
        }
        features += "Pictures in article view"
        if (appResources.getBoolean(FeatureFlags.sharing_enabled)) {
            features += "Email and Social Sharing"
        }
        features += "Picture galleries in the article view"
        if (appResources.getBoolean(FeatureFlags.horizontal_page_overview_enabled)) {
            features += "Horizontal Page Overview"
        }
        if (appResources.getBoolean(FeatureFlags.bookmarks_enabled)) {
            features += "Bookmarks"
        }
        if (appResources.getBoolean(FeatureFlags.clickable_ads_enabled)) {
            features += "Clickable Ads"
        }
        if (appResources.getBoolean(FeatureFlags.auto_delete_enabled)) {
            features += "Auto delete"
        }
        if (appResources.getBoolean(FeatureFlags.automatic_download_enabled)) {
            features += "Automatic download"
        }
        if (appResources.getBoolean(FeatureFlags.live_feed_enabled)) {
            // The newsticker flag only picks the label, and it is checked only when the live feed
            // is enabled.
            if (appResources.getBoolean(FeatureFlags.newsticker_enabled)) {
                features += "Newsticker"
            } else {
                features += "Live feed"
            }
        }
        if (appResources.getBoolean(FeatureFlags.push_notifications_enabled)) {
            features += "Push Notifications"
        }
        if (appResources.getBoolean(FeatureFlags.rate_app_enabled)) {
            features += "Rate this app"
        }
        // Loading the provider serves as a test of whether its SDK is present:
        // ClassNotFoundException means it is absent, and the label is silently skipped. The same
        // holds for the second provider below.
        try {
            AdProviderFactory.loadCxenseProvider()
            features += "Cxense SDK integration"
        } catch (exceptions: ClassNotFoundException) {
        }
        try {
            AdProviderFactory.loadAdtechProvider()
            features += "Adtech SDK integration"
        } catch (exceptions: ClassNotFoundException) {
        }
        // The region picker counts as present if any "kiosk" config object has a "regions" key;
        // each element is cast to JSONObject.
        val regions = AppConfig.getInstance().getObjects("kiosk").find { (it as JSONObject).has("regions") }
        if (regions != null) {
            features += "Region Picker"
        }
    }

    private fun showDebugInfo() {
        // Saves the debug flag, then shows the content panel in place of the basic app info.
        DebugPrefsUtil.setDebugInfoEnabled(true)
        debugInfoShown = true
        contentView.visibility = View.VISIBLE
        internalAppInfo.visibility = View.GONE

        // The deep-link test page gets the deep-link prefix resource and the package name as query
        // parameters.
        val deepLinkTestPage = "https://test.reader.example/clh/index.php?prefix=" + appResources.getString(StringKeys.deep_link_prefix) + "&packageId=" + Application.getAppContext().packageName

        val htmlBody = StringBuilder()
        htmlBody.append("<!DOCTYPE HTML>")
        htmlBody.append("<html>")
        htmlBody.append("<body>")
        htmlBody.append(buildSection(StringKeys.app_name))
        htmlBody.append("<br/><b>Push notification registration id:</b><br/>").append(CloudMessagingUtilities.getRegistrationId())
        htmlBody.append("<br/><br/><b>Features:</b><br/>").append(buildFeatureListHtml())
        htmlBody.append("<br/><br/><b>Tracker classes:</b><br/>").append(buildTrackerClassesHtml())

        // Needs the default FirebaseApp to exist; the section is added only when a project id is
        // set.
        val firebaseProjectId = FirebaseApp.getInstance().options.projectId
        if (firebaseProjectId != null) {
            htmlBody.append("<br/><b>FirebaseProject ID:</b><br/>").append(firebaseProjectId + " <br/>")
        }

        htmlBody.append("<br/><b>Generic version tag:</b><br/>").append("cs_3.23.01.6_DST_ANM_OWA")
        htmlBody.append("<br/><br/><b>Generic branch:</b><br/>").append("DST-custom-generic").append("<br/>")

        // The config JSON is printed with an indent of 2, then passed through Html.toHtml so it is
        // escaped into HTML text.
        htmlBody.append("<br/><b>Configuration:</b><br/>").append(configuration)
                .append("<br/><b>Deep link examples:</b><br/>").append("<a href=\"$deepLinkTestPage\">Open deep-linking test page</a>")
                .append("<br/><br/><b>Ads URL:</b><br/>").append(AdUtility.getAdsUrl())
                .append("<br/><br/><b>Available URL:</b><br/>").append(getString(StringKeys.url_available))
                .append("<br/><br/><b>Authenticate URL:</b><br/>").append(URLHelper.prepareUrl(getAuthenticateUrl()))
                .append("<br/><br/><b>Template packages:</b><br/>").append(buildTemplatePackagesHtml())
                .append("<br/><b>App config JSON:</b><br/>").append(Html.toHtml(SpannedString(AppConfig.getInstance().toJsonString(2))))
                .append("</body>")
                .append("</html>")
        // Kept in a field so ShareClickListener can send the same report.
        htmlContent = htmlBody.toString()
        WebView.setWebContentsDebuggingEnabled(true)

        // Every tapped link opens in WebActivity; returning true stops the WebView from loading it
        // itself.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                WebActivity.start(requireContext(), url)
                return true
            }
        }
        // With no base URL the page has no origin. The MIME type comes from a resource.
        webView.loadDataWithBaseURL(null, htmlContent, appResources.getString(StringKeys.html_mime_type), "UTF-8", null)
        // A javascript: URL run after loading that turns the body text white.
        webView.loadUrl("javascript:document.body.style.setProperty(\"color\", \"white\");")
    }

    /**
     * Fills in the URL defaults, replaces the CUSTOMER, CATALOG and EXTRAS placeholders with empty
     * strings, and builds the final string.
     */
    private fun getAuthenticateUrl(): String {
        return URLHelper.applyDefaults(Replace.of(appResources.getString(StringKeys.url_authenticate)))
                .replace("CUSTOMER", "")
                .replace("CATALOG", "")
                .replace("EXTRAS", "")
                .build()
                .toString()
    }

    private fun buildFeatureListHtml(): String {
        // Sorts in place, so repeated builds list features in alphabetical order, e.g. "Archive"
        // before "Bookmarks".
        features.sort()
        val result = StringBuilder()
        for (feature in features) {
            result.append(feature).append("<br/>")
        }
        return result.toString()
    }

    private fun buildSection(titleStringId: Int): String {
        // The section title comes from the resource's entry name: "app_name" becomes "app name",
        // which is then capitalized. The body is the resource's value.
        val title = appResources.getResourceEntryName(titleStringId)
                .replace("_".toRegex(), " ")
        val capitalizedTitle = StringHelper.capitalize(title)
        return "<br/><b>$capitalizedTitle:</b><br/>${appResources.getString(titleStringId)}<br/>"
    }

    private fun buildTemplatePackagesHtml(): String {
        val result = StringBuilder()
        // Each template package is listed as customer/name, then version, then URL, followed by a
        // blank line.
        val packages = DatabaseHelper.getInstance().getTemplatePackages()
        for (templatePackage in packages) {
            result.append(templatePackage.customer)
                    .append("/")
                    .append(templatePackage.name).append("<br/>")
                    .append(templatePackage.version).append("<br/>")
                    .append(templatePackage.url).append("<br/>")
                    .append("<br/>")
        }
        return result.toString()
    }

    private fun buildTrackerClassesHtml(): String {
        var trackerList = ""
        // Joins the class information of each registered tracker, one after another.
        for (tracker in TrackingUtilities.getTrackers()) {
            trackerList += tracker.getTrackerClassInformation() + "</br>"
        }
        return trackerList
    }

    private fun sendLogFiles() {
        val appContext = Application.getAppContext()
        // Null when external storage is unavailable; then nothing is sent and no message is shown.
        val externalFilesDir = appContext.getExternalFilesDir(null)
        if (externalFilesDir != null) {
            val current = File(externalFilesDir.absolutePath + "/current.log")
            val previous = File(externalFilesDir.absolutePath + "/previous.log")
            val emailIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
            emailIntent.type = "text/plain"
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(appResources.getString(StringKeys.support_email)))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, appResources.getString(StringKeys.app_name) + " logs")
            val uris = ArrayList<Uri>()
            // Attaches only log files that exist and can be read. The authority is the package
            // name plus ".fileprovider", which FileProvider requires to match a provider declared
            // in the app.
            if (current.exists() && current.canRead() && context != null) {
                uris.add(FileProvider.getUriForFile(requireContext(), this.activity?.applicationContext?.packageName + ".fileprovider", current))
            }
            if (previous.exists() && previous.canRead() && context != null) {
                uris.add(FileProvider.getUriForFile(requireContext(), this.activity?.applicationContext?.packageName + ".fileprovider", previous))
            }

            // If neither log exists, the intent still goes out with an empty attachment list.
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            startActivity(Intent.createChooser(emailIntent, "Send log files..."))
        }
    }

    private fun setupToolbar(view: View) {
        val toolbar = view.findViewById<Toolbar>(IdRes.toolbar_actionbar)
        toolbar.title = resources.getString(StringKeys.version_title)
        toolbar.setNavigationIcon(R.drawable.ic_navigation_back)
        // Delegates to the activity's back handling, which reaches the back callback registered in
        // onCreateView.
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    companion object {}

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key that onCreateView reads, so the report is restored after recreation.
        outState.putBoolean("com.velrotor.reader.debug_show_info", debugInfoShown)
    }

    private inner class ShareClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val intent = Intent(Intent.ACTION_SEND)

            // Sends the report as a Spanned made from htmlContent. If no app can handle the
            // chooser, ActivityNotFoundException is caught and a toast is shown instead.
            intent.type = getString(StringKeys.html_mime_type)
            intent.putExtra(Intent.EXTRA_SUBJECT, "Debug data from " + appResources.getString(StringKeys.app_name))
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlContent))
            try {
                startActivity(Intent.createChooser(intent, "Send mail..."))
            } catch (e: ActivityNotFoundException) {
                val act = activity
                if (act != null) {
                    val toast = Toast.makeText(act, "There are no email clients installed.", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        }
    }
}
