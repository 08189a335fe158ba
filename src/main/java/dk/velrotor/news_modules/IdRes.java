package dk.velrotor.news_modules;

import com.velrotor.reader.R;

public final class IdRes {
    public static final int help_toolbar_menu = R.id.help_toolbar_menu;
    public static final int help_webView = R.id.help_webView;
    public static final int help_progress_bar = R.id.help_progress_bar;
    public static final int podcast_toolbar = R.id.podcast_toolbar;
    public static final int podcast_container = R.id.podcast_container;
    public static final int podcast_menu_action = R.id.podcast_menu_action;
}
