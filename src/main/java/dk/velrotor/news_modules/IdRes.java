package dk.velrotor.news_modules;

import com.velrotor.reader.R;

public final class IdRes {
    public static final int help_toolbar_menu = R.id.help_toolbar_menu;
    public static final int help_webView = R.id.help_webView;
    public static final int help_progress_bar = R.id.help_progress_bar;
    public static final int podcast_toolbar = R.id.podcast_toolbar;
    public static final int podcast_container = R.id.podcast_container;
    public static final int podcast_menu_action = R.id.podcast_menu_action;
    public static final int toolbar_actionbar = R.id.toolbar_actionbar;
    public static final int internal_overlay = R.id.internal_overlay;
    public static final int internal_app_info = R.id.internal_app_info;
    public static final int app_id = R.id.app_id;
    public static final int version = R.id.version;
    public static final int device_id = R.id.device_id;
    public static final int content = R.id.content;
    public static final int webview = R.id.webview;
    public static final int button = R.id.button;
    public static final int fragment_container = R.id.fragment_container;
    public static final int content_list = R.id.content_list;
    public static final int content_pager = R.id.content_pager;
    public static final int content_web = R.id.content_web;
    public static final int content_header = R.id.content_header;
    public static final int content_grid = R.id.content_grid;
    public static final int content_empty = R.id.content_empty;
}
