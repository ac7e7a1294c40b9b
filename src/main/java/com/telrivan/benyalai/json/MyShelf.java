/*
 * Carries the e-book shelf reply: a status and message plus a list of copy records. Each record
 * mixes three groups of values. The first is the user's shelf entry, with its created, updated and
 * expiration dates. The second is the copy itself, with ids, barcode, upload fields and its own
 * publish and update dates. The third is the parent item, with its id and dates. Display text such
 * as title, author and description sits beside these groups. Every date appears both whole and
 * split into day, month and year Strings, and nothing keeps the parts in step with the whole. All
 * fields pass through their getters and setters unvalidated.
 */
package com.telrivan.benyalai.json;

import java.util.List;

/**
 * My e-book shelf; result is a list, stored row by row in the local database.
 */
public class MyShelf {

    private String status;
    private String msg;
    /**
     * Null when the reply has no result key, and possibly empty; iterate only after checking.
     */
    private List<ResultBean> result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One e-book copy on the shelf.
     */
    public static class ResultBean {

        /**
         * Same key as the type field of the History and MyShelfVideo records, kept as free text.
         */
        private String type;
        private String title;
        private String author;
        private String description;
        private String cover_image;
        /**
         * The flag is kept as text, not as a boolean, so a check must compare the exact string the
         * reply sends.
         */
        private String is_license;
        /**
         * Free text as sent; it may be null or empty.
         */
        private String welcome_msg;
        /**
         * The owner of the shelf entry, as a String id; compare it with equals.
         */
        private String user_aid;
        private String shelf_created_date;
        private String shelf_updated_date;
        /**
         * Stored as text, and nothing here compares it with the current date, so an expired entry
         * still loads.
         */
        private String shelf_expiration_date;
        /**
         * From here to copy_updated_year the fields describe this copy; from parent_aid on they
         * describe the item the copy belongs to, so the two id families must not be swapped.
         */
        private String copy_aid;
        /**
         * A second copy identifier beside copy_aid; neither is derived from the other here.
         */
        private String copy_cid;
        /**
         * The barcode is kept as text, so any leading zeros survive.
         */
        private String copy_barcode;
        /**
         * The path and the upload value are separate keys, and nothing here joins them into one
         * location.
         */
        private String copy_upload_path;
        private String copy_file_upload;
        /**
         * The whole publish date; the next three fields hold its day, month and year as separate
         * Strings.
         */
        private String copy_publish_date;
        private String copy_publish_day;
        private String copy_publish_month;
        private String copy_publish_year;
        private String copy_updated_date;
        private String copy_updated_day;
        private String copy_updated_month;
        private String copy_updated_year;
        /**
         * The parent item id, shared with the video shelf records along with user_aid and
         * product_type_aid.
         */
        private String parent_aid;
        private String parent_publish_date;
        private String parent_publish_day;
        private String parent_publish_month;
        private String parent_publish_year;
        private String parent_updated_date;
        private String parent_updated_day;
        private String parent_updated_month;
        private String parent_updated_year;
        /**
         * The file type as sent; nothing here maps it to a reader or checks it against the content
         * type of a download reply.
         */
        private String copy_digital_file_type;
        /**
         * The product type id as a String; compare it with equals.
         */
        private String product_type_aid;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCover_image() {
            return cover_image;
        }

        public void setCover_image(String cover_image) {
            this.cover_image = cover_image;
        }

        public String getIs_license() {
            return is_license;
        }

        public void setIs_license(String is_license) {
            this.is_license = is_license;
        }

        public String getWelcome_msg() {
            return welcome_msg;
        }

        public void setWelcome_msg(String welcome_msg) {
            this.welcome_msg = welcome_msg;
        }

        public String getUser_aid() {
            return user_aid;
        }

        public void setUser_aid(String user_aid) {
            this.user_aid = user_aid;
        }

        public String getShelf_created_date() {
            return shelf_created_date;
        }

        public void setShelf_created_date(String shelf_created_date) {
            this.shelf_created_date = shelf_created_date;
        }

        public String getShelf_updated_date() {
            return shelf_updated_date;
        }

        public void setShelf_updated_date(String shelf_updated_date) {
            this.shelf_updated_date = shelf_updated_date;
        }

        public String getShelf_expiration_date() {
            return shelf_expiration_date;
        }

        /**
         * Stores the text unchecked, so an empty or malformed date is kept as it is.
         */
        public void setShelf_expiration_date(String shelf_expiration_date) {
            this.shelf_expiration_date = shelf_expiration_date;
        }

        public String getCopy_aid() {
            return copy_aid;
        }

        public void setCopy_aid(String copy_aid) {
            this.copy_aid = copy_aid;
        }

        public String getCopy_cid() {
            return copy_cid;
        }

