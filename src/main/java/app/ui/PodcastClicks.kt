/*
 * Implements PodcastModule.PodcastModuleClicks and holds a private MutableLiveData<Boolean> that
 * starts with no value.
 */
package app.ui

import androidx.lifecycle.MutableLiveData

import com.velrotor.reader.audio.universe.module.PodcastModule

class PodcastClicks : PodcastModule.PodcastModuleClicks {
    private val clicked = MutableLiveData<Boolean>()
}
