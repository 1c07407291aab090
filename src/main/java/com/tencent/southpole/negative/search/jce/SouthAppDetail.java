package com.tencent.southpole.negative.search.jce;

/**
 * The "detail" object of a getReplaceUrl answer (ReplaceAppData.detail). Nothing reads its
 * contents, so it declares no fields; Gson skips the keys it does not declare.
 */
public class SouthAppDetail {

    public SouthAppDetail() {
    }
}
