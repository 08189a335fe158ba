package dk.velrotor

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.velrotor.reader.R
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.BaseFragment_GeneratedInjector
import com.velrotor.reader.base.BaseFragment_MembersInjector
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.BaseKtActivity_GeneratedInjector
import com.velrotor.reader.base.BaseKtActivity_MembersInjector
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.modules.awaitMain
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.StandInTest
import com.velrotor.reader.base.preferences.AppPrefs
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import dk.velrotor.demo.DemoFragment
import dk.velrotor.demo.DemoFragmentFieldInjector
import dk.velrotor.demo.DemoFragmentInjector
import dk.velrotor.live_feed.tabbaritem.LiveFeedContentFragment
import dk.velrotor.live_feed.tabbaritem.LiveFeedContentFragmentFieldInjector
import dk.velrotor.live_feed.tabbaritem.LiveFeedContentFragmentInjector
import dk.velrotor.live_feed.tabbaritem.LiveFeedFragment
import dk.velrotor.live_feed.tabbaritem.LiveFeedFragmentInjector
import dk.velrotor.news_modules.ui.HelpFragment
import dk.velrotor.news_modules.ui.InfoTabBarFragment
import dk.velrotor.news_modules.ui.InfoTabBarFragmentInjector
import dk.velrotor.news_modules.ui.ModuleUiFragmentInjector
import dk.velrotor.youtube.tabbar.TabbarInjectable
import dk.velrotor.youtube.tabbar.YoutubeTabFragment
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The object graph as far as the tab screens need it, one object for every component: each screen gets the members
 * DaggerAppComponent injects into it, from the stand-in's repositories.
 */
object TabGraph : GeneratedComponent, ActivityRetainedComponent, ActivityComponent, FragmentComponent,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    DefaultViewModelFactories.ActivityEntryPoint, DefaultViewModelFactories.FragmentEntryPoint,
    BaseKtActivity_GeneratedInjector, BaseFragment_GeneratedInjector, LiveFeedFragmentInjector, LiveFeedContentFragmentInjector,
    InfoTabBarFragmentInjector, ModuleUiFragmentInjector, TabbarInjectable, DemoFragmentInjector {
    lateinit var authenticateManager: AuthenticateManager
    lateinit var kioskRepository: KioskRepository
    lateinit var openCatalogHelper: OpenCatalogHelper
    private val navigator get() = Navigator(RuntimeEnvironment.getApplication())
    private val appResources get() = ContextHolder.instance.appResources

    override fun getDisableFragmentGetContextFix() = emptySet<Boolean>()
    override fun retainedComponentBuilder() = object : ActivityRetainedComponentBuilder {
        override fun savedStateHandleHolder(holder: SavedStateHandleHolder) = this
        override fun build(): ActivityRetainedComponent = TabGraph
    }
    override fun activityComponentBuilder() = object : ActivityComponentBuilder {
        override fun activity(activity: android.app.Activity) = this
        override fun build(): ActivityComponent = TabGraph
    }
    override fun fragmentComponentBuilder() = object : FragmentComponentBuilder {
        override fun fragment(fragment: Fragment) = this
        override fun build(): FragmentComponent = TabGraph
    }
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(emptyMap(), null)

    override fun inject(activity: BaseKtActivity) {
        BaseKtActivity_MembersInjector.injectAppResources(activity, appResources)
        BaseKtActivity_MembersInjector.injectAuthenticateManager(activity, authenticateManager)
        BaseKtActivity_MembersInjector.injectNavigator(activity, navigator)
    }
    override fun inject(fragment: BaseFragment) = BaseFragment_MembersInjector.injectAppResources(fragment, appResources)
    override fun injectLiveFeedFragment(fragment: LiveFeedFragment) = inject(fragment as BaseFragment)
    override fun injectLiveFeedContentFragment(fragment: LiveFeedContentFragment) {
        inject(fragment as BaseFragment)
        LiveFeedContentFragmentFieldInjector.injectAuthenticateManager(fragment, authenticateManager)
        LiveFeedContentFragmentFieldInjector.injectNavigator(fragment, navigator)
    }
    override fun injectInfoTabBarFragment(infoTabBarFragment: InfoTabBarFragment) = Unit
    override fun injectUiFragment(moduleUiFragment: HelpFragment) = Unit
    override fun injectYoutubeTabBarFragment(ytf: YoutubeTabFragment) = Unit
    override fun injectDemoFragment(fragment: DemoFragment) {
        DemoFragmentFieldInjector.injectOpenCatalogHelper(fragment, openCatalogHelper)
        DemoFragmentFieldInjector.injectKioskRepository(fragment, kioskRepository)
    }
}

/** The reader's application with [TabGraph] as its object graph. */
class TabGraphApplication : com.velrotor.reader.Application(), GeneratedComponentManager<Any> {
    override fun registerAuthProvider() = Unit
    override fun generatedComponent(): Any = TabGraph
}

/** The activity the tab bar shows its tabs in. */
class TabHostActivity : AppCompatActivity(), GeneratedComponentManagerHolder {
    override fun generatedComponent(): Any = TabGraph
    override fun componentManager() = this
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.NewsProdAppTheme)
        super.onCreate(savedInstanceState)
    }
}

/** A tab's screen test against the content stand-in, its screens joined by [TabGraph]. */
@Config(application = TabGraphApplication::class)
abstract class TabTest : StandInTest() {
    protected val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun joinGraph() {
        (app as TabGraphApplication).appResources = appResources
        TabGraph.authenticateManager = authenticateManager
        TabGraph.kioskRepository = kioskRepository
        TabGraph.openCatalogHelper = OpenCatalogHelper(appResources, Navigator(app), AppPrefs.getInstance(), contentApi, authenticateManager)
    }

    /** Shows [fragment] as the tab bar shows a tab, in a resumed activity. */
    protected fun <T : Fragment> show(fragment: T): T {
        val activity = Robolectric.buildActivity(TabHostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    protected fun started() = org.robolectric.Shadows.shadowOf(app).let { shadow ->
        awaitMain { shadow.peekNextStartedActivity() != null }
        shadow.nextStartedActivity
    }
}
