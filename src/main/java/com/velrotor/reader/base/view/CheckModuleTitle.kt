package com.velrotor.reader.base.view

import android.view.View
import android.widget.TextView

/** Shows a module's title, or hides the title view when the module has none. */
class CheckModuleTitle {

    fun check(title: String?, view: TextView?) {
        view ?: return
        view.text = title
        view.visibility = if (title.isNullOrBlank()) View.GONE else View.VISIBLE
    }
}
