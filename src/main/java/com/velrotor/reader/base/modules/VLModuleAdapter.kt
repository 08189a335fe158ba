/*
 * Shows each module as one row, kept in a SortedList ordered by each wrapper's sortIndex, lowest
 * first. Every RecyclerView callback looks up the module at the given position and delegates to
 * it. The SortedListAdapterCallback turns list inserts, removals and changes into adapter
 * notifications.
 */
package com.velrotor.reader.base.modules

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

class VLModuleAdapter : RecyclerView.Adapter<ModuleViewHolder>() {
    private var sortedModules = SortedList<AdapterModule>(AdapterModule::class.java, object : SortedListAdapterCallback<AdapterModule>(this@VLModuleAdapter) {
        // When the same module is added again, SortedList replaces the entry. Because this returns
        // false for an active module, it then dispatches a change and the row rebinds.
        override fun areContentsTheSame(o1: AdapterModule, o2: AdapterModule): Boolean {
            return !o1.module.active
        }

        override fun areItemsTheSame(o1: AdapterModule, o2: AdapterModule): Boolean {
            return o1.module == o2.module
        }

        override fun compare(o1: AdapterModule, o2: AdapterModule): Int {
            return o1.sortIndex - o2.sortIndex
        }
    })

    /**
     * Must be set through attachActivity before any view type that needs it is created.
     */
    lateinit var injectedActivity: Activity

    fun addModule(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        sortedModules.add(AdapterModule(module))
    }

    /**
     * A fresh wrapper works for removal because SortedList finds the entry by compare and then
     * matches it with areItemsTheSame, which compares modules rather than wrappers.
     */
    fun removeModule(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        sortedModules.remove(AdapterModule(module))
    }

    fun attachActivity(activity: Activity) {
        this.injectedActivity = activity
    }

    override fun getItemCount(): Int {
        return sortedModules.size()
    }

    override fun getItemViewType(position: Int): Int {
        return sortedModules[position].module.getViewType()
    }

    override fun onBindViewHolder(holder: ModuleViewHolder, position: Int) {
        sortedModules[position].module.bindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleViewHolder {
        for (index in 0 until sortedModules.size()) {
            val module = sortedModules[index]
            if (module.module.getViewType() == viewType) {
                // These view types are inflated with the activity as context
                val context: Context = if (viewType == 15 || viewType == 235) {
                    injectedActivity
                } else {
                    parent.context
                }
                return module.module.createViewHolder(LayoutInflater.from(context), parent)
            }
        }
        TODO("Missing module with viewType")
    }

    override fun onViewAttachedToWindow(holder: ModuleViewHolder) {
        // A holder without an adapter position reports NO_POSITION, which is not a valid index, so
        // the module callback is skipped.
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            sortedModules[holder.adapterPosition].module.onViewAttached(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: ModuleViewHolder) {
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            sortedModules[holder.adapterPosition].module.onViewDetached(holder)
        }
    }
}
