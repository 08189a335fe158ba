package dk.velrotor.archive

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.utils.DateHelper

import kotlinx.coroutines.CoroutineScope

import org.threeten.bp.Instant

internal class ArchiveModuleNewDateSelectedClosure1x1(
    private val module: ArchiveModule,
    private val dateFromProvisional: String,
    private val viewHolder: SectionViewHolder,
    private val selectedDate: Instant
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        module.resetArchiveList()
        if (dateFromProvisional.isEmpty()) {
            val formatter = DateHelper.getDateFormatter(
                ContextHolder.instance.appResources.getString(ArchiveStrings.dateFormat)
            )
            viewHolder.getTitleView()?.text = formatter.format(selectedDate)
            module.loadFromDate(selectedDate, viewHolder)
        }
    }
}
