package com.velrotor.reader.audio.universe.overview

import android.os.Bundle
import com.velrotor.reader.R
import com.velrotor.reader.holdFloatingPlayer

/** Hosts the overview of the podcast of the extra `podcast_id`, or of every podcast without it, above the floating player. */
class PodcastOverviewActivity : Hilt_PodcastOverviewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.dynamic_container, PodcastOverviewFragment.newInstance(intent.getStringExtra(PodcastOverviewFragment.PODCAST_ID)))
                .commit()
        }
        holdFloatingPlayer()
    }
}
