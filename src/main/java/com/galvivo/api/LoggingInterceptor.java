/*
 * Logs the URL and status code of each response to the network log, then returns a rebuilt copy of
 * the response, because reading the body to a string uses it up.
 */
package com.galvivo.api;

import com.galvivo.logging.LogRegistry;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

class LoggingInterceptor implements Interceptor {

	public LoggingInterceptor() {
	}

	@Override public Response intercept(Interceptor.Chain chain) throws IOException {
		Request request = chain.request();
		long startedAt = System.nanoTime();
		Response originalResponse = chain.proceed(request);
		long tookTime = System.nanoTime() - startedAt;

		// string() reads the whole body into memory and consumes it, which is why a new body is
		// built below.
		String responseBodyString = originalResponse.body().string();

		LogRegistry.networkLog.log(String.format("For request at %s we got reply %s", request.url(), originalResponse.code()));

		Response.Builder rebuilder = originalResponse.newBuilder();
		MediaType contentType = originalResponse.body().contentType();
		Charset charset = StandardCharsets.UTF_8;
		if( null!=contentType ) {
			charset = contentType.charset();
			if (null==charset) {
				charset = StandardCharsets.UTF_8;
				// With no charset named, UTF-8 is assumed and appended: application/json becomes
				// application/json; charset=utf-8, so the rebuilt body declares its encoding.
				contentType = MediaType.parse(contentType + "; charset=utf-8");
			}
		}

		Buffer buffer = new Buffer().writeString( responseBodyString, 0, responseBodyString.length(), charset );
		// The length passed is the encoded byte count, not the string's character count.
		ResponseBody newResponseBody = ResponseBody.create( contentType, buffer.size(), buffer );
		rebuilder.body( newResponseBody );

		return rebuilder.build();
	}
}
