package com.velrotor.reader.base.utils

import android.content.Context
import com.squareup.moshi.Moshi
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.parser.ModuleConfigurationParser
import org.json.JSONObject

/**
 * The app's configuration, shipped as the asset [FILE_NAME]: the tab bar, each tab's regions, pages and modules
 * (parsed into [TabbarConfiguration]), and the raw JSON for the other sections (consent groups and links, colours).
 */
class AppConfig(private val jsonConfig: JSONObject) {

    val tabbarConfiguration: TabbarConfiguration =
        Moshi.Builder().add(ModuleConfigurationParser()).build()
            .adapter(TabbarConfiguration::class.java).fromJson(jsonConfig.toString())!!

    fun getJsonConfig(): JSONObject = jsonConfig

    /** The tab bar entries of a type, as configured. */
    fun getObjects(type: String): List<JSONObject> = jsonConfig.optJSONArray("tabbar")?.let { tabbar ->
        (0 until tabbar.length()).map { tabbar.getJSONObject(it) }.filter { it.optString("type") == type }
    }.orEmpty()

    fun toJsonString(indentSpaces: Int): String = jsonConfig.toString(indentSpaces)

    companion object {
        const val FILE_NAME = "app_config.json"

        private var instance: AppConfig? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): AppConfig = instance ?: load(ContextHolder.instance.context).also { instance = it }

        private fun load(context: Context): AppConfig =
            AppConfig(JSONObject(context.assets.open(FILE_NAME).bufferedReader().use { it.readText() }))
    }
}
