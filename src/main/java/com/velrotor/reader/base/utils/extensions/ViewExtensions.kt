package com.velrotor.reader.base.utils.extensions

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.R

/** Lays the list out in [columns] columns. */
fun RecyclerView?.applyColumnCount(columns: Int) {
    this ?: return
    val grid = layoutManager as? GridLayoutManager
    if (grid != null) grid.spanCount = columns else layoutManager = GridLayoutManager(context, columns)
}

/** Locks the screen to portrait unless rotation is allowed. */
fun Activity.applyScreenSettings() {
    requestedOrientation = if (resources.getBoolean(R.bool.allowRotation)) {
        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    } else {
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
