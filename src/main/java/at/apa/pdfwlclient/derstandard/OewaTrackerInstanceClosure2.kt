/*
 * Function object whose invocation returns the OewaTracker object itself, so it can be passed
 * wherever a () -> OewaTracker supplier is expected.
 */
package at.apa.pdfwlclient.derstandard

internal class OewaTrackerInstanceClosure2 : () -> OewaTracker {
    override fun invoke() = OewaTracker
}
