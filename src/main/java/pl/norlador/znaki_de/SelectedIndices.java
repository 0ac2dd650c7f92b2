/*
 * Wraps a list of integer indices, stored and returned as the same list reference with no copying
 * or checks.
 */
package pl.norlador.znaki_de;

import java.util.ArrayList;

public class SelectedIndices {
    private ArrayList<Integer> indices;

    public ArrayList<Integer> getIndices() {
        return indices;
    }

    // The value is not stored.
    public void setCount(int count) {}

    public void setIndices(ArrayList<Integer> indices) {
        this.indices = indices;
    }


}
