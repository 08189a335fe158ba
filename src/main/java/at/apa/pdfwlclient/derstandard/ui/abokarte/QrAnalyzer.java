/*
 * Passes each camera frame, together with the owning scanner activity and a ZXing reader, to the
 * activity's static forwardImageProxy method. The analyzer keeps only these two references and
 * holds no per-frame state.
 */
package at.apa.pdfwlclient.derstandard.ui.abokarte;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.zxing.Reader;

/**
 * Camera frame analyzer that hands every frame to the QR scanner activity.
 */
public final class QrAnalyzer implements ImageAnalysis.Analyzer {
  public final DSAbokarteQRScannerActivity activity;

  public final Reader callback;

  public QrAnalyzer(DSAbokarteQRScannerActivity activity, Reader callback) {
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  public void analyze(ImageProxy image) {
    DSAbokarteQRScannerActivity.forwardImageProxy(activity, callback, image);
  }
}
