/*
 * Module configuration with no fields of its own, readable by Moshi.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MyDownloadsItemConfiguration : ModuleItemConfiguration()
