/*
 * Gathers the injector interfaces of every listed activity, together with Hilt's activity
 * component and its entry points, into one abstract type. An object of this type can inject any of
 * these activities, supply view model factories and build fragment components.
 */
package at.apa.pdfwlclient;

/**
 * Declares no members of its own. To put another activity under injection, add its injector
 * interface to this list.
 */
public abstract class ActivityInjectorBase implements 
    com.velrotor.reader.DebugSettingsActivity_GeneratedInjector,
    com.velrotor.reader.DynamicActivity_GeneratedInjector,
    com.velrotor.reader.ImageGalleryActivity_GeneratedInjector,
    com.velrotor.reader.SplashScreenActivity_GeneratedInjector,
    com.velrotor.reader.SpreadActivity_GeneratedInjector,
    com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity_GeneratedInjector,
    com.velrotor.reader.audio.universe.queue.AudioQueueActivity_GeneratedInjector,
    com.velrotor.reader.base.BaseKtActivity_GeneratedInjector,
    com.velrotor.reader.onboarding.local.OnboardingActivity_GeneratedInjector,
    com.velrotor.reader.onboarding.url.OnboardingUrl_GeneratedInjector,
    com.velrotor.reader.ui.ArticlesActivity_GeneratedInjector,
    com.velrotor.reader.ui.LoginBuyActivity_GeneratedInjector,
    com.velrotor.reader.ui.PagesOverviewActivity_GeneratedInjector,
    com.velrotor.reader.ui.SectionsOverviewActivity_GeneratedInjector,
    com.velrotor.reader.ui.WebActivity_GeneratedInjector,
    dagger.hilt.android.components.ActivityComponent,
    dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
    dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    dagger.hilt.internal.GeneratedComponent,
    dk.velrotor.news_modules.UniverseActivityInjector  {
}
