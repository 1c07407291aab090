/*
 * Single-field holder for the more-results URL.
 */
package com.tencent.southpole.negative.search.jce;

public class WebMoreUrlData {
    public String moreUrl;

    public WebMoreUrlData() {
    }
}
