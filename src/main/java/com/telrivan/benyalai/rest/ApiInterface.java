/*
 * Declares the HTTP endpoints the app calls, as a Retrofit service interface that Retrofit turns
 * into a working implementation at runtime. Each method maps to one request: its annotation gives
 * the verb and a path resolved against the Retrofit base URL, and each annotated parameter becomes
 * a query parameter, a form field, a multipart part or, in one case, the whole URL. Login and
 * password change send fields in a form-encoded body, and registration sends a multipart body with
 * a password part and a caller-built file part; every other call carries its data in the URL.
 * Every method returns an RxJava 1 Observable, so the Retrofit instance needs an RxJava call
 * adapter, and nothing is sent until a subscriber attaches.
 */
package com.telrivan.benyalai.rest;

import com.telrivan.benyalai.json.Download;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Each method wraps its result in retrofit2.Response, so an HTTP error status such as 401 or 500
 * still arrives through onNext, with isSuccessful() false, a null body() and the payload in
 * errorBody(). Only a failure to get or convert a response reaches onError. Subscribing twice to
 * one Observable sends the request twice, and unsubscribing before it completes cancels the call.
 * A parameter passed as null is left out of the request rather than sent as an empty value. All
 * methods but getDownload and getShelfRequest type the body as Object, so callers must work out
 * its structure from whatever the registered converter produces.
 */
public interface ApiInterface {

    /**
     * Takes no parameters. The path has no leading slash, so it resolves under the base URL's own
     * path rather than the host root. For example, a base URL ending in /api/ gives a request for
     * /api/Benyalai.json.
     */
    @GET("Benyalai.json?")
    Observable<Response<Object>> getScript();


    //    Login
    @FormUrlEncoded
    @POST("login_ad?")
    Observable<Response<Object>> getLogin(@Field("device") String device,
                                          @Field("username") String username,
                                          @Field("password") String password);

    //    Forget Password
    @GET("forgot?")
    Observable<Response<Object>> getForgot(@Query("device") String device,
                                           @Query("email") String email);


    //    Reset Password
    @FormUrlEncoded
    @POST("change_password?")
    Observable<Response<Object>> getChangePassword(@Query("device") String device,
                                                   @Field("password") String password,
                                                   @Query("email") String email,
                                                   @Query("code") String code);


    //    Request Login
    @GET("request_login?")
    Observable<Response<Object>> getRequestLogin(@Query("device") String device,
                                                 @Query("username") String username);


    //    Request Login Social
    @GET("request_login_social?")
    Observable<Response<Object>> getRequestSocialLogin(@Query("device") String device,
                                                       @Query("device_id") String device_id,
                                                       @Query("email") String email);


    //    News Banner
    @GET("get_banner?")
    Observable<Response<Object>> getBanner(@Query("device") String device,
                                           @Query("token") String token);


    //    List News Book Category
    @GET("news/get_news?")
    Observable<Response<Object>> getNewsList(@Query("device") String device,
                                             @Query("token") String token,
                                             @Query("uid") String uid,
                                             @Query("category_aid") String category_aid);


    //    List News Events
    @GET("news/get_news_events?")
    Observable<Response<Object>> getEventsList(@Query("device") String device,
                                               @Query("token") String token,
                                               @Query("uid") String uid,
                                               @Query("category_aid") String category_aid);


    //    List News Detail
    @GET("news/get_news_detail?")
    Observable<Response<Object>> getNewsDetail(@Query("device") String device,
                                               @Query("token") String token,
                                               @Query("news_aid") String news_aid);


    //    List News Recommend
    @GET("news/get_list_recommended?")
    Observable<Response<Object>> getRecommendList(@Query("device") String device,
                                                  @Query("token") String token,
                                                  @Query("uid") String uid,
                                                  @Query("total_load") String total_load);


    //    List News Talk Of Town
    @GET("news/get_list_talk_of_the_town?")
    Observable<Response<Object>> getTalkTownList(@Query("device") String device,
                                                 @Query("token") String token,
                                                 @Query("uid") String uid,
                                                 @Query("total_load") String total_load);


