package at.apa.pdfwlclient

import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import org.robolectric.Robolectric

/** The host's part of a process start that Robolectric leaves out: creates every content provider the manifest lists, in their init order, as Android does before the first screen. */
fun createManifestProviders(app: Context) = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
    .sortedByDescending { it.initOrder }
    .forEach { Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)) }
