/*
 * Compares strings ignoring letter case, so "apple" and "Apple" sort equal.
 */
package com.telrivan.benyalai.activity;

import java.util.Comparator;

public class IgnoreCaseComparator implements Comparator<String>{
    public int compare(String strA, String strB) {
        return strA.compareToIgnoreCase(strB);
    }
}