    //    List News Popular
    @GET("news/get_list_popular?")
    Observable<Response<Object>> getPopularList(@Query("device") String device,
                                                @Query("token") String token,
                                                @Query("uid") String uid,
                                                @Query("total_load") String total_load);


    //    News Category
    @GET("news/get_all_categories?")
    Observable<Response<Object>> getNewsCategory(@Query("device") String device,
                                                 @Query("token") String token,
                                                 @Query("uid") String uid);


    /**
     * Fetches the comments for one news item, keyed only by news_aid. Unlike the news list calls
     * above, it sends no uid.
     */
    @GET("news/get_comments?")
    Observable<Response<Object>> getCommentNewsList(@Query("device") String device,
                                                    @Query("token") String token,
                                                    @Query("news_aid") String news_aid);


    /**
     * Adds a comment with a GET, so the comment text travels as a query parameter. Retrofit
     * percent-encodes it, so characters such as & and = cannot split it into extra parameters. For
     * example, the text a&b=c reaches the server as the single comment value a&b=c.
     */
    @GET("news/add_comment?")
    Observable<Response<Object>> getAddCommentNews(@Query("device") String device,
                                                   @Query("token") String token,
                                                   @Query("news_aid") String news_aid,
                                                   @Query("comment") String comment);


    /**
     * Shares its shape with getWowNews and getThankNews: device, token, news_aid and status,
     * differing only in the path. The status string is passed through exactly as the caller gives
     * it, so the caller chooses its value.
     */
    @GET("news/cheer_news?")
    Observable<Response<Object>> getCheerNews(@Query("device") String device,
                                              @Query("token") String token,
                                              @Query("news_aid") String news_aid,
                                              @Query("status") String status);


    /**
     * Has the same parameters as getCheerNews but targets the news/wow_news path, so a change to
     * the shared parameter set has to be made in all three reaction methods.
     */
    @GET("news/wow_news?")
    Observable<Response<Object>> getWowNews(@Query("device") String device,
                                            @Query("token") String token,
                                            @Query("news_aid") String news_aid,
                                            @Query("status") String status);



    /**
     * Has the same parameters as getCheerNews and getWowNews, sent to news/thanks_news.
     */
    @GET("news/thanks_news?")
    Observable<Response<Object>> getThankNews(@Query("device") String device,
                                            @Query("token") String token,
                                            @Query("news_aid") String news_aid,
                                            @Query("status") String status);


    /**
     * Targets a single comment rather than a news item, so it takes comment_aid where the three
     * news reactions take news_aid. The status is passed through unchanged.
     */
    @GET("news/wow_comment?")
    Observable<Response<Object>> getWowComment(@Query("device") String device,
                                              @Query("token") String token,
                                              @Query("comment_aid") String comment_aid,
                                              @Query("status") String status);

    //    Register Push Notification
    @GET("device/register_device?")
    Observable<Response<Object>> getRegisterPush(@Query("device") String device,
                                                 @Query("device_id") String device_id,
                                                 @Query("device_token") String device_token);


    //    Register User
    @Multipart
    @POST("create_user?")
    Observable<Response<Object>> getRegister(@Query("device") String device,
                                             @Query("device_id") String device_id,
                                             @Query("email") String email,
                                             @Part("password") RequestBody password,
                                             @Query("first_name") String first_name,
                                             @Query("last_name") String last_name,
                                             @Query("gender") String gender,
                                             @Query("contact_number") String contact_number,
                                             @Query("cid") String cid,
                                             @Query("address") String address,
                                             @Part MultipartBody.Part file);

    //    Register Social User
    @GET("login_social?")
    Observable<Response<Object>> getLoginSocial(@Query("device") String device,
                                                @Query("device_id") String device_id,
                                                @Query("social_type") String social_type,
                                                @Query("email") String email,
                                                @Query("token") String token,
                                                @Query("id") String id,
                                                @Query("name") String name,
                                                @Query("first_name") String first_name,
                                                @Query("last_name") String last_name,
                                                @Query("gender") String gender,
                                                @Query("link") String link,
                                                @Query("timezone") String timezone,
                                                @Query("updated_time") String updated_time,
                                                @Query("verified") String verified);


