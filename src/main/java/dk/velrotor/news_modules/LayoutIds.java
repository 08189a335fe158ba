package dk.velrotor.news_modules;

import com.velrotor.reader.R;

public final class LayoutIds {
    public static final int fragment_help = R.layout.fragment_help;
    public static final int fragment_podcast = R.layout.fragment_podcast;
    public static final int fragment_version_preference = R.layout.fragment_version_preference;
}
