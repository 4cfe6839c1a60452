/*
 * Compares areas by name with String.CASE_INSENSITIVE_ORDER, so a null name throws.
 */
package com.veltebex.comparator;

import com.veltebex.model.Area;

import java.util.Comparator;

/**
 * Areas by name, ignoring case.
 */
public class AreaComparator implements Comparator<Area> {
    @Override
    public int compare(Area a, Area b) {
        return String.CASE_INSENSITIVE_ORDER.compare(a.name, b.name);
    }
}