    //    Add News
    @POST("news/add_news?")
    Observable<Response<Object>> getAddNews(@Query("device") String device,
                                            @Query("token") String token,
                                            @Query("title") String title,
                                            @Query("category") String category,
                                            @Query("cover_img_base64_string") String cover_img_base64_string,
                                            @Query("description") String description);



    //    Add News Text
    @GET("news/add_news?")
    Observable<Response<Object>> getAddNewsText(@Query("device") String device,
                                            @Query("token") String token,
                                            @Query("title") String title,
                                            @Query("category") String category,
                                            @Query("cover_img_base64_string") String cover_img_base64_string,
                                            @Query("description") String description);

//      Contact Us
    @GET("contact/get_contact_info?")
    Observable<Response<Object>> getContactUs(@Query("device") String device);


//      Contact Us Map
    @GET("about-us/th/map?")
    Observable<Response<Object>> getMap(@Query("device") String device);


//      Contact Us Email
    @GET("contact/get_contact_email?")
    Observable<Response<Object>> getContactEmail(@Query("device") String device);


    //      About Us
    @GET("about-us/th/about?")
    Observable<Response<Object>> getAbout(@Query("device") String device);


    //      Help Service
    @GET("ads/get_ads_by_category_cid?")
    Observable<Response<Object>> getHelp(@Query("device") String device,
                                         @Query("category_cid") String category_cid);

    //      Service Rate
    @GET("about-us/th/service-rate?")
    Observable<Response<Object>> getService_rate(@Query("device") String device);

    @GET
    Observable<Response<ResponseBody>> getDownload(@Url String url);

    /**
     * Lists product categories under one product_main_aid. The order_by value is forwarded as
     * given.
     */
    @GET("get_product_category_list?")
    Observable<Response<Object>> getProductCategory(@Query("device") String device,
                                                    @Query("token") String token,
                                                    @Query("product_main_aid") String product_main_aid,
                                                    @Query("order_by") String order_by);


    /**
     * Lists the main product groups, needing only device and token.
     */
    @GET("get_product_main_list?")
    Observable<Response<Object>> getProductMainList(@Query("device") String device,
                                                    @Query("token") String token);


    /**
     * This method, getSearch and getSearchAdvance all call get_product_list and differ only in
     * which parameters they send. Paging uses limit_start and no_record, which are declared as
     * Strings, so the caller must convert numbers, for example with String.valueOf(20). Query
     * parameters are appended in declaration order, from device through show_option.
     */
    @GET("get_product_list?")
    Observable<Response<Object>> getProductList(@Query("device") String device,
                                                @Query("token") String token,
                                                @Query("product_main_aid") String product_main_aid,
                                                @Query("order_by") String order_by,
                                                @Query("category") String category,
                                                @Query("type") String type,
                                                @Query("limit_start") String limit_start,
                                                @Query("no_record") String no_record,
                                                @Query("show_option") String show_option);


    /**
     * Sends keyword and search_in in place of the product_main_aid, category and type that
     * getProductList sends. The other paging and display parameters are unchanged.
     */
    @GET("get_product_list?")
    Observable<Response<Object>> getSearch(@Query("device") String device,
                                           @Query("token") String token,
                                           @Query("keyword") String keyword,
                                           @Query("search_in") String search_in,
                                           @Query("order_by") String order_by,
                                           @Query("limit_start") String limit_start,
                                           @Query("no_record") String no_record,
                                           @Query("show_option") String show_option);


    /**
     * Declares the same parameters as getSearch, plus type and product_main_aid appended after
     * show_option. Because null parameters are dropped, calling this with both extras null builds
     * exactly the same request as getSearch with the same other arguments.
     */
    @GET("get_product_list?")
    Observable<Response<Object>> getSearchAdvance(@Query("device") String device,
                                                  @Query("token") String token,
                                                  @Query("keyword") String keyword,
                                                  @Query("search_in") String search_in,
                                                  @Query("order_by") String order_by,
                                                  @Query("limit_start") String limit_start,
                                                  @Query("no_record") String no_record,
                                                  @Query("show_option") String show_option,
                                                  @Query("type") String type,
                                                  @Query("product_main_aid") String product_main_aid);


