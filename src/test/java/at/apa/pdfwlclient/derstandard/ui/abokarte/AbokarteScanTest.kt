/*
 * Drives the subscriber card scanner's QrAnalyzer with synthetic camera frames instead of a
 * camera. Frame renders a text as a 240 × 240 QR code into a single luminance plane and records
 * whether the analyzer closed it. A frame holding a plain URL must produce a message, a closed
 * frame and no card info. A frame holding the card's JSON must fill the screen's card info and
 * details text and store the card's fields in DsPreferences.
 */
package at.apa.pdfwlclient.derstandard.ui.abokarte

import android.graphics.ImageFormat
import android.graphics.Rect
import android.widget.TextView
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import at.apa.pdfwlclient.derstandard.DsPreferences
import at.apa.pdfwlclient.derstandard.R
import at.apa.pdfwlclient.derstandard.model.AbokarteInfo
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter
import com.velrotor.reader.base.modules.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class AbokarteScanTest {

    /** A camera frame (luminance plane) showing [text] as a QR code. */
    private class Frame(text: String) : ImageProxy {
        /**
         * The frame is square, and the same size is used for the QR matrix, both dimensions and
         * the strides.
         */
        private val size = 240
        private val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        /**
         * Row-major layout: pixel i is at x = i % 240 and y = i / 240, so i = 241 is (1, 1). A
         * dark module is 0, or black; a light one is -1, which is 0xFF, or white, as an unsigned
         * byte.
         */
        private val luminance = ByteArray(size * size) { i -> if (matrix[i % size, i / size]) 0 else -1 }
        /**
         * Set by close, so the test can check that the analyzer released the frame.
         */
        var closed = false
        override fun close() { closed = true }
        override fun getCropRect() = Rect(0, 0, size, size)
        override fun setCropRect(rect: Rect?) = Unit
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getHeight() = size
        override fun getWidth() = size
        /**
         * There is only one plane, the Y plane. A row stride of 240 and a pixel stride of 1 match
         * the array above exactly.
         */
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(object : ImageProxy.PlaneProxy {
            override fun getRowStride() = size
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(luminance)
        })
        /**
         * Throws, so the test expects the analyzer to decode without reading the image info.
         */
        override fun getImageInfo(): ImageInfo = throw UnsupportedOperationException()
        override fun getImage() = null
    }

    @Test
    fun aScannedCardsQrCodeFillsTheCardDetails() {
        val activity = Robolectric.buildActivity(DSAbokarteQRScannerActivity::class.java).setup().get()
        // The analyzer is given the screen and a ZXing QR reader, and is then called directly with
        // each frame.
        val analyzer = QrAnalyzer(activity, QRCodeReader())

        val notACard = Frame("https://example.com/")
        analyzer.analyze(notACard)
        // The result reaches the screen on the main thread, so the test waits for the message
        // before checking the frame and the info.
        awaitMain { activity.findViewById<TextView>(R.id.abokarte_message).text.isNotEmpty() }
        assertTrue(notACard.closed)
        assertNull(activity.abokarteInfo)

        // The card's JSON carries the id, title, names and test-offer flag that are checked below.
        analyzer.analyze(Frame("""{"aboID":"AB-4711","title":"Dr.","firstName":"Anna","lastName":"Berger","showTestOffer":true}"""))
        awaitMain { activity.abokarteInfo != null }
        assertEquals(AbokarteInfo("AB-4711", "Dr.", "Anna", "Berger", true), activity.abokarteInfo)
        // The details text joins title and names with spaces, then adds the card id on a second
        // line.
        assertEquals("Dr. Anna Berger\nSubscriber card AB-4711", activity.findViewById<TextView>(R.id.abokarte_details).text.toString())
        // The card's fields are also expected to be saved in the preferences, not just shown.
        with(DsPreferences.create()) {
            assertEquals(listOf("AB-4711", "Dr.", "Anna", "Berger"), listOf(abokarteID, abokarteTitle, abokarteFirstName, abokarteLastName))
            assertTrue(abokarteShowTestOffer)
        }
    }
}
