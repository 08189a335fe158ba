package dk.velrotor.news_modules;

/**
 * Layout ids of the news modules' screens.
 */
public final class LayoutIds {
  public static final int fragment_version_preference = R.layout.fragment_version_preference;
}
