/*
 * Bundles a done string with the list of verse matches from a deep search.
 */
package com.pelvatro.dataModels;

import java.util.List;

public class DeepSearch {

    public String done;
    public List<DeepSearchModel> deepSearchModelList;

    public DeepSearch(String done, List<DeepSearchModel> deepSearchModels){
        this.done = done;
        this.deepSearchModelList = deepSearchModels;
    }

}
