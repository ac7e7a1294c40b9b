package com.telrivan.benyalai.model;

import com.telrivan.benyalai.json.Detail;

/**
 * Detail-screen row with the action button, sharing icons and rating (type 6); the button state
 * is worked out from the whole detail.
 */
public class DetailDownloadItem extends BaseElibraryItem {
    /**
     * Holds a reference to the whole Detail, not a snapshot; the button state follows later
     * changes to that object.
     */
    private Detail detail;

    public DetailDownloadItem(Detail detail) {
        super(6);
        this.detail = detail;
    }

    public Detail getDetail() {
        return detail;
    }
}
