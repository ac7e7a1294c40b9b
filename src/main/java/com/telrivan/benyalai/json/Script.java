/*
 * Holds the start-up settings read from the config: service paths and URLs, a server status and
 * message, the Android version text, an update link and keys. Every field is a String kept exactly
 * as stored. A key that was never set leaves its field null, and any number, such as the version,
 * must be parsed by the caller.
 */
package com.telrivan.benyalai.json;

/**
 * Start-up config (Benyalai.json); the keys are upper case, every value is a string.
 */
public class Script {

    /**
     * The getters and setters keep the upper-case spelling after get or set, for example
     * getWEBSERVICE_ROOT_PATH().
     */
    private String WEBSERVICE_ROOT_PATH;
    private String FORGOT_PASSWORD_PATH;
    private String ROOT_HTTP_URL_PATH;
    private String ROOT_URL;
    private String SKYEPUB_LICEBSE_CODE;
    private String SERVER_MSG;
    /**
     * The server status as text; nothing here compares it, so callers decide which values mean up
     * or down.
     */
    private String SERVER_STATUS;
    /**
     * The version stays text, and a string comparison ranks "10" below "9" because '1' sorts
     * before '9'.
     */
    private String VERSION_ANDROID;
    private String UPDATE_URL;
    private String API_KEY;

    public String getWEBSERVICE_ROOT_PATH() {
        return WEBSERVICE_ROOT_PATH;
    }

    public void setWEBSERVICE_ROOT_PATH(String WEBSERVICE_ROOT_PATH) {
        this.WEBSERVICE_ROOT_PATH = WEBSERVICE_ROOT_PATH;
    }

    public String getFORGOT_PASSWORD_PATH() {
        return FORGOT_PASSWORD_PATH;
    }

    public void setFORGOT_PASSWORD_PATH(String FORGOT_PASSWORD_PATH) {
        this.FORGOT_PASSWORD_PATH = FORGOT_PASSWORD_PATH;
    }

    public String getROOT_HTTP_URL_PATH() {
        return ROOT_HTTP_URL_PATH;
    }

    public void setROOT_HTTP_URL_PATH(String ROOT_HTTP_URL_PATH) {
        this.ROOT_HTTP_URL_PATH = ROOT_HTTP_URL_PATH;
    }

    public String getROOT_URL() {
        return ROOT_URL;
    }

    public void setROOT_URL(String ROOT_URL) {
        this.ROOT_URL = ROOT_URL;
    }

    public String getSKYEPUB_LICEBSE_CODE() {
        return SKYEPUB_LICEBSE_CODE;
    }

    public void setSKYEPUB_LICEBSE_CODE(String SKYEPUB_LICEBSE_CODE) {
        this.SKYEPUB_LICEBSE_CODE = SKYEPUB_LICEBSE_CODE;
    }

    public String getSERVER_MSG() {
        return SERVER_MSG;
    }

    public void setSERVER_MSG(String SERVER_MSG) {
        this.SERVER_MSG = SERVER_MSG;
    }

    public String getSERVER_STATUS() {
        return SERVER_STATUS;
    }

    public void setSERVER_STATUS(String SERVER_STATUS) {
        this.SERVER_STATUS = SERVER_STATUS;
    }

    public String getVERSION_ANDROID() {
        return VERSION_ANDROID;
    }

    public void setVERSION_ANDROID(String VERSION_ANDROID) {
        this.VERSION_ANDROID = VERSION_ANDROID;
    }

    public String getUPDATE_URL() {
        return UPDATE_URL;
    }

    public void setUPDATE_URL(String UPDATE_URL) {
        this.UPDATE_URL = UPDATE_URL;
    }

    public String getAPI_KEY() {
        return API_KEY;
    }

    public void setAPI_KEY(String API_KEY) {
        this.API_KEY = API_KEY;
    }
}
