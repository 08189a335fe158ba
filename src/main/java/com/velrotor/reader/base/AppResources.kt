/*
 * Wraps the application context for string, drawable, colour and other resource lookups, so view
 * models can read resources without holding a view. Window-related values come from
 * `VolatileResources` instead.
 */
package com.velrotor.reader.base

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.velrotor.reader.base.utils.VolatileResources

/** The app's resources, read through the application context; what changes with the configuration comes from [VolatileResources]. */
open class AppResources(private val context: Context, private val volatileResources: VolatileResources) {

    /**
     * A package that can't be found yields 0. The deprecated `versionCode` is an `Int`, read from
     * the app's own package info.
     */
    val versionCode: Int
        get() = try {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }

    fun getString(id: Int): String = context.getString(id)

    fun getString(id: Int, vararg formatArgs: Any?): String = context.getString(id, *formatArgs)

    /**
     * Identical to the formatted `getString` above.
     */
    fun getFormattedString(id: Int, vararg formatArgs: Any?): String = context.getString(id, *formatArgs)

    fun getText(id: Int): CharSequence = context.getText(id)

    /**
     * The quantity selects the plural form, and `formatArgs` fill its placeholders. For example,
     * quantity 1 picks the "one" entry in English.
     */
    fun getQuantityString(id: Int, quantity: Int, vararg formatArgs: Any?): String =
        context.resources.getQuantityString(id, quantity, *formatArgs)

    fun getStringArray(id: Int): Array<String> = context.resources.getStringArray(id)

    /**
     * Null when `ContextCompat` can't load the drawable.
     */
    fun getDrawable(id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    fun getColor(id: Int): Int = ContextCompat.getColor(context, id)

    fun getBoolean(id: Int): Boolean = context.resources.getBoolean(id)

    fun getInteger(id: Int): Int = context.resources.getInteger(id)

    /**
     * Returns 0 when no resource has that name, type and package.
     */
    fun getIdentifier(name: String, defType: String, defPackage: String): Int =
        context.resources.getIdentifier(name, defType, defPackage)

    fun getResourceEntryName(id: Int): String = context.resources.getResourceEntryName(id)

    fun getPackageName(): String = context.packageName

    /** Loads a screen's resource ahead of its first use. */
    fun preload(id: Int) = context.resources.getValue(id, TypedValue(), true)

    fun getWindowManager(): WindowManager = volatileResources.getWindowManager()

    fun isTablet(): Boolean = volatileResources.isTablet()

    /**
     * Null when the system service isn't available.
     */
    fun getNotificationManager(): NotificationManager? = context.getSystemService(NotificationManager::class.java)

    fun isMobileEditionEnabled(): Boolean = getBoolean(com.velrotor.reader.base.R.bool.mobile_edition_enabled)
}
