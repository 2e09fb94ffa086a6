package q_web.set24;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a title with the added-to-cart text. However the user closes the dialog, the hosting
 * activity finishes.
 */
public class OfferDialogFragment extends DialogFragment {

    private static final String OFFER_DIALOG_TITLE = "date";

    public static OfferDialogFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        // Stored as Serializable and read back under the same key in onCreateDialog.
        bundle.putSerializable(OFFER_DIALOG_TITLE, title);
        OfferDialogFragment dialogFragment = new OfferDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_offer, null);

        String title = (String) getArguments().getSerializable(OFFER_DIALOG_TITLE);

        TextView textView = (TextView) v.findViewById(R.id.offer_text);
        // Joining with a String turns the Spanned into plain text. Entities are decoded, but HTML
        // styling is lost.
        textView.setText(Html.fromHtml(title) + getString(R.string.addedToCart));

        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .setPositiveButton(R.string.go_to_cart,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Activity activity = getActivity();
                                Intent intent = new Intent(activity,
                                    CartActivity.class);
                                startActivity(intent);
                            }
                        })
                .setNegativeButton(R.string.next_offer, null)
                .create();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs for either button and for back, so the go-to-cart button opens the cart and
        // closes the host. A configuration change dismisses it too, but only once this fragment
        // is gone (its restored copy shows the dialog again), and then the host stays.
        if (isAdded()) getActivity().finish();
    }
}
