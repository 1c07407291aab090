/*
 * Single-method callback through which result code asks the UI to show or hide its no-result view.
 */
package com.mivarex.search;

public interface SearchResultUI {

    void showSearchResultNullView(boolean isShow);
}
