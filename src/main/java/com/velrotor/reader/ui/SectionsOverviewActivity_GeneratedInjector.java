/*
 * Entry point the SectionsOverviewActivity base uses to inject that activity's members.
 */
package com.velrotor.reader.ui;

public interface SectionsOverviewActivity_GeneratedInjector {
  void injectSectionsOverviewActivity(SectionsOverviewActivity SectionsOverviewActivity);
}
