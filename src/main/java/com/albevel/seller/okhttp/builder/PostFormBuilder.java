/*
 * Collects a URL, string parameters and optional files, then builds a POST request. Without files
 * it is a URL-encoded form; with files it is a multipart form, with the parameters first and the
 * files after.
 */
package com.albevel.seller.okhttp.builder;

import com.albevel.seller.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 表单POST请求，有文件时以multipart发送
 */
public class PostFormBuilder {

    private String url;
    /**
     * LinkedHashMap keeps the parameters in insertion order. A repeated key keeps its first
     * position but takes the later value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<MultipartBody.Part> files = new ArrayList<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(MultipartBody.Part.createFormData(name, filename,
                RequestBody.create(MediaType.parse("application/octet-stream"), file)));
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with null values are skipped rather than sent as empty fields.
                if (entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
            body = builder.build();
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            for (MultipartBody.Part file : files) {
                builder.addPart(file);
            }
            body = builder.build();
        }
        // url must be set before build, because Request.Builder throws on a null URL.
        return new RequestCall(new Request.Builder().url(url).post(body).build());
    }
}
