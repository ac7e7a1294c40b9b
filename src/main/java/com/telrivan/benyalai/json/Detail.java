/*
 * Holds a product detail reply as plain data with no logic of its own: a status and message, and
 * one product that nests lists of catalogue fields and copies. Each copy carries its shelf state
 * and, for audio, playlists of file groups of tracks. Every class only stores and returns values
 * through getter and setter pairs, so any rule about the values lives in the code that reads them.
 * Setters keep the reference passed in, and getters hand back that same object. A list changed
 * through one caller is therefore changed for every holder of this Detail.
 */
package com.telrivan.benyalai.json;

import java.util.List;

/**
 * Product detail reply; result is an object. Also passed between screens as JSON text in the
 * "Detail" extra.
 */
public class Detail {

    /**
     * status and msg are kept as the text received. Nothing here ties them to result, so result
     * may be set or null whatever status holds.
     */
    private String status;
    private String msg;
    /**
     * result has no initial value, like every object and list field in these classes, so
     * getResult() returns null until setResult is called. The int fields start at 0 instead.
     */
    private ResultBean result;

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

    public ResultBean getResult() {
        return result;
    }

    /**
     * Replaces the whole product reference; the previous ResultBean object is left unchanged and
     * is still seen by anyone who kept it.
     */
    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * One product with its copies; type "vdo" is a video, product_main_aid "10" an audio book.
     */
    public static class ResultBean {

        private String type;
        private String parent_aid;
        /**
         * Both ids are strings, so a check such as the audio-book one has to compare text, as in
         * "10".equals(getProduct_main_aid()), not numbers; "10" and "010" differ.
         */
        private String product_main_aid;
        private String product_type_aid;
        private String title;
        private String author;
        private String description;
        private String cover_image;
        private String publish_date;
        private String publisher_name;
        private String url;
        private String link_youtube;
        private String review_point;
        /**
         * This product-level flag is a separate field from ShelfAvailableBean.is_on_myshelf on
         * each copy, and no code here keeps the two in step. It reads 0 when never set.
         */
        private int is_on_myshelf;
        private List<String> category_list;
        private List<BiblioFieldResultBean> biblio_field_result;
        /**
         * The list keeps the order it was given in; nothing here sorts or filters it, so printed
         * copies and e-book copies can be interleaved and readers must pick them out by
         * copy_is_ebook.
         */
        private List<CopyListBean> copy_list;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getParent_aid() {
            return parent_aid;
        }

        public void setParent_aid(String parent_aid) {
            this.parent_aid = parent_aid;
        }

        public String getProduct_main_aid() {
            return product_main_aid;
        }

        public void setProduct_main_aid(String product_main_aid) {
            this.product_main_aid = product_main_aid;
        }

        public String getProduct_type_aid() {
            return product_type_aid;
        }

