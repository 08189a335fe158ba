/*
 * Shows the play queue screen in the shared dynamic container layout, under the floating player.
 */
package com.velrotor.reader.audio.universe.queue

import android.os.Bundle
import com.velrotor.reader.R
import com.velrotor.reader.holdFloatingPlayer

/** Hosts the play queue above the floating player. */
class AudioQueueActivity : Hilt_AudioQueueActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic)
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.dynamic_container, AudioQueueFragment()).commit()
        }
        holdFloatingPlayer()
    }
}