    /**
     * Reuses the news/get_news path of getNewsList but sends keyword, page and total_load instead
     * of uid and category_aid. Paging here therefore uses page rather than limit_start.
     */
    @GET("news/get_news?")
    Observable<Response<Object>> getSearchNewsList(@Query("device") String device,
                                                   @Query("token") String token,
                                                   @Query("keyword") String keyword,
                                                   @Query("page") String page,
                                                   @Query("total_load") String total_load);


    /**
     * Identifies the product by the type and id pair, so both must come from the same item.
     */
    @GET("get_product_detail?")
    Observable<Response<Object>> getDetail(@Query("device") String device,
                                           @Query("token") String token,
                                           @Query("type") String type,
                                           @Query("id") String id);


    /**
     * Pages through the book shelf with limit_start and no_record, which are passed as Strings
     * like the product list paging.
     */
    @GET("get_mybookshelf?")
    Observable<Response<Object>> getShelf(@Query("device") String device,
                                          @Query("token") String token,
                                          @Query("limit_start") String limit_start,
                                          @Query("no_record") String no_record);


    /**
     * Has the same parameters as getShelf but uses the get_mybookshelf_vdo path.
     */
    @GET("get_mybookshelf_vdo?")
    Observable<Response<Object>> getShelfVdo(@Query("device") String device,
                                             @Query("token") String token,
                                             @Query("limit_start") String limit_start,
                                             @Query("no_record") String no_record);


    /**
     * Adds a book by copy_id, whereas the video variant below keys on parent_aid, so the two
     * identifiers cannot be swapped between the calls.
     */
    @GET("add_book_to_mybookshelf?")
    Observable<Response<Object>> getAddShelf(@Query("device") String device,
                                             @Query("token") String token,
                                             @Query("type") String type,
                                             @Query("copy_id") String copy_id);

    /**
     * Adds a video entry keyed by parent_aid rather than copy_id.
     */
    @GET("add_vdo_to_mybookshelf?")
    Observable<Response<Object>> getAddVdoShelf(@Query("device") String device,
                                                @Query("token") String token,
                                                @Query("type") String type,
                                                @Query("parent_aid") String parent_aid);


    /**
     * Mirrors getAddShelf, with the same type and copy_id pair, sent to the remove path.
     */
    @GET("remove_book_from_mybookshelf?")
    Observable<Response<Object>> getDeleteShelf(@Query("device") String device,
                                                @Query("token") String token,
                                                @Query("type") String type,
                                                @Query("copy_id") String copy_id);


    /**
     * Mirrors getAddVdoShelf, with the same type and parent_aid pair, sent to the remove path.
     */
    @GET("remove_vdo_from_mybookshelf?")
    Observable<Response<Object>> getDeleteShelfVdo(@Query("device") String device,
                                                   @Query("token") String token,
                                                   @Query("type") String type,
                                                   @Query("parent_aid") String parent_aid);


    /**
     * The only call with a typed body: the converter maps the response into Download instead of
     * Object. A failing status still emits through onNext with body() null, so callers must check
     * isSuccessful() before reading fields from body().
     */
    @GET("request_download?")
    Observable<Response<Download>> getShelfRequest(@Query("device") String device,
                                                   @Query("token") String token,
                                                   @Query("copy_id") String copy_id,
                                                   @Query("type") String type);


    /**
     * Sends type to get_my_reserve_list. Passing null for type drops it, which makes the request
     * identical to getReserveListCheck.
     */
    @GET("get_my_reserve_list?")
    Observable<Response<Object>> getReserveList(@Query("device") String device,
                                                @Query("token") String token,
                                                @Query("type") String type);


    /**
     * Calls the same path as getReserveList but never sends type.
     */
    @GET("get_my_reserve_list?")
    Observable<Response<Object>> getReserveListCheck(@Query("device") String device,
                                                     @Query("token") String token);


    /**
     * Requests reviews for the item given by type and id. It accepts order_by and no_record but
     * has no limit_start, so it can set a count without an offset parameter.
     */
    @GET("get_review_list?")
    Observable<Response<Object>> getReviewList(@Query("device") String device,
                                               @Query("token") String token,
                                               @Query("type") String type,
                                               @Query("id") String id,
                                               @Query("order_by") String order_by,
                                               @Query("no_record") String no_record);