        public void setProduct_type_aid(String product_type_aid) {
            this.product_type_aid = product_type_aid;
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

        public String getPublish_date() {
            return publish_date;
        }

        public void setPublish_date(String publish_date) {
            this.publish_date = publish_date;
        }

        public String getPublisher_name() {
            return publisher_name;
        }

        public void setPublisher_name(String publisher_name) {
            this.publisher_name = publisher_name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLink_youtube() {
            return link_youtube;
        }

        public void setLink_youtube(String link_youtube) {
            this.link_youtube = link_youtube;
        }

        public String getReview_point() {
            return review_point;
        }

        public void setReview_point(String review_point) {
            this.review_point = review_point;
        }

        public int getIs_on_myshelf() {
            return is_on_myshelf;
        }

        public void setIs_on_myshelf(int is_on_myshelf) {
            this.is_on_myshelf = is_on_myshelf;
        }

        public List<String> getCategory_list() {
            return category_list;
        }

        /**
         * Stores the caller's list itself rather than a copy, so adding to that list later also
         * changes this product's categories.
         */
        public void setCategory_list(List<String> category_list) {
            this.category_list = category_list;
        }

        public List<BiblioFieldResultBean> getBiblio_field_result() {
            return biblio_field_result;
        }

        public void setBiblio_field_result(List<BiblioFieldResultBean> biblio_field_result) {
            this.biblio_field_result = biblio_field_result;
        }

        /**
         * Returns the stored list, or null when none was set, which is not the same as an empty
         * list of copies; iterating without a null check throws NullPointerException.
         */
        public List<CopyListBean> getCopy_list() {
            return copy_list;
        }

        public void setCopy_list(List<CopyListBean> copy_list) {
            this.copy_list = copy_list;
        }

        /**
         * One catalogue field, e.g. tag "300" with product_main_field_cid "total_page", or cid
         * "ext-source" with a URL.
         */
        public static class BiblioFieldResultBean {

            /**
             * All three values are text: field_data holds a page count and a URL alike, so numeric
             * use of a value such as total_page needs parsing first.
             */
            private String tag;
            private String product_main_field_cid;
            private String field_data;

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getProduct_main_field_cid() {
                return product_main_field_cid;
            }

            public void setProduct_main_field_cid(String product_main_field_cid) {
                this.product_main_field_cid = product_main_field_cid;
            }

            public String getField_data() {
                return field_data;
            }

            public void setField_data(String field_data) {
                this.field_data = field_data;
            }
        }

        /**
         * One copy; copy_is_ebook is "0" for a printed book, copy_ebook_concurrence the number of
         * e-book licences.
         */
        public static class CopyListBean {

            /**
             * copy_aid is the key the shelf database stores and finds a downloaded book by
             * (MyDbHelper.SelectData), and copy_barcode together with the product's parent_aid
             * names the preview folder, as in parent_aid "7" and barcode "B1" giving folder
             * "7_B1".
             */
            private String copy_aid;
            private String copy_barcode;
            private String copy_title;
            private String copy_shelf_location_name;
            private String copy_is_ebook;
            private String copy_digital_file_type;
            private String copy_file_upload;
            /**
             * The licence count is text; Integer.parseInt on it throws NumberFormatException when
             * it is null, empty or not a whole number.
             */
            private String copy_ebook_concurrence;
            /**
             * This my_queue and the one inside shelf_available are two independent fields; nothing
             * here copies one into the other.
             */
            private int my_queue;
            /**
             * Null until set, so reading any of its flags needs a null check on
             * getShelf_available() first.
             */
            private ShelfAvailableBean shelf_available;
            /**
             * The audio nesting is three lists deep, playlist, then book_file, then
             * book_file_audio, and any level may be null or empty.
             */
            private List<PlaylistBean> playlist;

            public String getCopy_aid() {
                return copy_aid;
            }

            public void setCopy_aid(String copy_aid) {
                this.copy_aid = copy_aid;
            }

            public String getCopy_barcode() {
                return copy_barcode;
            }

            public void setCopy_barcode(String copy_barcode) {
                this.copy_barcode = copy_barcode;
            }

            public String getCopy_title() {
                return copy_title;
            }

            public void setCopy_title(String copy_title) {
                this.copy_title = copy_title;
            }

            public String getCopy_shelf_location_name() {
                return copy_shelf_location_name;
            }

            public void setCopy_shelf_location_name(String copy_shelf_location_name) {
                this.copy_shelf_location_name = copy_shelf_location_name;
            }

            public String getCopy_is_ebook() {
                return copy_is_ebook;
            }

            public void setCopy_is_ebook(String copy_is_ebook) {
                this.copy_is_ebook = copy_is_ebook;
            }

            public String getCopy_digital_file_type() {
                return copy_digital_file_type;
            }

            public void setCopy_digital_file_type(String copy_digital_file_type) {
                this.copy_digital_file_type = copy_digital_file_type;
            }

            public String getCopy_file_upload() {
                return copy_file_upload;
            }

            public void setCopy_file_upload(String copy_file_upload) {
                this.copy_file_upload = copy_file_upload;
            }

            public String getCopy_ebook_concurrence() {
                return copy_ebook_concurrence;
            }

            public void setCopy_ebook_concurrence(String copy_ebook_concurrence) {
                this.copy_ebook_concurrence = copy_ebook_concurrence;
            }

            public int getMy_queue() {
                return my_queue;
            }

            public void setMy_queue(int my_queue) {
                this.my_queue = my_queue;
            }

            public ShelfAvailableBean getShelf_available() {
                return shelf_available;
            }

            public void setShelf_available(ShelfAvailableBean shelf_available) {
                this.shelf_available = shelf_available;
            }

            public List<PlaylistBean> getPlaylist() {
                return playlist;
            }

            public void setPlaylist(List<PlaylistBean> playlist) {
                this.playlist = playlist;
            }

            /**
             * Shelf state of the copy for this user; remain is a number in the reply, read as text
             * ("0.0", "1.0").
             */
            public static class ShelfAvailableBean {

                /**
                 * Kept as text, so "1.0".equals("1") is false and Integer.parseInt("1.0") throws
                 * NumberFormatException, while Double.parseDouble("1.0") gives 1.0; a numeric test
                 * has to parse it as a decimal.
                 */
                private String remain;
                private String description;
                private int is_on_myshelf;
                /**
                 * Both flags are ints, so an unset value reads as 0, the same as an explicit 0 in
                 * the reply.
                 */
                private int is_available;
                private int my_queue;

                public String getRemain() {
                    return remain;
                }

                public void setRemain(String remain) {
                    this.remain = remain;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public int getIs_on_myshelf() {
                    return is_on_myshelf;
                }

                public void setIs_on_myshelf(int is_on_myshelf) {
                    this.is_on_myshelf = is_on_myshelf;
                }

                public int getIs_available() {
                    return is_available;
                }

                public void setIs_available(int is_available) {
                    this.is_available = is_available;
                }

                public int getMy_queue() {
                    return my_queue;
                }

                public void setMy_queue(int my_queue) {
                    this.my_queue = my_queue;
                }
            }

            /**
             * One playlist (chapter) of an audio book.
             */
            public static class PlaylistBean {

                /**
                 * Nothing here checks that a track's playlist_aid equals the aid of the playlist
                 * that holds it.
                 */
                private String aid;
                private String name;
                private List<BookFileBean> book_file;

                public String getAid() {
                    return aid;
                }

                public void setAid(String aid) {
                    this.aid = aid;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public List<BookFileBean> getBook_file() {
                    return book_file;
                }

                public void setBook_file(List<BookFileBean> book_file) {
                    this.book_file = book_file;
                }

                /**
                 * One file group of a playlist.
                 */
                public static class BookFileBean {

                    /**
                     * A file group wraps a single list, so one playlist's tracks in order come
                     * from walking each book_file entry and then its book_file_audio list.
                     */
                    private List<BookFileAudioBean> book_file_audio;

                    public List<BookFileAudioBean> getBook_file_audio() {
                        return book_file_audio;
                    }

                    public void setBook_file_audio(List<BookFileAudioBean> book_file_audio) {
                        this.book_file_audio = book_file_audio;
                    }

                    /**
                     * One audio track; its URL is root_url + upload_path + aid + "." + file_type.
                     */
                    public static class BookFileAudioBean {

                        /**
                         * aid forms part of the track URL: with upload_path "files/audio/", aid
                         * "25" and file_type "mp3" the formula gives root_url +
                         * "files/audio/25.mp3". No slash is added between parts, so upload_path
                         * must supply its own separators.
                         */
                        private String aid;
                        private String book_file_aid;
                        private String playlist_aid;
                        private String name;
                        private String type;
                        private String file_type;
                        private String upload_path;
                        /**
                         * time is stored exactly as received; no unit, format or range is enforced
                         * here.
                         */
                        private String time;

                        public String getAid() {
                            return aid;
                        }

                        public void setAid(String aid) {
                            this.aid = aid;
                        }

                        public String getBook_file_aid() {
                            return book_file_aid;
                        }

                        public void setBook_file_aid(String book_file_aid) {
                            this.book_file_aid = book_file_aid;
                        }

                        public String getPlaylist_aid() {
                            return playlist_aid;
                        }

                        public void setPlaylist_aid(String playlist_aid) {
                            this.playlist_aid = playlist_aid;
                        }

                        public String getName() {
                            return name;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }

                        public String getType() {
                            return type;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public String getFile_type() {
                            return file_type;
                        }

                        public void setFile_type(String file_type) {
                            this.file_type = file_type;
                        }

                        public String getUpload_path() {
                            return upload_path;
                        }

                        public void setUpload_path(String upload_path) {
                            this.upload_path = upload_path;
                        }

                        public String getTime() {
                            return time;
                        }

                        /**
                         * Like every setter in these classes, this replaces the value with no
                         * validation, and null is accepted.
                         */
                        public void setTime(String time) {
                            this.time = time;
                        }
                    }
                }
            }
        }
    }
}
