package com.mivarex.search;

import android.view.View;

import com.mivarex.search.database.HistoryData;

/**
 * Single-method callback asking the UI to pop up a delete window for one history entry, anchored
 * at a view.
 */
public interface SearchSuggestUI {

    void popHistoryDeleteWindow(View view, HistoryData data);
}
