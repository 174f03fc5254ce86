/*
 * Wraps another request body and gzips its bytes as they are written, keeping the wrapped body's
 * media type.
 */
package com.galvivo.api;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

class GzipRequestBody extends RequestBody {

	final RequestBody delegate;

	GzipRequestBody( GzipRequestInterceptor parent, RequestBody delegate) {
		this.delegate = delegate;
	}

	@Override public MediaType contentType() {
		return delegate.contentType();
	}
	@Override
    public long contentLength() {
		return -1; // We don't know the compressed length in advance, so -1 (unknown)
	}
	@Override
    public void writeTo(BufferedSink sink ) throws IOException {
		BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
		delegate.writeTo(gzipSink);
		// Closing the gzip sink writes the gzip trailer and closes the target sink; without it the
		// server receives a truncated stream.
		gzipSink.close();
	}
}
