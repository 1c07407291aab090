/*
 * Shows a two-button confirmation dialog. The title and message travel in the fragment arguments,
 * so they survive recreation. The Listener lives only in a field set by newInstance, so a
 * recreated instance has no listener and the null checks skip both callbacks. Confirming calls
 * Listener.onClick. Any dismissal, whether by confirm, cancel or otherwise, also reaches onDismiss
 * and calls Listener.onDismiss, so a confirming user triggers both callbacks.
 */
package com.mivarex.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class HistoryDialogFragment extends DialogFragment {

    static final String ARG_DIALOG_TITLE = "dialog_title";
    static final String ARG_DIALOG_CONTENT = "dialog_content";

    private Listener mListener;

    /**
     * Use this factory rather than the constructor. It is the only place where the listener and
     * the title/content arguments are set together.
     */
    public static HistoryDialogFragment newInstance(
            String title, String content, Listener listener) {
        HistoryDialogFragment dialogFragment = new HistoryDialogFragment();
        dialogFragment.mListener = listener;
        Bundle args = new Bundle();
        args.putString(ARG_DIALOG_TITLE, title);
        args.putString(ARG_DIALOG_CONTENT, content);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString(ARG_DIALOG_TITLE);
        String content = getArguments().getString(ARG_DIALOG_CONTENT);

        return new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(getPositiveTextRes(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onClick();
                        }
                    }
                })
                .setNegativeButton(getNegativeTextRes(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    /**
     * Subclasses override this and getNegativeTextRes to change the button labels; both must
     * return string resource ids.
     */
    protected int getPositiveTextRes() {
        return R.string.dialog_confirm;
    }

    protected int getNegativeTextRes() {
        return R.string.dialog_cancel;
    }

    public interface Listener {

        void onClick();

        void onDismiss();
    }
}
