package com.velrotor.reader.utilities

import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.network.URLHelper

object AdUtility {

    /** Where the app's ad configuration is loaded from. */
    @JvmStatic
    fun getAdsUrl(): String = URLHelper.prepareUrl(ContextHolder.instance.appResources.getString(R.string.ads_url))
}
