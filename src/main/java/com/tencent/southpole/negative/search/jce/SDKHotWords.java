/*
 * Plain pair of one hot word and its URL.
 */
package com.tencent.southpole.negative.search.jce;

public class SDKHotWords {
    public String url;
    public String word;

    public SDKHotWords() {
    }
}
