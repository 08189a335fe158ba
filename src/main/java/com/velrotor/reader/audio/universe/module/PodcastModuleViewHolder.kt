/*
 * Holds the views of one podcast module row, looked up once by id when the holder is created so
 * binding code can reuse them without repeated findViewById calls.
 */
package com.velrotor.reader.audio.universe.module

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.velrotor.reader.audio.universe.R
import com.velrotor.reader.base.modules.ModuleViewHolder

class PodcastModuleViewHolder(view: View) :
    ModuleViewHolder(view) {
    val episodeList: RecyclerView = view.findViewById(R.id.i0)
    val titleView: TextView = view.findViewById(R.id.n0)
    val container: ConstraintLayout = view.findViewById(R.id.n)
    val durationView: TextView = view.findViewById(R.id.m0)
}
