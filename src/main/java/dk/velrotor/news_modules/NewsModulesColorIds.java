package dk.velrotor.news_modules;

/**
 * Color resource ids of the news modules.
 */
public final class NewsModulesColorIds {
    /**
     * All three color ids resolve against this package's R class.
     */
    public static final int firstColorId = R.color.news_modules_first_color;

    public static final int secondColorId = R.color.news_modules_second_color;

    public static final int thirdColorId = R.color.news_modules_third_color;
}
