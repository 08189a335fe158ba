/*
 * Entry point the PagesOverviewActivity base uses to inject that activity's members.
 */
package com.velrotor.reader.ui;

public interface PagesOverviewActivity_GeneratedInjector {
  void injectPagesOverviewActivity(PagesOverviewActivity PagesOverviewActivity);
}
