/*
 * Stateless singleton predicate for filtering region JSON objects by the value that regionType
 * returns.
 */
package dk.velrotor.news_modules

import com.velrotor.reader.base.utils.android.regionType
import org.json.JSONObject

/**
 * Matches the regions of type "kiosk".
 */
internal object ModulesPagesContainerGetPushNotificationTitlesClosure : (JSONObject) -> Boolean {

    override fun invoke(region: JSONObject): Boolean {
        return regionType(region) == "kiosk"
    }
}