        public void setCopy_cid(String copy_cid) {
            this.copy_cid = copy_cid;
        }

        public String getCopy_barcode() {
            return copy_barcode;
        }

        public void setCopy_barcode(String copy_barcode) {
            this.copy_barcode = copy_barcode;
        }

        public String getCopy_upload_path() {
            return copy_upload_path;
        }

        public void setCopy_upload_path(String copy_upload_path) {
            this.copy_upload_path = copy_upload_path;
        }

        public String getCopy_file_upload() {
            return copy_file_upload;
        }

        public void setCopy_file_upload(String copy_file_upload) {
            this.copy_file_upload = copy_file_upload;
        }

        public String getCopy_publish_date() {
            return copy_publish_date;
        }

        /**
         * Sets only the whole date; copy_publish_day, month and year keep their earlier values, so
         * set all four together to keep them in step.
         */
        public void setCopy_publish_date(String copy_publish_date) {
            this.copy_publish_date = copy_publish_date;
        }

        public String getCopy_publish_day() {
            return copy_publish_day;
        }

        public void setCopy_publish_day(String copy_publish_day) {
            this.copy_publish_day = copy_publish_day;
        }

        public String getCopy_publish_month() {
            return copy_publish_month;
        }

        public void setCopy_publish_month(String copy_publish_month) {
            this.copy_publish_month = copy_publish_month;
        }

        public String getCopy_publish_year() {
            return copy_publish_year;
        }

        public void setCopy_publish_year(String copy_publish_year) {
            this.copy_publish_year = copy_publish_year;
        }

        public String getCopy_updated_date() {
            return copy_updated_date;
        }

        /**
         * Same rule as the publish date: the day, month and year parts are not touched.
         */
        public void setCopy_updated_date(String copy_updated_date) {
            this.copy_updated_date = copy_updated_date;
        }

        public String getCopy_updated_day() {
            return copy_updated_day;
        }

        public void setCopy_updated_day(String copy_updated_day) {
            this.copy_updated_day = copy_updated_day;
        }

        public String getCopy_updated_month() {
            return copy_updated_month;
        }

        public void setCopy_updated_month(String copy_updated_month) {
            this.copy_updated_month = copy_updated_month;
        }

        public String getCopy_updated_year() {
            return copy_updated_year;
        }

        public void setCopy_updated_year(String copy_updated_year) {
            this.copy_updated_year = copy_updated_year;
        }

        public String getParent_aid() {
            return parent_aid;
        }

        public void setParent_aid(String parent_aid) {
            this.parent_aid = parent_aid;
        }

        public String getParent_publish_date() {
            return parent_publish_date;
        }

        /**
         * Parent dates follow the same split; this setter leaves parent_publish_day, month and
         * year unchanged.
         */
        public void setParent_publish_date(String parent_publish_date) {
            this.parent_publish_date = parent_publish_date;
        }

        public String getParent_publish_day() {
            return parent_publish_day;
        }

        public void setParent_publish_day(String parent_publish_day) {
            this.parent_publish_day = parent_publish_day;
        }

        public String getParent_publish_month() {
            return parent_publish_month;
        }

        public void setParent_publish_month(String parent_publish_month) {
            this.parent_publish_month = parent_publish_month;
        }

        public String getParent_publish_year() {
            return parent_publish_year;
        }

        public void setParent_publish_year(String parent_publish_year) {
            this.parent_publish_year = parent_publish_year;
        }

        public String getParent_updated_date() {
            return parent_updated_date;
        }

        /**
         * Updates only the whole parent update date, not its three parts.
         */
        public void setParent_updated_date(String parent_updated_date) {
            this.parent_updated_date = parent_updated_date;
        }

        public String getParent_updated_day() {
            return parent_updated_day;
        }

        public void setParent_updated_day(String parent_updated_day) {
            this.parent_updated_day = parent_updated_day;
        }

        public String getParent_updated_month() {
            return parent_updated_month;
        }

        public void setParent_updated_month(String parent_updated_month) {
            this.parent_updated_month = parent_updated_month;
        }

        public String getParent_updated_year() {
            return parent_updated_year;
        }

        public void setParent_updated_year(String parent_updated_year) {
            this.parent_updated_year = parent_updated_year;
        }

        public String getCopy_digital_file_type() {
            return copy_digital_file_type;
        }

        /**
         * Any string is accepted, null included.
         */
        public void setCopy_digital_file_type(String copy_digital_file_type) {
            this.copy_digital_file_type = copy_digital_file_type;
        }

        public String getProduct_type_aid() {
            return product_type_aid;
        }

        public void setProduct_type_aid(String product_type_aid) {
            this.product_type_aid = product_type_aid;
        }
    }
}
