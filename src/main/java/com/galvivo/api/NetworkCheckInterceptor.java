package com.galvivo.api;

import com.galvivo.config.AppConstants;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Runs a network access check before letting each request proceed.
 */
public class NetworkCheckInterceptor implements Interceptor {

	public NetworkCheckInterceptor() {
	}

	@Override
    public Response intercept( Interceptor.Chain chain) throws IOException {
		// If the check throws, the request is never sent.
		AppConstants.checkNetworkAccess();
		return chain.proceed( chain.request() );
	}

}
