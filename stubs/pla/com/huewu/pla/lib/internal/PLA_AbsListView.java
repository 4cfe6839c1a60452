/*
 * Stand-in for the PLA list library (com.huewu.pla), which no registry serves. It holds only what
 * the app calls: the list's LayoutParams, made an AbsListView.LayoutParams so that Android's own
 * lists (the sponsors' two-column GridView) take them as they are.
 */
package com.huewu.pla.lib.internal;

import android.widget.AbsListView;

public abstract class PLA_AbsListView {

    public static class LayoutParams extends AbsListView.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
