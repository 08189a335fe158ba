/*
 * Extensions that let any Double call the NaN-checking rounding helpers directly.
 */
package rounding

fun Double.toIntRounded(): Int = RoundingImpl.toIntRounded(this)

fun Double.toLongRounded(): Long = RoundingImpl.toLongRounded(this)
