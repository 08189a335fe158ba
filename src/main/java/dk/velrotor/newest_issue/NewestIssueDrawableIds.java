package dk.velrotor.newest_issue;

/**
 * Drawable resource ids of the newest issue module.
 */
public final class NewestIssueDrawableIds {
  /**
   * Both ids come from this package's R class, so they follow its resource set.
   */
  public static final int iconId = R.drawable.ic_module_newest_issue;

  public static final int imageId = R.drawable.ic_news_image;
}
