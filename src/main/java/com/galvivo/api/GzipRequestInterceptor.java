/*
 * OkHttp interceptor that sends request bodies gzip-compressed, marking them with
 * Content-Encoding: gzip and swapping in a GzipRequestBody.
 */
package com.galvivo.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

final class GzipRequestInterceptor implements Interceptor {

	@Override
    public Response intercept( Interceptor.Chain chain) throws IOException {
		Request originalRequest = chain.request();
		// Requests without a body, or already carrying any Content-Encoding, pass through
		// unchanged, so nothing is compressed twice.
		if( null==originalRequest.body() || null!=originalRequest.header("Content-Encoding") )
			return chain.proceed( originalRequest );

		Request.Builder compressedRequestBuilder = originalRequest.newBuilder();
		compressedRequestBuilder.header("Content-Encoding", "gzip");

		String method = originalRequest.method();
		RequestBody requestBody = originalRequest.body();
		RequestBody gzippedRequestBody = new GzipRequestBody(this, requestBody);
		// The original method is kept, so a POST stays a POST with the compressed body.
		compressedRequestBuilder.method(method, gzippedRequestBody );

		Response respone = chain.proceed(compressedRequestBuilder.build());
		return respone;
	}

}
