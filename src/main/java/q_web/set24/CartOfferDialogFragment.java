/*
 * Builds an alert with the accepted message and an OK button that has a null listener, so the
 * button only dismisses it; onDismiss then finishes the host activity.
 */
package q_web.set24;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Tells that the order was accepted. However the user closes the dialog, the cart activity
 * finishes.
 */
public class CartOfferDialogFragment extends DialogFragment {

    public static CartOfferDialogFragment newInstance() {
        return new CartOfferDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.order_accepted)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Guards against finishing when the fragment is no longer attached, where getActivity
        // could return null.
        if (isAdded()) getActivity().finish();
    }
}
