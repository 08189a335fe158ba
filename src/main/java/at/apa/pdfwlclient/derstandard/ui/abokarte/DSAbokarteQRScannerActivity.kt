/*
 * Reads subscriber card QR codes from camera frames that are analysed on one background thread,
 * which keeps only the latest frame while one is in work. Each decoded text goes back to the main
 * thread and is parsed as JSON. When it carries an aboID and differs from the card shown, it is
 * stored in DsPreferences, tracked and displayed. At start, a card already stored in the
 * preferences is shown without being tracked.
 */
package at.apa.pdfwlclient.derstandard.ui.abokarte

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import at.apa.pdfwlclient.derstandard.DsPreferences
import at.apa.pdfwlclient.derstandard.R
import at.apa.pdfwlclient.derstandard.model.AbokarteInfo
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.zxing.BinaryBitmap
import com.google.zxing.ReaderException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.Reader
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.velrotor.reader.base.tracking.TrackingUtilities
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Scans the QR code of a subscriber card (Abokarte): the camera's frames go through [QrAnalyzer]; a card's code (the
 * card as JSON: aboID, title, firstName, lastName, showTestOffer) fills [AbokarteInfo] and the `DsPreferences.abokarte*`
 * values, shows the card and is tracked as a created card.
 */
class DSAbokarteQRScannerActivity : AppCompatActivity() {

    private lateinit var analysisExecutor: ExecutorService
    lateinit var imageAnalysis: ImageAnalysis
    private var details: TextView? = null
    private var message: TextView? = null

    /** The card read last; null until a card was scanned. */
    var abokarteInfo: AbokarteInfo? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_abokarte_scanner)
        details = findViewById(R.id.abokarte_details)
        message = findViewById(R.id.abokarte_message)
        analysisExecutor = Executors.newSingleThreadExecutor()
        // Keep-only-latest drops frames that arrive while the analyzer is busy, so decoding never
        // falls behind the camera.
        imageAnalysis = ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
        imageAnalysis.setAnalyzer(analysisExecutor, QrAnalyzer(this, QRCodeReader()))
        // A stored card is shown again and becomes abokarteInfo, so scanning that same card later
        // stores and tracks nothing.
        DsPreferences.create().takeIf { !it.abokarteID.isNullOrEmpty() }?.let {
            showCard(AbokarteInfo(it.abokarteID!!, it.abokarteTitle, it.abokarteFirstName, it.abokarteLastName, it.abokarteShowTestOffer))
        }
    }

    override fun onDestroy() {
        // The analyzer is cleared before the executor shuts down, so no further frame is handed to
        // a stopped executor.
        imageAnalysis.clearAnalyzer()
        analysisExecutor.shutdown()
        super.onDestroy()
    }

    /** Decodes a QR code in the frame's luminance plane; the frame is closed afterwards so the camera sends the next. */
    private fun processImageProxy(reader: Reader, image: ImageProxy) {
        try {
            val plane = image.planes[0]
            val bytes = ByteArray(plane.buffer.remaining()).also { plane.buffer.get(it) }
            // Row stride is the data width and image width is the crop, which skips row padding:
            // 640-pixel rows stored 704 bytes apart are read as 704-wide rows cut to 640.
            val source = PlanarYUVLuminanceSource(bytes, plane.rowStride, image.height, 0, 0, image.width, image.height, false)
            val text = reader.decode(BinaryBitmap(HybridBinarizer(source))).text
            // The analysis thread may not touch views, so the decoded text is handled on the main
            // thread.
            runOnUiThread { onQrCodeScanned(text) }
        } catch (e: ReaderException) {
            // no readable code in this frame
        } finally {
            // Reset runs after every frame, whether decoded or not, so each frame is decoded
            // afresh.
            reader.reset()
            image.close()
        }
    }

    private fun onQrCodeScanned(text: String) {
        val info = try {
            Gson().fromJson(text, AbokarteInfo::class.java)
        } catch (e: JsonParseException) {
            null
        }
        // Gson can leave a field declared non-null as null when its key is missing, so aboID is
        // checked through a nullable cast; empty text also parses to null.
        if (info == null || (info.aboID as String?).isNullOrBlank()) {
            message?.setText(R.string.abokarte_invalid)
            message?.visibility = View.VISIBLE
            return
        }
        if (info == abokarteInfo) return
        DsPreferences.create().apply {
            abokarteID = info.aboID
            abokarteTitle = info.title.orEmpty()
            abokarteFirstName = info.firstName.orEmpty()
            abokarteLastName = info.lastName.orEmpty()
            abokarteShowTestOffer = info.showTestOffer
        }
        TrackingUtilities.each { it.trackAbokarteCreate() }
        message?.visibility = View.GONE
        showCard(info)
    }

    private fun showCard(info: AbokarteInfo) {
        abokarteInfo = info
        details?.text = getString(R.string.abokarte_details, listOfNotNull(info.title, info.firstName, info.lastName)
            .filter { it.isNotBlank() }.joinToString(" "), info.aboID)
        details?.visibility = View.VISIBLE
    }

    companion object {
        @JvmStatic
        fun forwardImageProxy(activity: DSAbokarteQRScannerActivity, reader: Reader, image: ImageProxy) =
            activity.processImageProxy(reader, image)
    }
}
