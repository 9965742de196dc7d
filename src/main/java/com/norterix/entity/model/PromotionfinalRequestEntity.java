/*
 * Innermost level of the promotion request, holding one commodity list that is null until set.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PromotionfinalRequestEntity  implements Serializable {
    private ArrayList<Commodity> Commodity;
    public ArrayList<Commodity> getCommodity() {
        return Commodity;
    }
    public void setCommodity(ArrayList<Commodity> commodity) {
        Commodity = commodity;
    }
}
