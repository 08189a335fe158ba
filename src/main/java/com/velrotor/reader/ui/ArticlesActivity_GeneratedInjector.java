/*
 * Entry point the ArticlesActivity base uses to inject that activity's members.
 */
package com.velrotor.reader.ui;

public interface ArticlesActivity_GeneratedInjector {
  void injectArticlesActivity(ArticlesActivity ArticlesActivity);
}
