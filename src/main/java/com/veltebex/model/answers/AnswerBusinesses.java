/*
 * Wrapper for the category businesses answer, whose JSON holds the list under items.
 */
package com.veltebex.model.answers;

import com.veltebex.model.Business;

import java.util.List;

public class AnswerBusinesses {
    private List<Business> items;

    public List<Business> getItems() {
        return items;
    }
}
