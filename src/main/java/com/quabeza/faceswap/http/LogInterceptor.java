/*
 * OkHttp interceptor that logs each call through LogUtils under one tag: the request line and
 * headers, POST bodies (form fields or a plain-text payload), the full response body and the
 * elapsed time. Reading a response body consumes it, so intercept buffers the bytes and returns a
 * rebuilt response with a fresh body made from them. isPlaintext keeps non-text request bodies out
 * of the log.
 */
package com.quabeza.faceswap.http;

import com.blankj.utilcode.util.LogUtils;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class LogInterceptor implements Interceptor {
    /**
     * Public and mutable, so any code can change the log tag for every instance.
     */
    public static String TAG = "httpLogUtils";

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long startTime = System.currentTimeMillis();//请求开始时间，单位ms

        Response response = null;

        try {
            LogUtils.d(TAG,"\n");
            LogUtils.d(TAG,"----------Start----------------");
            LogUtils.d(TAG, "| "+request.toString());
            Headers headers = request.headers();
            if (headers!=null && headers.size()>0) {
                StringBuilder headerText = new StringBuilder();
                for (int i = 0; i < headers.size(); i++) {
                    headerText.append(headers.name(i) + ":" + headers.value(i) + ";");
                }
                LogUtils.d(TAG, "| Headers:{"+headerText.toString() + "}");
            }

            if ("POST".equals(request.method())) {
                StringBuilder sb = new StringBuilder();
                // Form bodies are logged field by field in URL-encoded form; for example,
                // "a=1,b=x%20y," becomes "a=1,b=x%20y" once the trailing comma is removed.
                if (request.body() instanceof FormBody) {
                    FormBody body = (FormBody) request.body();
                    for (int i = 0; i < body.size(); i++) {
                        sb.append(body.encodedName(i) + "=" + body.encodedValue(i) + ",");
                    }
                    if (sb.length() > 0) {
                        sb.delete(sb.length() - 1, sb.length());
                    }
                    LogUtils.d(TAG, "| RequestParams: " + sb);

                } else {
                    try {
                        // Other bodies are written into a separate Buffer so their bytes can be
                        // inspected and decoded with the declared charset, or UTF-8 if none is
                        // declared.
                        Buffer requestBuffer = new Buffer();
                        request.body().writeTo(requestBuffer);
                        Charset UTF8 = Charset.forName("UTF-8");
                        MediaType contentType = request.body().contentType();
                        Charset charset = contentType != null ? contentType.charset(UTF8) : UTF8;
                        if (isPlaintext(requestBuffer)) {
                            LogUtils.d(TAG, "| RequestParams:{" + requestBuffer.readString(charset) + "}");
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "| Response:-----Exception:  " + e);
                        e.printStackTrace();
                    }
                }
            }

            // Sends chain.request() unchanged, so logging does not alter what is sent.
            response = chain.proceed(chain.request());
            long endTime = System.currentTimeMillis();//请求结束时间，单位ms

            MediaType mediaType = response.body().contentType();
            // bytes() reads the whole body into memory and consumes it, which is why a new body is
            // built from content on return.
            byte[] content = response.body().bytes();
            String body = new String(content);
            LogUtils.d(TAG, "| Response:" + body);

            LogUtils.d(TAG,"----------End:" + (endTime - startTime) + "毫秒----------");
            LogUtils.d(TAG,"\n");
            return response.newBuilder().body(ResponseBody.create(mediaType, content)).build();

        } catch (IOException e) {
            LogUtils.e(TAG, "| Response:-----IOException: "+e);
            LogUtils.d(TAG,"\n");
            // If the failure happened before proceed returned, there is no response to hand back,
            // so the exception is rethrown to the caller; otherwise the existing response is
            // rebuilt and returned.
            if (response == null) {
                throw e;
            }
            return response.newBuilder().build();
        }
    }



    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Checks at most the first 64 bytes and at most 16 code points of them; a 10-byte body
            // is copied whole.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // Any control character other than whitespace such as tab or newline marks the
                // data as not plain text.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }
}
