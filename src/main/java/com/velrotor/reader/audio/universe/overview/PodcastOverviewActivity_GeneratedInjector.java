/*
 * Declares the one call a component exposes to fill the injected members of a
 * PodcastOverviewActivity.
 */
package com.velrotor.reader.audio.universe.overview;

public interface PodcastOverviewActivity_GeneratedInjector {
  void injectPodcastOverviewActivity(PodcastOverviewActivity podcastOverviewActivity);
}
