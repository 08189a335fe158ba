package com.velrotor.reader.base.utils.storage

import android.os.StatFs
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import java.io.File
import java.io.InputStream

/** Downloaded files under one of the app's files directories (the "storage_location" setting). */
class Storage(private val root: File) {

    /** The file at a path relative to this storage; null gives the storage directory itself. */
    fun getFile(path: String?): File = if (path == null) root else File(root, path)

    fun fileExists(path: String): Boolean = getFile(path).exists()

    /** Writes the stream to the path through a temporary file, so a failed download leaves no partial file. */
    fun saveFile(input: InputStream, path: String): File {
        val file = getFile(path)
        file.parentFile?.mkdirs()
        val temp = File(file.path + ".part")
        temp.outputStream().use { input.copyTo(it) }
        if (!temp.renameTo(file)) throw java.io.IOException("Can't store $path")
        return file
    }

    /** Deletes a file or a directory with its content. */
    fun deleteFile(path: String): Boolean = getFile(path).deleteRecursively()

    /** The app's directories on the device storage ([0]) and on an SD card ([1]) when there is one. */
    fun getStorageDirs(): Array<File?> = ContextHolder.instance.context.getExternalFilesDirs(null)

    companion object {
        @JvmStatic
        fun getInstance(): Storage = getStorage(ReaderPreferenceUtilities.getString("storage_location", "EXTERNAL") ?: "EXTERNAL")

        /** The storage for a location name: INTERNAL, EXTERNAL or SD_CARD. */
        @JvmStatic
        fun getStorage(name: String): Storage {
            val context = ContextHolder.instance.context
            val external = context.getExternalFilesDirs(null)
            return Storage(when (name) {
                "SD_CARD" -> external.getOrNull(1) ?: external.getOrNull(0)
                "EXTERNAL" -> external.getOrNull(0)
                else -> null
            } ?: context.filesDir)
        }

        @JvmStatic
        fun getAvailableBytes(stat: StatFs): Long = stat.availableBytes
    }
}
