package dk.velrotor.newest_issue;

/**
 * String resource id of the newest issue module's note that a newer version of the edition is available.
 */
public final class SpreadWarningIds {
  public static final int textId = R.string.new_version_title;
}
