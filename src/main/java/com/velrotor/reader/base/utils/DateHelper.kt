package com.velrotor.reader.base.utils

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale

/** Publication dates ("yyyy-MM-dd") and their display forms. */
object DateHelper {

    private const val PUBLICATION_DATE = "yyyy-MM-dd"

    @JvmStatic
    fun today(): String = LocalDate.now().format(getDateFormatter(PUBLICATION_DATE))

    @JvmStatic
    fun yesterday(): String = LocalDate.now().minusDays(1).format(getDateFormatter(PUBLICATION_DATE))

    @JvmStatic
    fun getDateFormatter(pattern: String): DateTimeFormatter = DateTimeFormatter.ofPattern(pattern, Locale.getDefault())

    /** Writes a publication date (optionally followed by a time) in [pattern]; a date it can't read comes back as it is. */
    @JvmStatic
    fun formatDate(date: String?, pattern: String): String =
        date?.let { parse(it.take(PUBLICATION_DATE.length), PUBLICATION_DATE)?.format(getDateFormatter(pattern)) ?: it } ?: ""

    /** [date] in [format]: as it is when it is in [format], converted when it is in [alternative], else null. */
    @JvmStatic
    fun checkFormat(date: String, format: String, alternative: String): String? =
        if (parse(date, format) != null) date else parse(date, alternative)?.format(getDateFormatter(format))

    private fun parse(date: String, pattern: String): LocalDate? =
        try {
            LocalDate.parse(date, getDateFormatter(pattern))
        } catch (e: DateTimeParseException) {
            null
        }
}
