/*
 * Suspend lambda that runs after a date is selected. It writes the selected Instant into the view
 * holder's subtitle, formatted with the app's date format, but only when dateFromProvisional is
 * empty.
 */
package dk.velrotor.publication

import java.time.Instant
import java.time.ZoneOffset
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.utils.DateHelper
import kotlinx.coroutines.CoroutineScope

internal class PublicationModuleNewDateSelectedClosure1x1(
    private val dateFromProvisional: String,
    private val viewHolder: PublicationModuleViewHolder,
    private val selectedDate: Instant?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A non-empty dateFromProvisional leaves the subtitle unchanged.
        if (dateFromProvisional.isEmpty()) {
            val formatter = DateHelper.getDateFormatter(
                ContextHolder.instance.appResources.getString(PublicationStrings.dateFormat)
            ).withZone(ZoneOffset.UTC)
            viewHolder.subtitleView?.text = formatter.format(selectedDate)
        }
    }
}
