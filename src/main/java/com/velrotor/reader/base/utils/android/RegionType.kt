package com.velrotor.reader.base.utils.android

import org.json.JSONObject

/** The type of a tab bar entry of the configuration ("kiosk", ...); empty when it has none. */
fun regionType(region: JSONObject): String = region.optString("type")
