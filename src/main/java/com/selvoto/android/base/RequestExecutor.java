/*
 * Runs server requests off the calling thread. Each submit stamps the callback with a
 * caller-chosen status code and hands a RequestTask to a cached thread pool, and the task reports
 * back through that callback.
 */
package com.selvoto.android.base;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步请求方式
 */
public final class RequestExecutor {
    private Context context;
    /**
     * Static, so each new RequestExecutor replaces the pool that every instance submits to;
     * earlier pools are not shut down here.
     */
    private static ExecutorService executor;

    /**
     * RequestExecutor
     * 
     * @param ui
     */
    public RequestExecutor(BaseUi ui) {
        this.context = ui.getContext();
        executor = Executors.newCachedThreadPool();
    }

    /**
     * 创建异步执行器，请求接口时使用
     * 
     * @param url
     *            接口地址
     * @param callback
     *            回调接口
     */
    public final void submitRequest(int req_status, String url,
            RequestCallback callback) {
        // The status has to be set before submitting, because the callback reads it with getStatus
        // when it reports.
        callback.setStatus(req_status);
        try {
            executor.execute(new RequestTask(this, context, url, null,
                    callback, 0));
        } catch (Exception e) {
            // If execute throws, the pool is shut down and this callback is never called.
            executor.shutdown();
        }
    }

    /**
     * 请求接口
     * 
     * @param url
     *            接口地址
     * @param params
     *            请求参数
     * @param callback
     *            接口回调
     * @param delayMs
     *            请求接口前的等待时间
     */
    public final void submitRequestWithParams(int req_status, String url,
            Map<String, Object> params, RequestCallback callback, int delayMs) {
        // delayMs is passed to the task, which sleeps on the worker thread, not on the caller's.
        callback.setStatus(req_status);
        try {
            executor.execute(new RequestTask(this, context, url, params,
                    callback, delayMs));
        } catch (Exception e) {
            executor.shutdown();
        }
    }

}
