/*
 * Adds an app-version header to every request made by the clients that ApiManager builds.
 */
package com.galvivo.api;

import com.galvivo.config.AppConstants;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

class AppVersionInterceptor implements Interceptor {


  @Override
  public Response intercept(Chain chain) throws IOException {
    RealInterceptorChain chain2 = (RealInterceptorChain) chain;
    Request original = chain2.request();
    Request.Builder requestBuilder = original.newBuilder();
    // addHeader appends rather than replaces. With versionCode 42 the value is "0-42".
    requestBuilder.addHeader("X-ST-AppVersion", "0-" + AppConstants.versionCode);
    Request request = requestBuilder.build();

    return chain2.proceed(request);
  }
}
