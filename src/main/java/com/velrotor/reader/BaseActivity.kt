package com.velrotor.reader

import com.velrotor.reader.base.BaseKtActivity

/** The base of the reader's own screens (splash, edition, web, sign-in…); the object graph sets its members as for [BaseKtActivity]. */
abstract class BaseActivity : BaseKtActivity()
