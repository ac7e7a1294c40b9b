package com.telrivan.benyalai.banner.holder;

/**
 * Makes a new page holder for each banner page.
 */
public interface ViewHolderCreator<VH extends Holder<?>> {
    /**
     * Must return a new holder on each call, because MaterialBanner gives every page its own
     * holder.
     */
    VH createHolder();
}
