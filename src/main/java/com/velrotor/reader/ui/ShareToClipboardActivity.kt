/*
 * Copies the start intent's text to the clipboard, labelled with the intent's subject, shows a
 * short toast and closes at once. With no text it only closes.
 */
package com.velrotor.reader.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.velrotor.reader.R

/** The share chooser's "copy" target: puts the shared text on the clipboard. */
class ShareToClipboardActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = intent.getStringExtra(Intent.EXTRA_TEXT)
        if (text != null) {
            getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText(intent.getStringExtra(Intent.EXTRA_SUBJECT), text))
            Toast.makeText(this, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show()
        }
        // Finishes in every case because this screen has no layout of its own to show.
        finish()
    }
}
