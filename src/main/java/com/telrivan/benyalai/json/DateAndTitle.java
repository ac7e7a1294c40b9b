package com.telrivan.benyalai.json;

import retrofit2.Response;

/**
 * Groups the three product-list responses of the category screen (one per sort order) so they
 * travel as one value; the constructor takes them in the order date, title, author.
 */
public class DateAndTitle {
    /**
     * All three arguments share one type, so swapping them still compiles but puts each list under
     * the wrong sort order.
     */
    public DateAndTitle(Response<Object> responseDate, Response<Object> responseTitle, Response<Object> responseAuthor) {
        this.responseDate = responseDate;
        this.responseTitle = responseTitle;
        this.responseAuthor = responseAuthor;
    }

    public Response<Object> responseDate;
    public Response<Object> responseTitle;
    public Response<Object> responseAuthor;

}
