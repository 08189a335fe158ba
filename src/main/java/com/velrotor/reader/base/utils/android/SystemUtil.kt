package com.velrotor.reader.base.utils.android

import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

object SystemUtil {

    /** The size in bytes of [value] serialized, e.g. to check that it fits into an Intent. */
    fun getObjectSize(value: Any): Int {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(value) }
        return bytes.size()
    }
}
