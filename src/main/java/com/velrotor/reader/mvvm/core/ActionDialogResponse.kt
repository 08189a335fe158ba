package com.velrotor.reader.mvvm.core

/** The user's answer to [DialogHelper.showActionDialog]. */
enum class ActionDialogResponse { ActionOne, ActionTwo, CancelAction }
