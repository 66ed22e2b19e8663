/*
 * Posts form parameters to a URL on an AsyncTask worker thread and hands the response body to a
 * callback on the main thread. Each call makes its own HttpClient and shuts its connection manager
 * down afterwards. When an IOException occurs, the error is logged and the callback receives null,
 * so callers must handle a null body.
 */
package cn.ixleren.wlhd.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/* 异步 http 请求，结果在主线程回调 */
public class ZytxAnySDKExeUri {
	public enum HttpMethod {
		POST
	}

	public interface ZytxAnySDKHttpConnectionCallback {
		void execute(String data);
	}

	public void asyncConnect(final String url, final Map<String, String> params, HttpMethod method,
			final ZytxAnySDKHttpConnectionCallback callback) {
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... arg0) {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
				String content = null;
				HttpClient client = new DefaultHttpClient();
				try {
					HttpPost post = new HttpPost(url);
					// Encodes the form body as UTF-8 URL-encoded pairs; for example, a=1 and b=x y
					// are sent as a=1&b=x+y.
					post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
					HttpResponse response = client.execute(post);
					content = EntityUtils.toString(response.getEntity(), "UTF-8");
				} catch (IOException e) {
					Log.e("zytx", "ZytxAnySDKExeUri|asyncConnect|" + e);
				}
				// Runs after both a successful request and a caught IOException, so the client's
				// connections are released in either case.
				client.getConnectionManager().shutdown();
				return content;
			}

			@Override
			protected void onPostExecute(String result) {
				// Runs on the main thread after doInBackground; result is null if the request
				// failed.
				callback.execute(result);
			}
		};
		// Since API 11, execute runs tasks one at a time on a shared serial executor, so a slow
		// request delays later ones.
		task.execute(url);
	}
}
