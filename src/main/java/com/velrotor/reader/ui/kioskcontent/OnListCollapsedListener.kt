package com.velrotor.reader.ui.kioskcontent

/** Told when the expanded teaser list of a category collapses again. */
fun interface OnListCollapsedListener {
    fun onListCollapsed(category: String)
}
