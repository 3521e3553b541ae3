/*
 * Sends HTTP requests through xUtils HttpUtils and passes each response to a caller-supplied
 * HttpHelpCallBack, optionally opening a progress dialog before sending and closing it in the
 * callback. The POST methods add device id, version code, platform and devmac body parameters to
 * the request. The GET methods build their URL by joining a map of query values onto either a
 * fixed API address or a given base URL. Failures show a toast chosen by exception code before the
 * listener is told, and a static MD5 helper hashes strings into lowercase hex.
 */
package com.bradavo.magicphotos.net;

import android.content.Context;
import android.net.Uri;

import com.bradavo.magicphotos.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpHelp {
	private Context context;

	public HttpHelp(Context context) {
		this.context = context;
	}

	/**
	 * Posts params to url. The delete-bank-card endpoint gets its own dialog text, and every other
	 * URL gets the generic loading text. The device fields are added to the caller's RequestParams
	 * object before it is sent.
	 */
	public void doPostRequest(String url, RequestParams params,
			final boolean isShow, final HttpHelpCallBack listener) {
		if(isShow){
		if(url.endsWith("/api/balance/delBankcard")){
			Utils.openPragressDialog(context, "正在删除...");
		}else{
			Utils.openPragressDialog(context, "正在加载...");
		}
		}
		// deviceid and devmac both carry the same Utils.getImei value.
		params.addBodyParameter("deviceid", Utils.getImei(context));
		params.addBodyParameter("version", "" + Utils.getVersionCode(context));
		params.addBodyParameter("platform", "android");
		params.addBodyParameter("devmac", Utils.getImei(context));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						// An exception code of 0 gets the no-network toast, and any other code
						// gets the server-error toast.
						switch (exception.getExceptionCode()) {
						case 0:
							Utils.showToast(context, "世界上最遥远的距离就是没网。检查网络");
							break;
						default:
							Utils.showToast(context, "服务器异常，请稍后再试");
							break;
						}
						if (listener != null)
							listener.onFailure(exception, msg);
						if(isShow)
						Utils.closePragressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						// An empty body counts as a failure. The listener gets onFailure with a
						// new HttpException and an empty message, and onSuccess is not called.
						// With a null listener only the toast appears.
						if (Utils.textIsEmpty(result.result)) {
							Utils.showToast(context, "服务器无数据返回");
							if (listener != null) {
								listener.onFailure(new HttpException(), "");
								if(isShow)
								Utils.closePragressDialog();
							}
						}else{
							if (listener != null){
								// An exception thrown inside the listener is caught and printed,
								// so the dialog-closing step below still runs.
								try {
									listener.onSuccess(result.result);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						if(isShow)
						Utils.closePragressDialog();
					}

				});

	}

	/**
	 * Same flow as doPostRequest, except that every URL gets the generic loading text and listener
	 * exceptions on success are caught without being printed.
	 */
	public void doPostRequestwithSingleLogin(String url, RequestParams params,
			final boolean isShow, final HttpHelpCallBack listener,
			HttpHelpCallBackWithSingleLogin singleLoginlistener) {
		if(isShow)
		Utils.openPragressDialog(context, "正在加载...");
		params.addBodyParameter("deviceid", Utils.getImei(context));
		params.addBodyParameter("version", "" + Utils.getVersionCode(context));
		params.addBodyParameter("platform", "android");
		params.addBodyParameter("devmac", Utils.getImei(context));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						switch (exception.getExceptionCode()) {
						case 0:
							Utils.showToast(context, "世界上最遥远的距离就是没网。检查网络");
							break;
						default:
							Utils.showToast(context, "服务器异常，请稍后再试");
							break;
						}
						if (listener != null)
							listener.onFailure(exception, msg);
						if(isShow)
						Utils.closePragressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						if (Utils.textIsEmpty(result.result)) {
							Utils.showToast(context, "服务器无数据返回");
							if (listener != null) {
								listener.onFailure(new HttpException(), "");
								if(isShow)
								Utils.closePragressDialog();
							}
						}else{
							if (listener != null){
								try {
									listener.onSuccess(result.result);
								} catch (Exception e) {
								}
							}
						}
						if(isShow)
						Utils.closePragressDialog();
					}

				});

	}
	
	/**
	 * Sends a GET to the fixed API address built by addParamer(map). Unlike the POST methods, it
	 * adds no device fields and hands even an empty body straight to onSuccess.
	 */
	public void doGetRequest(HashMap<String, Object> map,final boolean isShow,
			final HttpHelpCallBack listener) {
		if(isShow)
		Utils.openPragressDialog(context, "正在加载...");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, addParamer(map),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						switch (exception.getExceptionCode()) {
						case 0:
							Utils.showToast(context, "世界上最遥远的距离就是没网。检查网络");
							break;
						default:
							Utils.showToast(context, "服务器异常，请稍后再试");
							break;
						}
						if (listener != null)
							listener.onFailure(exception, msg);
						if(isShow)
						Utils.closePragressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						if (listener != null)
							listener.onSuccess(result.result);
						if(isShow)
						Utils.closePragressDialog();
					}

				});

	}
	
	/**
	 * Same as the map-only GET, but the query is joined onto baseUrl instead of the fixed address.
	 */
	public void doGetRequest(HashMap<String, Object> map,String baseUrl,final boolean isShow,
			final HttpHelpCallBack listener) {
		if(isShow)
		Utils.openPragressDialog(context, "正在加载...");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, addParamer(map,baseUrl),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						switch (exception.getExceptionCode()) {
						case 0:
							Utils.showToast(context, "世界上最遥远的距离就是没网。检查网络");
							break;
						default:
							Utils.showToast(context, "服务器异常，请稍后再试");
							break;
						}
						if (listener != null)
							listener.onFailure(exception, msg);
						if(isShow)
						Utils.closePragressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						if (listener != null)
							listener.onSuccess(result.result);
						if(isShow)
						Utils.closePragressDialog();
					}

				});

	}
	/**
	 * get请求
	 * @param map 参数
	 * @param baseUrl 连接
	 * @param params 请求参数
	 * @param isShow 是否显示ProgressDialog
	 * @param listener 回调接口
	 */
	public void doGetRequest(HashMap<String, Object> map,String baseUrl,RequestParams params,final boolean isShow,
			final HttpHelpCallBack listener) {
		if(isShow)
			Utils.openPragressDialog(context, "正在加载...");
		HttpUtils httpUtils = new HttpUtils();
		// params is handed to HttpUtils along with the URL built from map and baseUrl.
		httpUtils.send(HttpRequest.HttpMethod.GET, addParamer(map,baseUrl),params,
				new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException exception, String msg) {
						switch (exception.getExceptionCode()) {
						case 0:
							Utils.showToast(context, "世界上最遥远的距离就是没网。检查网络");
							break;
						default:
							Utils.showToast(context, "服务器异常，请稍后再试");
							break;
						}
						if (listener != null)
							listener.onFailure(exception, msg);
						if(isShow)
							Utils.closePragressDialog();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> result) {
						if (listener != null)
							listener.onSuccess(result.result);
						if(isShow)
							Utils.closePragressDialog();
					}
					
				});
		
	}

	// 将参数以 key=value& 的形式拼接到默认地址后
	private static String addParamer(HashMap<String, Object> map) {
		// An empty or null map yields the bare address with no '?'. Otherwise each pair becomes
		// key=encodedValue& and the last '&' is cut, so {page=2} gives the address plus "?page=2".
		// HashMap iteration order decides the order of the parameters.
		if (map == null || map.size() == 0)
			return "https://api.photoservice.example/api";
		Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
		String url = "https://api.photoservice.example/api?";
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			url += entry.getKey() + "=" + Uri.encode(String.valueOf(entry.getValue())) + "&";
		}
		// Drops the trailing '&' left by the loop.
		url = url.substring(0, url.length() - 1);
		return url;
	}
	
	/**
	 * Pairs are appended to baseUrl with no separator of their own, so baseUrl must already end in
	 * '?' or '&' to form a query. For example, "base?" with {id=5, q=a b} gives
	 * "base?id=5&q=a%20b", with the pairs in HashMap order.
	 */
	private static String addParamer(HashMap<String, Object> map,String baseUrl) {
		if (map == null || map.size() == 0)
			return baseUrl;
		Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
		String url = baseUrl;
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			url += entry.getKey() + "=" + Uri.encode(String.valueOf(entry.getValue())) + "&";
		}
		url = url.substring(0, url.length() - 1);
		return url;
	}

	// MD5加码 生成32位md5码
	public static String MD5(String sourceStr) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII input is hashed in that
			// encoding.
			md.update(sourceStr.getBytes());
			// The MD5 digest is 16 bytes, so the hex string is 32 characters long.
			byte b[] = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Java bytes are signed, so -1 becomes 255 ("ff"). Values below 16 get a leading
				// zero, so 10 becomes "0a" rather than "a".
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			result = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			System.out.println(e);
		}
		return result;
	}

	/**
	 * Callback used by every request method: onSuccess receives the raw response text, and
	 * onFailure receives the exception and message.
	 */
	public interface HttpHelpCallBack {
		void onSuccess(String responseInfo);

		void onFailure(HttpException exception, String msg);
	}

	public interface HttpHelpCallBackWithSingleLogin {
		void onSingleLogin(boolean singleLogin);
	}
}
