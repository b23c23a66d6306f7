// Stand-in for the WebView's JavaScript engine: Robolectric's WebView runs no script, so this
// shadow loads the app's asset pages into HtmlUnit and runs javascript: URLs there. Objects
// given to addJavascriptInterface reach the page's script under their names, with their
// public methods taking string arguments, before the page's own scripts run.
package ixsalin.myexcel;

import android.webkit.WebView;

import org.htmlunit.Page;
import org.htmlunit.WebClient;
import org.htmlunit.WebWindow;
import org.htmlunit.corejs.javascript.BaseFunction;
import org.htmlunit.corejs.javascript.Context;
import org.htmlunit.corejs.javascript.NativeObject;
import org.htmlunit.corejs.javascript.Scriptable;
import org.htmlunit.corejs.javascript.ScriptableObject;
import org.htmlunit.corejs.javascript.Undefined;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.javascript.JavaScriptEngine;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

@Implements(WebView.class)
public class ShadowSheetWebView extends ShadowWebView {
	/**
	 * Prefix of URLs that load app assets; the rest of the URL is the asset path.
	 */
	private static final String ASSET = "file:///android_asset/";
	/**
	 * Insertion order, so bridges are bound in the order they were added. A name added twice keeps
	 * its first position and takes the later object.
	 */
	private final Map<String, Object> bridges = new LinkedHashMap<>();
	/**
	 * A new client is made for each asset page, and the previous one is closed first.
	 */
	private WebClient client;
	private HtmlPage page;

	@Implementation
	@Override
	protected void addJavascriptInterface(Object object, String name) {
		// super keeps Robolectric's own record of the interface as well.
		super.addJavascriptInterface(object, name);
		bridges.put(name, object);
	}

	@Implementation
	@Override
	protected void loadUrl(String url) {
		super.loadUrl(url);
		// javascript: URLs run in the page last loaded, so an asset page must be loaded before any
		// of them.
		if (url.startsWith("javascript:")) {
			page.executeJavaScript(url.substring("javascript:".length()));
		} else if (url.startsWith(ASSET)) {
			// The asset is opened before the old client is closed, so a missing asset throws and
			// leaves the previous page in place.
			try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.substring(ASSET.length()))) {
				if (client != null) {
					client.close();
				}
				client = new WebClient();
				// The engine is set before loading so that its initialize binds the bridges before
				// the page's scripts run.
				client.setJavaScriptEngine(new BridgeEngine(client));
				page = client.loadHtmlCodeIntoCurrentWindow(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} catch (IOException e) {
				// An unreadable asset fails at once instead of leaving the previous page showing.
				throw new IllegalStateException(e);
			}
		}
	}

	/** The page as HtmlUnit holds it, to tap its cells and read what it shows. */
	public HtmlPage getPage() {
		return page;
	}

	/**
	 * Runs the standard window setup and then binds the current bridges into each window it
	 * initializes.
	 */
	private class BridgeEngine extends JavaScriptEngine {
		BridgeEngine(WebClient client) {
			super(client);
		}

		@Override
		public void initialize(WebWindow window, Page page) {
			super.initialize(window, page);
			Scriptable scope = window.getScriptableObject();
			for (Map.Entry<String, Object> bridge : bridges.entrySet()) {
				NativeObject object = new NativeObject();
				// getMethods gives public methods, inherited ones included. Those declared by
				// Object are left out so they do not reach the page. Overloads share one name, and
				// whichever is put last wins.
				for (Method method : bridge.getValue().getClass().getMethods()) {
					if (method.getDeclaringClass() != Object.class) {
						// Lets public methods of a class that is not itself public be invoked.
						method.setAccessible(true);
						object.put(method.getName(), object, new BridgeMethod(bridge.getValue(), method));
					}
				}
				ScriptableObject.putProperty(scope, bridge.getKey(), object);
			}
		}
	}

	/**
	 * Calls one Java method with the script's arguments converted to strings.
	 */
	private static class BridgeMethod extends BaseFunction {
		private final Object target;
		private final Method method;

		BridgeMethod(Object target, Method method) {
			this.target = target;
			this.method = method;
		}

		@Override
		public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
			// The array is sized by the Java parameters, so missing script arguments stay null and
			// extra ones are dropped. For example, f(1) on a two-string method passes "1" and
			// null.
			Object[] strings = new Object[method.getParameterCount()];
			for (int i = 0; i < strings.length && i < args.length; i++) {
				// Uses JavaScript's own string conversion, so numbers and booleans arrive as the
				// script would print them.
				strings[i] = Context.toString(args[i]);
			}
			try {
				Object result = method.invoke(target, strings);
				// Void methods give undefined to the script; other results, null included, go back
				// as returned.
				return result == null && method.getReturnType() == void.class ? Undefined.instance : result;
			} catch (ReflectiveOperationException e) {
				// An exception thrown inside the Java method arrives as InvocationTargetException,
				// a ReflectiveOperationException, so it fails the script call.
				throw new IllegalStateException(e);
			}
		}
	}
}
