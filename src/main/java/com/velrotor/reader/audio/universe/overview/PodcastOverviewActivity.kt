package com.velrotor.reader.audio.universe.overview

import android.os.Bundle

/** Hosts the overview of the podcast of the extra `podcast_id`, or of every podcast without it. */
class PodcastOverviewActivity : Hilt_PodcastOverviewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, PodcastOverviewFragment.newInstance(intent.getStringExtra(PodcastOverviewFragment.PODCAST_ID)))
                .commit()
        }
    }
}
