/*
 * Runs HTTP requests off the calling thread. excuteHttpRequest wraps the URL, handler and listener
 * in a WorkThread, queues it on a shared fixed pool and returns at once. Each task builds a GET or
 * POST from the handler, sends it with its own client, feeds the reply bytes to handlerMessage and
 * then calls receiveDatas. Timeouts and other failures go to the listener's notify methods
 * instead. All listener callbacks therefore run on a pool thread, not on the caller's thread.
 */
package com.pririzo.pay;

import android.text.TextUtils;

import com.pririzo.util.LogUtil;

import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class GameActivityPayWebInterface {
	/**
	 * Milliseconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIME_OUT = 30000;
	private static final String TAG = "WorkThread";

	private static GameActivityPayWebInterface instance;
	/**
	 * Twice the processor count, for example 8 threads on a 4-core device; further requests wait
	 * in the pool's queue.
	 */
	private static final int DEFAULT_WORKTHREAD_COUNT = Runtime.getRuntime().availableProcessors() * 2;

	private ExecutorService workPool;

	private GameActivityPayWebInterface() {
		workPool = Executors.newFixedThreadPool(DEFAULT_WORKTHREAD_COUNT);
	}

	/**
	 * Builds the single instance lazily on the first call; every later call shares its pool.
	 */
	public static GameActivityPayWebInterface getInstance() {
		if (instance == null) {
			instance = new GameActivityPayWebInterface();
		}

		return instance;
	}

	public void excuteHttpRequest(
		String url,
		GameActivityPayDataHandler dataHandler,
		GameActivityDataListener dataListener) {
		WorkThread workThread = new WorkThread(url, dataHandler, dataListener);
		workPool.execute(workThread);
	}

	/**
	 * One task per request; it holds the handler and listener only until it finishes.
	 */
	private class WorkThread implements Runnable {
		private String url;
		private GameActivityDataListener listener;
		private GameActivityPayDataHandler dataHandler;

		/** 构造 */
		public WorkThread(
			String url,
			GameActivityPayDataHandler dataHandler,
			GameActivityDataListener listener) {
			this.url = url;
			this.listener = listener;
			this.dataHandler = dataHandler;
		}

		/** 重写线程run方法 */
		@Override
		public void run() {
			/** 计时 */
			long time = System.currentTimeMillis();
			/** 具体方法向服务器请求数据，相关参数由调用者提供 */
			byte[] result = executeHttpMethod();
			// With no listener the request is still sent, but the reply is neither parsed nor
			// reported.
			if (listener == null) {
				release();
				return;
			}
			/** 根据需要把result转换后 提供给调用者 */
			time = System.currentTimeMillis() - time;
			LogUtil.log(TAG, "time = %d", time);

			// A null result means executeHttpMethod has already reported a timeout or error. So
			// receiveDatas is called only for a reply that came back, whatever its HTTP status.
			if (result != null) {
				dataHandler.handlerMessage(result, 0, result.length);
				listener.receiveDatas(dataHandler);
			}

			release();
		}

		/**
		 * Drops the references so the finished task no longer holds the handler and listener.
		 */
		private void release() {
			dataHandler = null;
			listener = null;
		}

		private byte[] executeHttpMethod() {

			/** 声明httpParams实例。设置连接超时、响应超时 */
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT);
			HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT);

			/** 实例化httpclient */
			HttpClient httpClient = new DefaultHttpClient(httpParams);

			/** 定义获取到的返回值 */
			byte[] result = null;

			try {
				HttpUriRequest httpRequest = null;
				/** 检测是如果GET请求 */
				if ("GET".equals(dataHandler.getMethod())) {
					String qString = dataHandler.getQueryString();
					if (!TextUtils.isEmpty(qString)) {
						// Overwrites the task's url with the query appended after '?'; an empty
						// query leaves the URL bare.
						url = String.format("%s?%s", url, qString);
					}
					LogUtil.log(TAG, url);
					httpRequest = new HttpGet(url);
				}

				/** 检测是否POST请求 */
				else if ("POST".equals(dataHandler.getMethod())) {
					HttpPost postRequest = new HttpPost(url);
					/** 对POST进行传递 */
					/** 检测 POST的参数为String 还是list 类型的 */
					if (dataHandler.getPostParamType() == GameActivityPayDataHandler.POST_PARAM_STRING) {
						String qString = dataHandler.getQueryString();
						if (!TextUtils.isEmpty(qString)) {
							postRequest
								.setEntity(new StringEntity(qString, "UTF-8"));
						}
					} else {
						List<NameValuePair> formparams = dataHandler.getQueryList();
						if (formparams != null && !formparams.isEmpty()) {
							UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
								formparams,
								"UTF-8");
							postRequest.setEntity(entity);
						}
					}
					httpRequest = postRequest;
					LogUtil.log(TAG, url);
				}

				/** 对返回结果进行转换 */
				HttpResponse response = httpClient.execute(httpRequest);
				result = EntityUtils.toByteArray(response.getEntity());

			} catch (ConnectTimeoutException te) {
				if (listener != null) {
					listener.timeoutNotifys(dataHandler);
				}
				LogUtil.log(te);
			} catch (SocketTimeoutException se) {
				if (listener != null) {
					listener.timeoutNotifys(dataHandler);
				}
				LogUtil.log(se);
			} catch (Exception e) {
				if (listener != null) {
					listener.errorNotifys(dataHandler);
				}
				LogUtil.log(e);
			} finally {
				try {
					// A new client is made for each request, so its connections are shut down here
					// whatever happened; errors from shutdown are ignored.
					httpClient.getConnectionManager().shutdown();
				} catch (Throwable e) {
				}
			}

			/** 返回结果*/
			return result;
		}
	}
}
