package at.apa.pdfwlclient;

import na.a_2;

public abstract class FragmentInjectorBase implements 
    com.velrotor.reader.audio.universe.AudioUniverseFragment_GeneratedInjector,
    com.velrotor.reader.audio.universe.overview.PodcastOverviewFragment_GeneratedInjector,
    com.velrotor.reader.audio.universe.queue.AudioQueueFragment_GeneratedInjector,
    com.velrotor.reader.base.BaseFragment_GeneratedInjector,
    com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet_GeneratedInjector,
    com.velrotor.reader.login.StandardLoginFragment_GeneratedInjector,
    com.velrotor.reader.ui.BuyFragment_GeneratedInjector,
    com.velrotor.reader.ui.SubscriptionFragment_GeneratedInjector,
    com.velrotor.reader.ui.VoucherFragment_GeneratedInjector,
    ja.c_2,
    a_2.b_2,
    qa.a_2,
    dk.velrotor.bookmarks.BookmarksComponent,
    dk.velrotor.demo.DemoFragmentInjector,
    dk.velrotor.live_feed.tabbaritem.LiveFeedContentFragmentInjector,
    dk.velrotor.live_feed.tabbaritem.LiveFeedFragmentInjector,
    dk.velrotor.my_downloads.MyDownloadsInjector,
    dk.velrotor.news_modules.ModuleContainerInjector,
    dk.velrotor.news_modules.NewsModulesFragmentInjector,
    dk.velrotor.news_modules.NewsFragmentInjector,
    dk.velrotor.news_modules.ui.ModuleUiFragmentInjector,
    dk.velrotor.news_modules.ui.InfoTabBarFragmentInjector,
    dk.velrotor.news_modules.ui.UiModuleFragmentInjector,
    dk.velrotor.news_modules.ui.VersionPreferenceFragmentInjector,
    wa.e_2,
    za.f_2,
    dk.velrotor.youtube.tabbar.TabbarInjectable  {
}
