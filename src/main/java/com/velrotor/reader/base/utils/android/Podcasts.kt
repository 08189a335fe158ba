package com.velrotor.reader.base.utils.android

import com.velrotor.reader.base.model.json.configuration.AudioConfiguration
import com.velrotor.reader.base.utils.AppConfig

/** The podcast feeds named by the regions of the configuration, each once. */
fun AppConfig.podcasts(): List<AudioConfiguration> =
    tabbarConfiguration.tabbarItems.flatMap { it.region.orEmpty() }.mapNotNull { it.audio }
        .filter { it.directory != null && it.fileName != null }.distinct()
