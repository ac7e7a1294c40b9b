package com.telrivan.benyalai.model;

import com.telrivan.benyalai.json.Detail;

/**
 * Detail-screen row of the audio-book player (type 13); the playlists are read from the first
 * copy of the detail.
 */
public class DetailPlaylistItem extends BaseElibraryItem {
    /**
     * Keeps the whole Detail by reference; nothing is extracted or copied at construction.
     */
    private Detail detail;

    public DetailPlaylistItem(Detail detail) {
        super(13);
        this.detail = detail;
    }

    public Detail getDetail() {
        return detail;
    }
}
