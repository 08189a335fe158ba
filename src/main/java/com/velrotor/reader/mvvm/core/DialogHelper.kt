/*
 * Builds platform AlertDialogs on the main dispatcher, whatever thread the caller suspends from.
 * showMessageDialog returns once the dialog is shown; the action dialogs go through ask, which
 * resumes the caller with the tapped button's response, or with the given cancel value when the
 * dialog is cancelled.
 */
package com.velrotor.reader.mvvm.core

import android.app.AlertDialog
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/** Shows the app's dialogs over the screen of [context]; the asking ones suspend until the user answers. */
class DialogHelper(private val context: Context) {

    suspend fun showMessageDialog(title: Int, message: Int) = withContext(Dispatchers.Main) {
        AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
        Unit
    }

    suspend fun showActionDialog(title: Int, message: Int, actionOne: Int, actionTwo: Int): ActionDialogResponse =
        ask(title, message, ActionDialogResponse.CancelAction) { answer ->
            setPositiveButton(actionOne) { _, _ -> answer(ActionDialogResponse.ActionOne) }
            setNegativeButton(actionTwo) { _, _ -> answer(ActionDialogResponse.ActionTwo) }
        }

    suspend fun showThreeActionDialog(title: Int, message: Int, positive: Int, negative: Int, neutral: Int): ActionThreeDialogResponse =
        ask(title, message, ActionThreeDialogResponse.CancelAction) { answer ->
            setPositiveButton(positive) { _, _ -> answer(ActionThreeDialogResponse.ActionPositive) }
            setNegativeButton(negative) { _, _ -> answer(ActionThreeDialogResponse.ActionNegative) }
            setNeutralButton(neutral) { _, _ -> answer(ActionThreeDialogResponse.ActionNeutral) }
        }

    private suspend fun <T> ask(title: Int, message: Int, cancel: T, buttons: AlertDialog.Builder.((T) -> Unit) -> Unit): T =
        withContext(Dispatchers.Main) {
            // answer resumes only while the continuation is active, so a click followed by a
            // cancel, or an answer after the coroutine was cancelled, does nothing instead of
            // resuming twice.
            suspendCancellableCoroutine { continuation ->
                val answer = { response: T -> if (continuation.isActive) continuation.resume(response) }
                val dialog = AlertDialog.Builder(context).setTitle(title).setMessage(message)
                    .apply { buttons(answer) }
                    .setOnCancelListener { answer(cancel) }
                    .show()
                // Cancelling the waiting coroutine dismisses the dialog, so it does not outlive
                // the caller.
                continuation.invokeOnCancellation { dialog.dismiss() }
            }
        }
}
