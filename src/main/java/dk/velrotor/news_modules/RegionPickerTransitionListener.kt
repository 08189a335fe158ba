/*
 * Rebuilds the pages only after a region picker transition ends, using the stored configuration.
 */
package dk.velrotor.news_modules

import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration

class RegionPickerTransitionListener internal constructor(
    private val container: ModulesPagesContainer,
    private val configuration: TabbarItemConfiguration
) : TransitionListenerAdapter() {

    override fun onTransitionEnd(transition: Transition) {
        // selectedRegion is read when the transition ends, so a change made during the transition
        // is used.
        container.setupPages(configuration, container.selectedRegion)
    }
}
