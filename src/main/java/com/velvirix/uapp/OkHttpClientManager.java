/*
 * Sends multipart form POSTs on a shared OkHttp client and hands the parsed JSON answer to a
 * ResultCallback on the main thread. postAsyn builds the form from the files and Param pairs, then
 * enqueues the call. The network callback checks the status, reads the body and parses it with
 * Gson into the type the callback's subclass names. Every outcome reaches the callback through a
 * main-looper Handler, so callers never see callbacks on the network thread.
 */
package com.velvirix.uapp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Asynchronous multipart POSTs whose JSON answers reach the main thread. */
public class OkHttpClientManager {
    /**
     * One client for every call, so all requests share its connection pool and settings.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    /** A form field. */
    public static class Param {
        String name, value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /** Receives the answer parsed into T, on the main thread. */
    public abstract static class ResultCallback<T> {
        Type type;

        public ResultCallback() {
            Type s = getClass().getGenericSuperclass();
            // The type comes from the concrete subclass, so callers must subclass with a real
            // argument: an anonymous new ResultCallback<HttpCallbResult>(){} gives
            // HttpCallbResult, while a raw subclass falls back to Object.class.
            type = s instanceof ParameterizedType ? ((ParameterizedType) s).getActualTypeArguments()[0] : Object.class;
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onProgress(long total, long current);

        public abstract void onResponse(T response);
    }

    /** Posts the params and files (each under its key) to url; tag is the request's tag. */
    public static <T> void postAsyn(String url, final ResultCallback<T> callback, int tag, File[] files, String[] fileKeys, Param[] params) {
        final Handler h = new Handler(Looper.getMainLooper());
        final Request request;
        try {
            MultipartBuilder b = new MultipartBuilder().type(MultipartBuilder.FORM);
            // fileKeys must be at least as long as files, because index i is read from both
            // arrays.
            for (int i = 0; files != null && i < files.length; i++) {
                b.addFormDataPart(fileKeys[i], files[i].getName(), RequestBody.create(STREAM, files[i]));
            }
            if (params != null) {
                for (Param p : params) b.addFormDataPart(p.name, p.value);
            }
            request = new Request.Builder().url(url).tag(tag).post(b.build()).build();
        } catch (Exception e) {
            // Any failure while building the request reaches onError with a null Request, since no
            // request exists yet.
            h.post(() -> callback.onError(null, e));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request r, IOException e) {
                h.post(() -> callback.onError(r, e));
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A non-2xx status is turned into an exception, so it takes the same onError
                    // path as a failed parse.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    String body = response.body().string();
                    T result = new Gson().fromJson(body, callback.type);
                    // Gson returns null for an empty body, and that case is reported as an error
                    // instead of calling onResponse with null.
                    if (result == null) throw new IOException("empty answer");
                    h.post(() -> {
                        // onProgress fires once, with the body's character count as both total and
                        // current, just before onResponse.
                        callback.onProgress(body.length(), body.length());
                        callback.onResponse(result);
                    });
                } catch (Exception e) {
                    h.post(() -> callback.onError(request, e));
                }
            }
        });
    }
}
