package dk.velrotor.my_downloads

import com.velrotor.reader.base.model.Catalog

/** The selection of the action mode started from the menu before the user picked an edition: one placeholder. */
object ActionModeItems {
    private val placeholder = Catalog("", -1, "", "", "")

    fun placeholderCatalog(): Catalog = placeholder

    fun placeholderCatalogs(): MutableList<Catalog> = mutableListOf(placeholder)
}
