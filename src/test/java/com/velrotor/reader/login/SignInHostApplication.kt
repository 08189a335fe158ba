package com.velrotor.reader.login

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.onboarding.local.OnboardingActivity
import com.velrotor.reader.onboarding.local.OnboardingActivity_GeneratedInjector
import com.velrotor.reader.onboarding.local.OnboardingActivity_MembersInjector
import com.velrotor.reader.onboarding.url.OnboardingUrl
import com.velrotor.reader.onboarding.url.OnboardingUrl_GeneratedInjector
import com.velrotor.reader.ui.BuyFragment
import com.velrotor.reader.ui.BuyFragment_GeneratedInjector
import com.velrotor.reader.ui.BuyFragment_MembersInjector
import com.velrotor.reader.ui.ExposeExternalBuy
import com.velrotor.reader.ui.LoginBuyActivity
import com.velrotor.reader.ui.LoginBuyActivity_GeneratedInjector
import com.velrotor.reader.ui.LoginBuyActivity_MembersInjector
import com.velrotor.reader.ui.SubscriptionFragment
import com.velrotor.reader.ui.SubscriptionFragment_GeneratedInjector
import com.velrotor.reader.ui.SubscriptionFragment_MembersInjector
import com.velrotor.reader.ui.VoucherFragment
import com.velrotor.reader.ui.VoucherFragment_GeneratedInjector
import com.velrotor.reader.ui.VoucherFragment_MembersInjector
import com.velrotor.reader.base.BaseFragment_MembersInjector
import com.velrotor.reader.base.BaseKtActivity_MembersInjector
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import javax.inject.Provider

/**
 * The part of the object graph the onboarding and login/buy screens ask for, joined as DaggerAppComponent joins them,
 * from the test's own objects (the app's graph comes with the start): the test sets appResources, authenticateManager and [kioskRepository].
 */
class SignInHostApplication : com.velrotor.reader.Application(), GeneratedComponentManager<Any> {
    lateinit var kioskRepository: KioskRepository

    /** The provider is the standard one that AuthenticateManager starts with. */
    override fun registerAuthProvider() = Unit

    private val exposeExternalBuy get() = ExposeExternalBuy(kioskRepository, appResources)

    override fun generatedComponent(): Any = object : GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
        override fun getDisableFragmentGetContextFix() = emptySet<Boolean>()
        override fun retainedComponentBuilder() = object : ActivityRetainedComponentBuilder {
            override fun savedStateHandleHolder(holder: SavedStateHandleHolder) = this
            override fun build(): ActivityRetainedComponent = retained
        }
    }

    private val retained = object : ActivityRetainedComponent, GeneratedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint {
        override fun activityComponentBuilder() = object : ActivityComponentBuilder {
            override fun activity(activity: Activity) = this
            override fun build(): ActivityComponent = ActivityGraph()
        }
    }

    inner class ActivityGraph : ActivityComponent, GeneratedComponent, OnboardingActivity_GeneratedInjector, OnboardingUrl_GeneratedInjector,
        LoginBuyActivity_GeneratedInjector, FragmentComponentManager.FragmentComponentBuilderEntryPoint {
        override fun injectActivity(activity: OnboardingActivity) {
            OnboardingActivity_MembersInjector.injectNavigator(activity, Navigator(this@SignInHostApplication))
            OnboardingActivity_MembersInjector.injectResources(activity, appResources)
        }

        override fun injectOnboardingUrl(activity: OnboardingUrl) {
            BaseKtActivity_MembersInjector.injectAppResources(activity, appResources)
        }

        override fun injectLoginBuyActivity(activity: LoginBuyActivity) {
            BaseKtActivity_MembersInjector.injectAppResources(activity, appResources)
            BaseKtActivity_MembersInjector.injectUserPreferences(activity, UserPreferences.getInstance())
            LoginBuyActivity_MembersInjector.injectAuthenticateManager(activity, authenticateManager)
        }

        override fun fragmentComponentBuilder() = object : FragmentComponentBuilder {
            override fun fragment(fragment: Fragment) = this
            override fun build(): FragmentComponent = FragmentGraph()
        }
    }

    inner class FragmentGraph : FragmentComponent, GeneratedComponent, StandardLoginFragment_GeneratedInjector,
        SubscriptionFragment_GeneratedInjector, VoucherFragment_GeneratedInjector, BuyFragment_GeneratedInjector,
        DefaultViewModelFactories.FragmentEntryPoint {
        override fun injectFragment(fragment: StandardLoginFragment) {
            BaseFragment_MembersInjector.injectAppResources(fragment, appResources)
            StandardLoginFragment_MembersInjector.injectUserPreferences(fragment, UserPreferences.getInstance())
            StandardLoginFragment_MembersInjector.injectExposeExternalBuy(fragment, exposeExternalBuy)
        }

        override fun injectSubscriptionFragment(fragment: SubscriptionFragment) {
            BaseFragment_MembersInjector.injectAppResources(fragment, appResources)
            SubscriptionFragment_MembersInjector.injectAuthenticateManager(fragment, authenticateManager)
            SubscriptionFragment_MembersInjector.injectUserPreferences(fragment, UserPreferences.getInstance())
        }

        override fun injectVoucherFragment(fragment: VoucherFragment) {
            BaseFragment_MembersInjector.injectAppResources(fragment, appResources)
            VoucherFragment_MembersInjector.injectAuthenticateManager(fragment, authenticateManager)
            VoucherFragment_MembersInjector.injectUserPreferences(fragment, UserPreferences.getInstance())
        }

        override fun injectBuyFragment(fragment: BuyFragment) {
            BaseFragment_MembersInjector.injectAppResources(fragment, appResources)
            BuyFragment_MembersInjector.injectKioskRepository(fragment, kioskRepository)
            BuyFragment_MembersInjector.injectExposeExternalBuy(fragment, exposeExternalBuy)
        }

        override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
            DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(mapOf(StandardLoginFragmentViewModel::class.java to true), viewModels)
    }

    private val viewModels = object : ViewModelComponentBuilder {
        override fun savedStateHandle(handle: SavedStateHandle) = this
        override fun viewModelLifecycle(lifecycle: ViewModelLifecycle) = this
        override fun build(): ViewModelComponent = object : ViewModelComponent, GeneratedComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
            override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> = mapOf(StandardLoginFragmentViewModel::class.java to
                Provider { StandardLoginFragmentViewModel(authenticateManager, appResources, UserPreferences.getInstance()) })
            override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()
        }
    }
}
