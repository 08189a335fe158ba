package tabbar

import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.velrotor.reader.R
import com.velrotor.reader.base.BaseFragment_MembersInjector
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.preferences.AppPrefs
import dagger.hilt.android.internal.managers.ActivityComponentManager
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.modules.VLModuleContainerViewModel
import com.velrotor.reader.base.modules.VLModuleContainerViewModel_Factory
import com.velrotor.reader.base.modules.VLModuleContainerViewModel_MembersInjector
import com.velrotor.reader.base.modules.factory.TabBarItemFactory
import com.velrotor.reader.base.modules.factory.VLModuleFactory
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import dk.velrotor.news_modules.ModuleContainerInjector
import dk.velrotor.news_modules.ModulesListFragment
import dk.velrotor.news_modules.ModulesPagesContainer
import dk.velrotor.news_modules.NewsFragmentInjector
import dk.velrotor.news_modules.NewsModulesFragmentInjector
import dk.velrotor.news_modules.NewsModulesFragmentMembersInjector
import dk.velrotor.news_modules.TabbarModuleFragment
import javax.inject.Provider

/**
 * The main screen's layout in an activity whose fragments are injected as the object graph injects the tab screens
 * (the kiosk pages, the "more" menu, the module lists and their view models); the info-button listener records clicks.
 */
class TabHostActivity : BaseKtActivity(), ModulesPagesContainer.InfoButtonListener {
    val tabBarItemFactory = TabBarItemFactory()
    val moduleFactory = VLModuleFactory()
    var infoClicks = 0

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        setTheme(R.style.NewsProdAppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.universe)
    }

    override fun onInfoButtonClicked() { infoClicks++ }

    override fun inject() {
        appResources = ContextHolder.instance.appResources
        appPrefs = AppPrefs.getInstance()
    }

    override fun createComponentManager() = object : ActivityComponentManager(this) {
        override fun generatedComponent(): Any = fragmentBuilder
    }

    private val fragmentBuilder = object : GeneratedComponent, FragmentComponentManager.FragmentComponentBuilderEntryPoint {
        override fun fragmentComponentBuilder(): FragmentComponentBuilder = object : FragmentComponentBuilder {
            override fun fragment(fragment: Fragment) = this
            override fun build(): FragmentComponent = FragmentGraph()
        }
    }

    private inner class FragmentGraph : FragmentComponent, GeneratedComponent, NewsFragmentInjector, NewsModulesFragmentInjector,
        ModuleContainerInjector, DefaultViewModelFactories.FragmentEntryPoint {
        val appResources = ContextHolder.instance.appResources

        override fun injectModulesPagesContainer(modulesPagesContainer: ModulesPagesContainer) =
            BaseFragment_MembersInjector.injectAppResources(modulesPagesContainer, appResources)

        override fun injectNewsListFragment(tabbarModuleFragment: TabbarModuleFragment) {
            NewsModulesFragmentMembersInjector.injectTabBarItemFactory(tabbarModuleFragment, tabBarItemFactory)
            NewsModulesFragmentMembersInjector.injectResources(tabbarModuleFragment, appResources)
            NewsModulesFragmentMembersInjector.injectAuthenticateManager(tabbarModuleFragment, authenticateManager)
        }

        override fun inject(moduleContainer: ModulesListFragment) = BaseFragment_MembersInjector.injectAppResources(moduleContainer, appResources)

        override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
            DefaultViewModelFactories.InternalFactoryFactory::class.java.declaredConstructors.single().apply { isAccessible = true }
                .newInstance(mapOf(VLModuleContainerViewModel::class.java to true), ViewModels()) as DefaultViewModelFactories.InternalFactoryFactory
    }

    private inner class ViewModels : ViewModelComponentBuilder {
        override fun savedStateHandle(handle: SavedStateHandle) = this
        override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle) = this
        override fun build(): ViewModelComponent = object : ViewModelComponent, GeneratedComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
            override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> = mapOf(VLModuleContainerViewModel::class.java to Provider<ViewModel> {
                VLModuleContainerViewModel_Factory.newInstance(moduleFactory)
                    .also { VLModuleContainerViewModel_MembersInjector.injectAppResources(it, ContextHolder.instance.appResources) }
            })
            override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()
        }
    }
}
