package com.github.aurae.retrofit2;

import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Stand-in for the LoganSquare converter of Retrofit 2 (com.github.aurae.retrofit2:converter-logansquare),
 * which no reachable registry serves. Bodies of @JsonObject classes, and lists of them, go through
 * LoganSquare; a String body is read and written as plain text.
 */
public final class LoganSquareConverterFactory extends Converter.Factory {
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    public static LoganSquareConverterFactory create() {
        return new LoganSquareConverterFactory();
    }

    private LoganSquareConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == String.class) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody body) throws IOException {
                    try {
                        return body.string();
                    } finally {
                        body.close();
                    }
                }
            };
        }
        if (type instanceof Class) {
            final Class<?> cls = (Class<?>) type;
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    try {
                        return LoganSquare.parse(body.byteStream(), cls);
                    } finally {
                        body.close();
                    }
                }
            };
        }
        final Class<?> element = listElement(type);
        if (element == String.class) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    try {
                        return LoganSquare.parseList(body.byteStream(), String.class);
                    } finally {
                        body.close();
                    }
                }
            };
        }
        if (element != null) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    try {
                        return LoganSquare.parseList(body.byteStream(), element);
                    } finally {
                        body.close();
                    }
                }
            };
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type == String.class) {
            return new Converter<Object, RequestBody>() {
                @Override
                public RequestBody convert(Object value) {
                    return RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), (String) value);
                }
            };
        }
        final Class<?> element = listElement(type);
        if (element != null) {
            return new Converter<Object, RequestBody>() {
                @Override
                @SuppressWarnings("unchecked")
                public RequestBody convert(Object value) throws IOException {
                    return RequestBody.create(JSON, LoganSquare.serialize((List<Object>) value, (Class<Object>) element));
                }
            };
        }
        if (type instanceof Class) {
            return new Converter<Object, RequestBody>() {
                @Override
                public RequestBody convert(Object value) throws IOException {
                    return RequestBody.create(JSON, LoganSquare.serialize(value));
                }
            };
        }
        return null;
    }

    private static Class<?> listElement(Type type) {
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            if (p.getRawType() == List.class && p.getActualTypeArguments()[0] instanceof Class) {
                return (Class<?>) p.getActualTypeArguments()[0];
            }
        }
        return null;
    }
}
