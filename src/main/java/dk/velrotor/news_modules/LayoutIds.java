package dk.velrotor.news_modules;

public final class LayoutIds {
    public static final int fragment_help = R.layout.fragment_help;
}
