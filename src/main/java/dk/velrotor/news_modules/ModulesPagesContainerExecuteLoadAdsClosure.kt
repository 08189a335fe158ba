package dk.velrotor.news_modules

import com.velrotor.reader.utilities.AdUtility
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the ads from inside a coroutine.
 */
internal class ModulesPagesContainerExecuteLoadAdsClosure : suspend (CoroutineScope) -> Unit {

    /**
     * The scope is not used; the ads config is fetched, then loading starts.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        AdUtility.loadAds(AdUtility.getAdsConfig())
    }
}
