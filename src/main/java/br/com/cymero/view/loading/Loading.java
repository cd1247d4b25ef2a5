/*
 * Puts a progress spinner over the screen while work runs. The spinner is the dialog's only
 * content, and it is added through the activity's fragment manager under the tag Loading.
 */
package br.com.cymero.view.loading;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A spinner over the screen while a request runs; dismiss() takes it away.
 */
public class Loading extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        dialog.setContentView(new ProgressBar(requireActivity()));
        // Setting this on the DialogFragment keeps back presses and outside taps from closing it,
        // so only dismiss removes it.
        setCancelable(false);
        return dialog;
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), "Loading");
    }
}
