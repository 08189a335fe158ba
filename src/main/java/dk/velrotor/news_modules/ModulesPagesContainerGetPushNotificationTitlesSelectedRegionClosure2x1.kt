package dk.velrotor.news_modules

import org.json.JSONObject

/**
 * Matches the region whose "id" equals the selected region id.
 */
internal class ModulesPagesContainerGetPushNotificationTitlesSelectedRegionClosure2x1(private val selectedRegionId: Int) : (JSONObject) -> Boolean {

    override fun invoke(region: JSONObject): Boolean {
        // getInt throws JSONException when "id" is missing or cannot be read as an int.
        return region.getInt("id") == selectedRegionId
    }
}
