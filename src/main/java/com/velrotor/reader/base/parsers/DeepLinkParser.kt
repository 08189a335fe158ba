/*
 * Turns an incoming deep-link Intent into stored account values and one navigation action.
 * extractUriParams must run first: it copies the URI's query parameters, plus keys that
 * parseDeepLinkPath derives from the URI path, into string extras and then clears the intent data.
 * handleDeepLinking reads those extras back through the getStringExtra helpers, and the "argument"
 * extra picks the open, search, show or control branch. The open branch fetches provisional items
 * on an IO coroutine and shows a failure toast when the fetch throws or nothing is shown. Most
 * branches cast the context to BaseKtActivity.
 */
package com.velrotor.reader.base.parsers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.R
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.ResourcesUtilities
import com.velrotor.reader.base.utils.UserConfig
import java.net.URLDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Gives null when the extra is absent; see getStringExtraOrDefault for the present case.
 */
fun getStringExtra(intent: Intent, tag:String):String? {
    return getStringExtraOrDefault(intent, tag, null)
}

/**
 * The default applies only when the key is missing. A key that is present but not stored as a
 * String yields null, because Bundle.getString returns null for other types, and not the default.
 */
fun getStringExtraOrDefault(intent: Intent, tag:String, defaultValue: String?):String? {
    var value: String? = defaultValue
    if (intent.hasExtra(tag)) {
        value = intent.extras?.getString(tag)
    }
    return value
}

/**
 * Reads an integer that was stored as a string extra. For example "12" gives 12, while "abc" or a
 * missing key gives defaultValue.
 */
fun getIntExtra(intent: Intent, tag:String, defaultValue:Int):Int {
    var value: Int? = null
    if (intent.hasExtra(tag)) {
        val intAsString: String? = intent.extras?.getString(tag)

        // Stays null only when the extra is not a String, because parseIntOrDefault itself never
        // returns null.
        value = intAsString?.let {
            parseIntOrDefault(intAsString, defaultValue)
        }

        if (value != null) {
            return value
        }
    }
    return defaultValue
}

