package dk.velrotor.publication

internal object PublicationStrings {
    val dateFormat = R.string.publication_date_format
}
