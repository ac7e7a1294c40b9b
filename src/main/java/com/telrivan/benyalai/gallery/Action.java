/*
 * String constants naming the single and multiple pick actions.
 */
package com.telrivan.benyalai.gallery;

public class Action {

    public final static String ACTION_MULTIPLE_PICK = "benyalai.ACTION_MULTIPLE_PICK";
    public final static String ACTION_PICK = "benyalai.ACTION_PICK";}
