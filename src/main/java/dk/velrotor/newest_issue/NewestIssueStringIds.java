package dk.velrotor.newest_issue;

/**
 * String resource ids of the newest issue module.
 */
public final class NewestIssueStringIds {
  /**
   * Both ids point into this package's R class string table.
   */
  public static final int titleId = R.string.modules_newest_issue_title;

  public static final int labelId = R.string.newest_issue_label;
}
