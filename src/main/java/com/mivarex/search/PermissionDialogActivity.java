/*
 * Acts as a gate in front of MainActivity. On launch it shows PermissionDialogFragment unless a
 * stored agreement flag is already set, in which case it goes straight to MainActivity. The engine
 * type from the launching intent is passed on both into the dialog's arguments and to
 * MainActivity. Agreeing saves the flag and opens MainActivity; denying or any dismissal just
 * closes this activity.
 */
package com.mivarex.search;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;

import com.mivarex.search.database.SharedPreferencesHelper;
import com.mivarex.search.database.SearchProvider;
import com.mivarex.search.engine.SearchEngineFactory;

import miui.app.Activity;

public class PermissionDialogActivity extends Activity implements PermissionDialogFragment.PermissionDialogListener {

    /**
     * This key holds a boolean in the SP_SEARCH preferences file and is true once the user has
     * agreed.
     */
    private static final String PERMISSION_CLICK = "permission_click";
    private SharedPreferencesHelper mHelper;
    private int mEngineType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the factory's default engine when the intent has no "search_engine_type"
        // extra.
        mEngineType = getIntent().getIntExtra("search_engine_type",
                SearchEngineFactory.INSTANCE.getENGINE_TYPE_DEFAULT());

        mHelper = new SharedPreferencesHelper(this, SearchProvider.SP_SEARCH);
        if ((Boolean) mHelper.getSharedPreference(PERMISSION_CLICK, false)) {
            gotoMainActivity();
            finish();
            return;
        }

        // After a rotation the restored dialog is reused with this new activity as its listener.
        // Returning here avoids stacking a second dialog on top of it.
        if (PermissionDialogFragment.reattach(getFragmentManager(), "permission", this)) {
            return;
        }

        PermissionDialogFragment dialogFragment = new PermissionDialogFragment();
        dialogFragment.setFragmentListener(this);
        Bundle bundle = new Bundle();
        bundle.putInt("search_engine_type", mEngineType);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getFragmentManager(), "permission");
    }

    @Override
    public void onAllow() {
        // The flag is written before leaving, so later launches skip the dialog in onCreate.
        mHelper.put(PERMISSION_CLICK, true);
        gotoMainActivity();
        finish();
    }

    @Override
    public void onDeny() {
        finish();
    }

    @Override
    public void onCancel() {
        finish();
    }

    private void gotoMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("search_engine_type", mEngineType);
        // The intent carries the engine type under the same extra name this activity read it from.
        ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.task_open_enter,
                R.anim.no_anim);
        startActivity(intent, options.toBundle());
    }
}
