package dk.velrotor.news_modules;

/**
 * Style resource ids of the news modules.
 */
public final class NewsModulesStyleIds {
    /**
     * Theme id taken from this package's R class.
     */
    public static final int styleId = R.style.NewsProdAppTheme;
}
