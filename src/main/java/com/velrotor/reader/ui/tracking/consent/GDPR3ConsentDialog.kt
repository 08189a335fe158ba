/*
 * A dialog that can't be cancelled. It holds Tracking3ConsentFragment and dismisses itself when
 * the activity's Consent3SharedViewModel emits FinishedFlow. It subscribes in onViewCreated and
 * disposes in onDestroyView, so each view has one live subscription.
 */
package com.velrotor.reader.ui.tracking.consent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.velrotor.reader.R
import com.velrotor.reader.base.BaseKtActivity
import io.reactivex.disposables.Disposable

/** The GDPR consent dialog: shows [Tracking3ConsentFragment] until the user has made a choice; it can't be cancelled. */
class GDPR3ConsentDialog : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = GDPR3ConsentDialog()
    }

    private var flowFinished: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and taps outside the dialog don't close it.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.gdpr3_consent_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the fragment manager restores the child fragment, so adding it again
        // would stack a second one.
        if (childFragmentManager.findFragmentById(R.id.consent_fragment_container) == null) {
            childFragmentManager.beginTransaction().replace(R.id.consent_fragment_container, Tracking3ConsentFragment()).commit()
        }
        // The host activity must be a BaseKtActivity, or this cast throws.
        flowFinished = (requireActivity() as BaseKtActivity).getViewModel(Consent3SharedViewModel::class.java).eventStream
            .filter { it is Consent3SharedViewModel.ViewModelEvents.FinishedFlow }
            .subscribe { dismissAllowingStateLoss() }
    }

    override fun onDestroyView() {
        flowFinished?.dispose()
        super.onDestroyView()
    }
}
