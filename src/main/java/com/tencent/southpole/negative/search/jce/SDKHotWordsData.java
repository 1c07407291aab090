/*
 * Holds the hot word list together with the engine code it came from.
 */
package com.tencent.southpole.negative.search.jce;

import java.util.List;

public class SDKHotWordsData {
    public List<SDKHotWords> hotWordsList;
    public int searchEngine;

    public SDKHotWordsData() {
    }
}
