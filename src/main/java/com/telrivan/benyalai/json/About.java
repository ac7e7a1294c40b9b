/*
 * Bundles three Retrofit responses, about, service and map, into one object so a single value can
 * carry all three results together; the constructor only stores the references.
 */
package com.telrivan.benyalai.json;

import retrofit2.Response;

public class About {
    public About(Response<Object> responseAbout, Response<Object> responseService, Response<Object> responseMap) {
        this.response_About = responseAbout;
        this.response_Service = responseService;
        this.response_Map = responseMap;
    }

    public Response<Object> response_About;
    public Response<Object> response_Service;
    public Response<Object> response_Map;

}
