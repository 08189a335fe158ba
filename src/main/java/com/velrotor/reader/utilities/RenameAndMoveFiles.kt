package com.velrotor.reader.utilities

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velrotor.reader.base.ContextHolder
import java.io.File
import java.io.IOException

/**
 * Moves the downloaded files from one storage folder to another (renamed where both are on one volume, else copied
 * and deleted), reporting each moved file with a local broadcast [ACTION_FILE_MOVED].
 */
class RenameAndMoveFiles {

    /** Whether the last [moveFiles] moved every file. */
    var isSuccess = false
        private set

    @Throws(IOException::class)
    fun moveFiles(from: File, to: File) {
        isSuccess = false
        val files = from.walkTopDown().filter { it.isFile }.toList()
        var moved = 0L
        for (file in files) {
            val target = File(to, file.relativeTo(from).path)
            target.parentFile?.mkdirs()
            if (!file.renameTo(target)) {
                file.copyTo(target, overwrite = true)
                if (!file.delete()) throw IOException("Could not delete ${file.path}")
            }
            moved++
            LocalBroadcastManager.getInstance(ContextHolder.instance.context).sendBroadcast(
                Intent(ACTION_FILE_MOVED).putExtra(EXTRA_MOVED_FILES, moved).putExtra(EXTRA_TOTAL_FILES, files.size.toLong())
            )
        }
        from.walkBottomUp().filter { it.isDirectory && it != from }.forEach { it.delete() }
        isSuccess = true
    }

    companion object {
        const val ACTION_FILE_MOVED = "com.velrotor.reader.file.moved.action"
        const val EXTRA_MOVED_FILES = "com.velrotor.areader.moved_files"
        const val EXTRA_TOTAL_FILES = "com.velrotor.areader.total_files"
    }
}
