package dk.velrotor.mobile_edition

/** The screen name tracked when the mobile edition loads. */
const val MobileEditionTrackingEvent = "Mobile edition"

/** The layouts of the mobile edition's cards. */
object MobileEditionLayouts {
    val overlay = R.layout.mobile_edition_cover_overlay
    val topBottom = R.layout.mobile_edition_cover_top_bottom
    val pageOnly = R.layout.mobile_edition_provisional
    val listCard = R.layout.mobile_edition_category_list
    val aditionLayout = R.layout.mobile_edition_adition
    val topImage = R.layout.mobile_edition_teaser_top_image
    val leftImage = R.layout.mobile_edition_teaser_left_image
    val textOnly = R.layout.mobile_edition_teaser_text_only
    val button = R.layout.mobile_edition_teaser_button
}

/** The texts of the mobile edition's cards. */
object MobileEditionStrings {
    val provisionalDateFormat = R.string.mobile_edition_date_format
    val teaserDefaultTitle = R.string.mobile_edition_teaser_default_title
    val teaserPageNumber = R.string.mobile_edition_teaser_page_number
    val showLess = R.string.mobile_edition_show_less
    val showMore = R.string.mobile_edition_show_more
}