fun handleDeepLinking(intent: Intent,
                      context: Context,
                      appResources: AppResources,
                      kioskRepository: KioskRepository,
                      navigator: Navigator,
                      userPrefs: UserPreferences
) {
    // Built up front with the failure message so the background coroutine can show it later. It is
    // shown only on the failure paths.
    val toast = Toast.makeText(
        context,
        ResourcesUtilities.getString(R.string.deep_link_failed),
        Toast.LENGTH_SHORT)

    // Must come first so that values carried in the URI are visible as extras to every read below.
    extractUriParams(intent)

    var username = getStringExtra(intent, "username")
    val password = getStringExtra(intent, "password")

    // Credentials are stored only as a pair with a non-empty password. An empty username is still
    // accepted.
    if (username != null && password != null && password.isNotEmpty()) {
        userPrefs.username = username
        userPrefs.password = password
        TrackingUtilities.trackDeepLink()
    }

    // Subscription number and voucher are each stored on their own, so one link can trigger the
    // tracking call up to three times.
    val subscriptionNumber = getStringExtra(intent, "subscription_number")
    if (subscriptionNumber != null && subscriptionNumber.isNotEmpty()) {
        userPrefs.subscriptionNumber = subscriptionNumber
        TrackingUtilities.trackDeepLink()
    }

    val voucher = getStringExtra(intent, "voucher")
    if (voucher != null && voucher.isNotEmpty()) {
        userPrefs.voucher = voucher
        TrackingUtilities.trackDeepLink()
    }

    if (intent.hasExtra("argument")) {
        val argument = getStringExtra(intent, "argument")

        if (argument != null && (argument == "open")) {
            // An empty string means no customer was given. The coroutine may overwrite this value
            // later.
            var customer: String = getStringExtra(intent, "customer") ?: ""

            var titles: Array<String>

            val title = getStringExtra(intent, "title")

            // TextUtils.isEmpty is true for null, so title is non-null in the first branch.
            if (!TextUtils.isEmpty(title)) {
                titles = arrayOf(title!!)
            } else {
                titles = UserConfig.defaultTitles()
            }

            // A customer replaces the title list with every known title whose part before the
            // first '/' equals it. For example, customer "c1" keeps "c1/daily" but not "c2/daily".
            // If nothing matches, the earlier titles are kept.
            if (customer.isNotEmpty()) {
                val filteredTitles = arrayListOf<String>()

                for (title2 in UserConfig.allTitles()) {
                    if (title2.split("/").toTypedArray()[0] == customer) {
                        filteredTitles.add(title2)
                    }
                }
                if (filteredTitles.isNotEmpty()) {
                    titles = filteredTitles.toTypedArray()
                }
            }
            // -1 means no catalog was given, and it selects the fetch by titles and date below.
            val uriTargetCatalog = getIntExtra(intent, "catalog", -1)
            // The Elvis covers a present extra that is not a String, so the date is never null. It
            // can still be an empty string.
            var uriTargetDate = getStringExtraOrDefault(intent, "date", DateHelper.today()) ?: DateHelper.today()
            // With no page extra this stays "0", so targetPage ends up 0 rather than 1.
            var page = getStringExtraOrDefault(intent, "page", "0")

            var uriTargetArticleRefID: String? = getStringExtra(intent, "article")

            uriTargetArticleRefID?.let { articleAsString ->
                if (articleAsString.isEmpty()) {
                    // An empty article reference becomes the same marker that putPathArgument
                    // stores for a bare "articles" segment.
                    uriTargetArticleRefID = "startArticleActivity"
                } else {
                    // The page sits between the first and the last '/' of the article reference
                    val startPosition = articleAsString.indexOf('/') + 1
                    val endPosition = articleAsString.lastIndexOf('/')

                    // For "12/3/abc" the start is 3 and the end is 4, so the page is "3". For
                    // "12/abc" the end (2) comes before the start (3), and the page is left
                    // unchanged.
                    if (startPosition > 0 && endPosition >= startPosition) {
                        page = articleAsString.substring(startPosition, endPosition)
                    }
                }
            }

            var targetPage = 1

            if (page != null) {
                // A non-numeric page such as "x" falls back to 1.
                targetPage = parseIntOrDefault(page.toString(), targetPage)
            }

            // The date is never null here, so the last branch runs only when the date extra is an
            // empty string.
            if (!TextUtils.isEmpty(uriTargetArticleRefID)) {
                Toast.makeText(context, appResources.getString(R.string.deep_link_opening_article), Toast.LENGTH_LONG).show()
            } else if (!TextUtils.isEmpty(uriTargetDate)) {
                DateHelper.checkFormat(uriTargetDate, "yyyy-MM-dd", appResources.getString(R.string.deep_link_date_format))
                Toast.makeText(context, appResources.getString(R.string.deep_link_opening_publication, appResources.getString(R.string.deep_link_publication_name)), Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(context, ResourcesUtilities.getString(R.string.deep_link_opening_publication), Toast.LENGTH_LONG).show()
            }

            // Runs on an IO dispatcher and captures customer and titles. customer can still change
            // inside the block.
            CoroutineScope(Dispatchers.IO).launch {

                // Any exception from the repository becomes a failed result instead of escaping
                // the coroutine.
                val provisional = runCatching {
                    if (uriTargetCatalog != -1) {
                        // A catalog without a customer takes the customer from the first title's
                        // prefix, so "c1/daily" gives "c1".
                        if (customer.isEmpty() && titles.isNotEmpty()) {
                            customer = titles[0].split("/")[0]
                        }
                        kioskRepository.getProvisionalForCatalog(customer, uriTargetCatalog)
                    } else {
                        kioskRepository.getProvisionalForTitles(titles, uriTargetDate)
                    }
                }

                if (provisional.isSuccess) {

                    val provisionalKt = provisional.getOrThrow()
                    // Returns whether anything was shown. False leads to the failure toast path
                    // below.
                    val showed = (context as BaseKtActivity).showProvisionalItems(
                        provisionalKt.provisionalItems,
                        uriTargetDate,
                        uriTargetCatalog,
                        uriTargetArticleRefID,
                        targetPage,
                        PublicationTrackingSource.Deeplink
                    )

                    if (!showed) {
                        withContext(Dispatchers.Main, DeepLinkParserHandleDeepLinkingClosure1x1x1(toast))
                    }
                } else {
                    withContext(Dispatchers.Main, DeepLinkParserHandleDeepLinkingClosure1x2x1(toast))
                }
            }

        } else if (argument == "search") {

            // Search runs only with a non-empty query. The "title" extra is passed through as is
            // and may be null.
            val query = getStringExtra(intent, "query")
            val searchAllTitles = getStringExtra(intent, "title")
            if (query != null && query.isNotEmpty()) {
                navigator.openSearch(query, searchAllTitles)
            }

        } else if (argument == "show") {

            val titleAsString: String? = getStringExtra(intent, "title")

            // The kiosk tab opens only with a non-empty title. "goto" is added only when it is
            // non-empty too.
            if (titleAsString != null && titleAsString.isNotEmpty()) {
                val targetMap = mutableMapOf("title" to titleAsString)

               val gotoAsString = getStringExtra(intent, "goto")

                if (gotoAsString != null && gotoAsString.isNotEmpty()) {
                    targetMap["goto"] = gotoAsString
                }
                (context as BaseKtActivity).openTab("kiosk", targetMap)
            }
        } else if (argument == "control") {

            // The goto value itself names the tab to open, with no extra arguments.
            val gotoAsString = getStringExtra(intent, "goto")
            if (gotoAsString != null && gotoAsString.isNotEmpty()) {
                (context as BaseKtActivity).openTab(gotoAsString, emptyMap())
            }
        }
    } else if (intent.hasExtra("podcast")) {
        // The podcast and view keys, and then kioskcontainer, are checked only when there is no
        // "argument" extra, and only the first one present is used.
        val podcastStringContent = getStringExtra(intent, "podcast")
        podcastStringContent?.let{
             (context as BaseKtActivity).openTab(
                "podcasts",
                mapOf("podcast_id" to podcastStringContent)
            )
        }
    } else if (intent.hasExtra("view")) {
        val viewStringContent = getStringExtra(intent, "view")
        viewStringContent?.let {
            // A view value that is not an integer is ignored.
            val viewName = viewStringContent.toIntOrNull()
            if (viewName != null) navigator.openView(viewName)
        }
    } else if (intent.hasExtra("kioskcontainer")) {
        val kioskContainerStringContent = getStringExtra(intent, "kioskcontainer")

        var map = HashMap<String, String>()
        kioskContainerStringContent?.let {
            map.put("kioskcontainer", kioskContainerStringContent)
            (context as BaseKtActivity).openKioskContainer(map)
        }
    }
}

 /**
  * Splits at most once, so everything after the first '/' stays intact. "pages/5" gives page "5",
  * and "articles/12/3/x" gives article "12/3/x". A bare "articles" gives the startArticleActivity
  * marker, and any other head word adds nothing.
  */
 private fun putPathArgument(argument: String, map: HashMap<String, String>) {
    val values = argument.split("/".toRegex(), 2).toTypedArray()
    if (values.size > 1) {
        if (values[0] == "pages") {
            map.put("page", values[1])
        } else if (values[0] == "articles") {
            map.put("article", values[1])
        }
    } else if (values.isNotEmpty()) {
        if (values[0] == "articles") {
            map["article"] = "startArticleActivity"
        }
    }
}
fun extractUriParams(intent: Intent) {
    // Without data there is nothing to extract. Because data is cleared at the end, a second call
    // returns here.
    var uri = intent.data ?: return

    //Extract the target url value, when present, and add extras for that uri.
    val targetUrl = uri.getQueryParameter("target_url")
    // A non-empty target_url replaces the whole URI, so the outer URI's other parameters and path
    // are ignored.
    if (!TextUtils.isEmpty(targetUrl)) {
        uri = Uri.parse(targetUrl)
    }

    val queryParams = uri.queryParameterNames
    if(queryParams != null) {
        for (param in queryParams) {
            // getQueryParameter returns the first decoded value when a name repeats.
            val value = uri.getQueryParameter(param)
            if (value != null) {
                intent.putExtra(param, value)
            }
        }
    }

    // The encoded path keeps its percent escapes. Only the control branch's goto value is decoded
    // later.
    val path = uri.encodedPath
    if(path != null) {

        val paramsmap = parseDeepLinkPath(path)
        // Keys from the path are put after the query parameters, so they overwrite any query value
        // with the same name.
        for(param in paramsmap.keys){
            intent.putExtra(param, paramsmap[param])
        }
    }
    intent.data = null
}


/**
 * Branches are tried in order and only the first match applies. "/latest" must be a prefix, while
 * the other markers are found anywhere in the path. No match gives an empty map.
 */
fun parseDeepLinkPath(path:String): Map<String, String> {
    val map = HashMap<String, String>()

    // For example, "/latest/pages/4" gives argument "open" and page "4".
    if (path.startsWith("/latest")) {

            map["argument"] = "open"
            var latestAndRest = path.removePrefix("/latest")
            latestAndRest = latestAndRest.removePrefix("/")

            if (!latestAndRest.isEmpty()) {
                putPathArgument(latestAndRest, map)
            }

    } else if (path.contains("/customer/")) {

            // For example, "/customer/c1/publications/42/pages/3" gives customer "c1", argument
            // "open", catalog "42" and page "3".
            val customerAndRest = path.removePrefix("/customer/")
            val customer = customerAndRest.substringBefore("/")
            map["customer"] = customer
            // Removing the customer name leaves the remainder starting with '/', which is what the
            // marker checks below expect.
            val publicationOrDates = customerAndRest.removePrefix(customer)

            if (publicationOrDates.contains("/publications/")) {

                val catalogAndRest = publicationOrDates.removePrefix("/publications/")
                if (!catalogAndRest.isEmpty()) {
                    map["argument"] = "open"

                    // The limit of 2 keeps the catalog separate and leaves the rest for
                    // putPathArgument.
                    val values = catalogAndRest.split("/".toRegex(), 2).toTypedArray()
                    if (values.isNotEmpty()) {
                        map["catalog"] = values[0]
                    }
                    if (values.size > 1) {
                        putPathArgument(values[1], map)
                    }

                }

            } else if (publicationOrDates.contains("/dates/")) {

                val editionDateAndRest = publicationOrDates.removePrefix("/dates/")

                if (!editionDateAndRest.isEmpty()) {
                    map["argument"] = "open"

                    // The first segment is taken as the date without any checking here.
                    val values = editionDateAndRest.split("/".toRegex(), 2).toTypedArray()
                    if (values.isNotEmpty()) {
                        map["date"] = values[0]
                    }
                    if (values.size > 1) {
                        putPathArgument(values[1], map)
                    }

                }

            } else if (publicationOrDates.contains("/latest")) {

                    map["argument"] = "open"
                    // This mirrors the top-level /latest handling, but after the customer segment.
                    var latestAndRest = publicationOrDates.removePrefix("/latest")
                    latestAndRest = latestAndRest.removePrefix("/")

                    if (!latestAndRest.isEmpty()) {
                        putPathArgument(latestAndRest, map)
                    }
            }

    } else if (path.contains("/titles/")) {
            // For example, "/titles/r/c/publications/42" gives title "r/c", argument "open" and
            // catalog "42".
            val titleAndRest = path.removePrefix("/titles/")
            // Used as the split limit, so only the first segment is separated from the rest.
            val MAX_NO_OPEN_PATHS_FOR_TITLE = 2
            val region = titleAndRest.substringBefore("/")
            val company = titleAndRest.removePrefix(region + "/").substringBefore("/")
            map["title"] = "$region/$company"
            // What remains after "region/company" decides the action. With nothing left, the final
            // branch gives a plain "show".
            val dateTypeAndRest = titleAndRest.removePrefix("$region/$company")

            if (dateTypeAndRest.contains("/publications/")) {
                val catalogAndRest = dateTypeAndRest.removePrefix("/publications/")
                if (!catalogAndRest.isEmpty()) {
                    map["argument"] = "open"

                    val values = catalogAndRest.split("/".toRegex(), MAX_NO_OPEN_PATHS_FOR_TITLE).toTypedArray()
                    if (values.isNotEmpty()) {
                        map["catalog"] = values[0]
                    }
                    if (values.size > 1) {
                        putPathArgument(values[1], map)
                    }

                }
            } else if (dateTypeAndRest.contains("/dates/")) {

                val editionDateAndRest = dateTypeAndRest.removePrefix("/dates/")
                if (!editionDateAndRest.isEmpty()) {
                    map["argument"] = "open"

                    val values = editionDateAndRest.split("/".toRegex(), MAX_NO_OPEN_PATHS_FOR_TITLE).toTypedArray()
                    if (values.isNotEmpty()) {
                        map["date"] = values[0]
                    }
                    if (values.size > 1) {
                        putPathArgument(values[1], map)
                    }

                }
            } else if (dateTypeAndRest.contains("/latest")) {

                    map["argument"] = "open"
                    var latestAndRest = dateTypeAndRest.removePrefix("/latest")
                    latestAndRest = latestAndRest.removePrefix("/")

                    if (!latestAndRest.isEmpty()) {
                        putPathArgument(latestAndRest, map)
                    }

            } else if (dateTypeAndRest.contains("/search")) {
                    map["argument"] = "search"

            }else if (dateTypeAndRest.contains("/archive")) {
                    // Archive opens the kiosk tab with goto "archive" through the show branch.
                    map["goto"] = "archive"
                    map["argument"] = "show"

            } else {
                    map["argument"] = "show"
            }

    }  else if (path.contains("/dates/")) {
            // A date-only link carries no title, so handleDeepLinking falls back to
            // UserConfig.defaultTitles().
            val editionDateAndRest = path.removePrefix("/dates/")

            if (!editionDateAndRest.isEmpty()) {
                map["argument"] = "open"

                val values = editionDateAndRest.split("/".toRegex(), 2).toTypedArray()
                if (values.isNotEmpty()) {
                    map["date"] = values[0]
                }
                if (values.size > 1) {
                    putPathArgument(values[1], map)
                }

            }

    } else if (path.contains("/control")) {

            map["argument"] = "control"
            var controlPath = path.removePrefix("/control")
            if (controlPath.contains("/goto/")) {
                 // The value is decoded because the path is still encoded, so "%2F" becomes '/'.
                 var valueString: String = URLDecoder.decode(controlPath.removePrefix("/goto/"), "UTF-8")
                 map["goto"] = valueString
            }


    } else if (path.contains("/search")) {
            map["argument"] = "search"

    }

    return map
}

 /**
  * Values that toInt rejects, such as " 7", "1.5", or "2147483648", which overflows Int, give
  * defaultValue.
  */
 fun parseIntOrDefault(integer: String, defaultValue: Int): Int {
    return try {
        integer.toInt()
    } catch (e: NumberFormatException) {
        defaultValue
    }
}
