/*
 * Groups the banner, releases and categories Retrofit responses into one object so they can be
 * passed on together; the constructor only stores the three references in public fields.
 */
package com.telrivan.benyalai.json;

import retrofit2.Response;

public class BannerAndReleasesAndCategories {
    public BannerAndReleasesAndCategories(Response<Object> responseBanner, Response<Object> responseReleases, Response<Object> responseCategories) {
        this.responseBanner = responseBanner;
        this.responseReleases = responseReleases;
        this.responseCategories = responseCategories;
    }

    public Response<Object> responseBanner;
    public Response<Object> responseReleases;
    public Response<Object> responseCategories;

}
