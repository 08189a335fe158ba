package dk.velrotor.news_modules;

import com.velrotor.reader.R;

public final class StringKeys {
    public static final int help_title = R.string.help_title;
    public static final int podcast_title = R.string.podcast_title;
}
