package app.meta

import kotlin.Metadata

/**
 * Holds a reference to Kotlin's Metadata annotation class and a shared plain object.
 */
object MetadataHolder {
    /**
     * Java class of Kotlin's Metadata annotation, resolved once when this object initializes.
     */
    val metadataClass: Class<Metadata> = Metadata::class.java
    val lock = Any()
}
