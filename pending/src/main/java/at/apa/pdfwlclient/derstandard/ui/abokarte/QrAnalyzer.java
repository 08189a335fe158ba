package at.apa.pdfwlclient.derstandard.ui.abokarte;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import v8.b_2;

/**
 * Camera frame analyzer that hands every frame to the QR scanner activity.
 */
public final class QrAnalyzer implements ImageAnalysis.Analyzer {
  public final DSAbokarteQRScannerActivity activity;

  public final b_2 callback;

  public QrAnalyzer(DSAbokarteQRScannerActivity activity, b_2 callback) {
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  public void analyze(ImageProxy image) {
    DSAbokarteQRScannerActivity.forwardImageProxy(activity, callback, image);
  }
}
