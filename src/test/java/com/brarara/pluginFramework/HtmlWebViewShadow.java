package com.brarara.pluginFramework;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.htmlunit.WebClient;
import org.htmlunit.WebConnection;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.WebResponseData;
import org.htmlunit.util.NameValuePair;
import org.htmlunit.html.HtmlPage;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * The WebView's web engine for tests: Robolectric's WebView runs no page, so this shadow loads
 * the pages the app asks for (file:///android_asset/ from src/main/assets) into HtmlUnit and runs
 * the app's javascript: URLs in them. The app's JavaScript interfaces reach the page as objects
 * whose functions give what their no-argument methods return.
 */
@Implements(WebView.class)
public class HtmlWebViewShadow extends ShadowWebView {
	private final WebClient client = new WebClient();
	{
		client.setWebConnection(new UrlWebConnection());
	}
	private final Map<String, Object> interfaces = new LinkedHashMap<String, Object>();
	HtmlPage page;
	@RealObject
	WebView realView;

	@Implementation
	protected void addJavascriptInterface(Object object, String name) {
		super.addJavascriptInterface(object, name);
		interfaces.put(name, object);
	}

	@Implementation
	protected void loadUrl(String url) {
		// As in a WebView, a call from a thread other than the main one throws.
		if (Looper.myLooper() != Looper.getMainLooper())
			throw new IllegalStateException("WebView.loadUrl called off the main thread");
		super.loadUrl(url);
		try {
			if (url.startsWith("javascript:")) {
				// As in a WebView, a call before any page is lost.
				if (page != null)
					page.executeJavaScript(url.substring("javascript:".length()));
			} else {
				page = client.getPage(url.replace("file:///android_asset/",
						new File("src/main/assets").toURI().toString()));
				for (Map.Entry<String, Object> e : interfaces.entrySet())
					page.executeJavaScript("var " + e.getKey() + " = " + toJs(e.getValue()) + ";");
				// As in a WebView, the client hears of it later, on the main thread.
				final String loaded = url;
				if (getWebViewClient() != null)
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							getWebViewClient().onPageFinished(realView, loaded);
						}
					});
			}
			client.waitForBackgroundJavaScript(5000);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String toJs(Object object) throws Exception {
		StringBuilder js = new StringBuilder("{");
		for (Method m : object.getClass().getMethods())
			if (m.isAnnotationPresent(JavascriptInterface.class) && m.getParameterCount() == 0)
				js.append(m.getName()).append(": function () { return '")
						.append(String.valueOf(m.invoke(object)).replace("'", "\\'"))
						.append("'; },");
		return js.append("}").toString();
	}

	/**
	 * HtmlUnit's own HTTP client clashes with the Apache HTTP classes in Robolectric's Android, so
	 * the page's requests go through HttpURLConnection.
	 */
	static class UrlWebConnection implements WebConnection {
		@Override
		public WebResponse getResponse(WebRequest request) throws IOException {
			HttpURLConnection c = (HttpURLConnection) request.getUrl().openConnection();
			c.setRequestMethod(request.getHttpMethod().name());
			for (Map.Entry<String, String> h : request.getAdditionalHeaders().entrySet())
				c.setRequestProperty(h.getKey(), h.getValue());
			if (request.getRequestBody() != null) {
				c.setDoOutput(true);
				c.getOutputStream().write(request.getRequestBody().getBytes("UTF-8"));
			}
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			byte[] body = in == null ? new byte[0] : in.readAllBytes();
			List<NameValuePair> headers = new ArrayList<NameValuePair>();
			for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet())
				for (String value : h.getKey() == null ? new ArrayList<String>() : h.getValue())
					headers.add(new NameValuePair(h.getKey(), value));
			return new WebResponse(new WebResponseData(body, c.getResponseCode(),
					c.getResponseMessage(), headers), request, 0);
		}

		@Override
		public void close() {
		}
	}

	// The text the page shows.
	String pageText() {
		return page.getBody().asNormalizedText();
	}
}
