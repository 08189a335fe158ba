/*
 * Runs as a coroutine body after a date is picked: it refreshes the module's adapter list and,
 * when dateFromProvisional is empty, titles the section with the picked date and scrolls to it.
 */
package dk.velrotor.archive

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.utils.DateHelper

import kotlinx.coroutines.CoroutineScope

import java.time.Instant
import java.time.ZoneOffset

internal class ArchiveModuleNewDateSelectedClosure1x1(
    private val module: ArchiveModule,
    private val dateFromProvisional: String,
    private val viewHolder: SectionViewHolder,
    private val selectedDate: Instant
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        module.updateAdapterList()
        if (dateFromProvisional.isEmpty()) {
            // Zoning the formatter to UTC makes the title show the UTC calendar day of
            // selectedDate, whatever the device's time zone.
            val formatter = DateHelper.getDateFormatter(
                ContextHolder.instance.appResources.getString(ArchiveStrings.dateFormat)
            ).withZone(ZoneOffset.UTC)
            viewHolder.getTitleView()?.text = formatter.format(selectedDate)
            module.scrollToSelectedDate(selectedDate, viewHolder)
        }
    }
}
