package dk.velrotor.news_modules;

import com.velrotor.reader.R;

public final class IdRes {
    public static final int fragment_container = R.id.fragment_container;
    public static final int content_list = R.id.content_list;
    public static final int content_pager = R.id.content_pager;
    public static final int content_web = R.id.content_web;
    public static final int content_header = R.id.content_header;
    public static final int content_grid = R.id.content_grid;
    public static final int content_empty = R.id.content_empty;
}