    /**
     * Reserves at the root reserve_product path. getReserveBook sends the same four parameters to
     * product/reserve_product, so these are two separate endpoints, and changing one call does not
     * affect the other.
     */
    @GET("reserve_product?")
    Observable<Response<Object>> getReserve(@Query("device") String device,
                                            @Query("token") String token,
                                            @Query("type") String type,
                                            @Query("copy_aid") String copy_aid);


    /**
     * Takes the same four parameters as getReserve, plus confirm_code and product_type_aid. All
     * six are sent in the query string of a GET.
     */
    @GET("confirm_my_reserve?")
    Observable<Response<Object>> getconfirmReserve(@Query("device") String device,
                                                   @Query("token") String token,
                                                   @Query("type") String type,
                                                   @Query("copy_aid") String copy_aid,
                                                   @Query("confirm_code") String confirm_code,
                                                   @Query("product_type_aid") String product_type_aid);


    /**
     * Cancels at the root cancel_my_reserve path, with parameters identical to
     * getCancelReserveBook, which uses the product/ prefix.
     */
    @GET("cancel_my_reserve?")
    Observable<Response<Object>> getCancelReserve(@Query("device") String device,
                                                  @Query("token") String token,
                                                  @Query("type") String type,
                                                  @Query("copy_aid") String copy_aid);


    /**
     * Submits a review through a GET, so point and description are percent-encoded into the URL in
     * the same way as the comment text in getAddCommentNews. point is a String, so a numeric score
     * must be converted by the caller.
     */
    @GET("add_review?")
    Observable<Response<Object>> getReview(@Query("device") String device,
                                           @Query("token") String token,
                                           @Query("type") String type,
                                           @Query("id") String id,
                                           @Query("point") String point,
                                           @Query("description") String description);


    /**
     * Sends the same copy_id and type pair as getShelfRequest, but the body stays untyped as
     * Object instead of being converted to Download.
     */
    @GET("request_files_for_preview?")
    Observable<Response<Object>> getRequestPreview(@Query("device") String device,
                                                   @Query("token") String token,
                                                   @Query("copy_id") String copy_id,
                                                   @Query("type") String type);


    /**
     * Needs only device and token and has no paging parameters, so the server's response decides
     * how much comes back.
     */
    @GET("transaction/get_my_transaction_list?")
    Observable<Response<Object>> getBorrow_Return(@Query("device") String device,
                                                  @Query("token") String token);


    /**
     * Differs from getReserveList by the product/ path prefix and by sending product_main_aid
     * instead of type.
     */
    @GET("product/get_my_reserve_list?")
    Observable<Response<Object>> getReserveAndBorrow_Return(@Query("device") String device,
                                                            @Query("token") String token,
                                                            @Query("product_main_aid") String product_main_aid);

    //      History
    @GET("get_history?")
    Observable<Response<Object>> getHistory(@Query("device") String device,
                                            @Query("token") String token);


    //      Renew
    @GET("product/renew_transaction?")
    Observable<Response<Object>> getRenew(@Query("device") String device,
                                          @Query("token") String token,
                                          @Query("type") String type,
                                          @Query("copy_aid") String copy_aid);



    //      Reserve Book
    @GET("product/reserve_product?")
    Observable<Response<Object>> getReserveBook(@Query("device") String device,
                                                @Query("token") String token,
                                                @Query("type") String type,
                                                @Query("copy_aid") String copy_aid);


    //      Cancel Reserve Book
    @GET("product/cancel_my_reserve?")
    Observable<Response<Object>> getCancelReserveBook(@Query("device") String device,
                                                  @Query("token") String token,
                                                  @Query("type") String type,
                                                  @Query("copy_aid") String copy_aid);


    /**
     * Searches the search_isbn path with keyword, paging with limit_start and no_record. Unlike
     * getSearch, it sends no order_by, search_in or show_option.
     */
    @GET("search_isbn?")
    Observable<Response<Object>> getSearchQRCode(@Query("device") String device,
                                           @Query("token") String token,
                                           @Query("keyword") String keyword,
                                           @Query("limit_start") String limit_start,
                                           @Query("no_record") String no_record);
}
