/*
 * Holds the contact page reply: status, message and one nested result with map values, phone, fax,
 * mobile and email contacts, and five social account values. The outer class exposes only the
 * result; the nested fields are plain Strings with a getter and setter each.
 */
package com.telrivan.benyalai.json;

public class ContactUs {

    private String status;
    private String msg;
    /**
     * result is null until set, so callers must check getResult before reading any field.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * image_prefix and map_image are stored separately; this class does not join them, so
         * building a full image location is the caller's job.
         */
        private String image_prefix;
        private String map_image;
        /**
         * Latitude and longitude are Strings; a caller needing numbers must parse them, and
         * Double.parseDouble throws on a null or non-numeric value.
         */
        private String map_latitude;
        private String map_longitude;
        private String map_address;
        /**
         * The phone-type fields are free text, with no format check or normalisation here.
         */
        private String tel;
        private String fax;
        private String mobile;
        private String email;
        /**
         * The social values are independent; any of them can be null while the others are set,
         * since each field changes only through its own setter.
         */
        private String social_facebook;
        private String social_twitter;
        private String social_google_plus;
        private String social_youtube;
        /**
         * social_line is the last social field; adding another one means a field plus a getter and
         * setter in the same block.
         */
        private String social_line;

        public String getImage_prefix() {
            return image_prefix;
        }

        public String getMap_image() {
            return map_image;
        }

        public String getMap_latitude() {
            return map_latitude;
        }

        public String getMap_longitude() {
            return map_longitude;
        }

        public String getMap_address() {
            return map_address;
        }

        public String getTel() {
            return tel;
        }

        public String getFax() {
            return fax;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getSocial_facebook() {
            return social_facebook;
        }

        public String getSocial_twitter() {
            return social_twitter;
        }

        public String getSocial_google_plus() {
            return social_google_plus;
        }

        public String getSocial_youtube() {
            return social_youtube;
        }

        public String getSocial_line() {
            return social_line;
        }

        public void setImage_prefix(String image_prefix) {
            this.image_prefix = image_prefix;
        }

        public void setMap_image(String map_image) {
            this.map_image = map_image;
        }

        public void setMap_latitude(String map_latitude) {
            this.map_latitude = map_latitude;
        }

        public void setMap_longitude(String map_longitude) {
            this.map_longitude = map_longitude;
        }

        public void setMap_address(String map_address) {
            this.map_address = map_address;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setFax(String fax) {
            this.fax = fax;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setSocial_facebook(String social_facebook) {
            this.social_facebook = social_facebook;
        }

        public void setSocial_twitter(String social_twitter) {
            this.social_twitter = social_twitter;
        }

        public void setSocial_google_plus(String social_google_plus) {
            this.social_google_plus = social_google_plus;
        }

        public void setSocial_youtube(String social_youtube) {
            this.social_youtube = social_youtube;
        }

        public void setSocial_line(String social_line) {
            this.social_line = social_line;
        }
    }
}
