package com.telrivan.benyalai.model;

/**
 * Detail-screen row of preview page thumbnails (type 7). The pages are read from the cache
 * folder covers/<parentAid>_<copy_barcode>.
 */
public class DetailPreviewItem extends BaseElibraryItem {
    private String parentAid;
    private String copy_barcode;

    /**
     * Both values form the folder name. For example, parentAid "12" with copy_barcode "B7" reads
     * covers/12_B7, so a change to either points at a different folder.
     */
    public DetailPreviewItem(String parentAid, String copy_barcode) {
        super(7);
        this.parentAid = parentAid;
        this.copy_barcode = copy_barcode;
    }

    public String getParentAid() {
        return parentAid;
    }

    public String getCopy_barcode() {
        return copy_barcode;
    }
}
