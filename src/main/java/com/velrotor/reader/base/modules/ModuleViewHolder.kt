/*
 * Base view holder every module's createViewHolder returns, keeping its root view.
 */
package com.velrotor.reader.base.modules

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class ModuleViewHolder(open val view: View) : RecyclerView.ViewHolder(view)
