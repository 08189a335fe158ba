package dk.velrotor.news_modules;

public final class IdRes {
    public static final int help_toolbar_menu = R.id.help_toolbar_menu;
    public static final int help_webView = R.id.help_webView;
    public static final int help_progress_bar = R.id.help_progress_bar;
}
