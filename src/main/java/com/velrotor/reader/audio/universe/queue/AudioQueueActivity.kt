package com.velrotor.reader.audio.universe.queue

import android.os.Bundle

/** Hosts the play queue. */
class AudioQueueActivity : Hilt_AudioQueueActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, AudioQueueFragment()).commit()
        }
    }
}
