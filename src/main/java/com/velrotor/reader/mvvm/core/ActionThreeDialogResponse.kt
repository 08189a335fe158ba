package com.velrotor.reader.mvvm.core

/** The user's answer to [DialogHelper.showThreeActionDialog]. */
enum class ActionThreeDialogResponse { ActionPositive, ActionNegative, ActionNeutral, CancelAction }
