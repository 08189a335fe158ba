package dk.velrotor.news_modules

import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration

class RegionPickerTransitionListener internal constructor(
    private val container: ModulesPagesContainer,
    private val configuration: TabbarItemConfiguration
) : m1.m_2() {

    override fun e(transition: m1.l_2) {
        container.reloadPages(configuration, container.selectedRegion)
    }
}
