package dk.velrotor.archive

/** View ids of the archive module's layout and of its edition items. */
internal object DemoViewHolder {
    val sectionImage = R.id.sectionImage
    val sectionContainer = R.id.sectionContainer
    val sectionTitle = R.id.sectionTitle
    val sectionRecyclerView = R.id.sectionRecyclerView
    val provisionalTitle = R.id.provisionalTitle
    val provisionalIcon = R.id.provisionalIcon
    val provisionalCover = R.id.provisionalCover
}
