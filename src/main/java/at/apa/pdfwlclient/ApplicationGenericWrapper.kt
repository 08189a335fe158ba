/*
 * Application subclass that, at startup, registers extra content modules and tab bar items with
 * the injected factories under fixed string keys, chooses authentication providers and starts two
 * measurement sessions. The @Inject fields are read right after super.onCreate(), so they have to
 * be injected by then. onCreate also sets the static instance and, through a callback,
 * IOMB_AT_SESSION, which sendIombEvent writes to; both stay unset until that code has run.
 */
package at.apa.pdfwlclient

import at.apa.pdfwlclient.derstandard.dailymotion.DailyMotionModule
import at.apa.pdfwlclient.derstandard.specialpodcast.SpecialPodcastModule

import at.apa.pdfwlclient.derstandard.adition.AditionModule
import app.torrabex.scanner.TorraBexScannerTabItem
import support.SupportEmailTabbarItem

import com.velrotor.areader.openidappauth.OpenIdAppAuthProvider
import com.velrotor.reader.base.authenticate.AuthenticationProvider
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.TabbarItem
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.factory.TabBarItemFactory
import com.velrotor.reader.base.modules.factory.VLModuleFactory
import com.velrotor.reader.base.utils.DebugPrefsUtil
import com.velrotor.reader.login.StandardAuthenticationProvider

import de.daltalix.lib.IOLSessionPrivacySetting
import de.daltalix.lib.IOLSessionType
import de.daltalix.lib.iomb.IOMB
import de.daltalix.lib.iomb.measurements.Measurement
import de.daltalix.lib.iomb.measurements.iombat.IOMBATSetup

import javax.inject.Inject
import javax.inject.Provider

class ApplicationGenericWrapper : BaseApplication() {

    companion object {
        /**
         * Assigned only inside the lambda passed to r in onCreate; reading it before that lambda
         * runs, for example through sendIombEvent, throws UninitializedPropertyAccessException.
         */
        lateinit var IOMB_AT_SESSION: Measurement
        private lateinit var instance: ApplicationGenericWrapper

        /**
         * Throws UninitializedPropertyAccessException if called before onCreate has assigned
         * instance.
         */
        @JvmStatic
        fun getInstance(): ApplicationGenericWrapper = instance
        private val logListeners: MutableList<(Int, String, String, Throwable?) -> Unit> = mutableListOf()
    }

    @Inject
    lateinit var vlModuleFactory: VLModuleFactory

    @Inject
    lateinit var tabBarItemFactory: TabBarItemFactory

    @Inject
    lateinit var aditionModule: Provider<AditionModule>

    @Inject
    lateinit var csModulePodcast: Provider<SpecialPodcastModule>

    @Inject
    lateinit var dailyMotionModule: Provider<DailyMotionModule>

    @Inject
    lateinit var csTabbarItemAbokarte: Provider<TorraBexScannerTabItem>

    @Inject
    lateinit var csTabbarItemSupport: Provider<SupportEmailTabbarItem>

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Each string key is the name the factory later uses to find the module. Passing the
        // Provider rather than a built module leaves creation to the factory's lookup. The cast
        // widens the declared type to the factory's generic signature.
        vlModuleFactory.registerModule("VLModuleAditionAdProvider", aditionModule as Provider<VLModule<ModuleViewHolder, ModuleItemConfiguration>>)
        vlModuleFactory.registerModule("VLSpecialPodcastModule", csModulePodcast as Provider<VLModule<ModuleViewHolder, ModuleItemConfiguration>>)
        vlModuleFactory.registerModule("DailyMotionModule", dailyMotionModule as Provider<VLModule<ModuleViewHolder, ModuleItemConfiguration>>)

        // Same scheme for tab bar items: the string key maps to a provider that the tab bar
        // factory resolves when the item is needed.
        tabBarItemFactory.registerTabbarItem("AbokarteTabbarItem", csTabbarItemAbokarte as Provider<TabbarItem>)
        tabBarItemFactory.registerTabbarItem("CSSupportEmailTabbarItem", csTabbarItemSupport as Provider<TabbarItem>)

        // observeForever keeps this observer for the life of the process. Each time the provider
        // name becomes STANDARD, a new StandardAuthenticationProvider is installed; other names
        // leave the current provider unchanged.
        authenticateManager.providerName.observeForever {
            if (it is AuthenticationProvider.ProviderName.STANDARD) {
                authenticateManager.setAuthenticationProvider(StandardAuthenticationProvider())
            }
        }

        de.daltalix.lib.d_2.p(IOLSessionType.OEWA).run {
            u(
                this@ApplicationGenericWrapper,
                "YOUR_OFFER_IDENTIFIER",
                false,
                IOLSessionPrivacySetting.LIN
            )
            L("0000810000")
            de.daltalix.lib.d_2.M(false)
            O()
        }

        val iombSetup = IOMBATSetup(
            "https://measurement-relay.example",
            "YOUR_OFFER_IDENTIFIER",
        )
        de.daltalix.lib.iomb.b_2.d(true)
        // IOMB_AT_SESSION is filled only from the lambda on the next line, so it stays unset until
        // that lambda runs.
        val iom = IOMB.a(iombSetup)
        iom.r { IOMB_AT_SESSION = it }
    }

    /** Logs [event] to the IOMb measurement started in [onCreate]. */
    fun sendIombEvent(event: de.daltalix.lib.iomb.IOLViewEvent) = IOMB_AT_SESSION.logEvent(event)

    /**
     * Chooses the provider from a debug preference. Either of the two listed values installs
     * OpenIdAppAuthProvider, and any other value installs nothing here.
     */
    override fun registerAuthProvider() {
        val pref = DebugPrefsUtil.getAuthProvider()
        if (pref == "DEFAULT" || pref == "VELROTOR") {
            this.authenticateManager.setAuthenticationProvider(OpenIdAppAuthProvider())
        }
    }
}
