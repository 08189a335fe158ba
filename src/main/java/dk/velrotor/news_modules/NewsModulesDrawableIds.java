package dk.velrotor.news_modules;

/**
 * Drawable resource ids of the news modules.
 */
public final class NewsModulesDrawableIds {
    /**
     * Icon id taken from this package's R class.
     */
    public static final int iconId = R.drawable.ic_module_news;
}
