/*
 * Lets Room store an Instant column as epoch milliseconds and read it back. A null value stays
 * null.
 */
package com.velrotor.reader.base.database

import androidx.room.TypeConverter
import org.threeten.bp.Instant

/** Stores an [Instant] as epoch milliseconds. */
class InstantConverter {
    @TypeConverter
    fun fromInstant(value: Instant?): Long? = value?.toEpochMilli()

    @TypeConverter
    fun toInstant(value: Long?): Instant? = value?.let { Instant.ofEpochMilli(it) }
}
