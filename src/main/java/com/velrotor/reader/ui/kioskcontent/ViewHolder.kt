package com.velrotor.reader.ui.kioskcontent

import android.view.View
import com.velrotor.reader.base.modules.ModuleViewHolder

/** A card of the kiosk's content lists; a module shows one card through it too (the Adition ad). */
open class ViewHolder(itemView: View) : ModuleViewHolder(itemView)
