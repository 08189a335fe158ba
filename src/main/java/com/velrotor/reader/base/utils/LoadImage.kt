package com.velrotor.reader.base.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

/** Loads [url] into this view with Glide, after [options] have set up the request. */
fun ImageView.loadImage(url: String?, options: RequestBuilder<Drawable>.() -> RequestBuilder<Drawable> = { this }) {
    Glide.with(this).load(url).options().into(this)
}
