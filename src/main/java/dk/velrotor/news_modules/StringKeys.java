package dk.velrotor.news_modules;

public final class StringKeys {
    public static final int help_title = R.string.help_title;
}
