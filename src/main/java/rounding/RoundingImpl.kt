/*
 * Rounds doubles to the nearest whole number and throws IllegalArgumentException for NaN.
 */
package rounding

internal class RoundingImpl : RoundingBase() {
    companion object {


        fun toIntRounded( value: Double ): Int {
            if ( value.isNaN() ) {
                throw IllegalArgumentException("Cannot round NaN value.")
            } else {
                return when {
                    // Clamps values out of Int range, so 3e10 gives Int.MAX_VALUE. Otherwise the
                    // long from Math.round would wrap when narrowed to Int.
                    value > Int.MAX_VALUE -> Int.MAX_VALUE
                    value < Int.MIN_VALUE -> Int.MIN_VALUE
                    else -> Math.round(value).toInt()
                }
            }
        }

        fun toLongRounded( value: Double): Long {
            if ( value.isNaN() ) {
                throw IllegalArgumentException("Cannot round NaN value.")
            } else {
                // Math.round saturates at the Long bounds and rounds halves upward, so 2.5 gives 3
                // and -2.5 gives -2.
                return Math.round(value)
            }
        }
     }
}
