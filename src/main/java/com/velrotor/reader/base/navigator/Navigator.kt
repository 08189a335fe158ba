package com.velrotor.reader.base.navigator

import android.content.Context

/** Opens the app's screens from [context]; its members come with the screens they open (see README, Left out). */
class Navigator(private val context: Context)
