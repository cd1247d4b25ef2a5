/*
 * Fill in the fields through the setters, then call one of the show methods; onCreateDialog reads
 * the fields when the dialog is built. The values are kept only in fields of this instance, not in
 * its arguments. The confirm listener receives the dialog and the clicked button, as AlertDialog
 * passes them.
 */
package br.com.cymero.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * A message with a confirm button and, when asked for, a cancel button. The confirm action is
 * optional; either button closes the dialog.
 */
public class DialogSimples extends DialogFragment {

    private String title;
    private String message;
    private boolean exibirCancelar;
    private String btConfirmar;
    private String btCancelar;
    private DialogInterface.OnClickListener acaoConfirmar;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExibirCancelar(boolean exibirCancelar) {
        this.exibirCancelar = exibirCancelar;
    }

    public void setBtConfirmar(String btConfirmar) {
        this.btConfirmar = btConfirmar;
    }

    public void setBtCancelar(String btCancelar) {
        this.btCancelar = btCancelar;
    }

    public void setAcaoConfirmar(DialogInterface.OnClickListener acaoConfirmar) {
        this.acaoConfirmar = acaoConfirmar;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null btConfirmar leaves the positive button out; a null acaoConfirmar still lets the
        // button close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(btConfirmar, acaoConfirmar);
        // exibirCancelar defaults to false; the cancel button has no listener, so its click only
        // closes the dialog.
        if (exibirCancelar) {
            builder.setNegativeButton(btCancelar, null);
        }
        return builder.create();
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, "DialogSimples");
    }

    public void show(FragmentActivity activity) {
        // Delegates to the FragmentManager overload, so both show methods use the tag
        // DialogSimples.
        show(activity.getSupportFragmentManager());
    }
}
