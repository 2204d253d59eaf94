/*
 * Runs one request on a worker thread. It can sleep first, then calls fetch when there are no
 * params or uploadData when there are, using a proxy on WAP networks. A non-null result goes to
 * onResult, and any exception goes to onFailure.
 */
package com.selvoto.android.base;

import android.content.Context;

import com.selvoto.android.util.AppClient;
import com.selvoto.android.util.NetworkUtils;

import java.util.Map;

final class RequestTask implements Runnable {
    final RequestExecutor executor;
    private Context context;
    private String url;
    private Map<String, Object> params;
    private RequestCallback callback;
    private int delayMs = 0;

    public RequestTask(RequestExecutor ui, Context context, String url,
            Map params, RequestCallback callback, int delayMs) {
        this.executor = ui;
        this.context = context;
        this.url = url;
        this.params = params;
        this.callback = callback;
        this.delayMs = delayMs;
    }

    public final void run() {
        String result = null;
        try {
            // An interrupt during this sleep goes to the outer catch, which only prints the trace,
            // so neither callback runs.
            if (delayMs > 0) {
                Thread.sleep(delayMs);
            }
            try {
                // With a null url, result stays null and neither callback is called.
                if (url != null) {
                    AppClient client = new AppClient(url);
                    if (NetworkUtils.WAP_NETWORK == NetworkUtils
                            .getNetworkType(context)) {
                        client.useProxy();
                    }
                    long start = System.currentTimeMillis();
                    if (params == null) {
                        result = client.fetch();
                    } else {
                        result = client.uploadData(params);
                    }
                    StringBuilder buffer = new StringBuilder(url);
                    buffer.append(", cost:")
                            .append(System.currentTimeMillis() - start);
                }
                // A null result from the client also ends the task without any callback. An
                // exception thrown by onResult itself is caught below and leads to onFailure as
                // well.
                if (result != null) {
                    callback.onResult(result);
                }
            } catch (Exception e) {
                callback.onFailure();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
