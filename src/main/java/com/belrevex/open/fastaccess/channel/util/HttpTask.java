/*
 * Runs one HTTP request or file download as an AsyncTask on a shared pool of five threads. Chained
 * setters set the URL, method, params, headers, timeouts, retries and download path. The headers
 * start as a copy of AccessHttpService's global headers. doInBackground checks the URL, puts a
 * sign header together, then either reads the response text or writes it to filePath. It maps the
 * outcome to a status: 1 for success, 2 to 5 for failures. An optional progress dialog is shown
 * before the work and dismissed after it, and then the wrapped callback gets the status and
 * message.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.MyProgressDialog;
import com.belrevex.open.fastaccess.channel.callback.DefaultHttpResponse;
import com.belrevex.sdk.common.RStrings;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * http请求的task，主要用于
 * 1、使用UrlUtil做host校验
 * 2、做Sign，加入到header中
 *
 */

public class HttpTask extends AsyncTask<Void, Void, HttpTaskResult> {

	/**
	 * Used only to number the pool's thread names, starting at 1.
	 */
	private static AtomicInteger taskIdGenerator=new AtomicInteger(1);
	/**
	 * All HttpTask instances share this pool, so at most five requests run at the same time and
	 * the rest wait in the queue.
	 */
	private final static Executor executor = Executors.newFixedThreadPool(5, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t=new Thread(r);
			t.setName("belrevex_http_task_"+taskIdGenerator.getAndIncrement());
			return t;
		}
	});
	private int readTimeout = 10000;
	private int connectTimeout = 15000;
	
	private MyProgressDialog dialog;
	private Activity activity;
	private String params;
	private AsyncHttpResponse iResponse;
	private String url;
	/**
	 * Counts extra attempts after a failure, and each retried failure lowers it by one. For
	 * example, a value of 2 allows up to three attempts, still within the 9-attempt cap in
	 * doInBackground.
	 */
	private int retiesTimes = 0;
	/**
	 * This is a copy, so sign() and setHeaders change only this task's headers and never the
	 * global map. Global header changes made after construction are not seen.
	 */
	private Map<String, String> headers = new HashMap<String, String>(AccessHttpService.getHeaders());
	private String method = "GET";
	private String filePath;//文件下载存储的位置
	//是否显示加载框的开关，默认显示
	private boolean isShowProgressDialog=true;

	public HttpTask(Activity activity, AsyncHttpResponse iResponse) {
		super();
		this.activity = activity;
		// The caller's callback is always wrapped in DefaultHttpResponse together with the
		// activity.
		this.iResponse = new DefaultHttpResponse(activity, iResponse);
	}

	public HttpTask setTimeout(int readTimeout, int connectTimeout) {
		this.readTimeout = readTimeout;
		this.connectTimeout = connectTimeout;
		return this;
	}
	
	public HttpTask setUrl(String url) {
		this.url = url;
		return this;
	}

	public HttpTask setParams(String params) {
		this.params = params;
		return this;
	}

	/**
	 * The map becomes key=value pairs joined by "&" in the map's own order, with no URL encoding.
	 */
	public HttpTask setParams(Map<String, String> params) {
		setParams(mapToString(params));
		return this;
	}

	/**
	 * Passing false keeps the current method. It does not reset it to GET.
	 */
	public HttpTask setPost(boolean post) {
		if (post) {
			this.method = "POST";
		}
		return this;
	}

	public HttpTask setPut() {
		this.method = "PUT";
		return this;
	}

	public HttpTask setDELETE() {
		this.method = "DELETE";
		return this;
	}

	/**
	 * 目前并未用到
	 */
	@Deprecated
	public HttpTask setHttps(boolean iSHttps) {
		return this;
	}

	/**
	 * 目前并未用到
	 */
	@Deprecated
	public HttpTask setDomain(String debug_domain) {
		return this;
	}

	/**
	 * 是否显示加载框的开关，默认显示
	 */
	public HttpTask setShowProgressDialog(boolean isShowProgressDialog) {
		this.isShowProgressDialog = isShowProgressDialog;
		return this;
	}

	public HttpTask setHeaders(Map<String, String> headers) {
		if(this.headers == null){
		   this.headers=headers;
		}else{
			// headers starts non-null, so this merges in practice: new keys are added and same
			// keys take the new values.
			this.headers.putAll(headers);
		}
		
		return this;
	}

	public HttpTask setRetiesTimes(int reties_times) {
		this.retiesTimes = reties_times;
		return this;
	}

	/**
	 * 原有的业务可以不使用下面的方法就是执行http请求
	 * 如果是下载文件 只需要调用此方法即可
	 */
	public HttpTask setDownlodFile(String filePath) {
		this.filePath = filePath;
		return this;
	}

	protected void onPreExecute() {
		if(isShowProgressDialog) {
			try {
				dialog = new MyProgressDialog(activity, RStrings.get("Key_Request_Network"));
				dialog.show();
			} catch (Exception e) {
				LogUtil.e("fastaccess", "onPreExecute", e);
			}
		}
	}

	protected HttpTaskResult doInBackground(Void... parms) {
		HttpTaskResult taskResult=new HttpTaskResult();
		// The loop caps attempts at nine whatever retiesTimes is. If all nine are used up,
		// taskResult is returned with no message or status set here.
		for (int i = 0; i < 9; i++) {
			try {
				// 做安全性校验
				UrlUtil.checkUrl(url);
				// 做sign
				sign();
				//如果filePath不为空就是下载文件。如果filePath为空  网络请求
				if(TextUtils.isEmpty(filePath)) {
					taskResult.setMsg(doHttp(url));
				}else{
					taskResult.setMsg(doDownload(url));
				}
				taskResult.setStatus(1);
				return taskResult;
			} catch (SocketTimeoutException e) {
				// Example: with retiesTimes 1, the first timeout brings it to 0 and the request is
				// retried. A second timeout brings it to -1 and returns status 3.
				retiesTimes--;
				if(retiesTimes>=0){
					continue;
				}else{
				taskResult.setMsg("read timeout,url:" + url + ",msg:" + e.getMessage());
				taskResult.setStatus(3);
				return taskResult;
				}
			} catch (BelrevexException e) {
				// A BelrevexException is never retried and ends at once with status 5.
				taskResult.setMsg("host illegal,url:" + url + ",msg:" + e.getMessage());
				taskResult.setStatus(5);
				return taskResult;
			} catch (ConnectException e) {
				retiesTimes--;
				if(retiesTimes>=0){
					continue;
				}else{
				taskResult.setMsg("connect timeot,url:" + url + ",msg:" + e.getMessage());
				taskResult.setStatus(2);
				return taskResult;
				}
			} catch (Exception e) {
				// This also catches the RuntimeException for a download response other than 200,
				// so that case is retried and ends with status 4.
				retiesTimes--;
				if(retiesTimes>=0){
					continue;
				}else{
				taskResult.setMsg("other errors,url:" + url + ",msg:" + e.getMessage());
				taskResult.setStatus(4);
				return taskResult;
				}
			}
		}
		return taskResult;
	}

	/**
	 * 根据提供的url进行资源下载  并返回资源保存的地址
	 * 只有设置filePath才会走此次逻辑
	 *要保证当前是非主线程
	 */
	private String doDownload(String url) throws Exception {
			// The connection is flagged for a request body only when params is non-blank, which
			// matches the check in writeMsg.
			HttpURLConnection conn = HttpUtil.createHttpConn(url, method, readTimeout, connectTimeout, isNotEmpty(params), headers);
			writeMsg(conn, params);
			return downloadFile(conn);
	}

	/**
	 * 获取到服务器返回的资源后进行本地写入
	 */
	private String downloadFile(HttpURLConnection conn) throws Exception {
		BufferedInputStream buffIn = null;
		FileOutputStream fileOut = null;
		try{
			// Only 200 is accepted. Any other code, including other 2xx codes, becomes a failure.
			if(conn.getResponseCode()!=HttpURLConnection.HTTP_OK){
				throw new RuntimeException("responseCode not 200");
			}
			buffIn = new BufferedInputStream(conn.getInputStream());
			File file = new File(filePath);
			//父目录不存在先创建父目录
			file.getParentFile().mkdirs();
			// FileOutputStream truncates an existing file, so a retried download starts writing
			// from the beginning.
			fileOut = new FileOutputStream(filePath);
			byte[] buff = new byte[2048];
			int len = 0;
			while ((len = buffIn.read(buff)) != -1) {
				fileOut.write(buff, 0, len);
				fileOut.flush();
			}
		}catch(Exception e){
			throw e;
		}finally{
			if(buffIn != null) {
				buffIn.close();
			}
			if(fileOut != null) {
				fileOut.close();
			}
		}
		//文件下载到本地后返回文件的路径
		return filePath;
	}
	
	/**
	 * 对params或url参数进行签名，防止被串改
	 */
	private void sign() {
		// The TreeMap sorts keys, so the signed string does not depend on insertion order. Every
		// header is part of the signed data.
		Map<String, String> signMap = new TreeMap<String, String>(headers);
		// a retry's headers already hold the first attempt's sign, which is not signed over
		signMap.remove("sign");
		int index = url.indexOf("?");
		// The query is used only when "?" is present and is not the last character. For
		// "h/p?b=2&a=1", b and a are signed and params is not. For "h/p?", params is signed
		// instead.
		if (index!=-1 && index != url.length()-1) {
			String urlPString = url.substring(index+1);
			signMap.putAll(stringToMap(urlPString));
			//这代表url里有携带参数，又有新设置到HttpTask的params
			if(!TextUtils.isEmpty(params)){
				LogUtil.w("URL和Map都带参数了");
			}
		}
		else{
			//如果URL没有带参,直接使用存放进来的参数
			signMap.putAll(stringToMap(params));
		}
		// Example: headers {x:1} and params "b=2&a=1" give "a=1&b=2&x=1", and the sign is MD5 of
		// that text followed by "|" and the key.
		String paramsString = mapToString(signMap);
		String key = AbstractChannelInterfaceImpl.buildPackageInfo.getSignKey();
		// This overwrites the previous sign, so each retry sends a sign worked out afresh.
		headers.put("sign", MD5Util.toMD5(paramsString + "|" + key));

	}

	protected void onPostExecute(HttpTaskResult result) {
		super.onPostExecute(result);
		if(isShowProgressDialog) {
			try {
				if (dialog != null)
					dialog.dismiss();
			} catch (Exception e) {
				LogUtil.e("fastaccess", "onPostExecute", e);
			}
		}
		// Runs on the main thread after doInBackground. The status is 1 on success, 2 on connect
		// failure, 3 on read timeout, 4 on other errors and 5 on a rejected host.
		iResponse.getMsg(result.getStatus(), result.getMsg());
	}

	private String doHttp(String url) throws Exception {
			HttpURLConnection conn = HttpUtil.createHttpConn(url, method, readTimeout, connectTimeout, isNotEmpty(params), headers);
			// Logs the URL, the params and every header, including the sign.
			LogUtil.e("HTTP Data:"+url+"\n"+ JSON.toJSONString(params)+"\n"+JSON.toJSONString(headers));
			writeMsg(conn, params);
			return readMsg(conn);
	}

	private String readMsg(HttpURLConnection conn) throws Exception {
		BufferedReader in = null;
		try{
			int responseCode = conn.getResponseCode();
			// 2xx and 3xx bodies are read from the input stream and all others from the error
			// stream. Either way the text read comes back as the message with status 1.
			if (responseCode >= 200 && responseCode < 400) {
				in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			} else {
				in = new BufferedReader(new InputStreamReader(conn.getErrorStream(), "UTF-8"));
			}

			StringBuilder sb = new StringBuilder();
			String line = null;
			// readLine drops line breaks, so a body with several lines is returned joined into one
			// line.
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			return sb.toString();
		}catch(Exception e){
			throw e;
		}finally{
			if(in != null) {
				in.close();
			}
		}
	}

	private void writeMsg(HttpURLConnection conn, String params) throws IOException {
		if (isNotEmpty(params)) {
			DataOutputStream dataout = new DataOutputStream(conn.getOutputStream());
			// getBytes uses the platform's default charset.
			dataout.write(params.getBytes());
			dataout.flush();
			dataout.close();
		}
	}

	private String mapToString(Map<String, String> params) {
		StringBuilder stringBuilder = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (stringBuilder.length() != 0) {
				stringBuilder.append("&");
			}
			stringBuilder.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return stringBuilder.toString();
	}

	/**
	 * Parses "k=v&k2=v2" into a sorted map. A segment with no value, such as "k" or "k=", maps to
	 * "". Trailing "=" signs are kept: "s=ab==" is parsed as "ab" plus "==" and gives "ab==".
	 */
	private Map<String, String> stringToMap(String params) {
		Map<String,String> paramMap = new TreeMap<String,String>();
		if(!TextUtils.isEmpty(params)){
			String[] split = params.split("&");
			for (String aSplit : split) {
				String[] split_split = aSplit.split("=");
				if (split_split.length == 1) {
					paramMap.put(split_split[0].trim(), "");
				} else {
					StringBuilder equalEnd = new StringBuilder("");
					String temp = aSplit;
					while (temp.endsWith("=")) {
						temp = temp.substring(0, temp.length() - 1);
						equalEnd.append("=");
					}
					split_split = temp.split("=");
					paramMap.put(split_split[0].trim(), split_split[1].trim() + equalEnd.toString());
				}
			}
		}
		return paramMap;
	}

	private boolean isNotEmpty(String str) {
		// A string made only of whitespace counts as empty.
		return str != null && str.trim().length() > 0;
	}

	public void executeOnHttpTaskExecutor() {
		this.executeOnExecutor(executor, new Void[0]);
	}

	/**
	 * A call with no arguments resolves to this overload instead of AsyncTask's varargs execute,
	 * so it also runs on the shared pool.
	 */
	public void execute() {
		this.executeOnExecutor(executor, new Void[0]);
	}
}
