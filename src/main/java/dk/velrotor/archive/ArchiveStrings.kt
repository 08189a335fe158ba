package dk.velrotor.archive

internal object ArchiveStrings {
    val dateFormat = R.string.archive_date_format
}
