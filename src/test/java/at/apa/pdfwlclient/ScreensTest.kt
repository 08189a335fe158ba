package at.apa.pdfwlclient

import android.app.Activity
import android.app.Service
import android.content.pm.PackageManager
import java.lang.reflect.Modifier
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric

/** Job 3: from the started app, every service of the manifest and every screen that needs no extras comes up with its injections set. */
class ScreensTest : StartedAppTest() {
    /** Screens opened with their extras by their own tests (editions, articles, feed items, videos), and the sign-in library's. */
    private val openedWithExtras = Regex(".*(Spread|ArticleContent|PagesOverview|SectionsOverview|\\.Articles|LiveFeedDetail|DailyMotionNew)Activity|net\\.openid\\..*")

    /** Each member that a members injector of [screen]'s classes sets (`injectX` sets `x`, through its getter where it has one) is set. */
    private fun assertInjected(screen: Any) = generateSequence<Class<*>>(screen.javaClass) { it.superclass }.forEach { cls ->
        val injector = runCatching { Class.forName(cls.name + "_MembersInjector") }.getOrNull() ?: return@forEach
        // Only static inject methods count. A class without a matching _MembersInjector is
        // skipped.
        injector.declaredMethods.filter { Modifier.isStatic(it.modifiers) && it.name.startsWith("inject") }.forEach { method ->
            val name = method.name.removePrefix("inject").replaceFirstChar { it.lowercase() }
            if (name == "audioPlayerManager") return@forEach // set only for the screen that plays (the reader, through BaseKtActivity's own injection)
            // A public no-argument getter is preferred over reading the field.
            val getter = screen.javaClass.methods.find { it.name == "get" + name.replaceFirstChar { it.uppercase() } && it.parameterCount == 0 }
            // Looked up only when there is no getter or it returns null. firstNotNullOf throws if
            // no class in the chain declares the field.
            val field by lazy { generateSequence<Class<*>>(cls) { it.superclass }.firstNotNullOf { c -> c.declaredFields.find { it.name == name } } }
            assertNotNull("${screen.javaClass.simpleName}.$name", getter?.invoke(screen) ?: field.apply { isAccessible = true }.get(screen))
        }
    }

    @Test
    fun everyServiceAndEveryScreenWithoutExtrasComesUpWithItsInjections() {
        val manifest = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES or PackageManager.GET_ACTIVITIES)
        // Services are created, not started; their injections happen in onCreate.
        manifest.services.forEach { assertInjected(Robolectric.buildService(Class.forName(it.name).asSubclass(Service::class.java)).create().get()) }
        // Screens that need extras are skipped, as are the sign-in library's screens.
        manifest.activities.filterNot { openedWithExtras.matches(it.name) }
            .forEach { assertInjected(open(Class.forName(it.name).asSubclass(Activity::class.java))) }
    }
}
