package dk.velrotor.my_downloads

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.velrotor.reader.R
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.FragmentHostApplication
import com.velrotor.reader.base.modules.awaitMain
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.network.DownloadXml
import com.velrotor.reader.base.network.StandInTest
import com.velrotor.reader.base.network.awaitDownload
import com.velrotor.reader.base.preferences.AppPrefs
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The tab's activity; its fragment component injects the tab as the object graph does (the graph comes with the start). */
class DownloadsHost : BaseKtActivity() {
    lateinit var injectTab: (MyDownloadsFragment) -> Unit
    override fun inject() = Unit
    override fun createComponentManager() = object : ActivityComponentManager(this) {
        override fun generatedComponent(): Any = object : GeneratedComponent, FragmentComponentManager.FragmentComponentBuilderEntryPoint {
            override fun fragmentComponentBuilder() = object : FragmentComponentBuilder {
                override fun fragment(fragment: Fragment) = this
                override fun build(): FragmentComponent = object : FragmentComponent, MyDownloadsInjector {
                    override fun injectMyDownloadsFragment(fragment: MyDownloadsFragment) = injectTab(fragment)
                }
            }
        }
    }
}

@Config(application = FragmentHostApplication::class)
class MyDownloadsTabTest : StandInTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = DatabaseHelper.getInstance()
    private lateinit var tab: MyDownloadsFragment

    private fun download(vararg catalogs: Int) = catalogs.forEach {
        assertTrue(DownloadManager().downloadProvisional(runBlocking { contentApi.getProvisional("velrotor", it) }.provisionalItems.single(), false, true))
        assertEquals(200, awaitDownload("velrotor", it))
    }

    private fun showTab(): RecyclerView {
        val host = Robolectric.buildActivity(DownloadsHost::class.java)
        host.get().setTheme(R.style.NewsProdAppTheme)
        host.get().injectTab = {
            MyDownloadsFieldInjector.injectAuthenticateManager(it, authenticateManager)
            MyDownloadsFieldInjector.injectDatabaseHelper(it, db)
            MyDownloadsFieldInjector.injectKioskRepository(it, kioskRepository)
            MyDownloadsFieldInjector.injectOpenCatalogHelper(it, OpenCatalogHelper(appResources, Navigator(app), AppPrefs.getInstance(), contentApi, authenticateManager))
        }
        tab = MyDownloadsFragment.newInstance(null, TabbarItemConfiguration("my_downloads", null, null, null, null, null, 1, null, null))
        host.setup().get().supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return tab.recyclerView
    }

    private fun RecyclerView.holder(position: Int): MyDownloadsViewHolder {
        awaitMain { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position) as MyDownloadsViewHolder
    }

    private fun RecyclerView.shown() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.title_view).text.toString() }

    private fun confirm() {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun downloadedEditionsShowNewestFirstWithCoversAndATapOpensOne() {
        server.subscribed = true
        download(1002, 1003)
        val list = showTab()
        awaitMain { list.childCount == 2 }
        assertEquals(listOf("Velrotor Daily 2024-03-14", "Velrotor Daily 2024-03-11"), list.shown())
        assertEquals("11.03.2024", list.getChildAt(1).findViewById<TextView>(R.id.date_view).text)
        val cover = list.getChildAt(0).findViewById<ImageView>(R.id.cover_image)
        awaitMain { cover.drawable.let { it is BitmapDrawable || it is TransitionDrawable && it.getDrawable(1) is BitmapDrawable } }

        list.holder(1).card.performClick()
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(1002, (shadowOf(app).nextStartedActivity.getSerializableExtra(OpenCatalogHelper.EXTRA_CATALOG) as Catalog).catalogId)
    }
}
