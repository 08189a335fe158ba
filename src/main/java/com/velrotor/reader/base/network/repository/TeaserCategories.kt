package com.velrotor.reader.base.network.repository

import com.velrotor.reader.base.model.Teaser

/** The teasers' categories, each once, in the teasers' order. */
fun List<Teaser>.categoryNames(): List<String> = map { it.category }.distinct()

/** The teasers of [category], in their order. */
fun filterByCategory(teasers: List<Teaser>, category: String): List<Teaser> = teasers.filter { it.category == category }
