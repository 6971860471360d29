/*
 * Retrofit download endpoint; @Streaming keeps the body unbuffered, start becomes the RANGE header
 * and @Url supplies the full address.
 */
package com.soltevan.android.download.listener;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface HttpService {

    @Streaming
    @GET
    Observable<ResponseBody> download(@Header("RANGE") String start, @Url String url);
}
