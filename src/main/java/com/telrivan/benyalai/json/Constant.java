/*
 * Collects shared constants: two int mode tags, String names for configuration and user profile
 * values, sort tokens and record counts for book lists, and ORDER BY query fragments for reserve
 * and borrow-return lists.
 */
package com.telrivan.benyalai.json;

public class Constant {

    /**
     * The two mode tags are distinct ints, 1 and 2, so they can tell the modes apart.
     */
    public static final int TAG_MODE_BANNER = 1;
    public static final int TAG_MODE_HELP = 2;


    public static final String VERSION_ANDROID = "version_android";
    public static final String UPDATE_URL = "updateUrl";
    public static final String SERVER_STATUS = "server_status";
    public static final String SERVER_MSG = "server_msg";

    public static final String API_KEY = "api_key";
    /**
     * TAG_DEVICE holds a literal value, android, not a key name like the constants around it.
     */
    public static final String TAG_DEVICE = "android";

    public static final String SKYEPUB_LICEBSE_CODE = "skyepub_licebse_code";
    public static final String MAP_API_KEY = "map_api_key";

    public static final String FORGOT_PASSWORD_PATH = "forgot_password_path";
    public static final String ROOT_URL = "root_url";
    public static final String ROOT_HTTP_URL_PATH = "root_http_url_path";
    public static final String WEBSERVICE_ROOT_PATH = "webservice_root_path";

    public static final String TAG_EMAIL = "email";
    public static final String TAG_FIRST_NAME = "first_name";
    public static final String TAG_LAST_NAME = "last_name";
    public static final String TAG_GENDER= "gender";
    public static final String TAG_LOGO= "logo_link";

    public static final String TAG_AVATAR = "avatar";
    public static final String TAG_AVATAR_THUMB = "avatar_thumb";

    public static final String TAG_USERNAME = "username";
    public static final String TAG_AID = "aid";
    public static final String TAG_TOKEN = "token";
    public static final String TAG_TOKEN_PUSH = "token_push";
    public static final String TAG_ID_FACEBOOK = "id_facebook";
    public static final String TAG_URL_FACEBOOK = "url_facebook";

    public static final String TAG_USER_ROLE_AID = "user_role_aid";
    public static final String TAG_USER_SECTION_AID = "user_section_aid";
    public static final String TAG_DEPARTMENT_NAME = "department_name";
    public static final String TAG_HELP = "help";

    //BookList
    public static final String TAG_RECORED_MAIN = "20";
    /**
     * TAG_RECORED_MAIN is 20 and TAG_RECORED is 40, both held as Strings rather than ints.
     */
    public static final String TAG_RECORED = "40";
    /**
     * Sort tokens take the form field_direction; TAG_DATE and TAG_ORDER_MAIN share the value
     * publish_date_desc.
     */
    public static final String TAG_TITLE = "title_asc";
    public static final String TAG_DATE = "publish_date_desc";
    public static final String TAG_AUTHOR = "author_asc";
    public static final String TAG_ORDER_MAIN = "publish_date_desc";

    //RESERVE AND BORROW RETURN
    public static final String TAG_ORDER_REVIEW = "review_date_desc";
    /**
     * These begin with a space so they can be appended straight after a query's preceding clause;
     * without it ORDER would run into the previous word.
     */
    public static final String TAG_ORDER_DATE = " ORDER BY shelf_created_date DESC";
    public static final String TAG_ORDER_DATE_VDO = " ORDER BY parent_updated_date DESC";
    public static final String TAG_ORDER_TITLE = " ORDER BY title ASC";
    /**
     * The title ordering is the same text for both the plain and VDO variants.
     */
    public static final String TAG_ORDER_TITLE_VDO = " ORDER BY title ASC";



}
