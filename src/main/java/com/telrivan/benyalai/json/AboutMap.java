/*
 * Holds a map-page reply: a status, a message and a nested result with the page header, an
 * address, the map_google_map value and how-to text, all kept as plain Strings.
 */
package com.telrivan.benyalai.json;

public class AboutMap {

    private String status;
    private String msg;
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * The nested result carries the page content; getResult returns null until setResult supplies
     * one.
     */
    public static class ResultBean {

        private String page_header;
        private String map_address;
        private String map_google_map;
        private String map_howto;

        public String getPage_header() {
            return page_header;
        }

        public String getMap_address() {
            return map_address;
        }

        public String getMap_google_map() {
            return map_google_map;
        }

        public String getMap_howto() {
            return map_howto;
        }

        public void setPage_header(String page_header) {
            this.page_header = page_header;
        }

        public void setMap_address(String map_address) {
            this.map_address = map_address;
        }

        public void setMap_google_map(String map_google_map) {
            this.map_google_map = map_google_map;
        }

        public void setMap_howto(String map_howto) {
            this.map_howto = map_howto;
        }
    }
}
