/*
 * Plain holder for the list of integer engine codes returned by the engine query.
 */
package com.tencent.southpole.negative.search.jce;

import java.util.List;

public class EngineData {
    public List<Integer> engineList;

    public EngineData() {
    }
}
