package com.telrivan.benyalai.model;

/**
 * One row of a mixed RecyclerView list. The adapters return getType() as the view type and cast
 * the item to the class that goes with that number, so each subclass fixes its type once.
 *
 * Types in use: news lists (NewsAdapter, EventsAdapter, NewsDeatilAdapter) 1 = NewsItem,
 * 0 = NewCommemtItem; WriteCommentAdapter 2 = TitleItem, 1 = WriteItem, 0 = ReviewItem;
 * DetailAdapter 4 = DetailTitleItem, 5 = DetailItem, 6 = DetailDownloadItem,
 * 7 = DetailPreviewItem, 9 = DetailTitleVdoItem, 12 = DetailCopyBookListItem,
 * 13 = DetailPlaylistItem.
 */
public abstract class BaseElibraryItem {

    /**
     * Final: the view type is fixed at construction and cannot drift after the item is in a list.
     */
    private final int type;

    /**
     * Numbers must be unique within one adapter; two classes sharing a number there make the
     * adapter's cast fail.
     */
    protected BaseElibraryItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
