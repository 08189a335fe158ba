package com.velrotor.reader.base.utils.android

import org.json.JSONArray
import org.json.JSONObject

/** The configuration's tab bar section (`{"tabbar": [...]}`) as the one entry of an array. */
fun JSONObject.getTabbarConfigurationArray(): JSONArray = JSONArray().put(JSONObject().put("tabbar", getJSONArray("tabbar")))
