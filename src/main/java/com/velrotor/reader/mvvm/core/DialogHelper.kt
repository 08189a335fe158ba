package com.velrotor.reader.mvvm.core

import android.app.AlertDialog
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Shows the app's dialogs over the screen of [context]. */
class DialogHelper(private val context: Context) {

    suspend fun showMessageDialog(title: Int, message: Int) = withContext(Dispatchers.Main) {
        AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
        Unit
    }
}
