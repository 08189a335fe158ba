package dk.velrotor.newest_issue;

import com.velrotor.reader.base.preferences.UserPreferences;

public final class NewestIssueModuleMembersInjector {
  public static void injectUserPreferences(NewestIssueModule instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
