/*
 * Mutable record of a path string and an isSeleted flag, which starts false.
 */
package com.telrivan.benyalai.gallery;

public class CustomGallery {

    public String sdcardPath;
    public boolean isSeleted = false;
}
