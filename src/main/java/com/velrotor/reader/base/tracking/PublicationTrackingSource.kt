package com.velrotor.reader.base.tracking

/** Where a publication was opened from, as handed to the trackers. */
enum class PublicationTrackingSource(val value: String) {
    Archive("archive"),
    ArchiveTeaser("archive_teaser"),
    ArticleTeaser("article_teaser"),
    Deeplink("deeplink"),
    Downloads("downloads"),
    MobileEdition("mobile_edition"),
    NewestIssue("newest_issue"),
    Other("other"),
    Publication("publication"),
    Related("related"),
    Section("section")
}
