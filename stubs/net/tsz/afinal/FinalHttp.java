// Stands in for the afinal library's class net.tsz.afinal.FinalHttp (afinal is not served by any registry).
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Sends real HTTP requests with Apache httpclient on a background pool and reports each outcome
 * to its AjaxCallBack on the Android main thread. Headers set with addHeader go on every later
 * request of this instance.
 */
@SuppressWarnings("deprecation")
public class FinalHttp {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FinalHttp-" + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    /** The client every request of this instance goes through (pooled, so requests may overlap). */
    public final DefaultHttpClient httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
    /** The context handed to httpClient with each request. */
    public final HttpContext httpContext = new BasicHttpContext();

    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private String charset = "utf-8";

    public void addHeader(String header, String value) {
        synchronized (headers) {
            headers.put(header, value);
        }
    }

    /** The charset the response body is decoded with (utf-8 until set). */
    public void configCharset(String charSet) {
        if (charSet != null && charSet.trim().length() != 0) {
            this.charset = charSet;
        }
    }

    public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        sendRequest(httpClient, httpContext, new HttpGet(urlWithQuery(url, params)), callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        HttpPost request = new HttpPost(url);
        HttpEntity entity = paramsToEntity(params);
        if (entity != null) {
            request.setEntity(entity);
        }
        sendRequest(httpClient, httpContext, request, callBack);
    }

    /** The params as a UTF-8 form body, or null for null params. */
    public static HttpEntity paramsToEntity(AjaxParams params) {
        if (params == null) {
            return null;
        }
        try {
            return new UrlEncodedFormEntity(params.getParamsList(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String urlWithQuery(String url, AjaxParams params) {
        if (params == null) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + params.getParamString();
    }

    /**
     * Sends the request on the background pool: callBack.onStart first, then onSuccess with the
     * body decoded in the configured charset for a 2xx status, else onFailure with the status
     * code (0 when there was no response) and the message. The callback may be null.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void sendRequest(final DefaultHttpClient client, final HttpContext context, final HttpUriRequest request,
            final AjaxCallBack callBack) {
        synchronized (headers) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                request.setHeader(h.getKey(), h.getValue());
            }
        }
        final String bodyCharset = charset;
        final Handler main = new Handler(Looper.getMainLooper());
        if (callBack != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Throwable error = null;
                int status = 0;
                try {
                    HttpResponse response = client.execute(request, context);
                    status = response.getStatusLine().getStatusCode();
                    HttpEntity entity = response.getEntity();
                    body = entity == null ? "" : EntityUtils.toString(entity, bodyCharset);
                    if (status < 200 || status >= 300) {
                        error = new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
                    }
                } catch (Throwable t) {
                    error = t;
                }
                if (callBack == null) {
                    return;
                }
                final String result = body;
                final Throwable cause = error;
                final int code = status;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cause == null) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(cause, code, cause.getMessage());
                        }
                    }
                });
            }
        });
    }
}
