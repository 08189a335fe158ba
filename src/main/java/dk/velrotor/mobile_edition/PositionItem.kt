/*
 * Describes one adapter position: its view type, an index into a category or teaser list, and an
 * expanded flag.
 */
package dk.velrotor.mobile_edition

import kotlin.properties.Delegates

open class PositionItem(val type: Int) {

    /**
     * Reading this before it is set throws, so items made with the type-only constructor need an
     * index before they are bound.
     */
    var sIndex: Int by Delegates.notNull()

    var expanded: Boolean = false
        private set

    constructor(type: Int, index: Int) : this(type) {
        sIndex = index
    }

    constructor(type: Int, index: Int, expanded: Boolean) : this(type, index) {
        this.expanded = expanded
    }
}
