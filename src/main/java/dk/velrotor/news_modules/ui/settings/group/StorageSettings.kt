/*
 * Builds the storage section of a settings screen: it labels the storage-location and auto-delete
 * list preferences, fills the location list with the volumes that are mounted and their free
 * space, and reacts when either choice changes. Changing the location opens a blocking progress
 * dialog, registers a local broadcast receiver that advances it, and moves files on an IO
 * coroutine. The move's outcome decides whether the new or the old location is written back to
 * preferences and selected in the list. Auto-delete is removed when a resource flag disables it;
 * otherwise it gets a default value and a listener that launches one of two background blocks.
 */
package dk.velrotor.news_modules.ui.settings.group

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Environment
import android.os.StatFs
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.ResourcesUtilities
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.utilities.RenameAndMoveFiles

import dk.velrotor.news_modules.ui.settings.stylePreference.CustomListPreference
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

import java.io.File
import java.text.DecimalFormat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Activity is nullable, so every step that needs it (starting a move, launching coroutines) does
 * nothing when it is null.
 */
class StorageSettings(
    private val activity: FragmentActivity?,
    private val resources: AppResources,
    private val mSharedPreferences: SharedPreferences,
    pref: PreferenceFragmentCompat) {
    /**
     * Each lookup yields null when the fragment's layout lacks that key, so every setup step
     * null-checks before use.
     */
    private val storageCategory: CustomPreferenceCategory? = pref.findPreference("storage_category") as CustomPreferenceCategory?
    private val storageLocation: CustomListPreference? = pref.findPreference("storage_location") as CustomListPreference?
    private val autoDelete: CustomListPreference? = pref.findPreference("auto_delete") as CustomListPreference?

    init {
        // Order matters: setupPreferences sets labels first, then setupStorageLocation replaces
        // the location entries and values with the volumes found, and setupAutoDelete may remove
        // the auto-delete preference entirely.
        setupPreferences()
        setupStorageLocation()
        setupAutoDelete()
    }

    private fun setupPreferences() {
        storageCategory?.title = resources.getString(R.string.storage_category_title)
        storageLocation?.title = resources.getString(R.string.storage_location_title)
        storageLocation?.summary = resources.getString(R.string.preference_summary_entry)
        // These resource values are overwritten by populateStorageOptions whenever the location
        // preference exists.
        storageLocation?.entryValues = resources.getStringArray(R.array.storage_location_values)
        autoDelete?.title = resources.getString(R.string.auto_delete_title_format, resources.getString(R.string.auto_delete_title))
        autoDelete?.summary = resources.getString(R.string.preference_summary_entry)
        autoDelete?.entries = resources.getStringArray(R.array.auto_delete_entries)
        autoDelete?.entryValues = resources.getStringArray(R.array.auto_delete_values)
    }

    private fun setupStorageLocation() {
        val preference = storageLocation
        // Nothing is populated or listened to when the preference is absent from the screen.
        if (preference != null) {
            populateStorageOptions(preference)
            setupStorageListener(preference)
        }
    }

    private fun populateStorageOptions(preference: CustomListPreference) {
        // Index 0 is treated as device storage and index 1 as the SD card; any further directories
        // are ignored.
        val storageDirs = Storage.getInstance().getStorageDirs()
        val storageTexts = mutableListOf<SpannableString>()
        val storageValues = mutableListOf<CharSequence>()

        // The SD card is offered only when a second directory exists on disk and its own volume
        // state is mounted.
        if (storageDirs.size > 1
            && storageDirs[1]?.exists() == true
            && storageDirs[1]?.let { isStorageMounted(it) } == true) {
            storageDirs[1]?.absolutePath?.let {
                val availableSize = Storage.getAvailableBytes(StatFs(it))
                storageTexts.add(buildStorageSummary(resources.getString(R.string.storage_sd_card), availableSize))
            }
            storageValues.add("SD_CARD")
        }

        // Unlike the SD card check, device storage uses the primary external storage state rather
        // than a per-directory one.
        if (storageDirs.size != 0
            && storageDirs[0]?.exists() == true
            && Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            storageDirs[0]?.absolutePath?.let {
                val availableBytes = Storage.getAvailableBytes(StatFs(it))
                storageTexts.add(buildStorageSummary(resources.getString(R.string.storage_device), availableBytes))
            }
            storageValues.add("EXTERNAL")
        }

        // The SD card entry, when present, comes before the device entry; if neither passes its
        // checks both arrays are empty.
        preference.entries = storageTexts.toTypedArray()
        preference.entryValues = storageValues.toTypedArray()

        // Defaults to EXTERNAL when nothing is stored; the stored value is written back and
        // selected, and an unknown value is only logged.
        val storageFromPreference = ReaderPreferenceUtilities.getString("storage_location", "EXTERNAL")
        setStorageValueAndSummary(preference, storageFromPreference!!)
    }

    private fun setupStorageListener(preference: CustomListPreference) {
        // The enabled state is read once here, so a download starting later does not disable the
        // list.
        preference.isEnabled = !DownloadManager().isDownloading
        preference.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { pref, newValue ->
                onStorageLocationChanged(preference, pref, newValue)
            }
    }

    private fun onStorageLocationChanged(
        storageLocation: CustomListPreference,
        preference: Preference,
        newValue: Any?): Boolean {
        // The list preference delivers its entry values as strings, so this cast expects a String.
        val selectedValue = newValue as String
        val currentValue = mSharedPreferences.getString("storage_location", "EXTERNAL")

        // Choosing the value already stored, or having no activity, skips the move entirely.
        if (selectedValue != currentValue && activity != null && currentValue != null) {
            val progressDialog = ProgressDialog(activity)
            progressDialog.apply {
                setMessage(resources.getString(R.string.storage_moving_files))
                setCancelable(false)
                isIndeterminate = false
                setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                show()
            }

            // The action string matches the one MoveProgressReceiver checks, so only move-progress
            // broadcasts update the dialog.
            val filter = IntentFilter("com.velrotor.reader.file.moved.action")
            LocalBroadcastManager.getInstance(storageLocation.context)
                .registerReceiver(MoveProgressReceiver(progressDialog), filter)

            moveArticleToNewStorage(activity, selectedValue, currentValue, storageLocation, progressDialog)

        }
        // Always accepts, so the list shows the new choice at once; moveFileConfirmation later
        // rewrites it to the new or old value depending on the move result.
        return true
    }

    // Generate summary for Storage lists and calculate the free space in it
    private fun buildStorageSummary(storage: String, availableBytes: Long): SpannableString {
        // Bytes are divided by 1024 three times and shown with one decimal, e.g. 5368709120 bytes
        // gives "5.0 GB" followed by the free label; a negative size shows only the storage name.
        val generatedSummary: SpannableString =
            if (availableBytes >= 0L) {
                val KB = 1024.0
                val decimalFormat = DecimalFormat().apply {
                    minimumFractionDigits = 1
                    maximumFractionDigits = 1
                }
                val availableMB = decimalFormat.format(availableBytes / KB / KB / KB)
                val free = availableMB + " GB " + resources.getString(R.string.storage_free)
                val summary = "$storage\n$free"
                SpannableString(summary).apply {
                    // Both spans run from the end of the storage name to the end, so only the
                    // newline and free-space line are shrunk to 80% and greyed.
                    setSpan(RelativeSizeSpan(.8f), storage.length, summary.length, 0)
                    setSpan(ForegroundColorSpan(Color.GRAY), storage.length, summary.length, 0)
                }
            } else
                SpannableString(storage)

        return generatedSummary
    }

    /**
     * Holds the dialog it updates.
     */
    private class MoveProgressReceiver internal constructor(private val progressDialog: ProgressDialog) :
        BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == "com.velrotor.reader.file.moved.action") {
                // Counts arrive as longs and are truncated to Int; a missing extra reads as 0.
                val movedFiles =
                    intent.getLongExtra("com.velrotor.areader.moved_files", 0).toInt()
                val totalFiles =
                    intent.getLongExtra("com.velrotor.areader.total_files", 0).toInt()

                // Progress is ignored once the dialog has been dismissed.
                if (progressDialog.isShowing) {
                    progressDialog.max = totalFiles
                    progressDialog.progress = movedFiles
                }
            }
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun isStorageMounted(storageDir: File): Boolean {
        // Checks the mount state of the volume holding this specific directory.
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState(storageDir)
    }

    private fun moveArticleToNewStorage(
        activity: FragmentActivity,
        newStorage: String,
        oldStorage: String,
        storageSetting: ListPreference,
        progressGenerateMetadataDialog: ProgressDialog) {
        // Runs on the activity's lifecycle scope, so the move coroutine is cancelled if the
        // activity is destroyed.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            // Both storage roots are resolved from the stored names before any file is touched.
            val oldStorageDir = Storage.getStorage(oldStorage).getFile(null)
            val newStorageDir = Storage.getStorage(newStorage).getFile(null)
            try {
                // The move and the dialog dismissal happen only when both roots resolve to a
                // directory.
                if (oldStorageDir != null && newStorageDir != null) {
                    val renameAndMoveFiles = RenameAndMoveFiles()
                    renameAndMoveFiles.moveFiles(oldStorageDir, newStorageDir)
                    // The result decides which location is persisted and reselected: new on
                    // success, old on failure.
                    if (renameAndMoveFiles.isSuccess) {
                        // If moving is successful, set the new storage preference option.
                        moveFileConfirmation(storageSetting, newStorage)
                    } else {
                        moveFileConfirmation(storageSetting, oldStorage)
                    }
                    // The dialog is a view, so it is dismissed on the main dispatcher.
                    withContext(Dispatchers.Main) {
                        progressGenerateMetadataDialog.dismiss()
                    }
                }
            } catch (e: Exception) {
                // Any exception during the move dismisses the dialog, shows a short toast,
                // restores the old location and logs both names.
                val error_Stop_move_Storage =
                    ResourcesUtilities.getString(R.string.storage_move_error)
                withContext(Dispatchers.Main) {
                    progressGenerateMetadataDialog.dismiss()
                    Toast.makeText(activity, error_Stop_move_Storage, Toast.LENGTH_SHORT)
                        .show()
                }
                // In case of error, return to the previous storage option.
                moveFileConfirmation(storageSetting, oldStorage)
                Logging.error(TAG, "Error on moving the files from $oldStorage to $newStorage")
            }
        }
    }

    /**
     * Launches its own coroutine and returns at once: the preference is written on IO, then the
     * list selection is updated on the main thread.
     */
    private suspend fun moveFileConfirmation(preference: ListPreference, store: String) {
        activity?.lifecycleScope?.launch(Dispatchers.IO) {
            ReaderPreferenceUtilities.setPreferencesString("storage_location", store)
            withContext(Dispatchers.Main) {
                setStorageValueAndSummary(preference, store)
            }
        }
    }

    // Persist the storage location and select it in the list
    private fun setStorageValueAndSummary(preference: ListPreference, value: String) {
        // Each known value is both saved and selected; any other value changes nothing and only
        // logs.
        when (value) {
            "INTERNAL" -> {
                // Update the SharedPreferences to reflect the INTERNAL storage location.
                ReaderPreferenceUtilities.setPreferencesString("storage_location", "INTERNAL")
                // Select the internal storage entry in the list.
                preference.value = "INTERNAL"
            }

            "EXTERNAL" -> {
                // Update the SharedPreferences to reflect the EXTERNAL storage location.
                ReaderPreferenceUtilities.setPreferencesString("storage_location", "EXTERNAL")
                // Select the external storage entry in the list.
                preference.value = "EXTERNAL"
            }

            "SD_CARD" -> {
                // Update the SharedPreferences to reflect the SD_CARD storage location.
                ReaderPreferenceUtilities.setPreferencesString("storage_location", "SD_CARD")
                // Select the SD card storage entry in the list.
                preference.value = "SD_CARD"
            }

            else -> {
                // If the value is invalid, log an error message.
                Logging.error(TAG, "Error on setStorageValueAndSummary")
            }
        }
    }

    /**
     * Requires both the category and the preference; without either, nothing is set up.
     */
    private fun setupAutoDelete() {
        if (autoDelete != null && storageCategory != null) {
            // When the flag is false the preference is removed from the category and no listener
            // is attached.
            if (!Application.getVR().getBoolean(R.bool.auto_delete_available)) {
                storageCategory.removePreference(autoDelete)
            } else  {
                val autoDeleteTitle = resources.getString(R.string.auto_delete_title)
                autoDelete.title = resources.getString(R.string.auto_delete_title_format, autoDeleteTitle)
                val autoDeleteDefValues = resources.getStringArray(R.array.auto_delete_values)
                val autoDeleteDefValue = resources.getString(R.string.auto_delete_default_value)
                // The default is applied only when it is one of the allowed values and no value is
                // stored yet.
                if(autoDeleteDefValues.contains(autoDeleteDefValue) && autoDelete.value == null) {
                    try {
                        autoDelete.value = autoDeleteDefValue
                    } catch (e: Exception) {
                        Logging.error(TAG, "Error into setting the default value of from auto_delete_options")
                    }
                } else {
                    Logging.error(TAG, "The default value of auto_delete_default_value is not present into our range criteria")
                }

                // The listener keeps the values array read here, so its last entry is compared on
                // each change.
                autoDelete.onPreferenceChangeListener =
                    Preference.OnPreferenceChangeListener { preference, newValue ->
                        onAutoDeleteChanged(autoDeleteDefValues, preference, newValue)
                    }
            }
        }
    }

    private fun onAutoDeleteChanged(
        autoDeleteValues: Array<String>,
        preference: Preference,
        newValue: Any?): Boolean {
        // Selecting the final allowed value launches one background block; any other value
        // launches the other.
        if (newValue == autoDeleteValues.last()) {
            activity?.lifecycleScope?.launch(Dispatchers.IO, block = StorageSettingsSetupAutoDeleteClosure1x1())
        } else {
            activity?.lifecycleScope?.launch(Dispatchers.IO, block = StorageSettingsSetupAutoDeleteClosure1x2())
        }

        // The new value is written under the same key directly before returning true.
        val editor = mSharedPreferences.edit()
        editor.putString("auto_delete", newValue as String?)
        editor.apply()
        return true
    }

    companion object {
        /**
         * Class simple name used as the log tag for every error logged here.
         */
        private val TAG: String = StorageSettings::class.java.simpleName
        fun getTag(): String {
            return TAG
        }
    }
}
