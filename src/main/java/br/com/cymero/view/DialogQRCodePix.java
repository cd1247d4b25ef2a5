/*
 * Put both strings under QRCODE_TEXT and QRCODE_URL in the arguments before showing the dialog.
 * onCreateDialog reads them each time the dialog is created, so they survive recreation. Either
 * button closes the dialog.
 */
package br.com.cymero.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import br.com.cymero.R;

/**
 * The order's Pix: the copy-and-paste text and the QR code's URL from the arguments, with a button
 * that copies the text.
 */
public class DialogQRCodePix extends DialogFragment {

    public static final String QRCODE_TEXT = "QRCODE_TEXT";
    public static final String QRCODE_URL = "QRCODE_URL";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if no arguments were set; a missing key yields null.
        String texto = requireArguments().getString(QRCODE_TEXT);
        String url = requireArguments().getString(QRCODE_URL);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.pix_titulo)
                .setMessage(getString(R.string.pix_mensagem, texto, url))
                .setPositiveButton(R.string.copiar_codigo_pix, (dialog, which) -> {
                    ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Only the text is copied, not the URL, and the clip is labelled with the Pix
                    // title.
                    clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.pix_titulo), texto));
                })
                .setNegativeButton(R.string.fechar, null)
                .create();
    }

    public void show(FragmentActivity activity) {
        // Uses the activity's support fragment manager and a fixed tag.
        show(activity.getSupportFragmentManager(), "DialogQRCodePix");
    }
}
