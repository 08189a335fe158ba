package com.velrotor.reader.base.database.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Update

/** Insert, update and delete of one entity, shared by the DAOs. */
interface BaseDao<T> {
    @Insert
    fun insert(item: T)

    @Update
    fun update(item: T)

    @Delete
    fun delete(item: T)
}
