/*
 * Builds an agree/disagree dialog whose body is a privacy-policy text with clickable spans. Both
 * buttons and any dismissal report to a PermissionDialogListener. The listener is not saved with
 * the fragment, so after recreation the host must call reattach to supply it again; until then the
 * null checks drop every callback.
 */
package com.mivarex.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivarex.search.utils.SpanStringUtils;

public class PermissionDialogFragment extends DialogFragment {
    /**
     * The host's callback target, set either through setFragmentListener before show or through
     * reattach after recreation.
     */
    private PermissionDialogListener mPermissionDialogListener;

    public void setFragmentListener(PermissionDialogListener permissionDialogListener) {
        this.mPermissionDialogListener = permissionDialogListener;
    }

    /**
     * A dialog restored after a rotation is kept, with the new listener; false when none was
     * restored under the given tag.
     */
    public static boolean reattach(FragmentManager manager, String tag, PermissionDialogListener listener) {
        // The cast assumes that whatever fragment sits under this tag is a
        // PermissionDialogFragment.
        PermissionDialogFragment restored = (PermissionDialogFragment) manager.findFragmentByTag(tag);
        if (restored != null) {
            restored.setFragmentListener(listener);
        }
        return restored != null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder asks for a non-cancelable dialog, and touches outside it are ignored further
        // down, so the buttons are the intended way out.
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_button_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PermissionDialogFragment.this.mPermissionDialogListener != null) {
                            PermissionDialogFragment.this.mPermissionDialogListener.onAllow();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_button_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PermissionDialogFragment.this.mPermissionDialogListener != null) {
                            PermissionDialogFragment.this.mPermissionDialogListener.onDeny();
                        }
                    }
                })
                .create();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root because the AlertDialog hosts the view through setView.
        View contentView = inflater.inflate(R.layout.protocol_privacy_policy, null, false);
        TextView clickUnderlineTextView = contentView.findViewById(R.id.click_underline_text);
        clickUnderlineTextView.setText(SpanStringUtils.clickProtoPolicySpan(getContext(), 0));
        // The transparent highlight hides the selection colour when a span is tapped.
        // LinkMovementMethod is required for the spans to receive clicks at all.
        clickUnderlineTextView.setHighlightColor(Color.TRANSPARENT);
        clickUnderlineTextView.setMovementMethod(LinkMovementMethod.getInstance());

        alertDialog.setView(contentView);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs on every dismissal, including the one that follows a button press, so a host
        // receives onCancel after onAllow or onDeny as well.
        if (mPermissionDialogListener != null) {
            mPermissionDialogListener.onCancel();
        }
    }

    /**
     * Hosts implement this interface to learn whether the user agreed, disagreed or the dialog
     * closed.
     */
    public interface PermissionDialogListener {
        void onAllow();

        void onDeny();

        void onCancel();
    }
}
