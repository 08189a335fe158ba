/*
 * Checks the rounding extensions on Double. Halves go up towards positive infinity, so 2.5 gives 3
 * and -2.5 gives -2. Values past the Int range clamp to its bounds, the Long form keeps 1e12, and
 * NaN is refused.
 */
package rounding

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class RoundingTest {
    @Test
    fun roundsHalfUpAndClampsToInt() {
        assertEquals(3, 2.5.toIntRounded())
        assertEquals(-2, (-2.5).toIntRounded())
        assertEquals(Int.MAX_VALUE, 1e12.toIntRounded())
        assertEquals(Int.MIN_VALUE, (-1e12).toIntRounded())
        assertEquals(1_000_000_000_000L, 1e12.toLongRounded())
    }

    @Test
    fun refusesNaN() {
        val error = assertThrows(IllegalArgumentException::class.java) { Double.NaN.toIntRounded() }
        assertEquals("Cannot round NaN value.", error.message)
        assertThrows(IllegalArgumentException::class.java) { Double.NaN.toLongRounded() }
    }
}
