/*
 * Declares the one method through which a component injects the members of a
 * PodcastOverviewFragment.
 */
package com.velrotor.reader.audio.universe.overview;

public interface PodcastOverviewFragment_GeneratedInjector {
  void injectPodcastOverviewFragment(PodcastOverviewFragment podcastOverviewFragment);
}
