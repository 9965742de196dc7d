package com.norterix.app.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.norterix.net.web.CacheHelper;
import com.norterix.net.web.WebViewHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView{
    private final String TAG = "BridgeWebView";
    /**
     * This is the bridge script injected after every page load. It defines the YGWebViewBridge
     * object that the javascript: commands below call.
     */
    String toLoadJs = "YGWebViewBridge.js";
    String plugins = "extraHandler.js";
    /**
     * Pending native callbacks, keyed either by a generated JAVA_CB_ id or by a function name
     * parsed from a script URL. Each entry is removed after it is called once.
     */
    Map<String, BridgeCallback> responseCallbacks = new HashMap<String, BridgeCallback>();
    /**
     * Handlers for calls from the page, keyed by handler name and filled by registerHandler.
     */
    Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    /**
     * Receives page messages that have no handler name.
     */
    BridgeHandler defaultHandler = new DefaultBridgeHandler();
    PageStateListener pageState;
    private OnWebViewScrollChangedListener mOnWebViewScrollChangedListener;
    private OnWebViewClientListener onWebViewClientListener;
    /**
     * Holds the last http, https or ftp URL seen while loading, and reload loads it again.
     */
    private String reloadURL = null;
   

    /**
     * Buffers outgoing messages until the first onPageFinished. After that it is set to null, and
     * that null switches queueMessage to immediate dispatch.
     */
    List<BridgeMessage> startupMessage = new ArrayList<BridgeMessage>();

    /**
     * Counter added to callback ids so that ids stay distinct.
     */
    long uniqueId = 0;

    public BridgeWebView(Context context) {
		super(context);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

    /**
     * set default handler, used for messages without a handler name
     * @param defaultHandler
     */
    public void setDefaultHandler(BridgeHandler defaultHandler) {
       this.defaultHandler = defaultHandler;
    }

    private void init() {

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // JavaScript must be on, because every bridge command is delivered as a javascript: URL.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);

        setWebViewClient(new BridgeWebViewClient());
		WebViewHelper.configure(this);
    }

    private void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        BridgeCallback f = responseCallbacks.get(functionName);
        String data = BridgeUtil.responseDataFrom(url);
        if (f != null) {
            f.onCallback(data);
            responseCallbacks.remove(functionName);
            return;
        }
    }

   
    public void setPageState(PageStateListener state) {
    	this.pageState = state;
    }
    
    private boolean containsProtocols(String url){
    	if(url == null)
    		return false;
    	return url.startsWith("https://") || url.startsWith("http://") || url.startsWith("ftp://");
    }

   
    /**
     * Does not call the WebView reload. It loads the last recorded web URL instead, and does
     * nothing if no such URL has been seen yet.
     */
    @Override
    public void reload() {
    	if (!TextUtils.isEmpty(reloadURL)) {
    		loadUrl(reloadURL);
		}
    }

    /**
     * send message to wap, without callback
     * @param data
     */
    public void send(String data) {
        send(data, null);
    }

    /**
     * send message to wap, with callback
     * @param data
     * @param responseCallback
     */
    public void send(String data, BridgeCallback responseCallback) {
        doSend(null, data, responseCallback);
    }

    /**
     * Empty data and an empty handler name are left unset, so they are absent from the JSON. A
     * callback gets an id of the form JAVA_CB_<counter>_<thread CPU ms>; for example, the third
     * callback sent at 1520 ms gets JAVA_CB_3_1520. The page echoes this id back as responseId.
     */
    private void doSend(String handlerName, String data, BridgeCallback responseCallback) {
    	BridgeMessage message = new BridgeMessage();
    	if(!TextUtils.isEmpty(data)){
    		message.setData(data);
    	}
    	if(responseCallback != null){
    		String callbackStr = String.format("JAVA_CB_%s", ++uniqueId + ("_" + SystemClock.currentThreadTimeMillis()));
    		responseCallbacks.put(callbackStr, responseCallback);
    		message.setCallbackId(callbackStr);
    	}
    	if(!TextUtils.isEmpty(handlerName)){
    		message.setHandlerName(handlerName);
    	}
        queueMessage(message);
    }

    /**
     * Before the first page has finished loading there is no bridge script to receive messages, so
     * they are buffered instead of sent.
     */
    private void queueMessage(BridgeMessage message) {
       if(startupMessage != null){
           startupMessage.add(message);
       } else {
           dispatchMessage(message);
       }
    }

    private void dispatchMessage(BridgeMessage message) {
        String messageJSON = message.toJson();
        // These two replacements prepare the JSON for a quoted script string. The first turns a
        // backslash followed by any character except u, t, r or n into three backslashes and that
        // character. The second puts a backslash before each double quote not already preceded by
        // one. For example, data a"b appears in the JSON as "a\"b". The escaped quote becomes \\\"
        // and the bare quotes become \", and inside the JavaScript string these decode back to
        // "a\"b".
        messageJSON = messageJSON.replaceAll("(\\\\)([^utrn])","\\\\\\\\$1$2");
        messageJSON = messageJSON.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        // The message goes into a single-quoted script string, so its apostrophes are escaped too.
        messageJSON = messageJSON.replace("'", "\\'");
        String javascriptCommand = String.format("javascript:YGWebViewBridge._handleMessageFromNative('%s');", messageJSON);
        // 只有在主线程才会将数据传递出去
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl(javascriptCommand);
        }
    }

    public void flushMessageQueue(){
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl("javascript:YGWebViewBridge._fetchQueue();", new BridgeCallback() {
				
				@Override
				public void onCallback(String data) {
               	 	// deserializeMessage
	            	List<BridgeMessage> list = null;
                    try {
                        list = BridgeMessage.fromJsonArray(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                    	BridgeMessage message = list.get(i);
                        // 1. 是否是对js端调用的返回数据 判断是否是返回数据
                    	String responseId = message.getResponseId();
                        // A non-empty responseId marks a reply to an earlier native send. The
                        // matching pending callback, if any, gets the responseData, and the entry
                        // is removed in any case.
                        if (!TextUtils.isEmpty(responseId)) {
                        	BridgeCallback responseCallback = responseCallbacks.get(responseId);
                        	String responseData = message.getResponseData();
                        	if (responseCallback != null) {
                        		responseCallback.onCallback(responseData);
                        	}
                        	responseCallbacks.remove(responseId);
                        } else {
                        	// 2. 是否需要对js端调用数据进行返回数据
                            final String callbackId = message.getCallbackId();
                            BridgeCallback responseCallback = null;
                            // When the page asked for an answer, the handler's result is queued as
                            // a new message whose responseId is the page's callbackId. Otherwise
                            // the handler gets a callback that ignores its result.
                            if (!TextUtils.isEmpty(callbackId)) {
                            	responseCallback = new BridgeCallback() {
                                    @Override
                                    public void onCallback(String data) {
                                    	BridgeMessage responseMsg = new BridgeMessage();
                                    	responseMsg.setResponseId(callbackId);
                                    	responseMsg.setResponseData(data);
                                        queueMessage(responseMsg);
                                    }
                                };
                            } else {
                            	responseCallback = new BridgeCallback() {
                            		@Override
                            		public void onCallback(String data) {
                            			// do nothing
                            		}
								};
                            }
                            BridgeHandler handler;

                            if (!TextUtils.isEmpty(message.getHandlerName())) {
                                handler = messageHandlers.get(message.getHandlerName());
                            } else {
                                handler = defaultHandler;
                            }
                            // A handler name with nothing registered under it leaves handler null,
                            // so the message is dropped without notice.
                            if (handler != null){
                            	handler.handle(message.getData(), responseCallback);
                            }

                        }
                    } 
				}
			});
        }
    }


    /**
     * The callback is stored under the function name that BridgeUtil.parseFunctionName takes from
     * the script URL. Two loads that give the same name replace each other's callback.
     */
    public void loadUrl(String jsUrl, BridgeCallback returnCallback) {
        loadUrl(jsUrl);
        responseCallbacks.put(BridgeUtil.parseFunctionName(jsUrl), returnCallback);
    }

    /**
     * 注册handler,处理js端的调用
     * @param handlerName 方法名
     * @param handler
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored. Registering a name again replaces the earlier handler.
        if (handler != null) {
        	messageHandlers.put(handlerName, handler);
        }
    }
    
    /**
     * callHandler,主动调用 html的handler
     * @param handlerName
     * @param data
     * @param callBack
     */
    //js方法名，传入的josn数据，callback 处理html返回的json
    public void callHandler(String handlerName, String data, BridgeCallback callBack) {
        doSend(handlerName, data, callBack);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnWebViewScrollChangedListener != null) {
        	mOnWebViewScrollChangedListener.onScrolled(l, t, oldl, oldt);
        }
    }

    public void setOnWebViewScrollChangedListener(OnWebViewScrollChangedListener listener) {
        this.mOnWebViewScrollChangedListener = listener;
    }
    
    public void setOnWebViewClientListener(OnWebViewClientListener listener){
        this.onWebViewClientListener = listener;
    }
    
 	public class BridgeWebViewClient extends WebViewClient {
 		@Override
 		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
 			return super.shouldInterceptRequest(view, url);
 		}
 		
 		@Override
 		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
 			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
 				request.getUrl().toString();
 			}
 			return   super.shouldInterceptRequest(view, request);
 		}
 		
 		@Override
 		public boolean shouldOverrideUrlLoading(WebView view, String url) {
 			String decodedUrl;
 			try {
 				// A plus sign stays one; a malformed escape such as a lone "%" keeps the url as it is.
 				decodedUrl = URLDecoder.decode(url.replace("+", "%2B"), "UTF-8");
 			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
 				e.printStackTrace();
 				decodedUrl = url;
 			}
 			// Any decoded http, https or ftp URL becomes the reload target, even when the bridge
 			// or a listener then handles it.
 			if (containsProtocols(decodedUrl)) {
 				reloadURL = decodedUrl;
 			}
 			
 			if (decodedUrl.startsWith("norterix://return/")) { // 如果是返回数据
 	            handlerReturnData(decodedUrl);
 	            return true;
 	        } else if (decodedUrl.startsWith("norterix://")) {
 	            flushMessageQueue();
 	            return true;
 	        } else {
 	        	if(onWebViewClientListener != null) {
 	        		// 监听者收到的是未解码的url
 	        		return onWebViewClientListener.shouldOverrideUrlLoading(view, url);
 	        	} else {
 	        		// Without a listener, the default client receives the decoded URL.
 	        		return super.shouldOverrideUrlLoading(view, decodedUrl);
 	        	}
 	        }
 		}
 		
 		@Override
 		public void  onPageStarted(WebView webView, String url, Bitmap favicon) {
 			super.onPageStarted(webView, url, favicon);
 			
 			// Only web URLs are recorded, so about:blank, which error handling loads, never
 			// becomes the reload target.
 			if (! TextUtils.equals("about:blank",url) && containsProtocols(url)) {
 		    	reloadURL = url;
 		    }
 			
 			if(pageState != null) {
 				pageState.onPageStarted(url);
 			}
 			
 			if(onWebViewClientListener != null) {
 				onWebViewClientListener.onPageStarted(webView, url, favicon);
 			}
 		}
 		
 		@Override
 		public void onPageFinished(WebView view, String url) {
 			super.onPageFinished(view, url);
 			// The bridge script is injected before the buffered messages are sent, because each
 			// dispatched command calls YGWebViewBridge.
 			if(toLoadJs != null) {
 				BridgeUtil.injectJs(view, toLoadJs);
 			}
 			
 			// This runs only after the first page load. Later loads find startupMessage null and
 			// skip it.
 			if(startupMessage != null){
 				for(BridgeMessage m : startupMessage){
 					dispatchMessage(m);
 				}
 				startupMessage = null;
 			}
 			
 			if(pageState != null) {
 				pageState.onPageFinished();
 			}
 			
 			if(onWebViewClientListener != null) {
 				onWebViewClientListener.onPageFinished(view, url);
 			}
 		}
 		
 		/**
 		 * 覆盖默认的错误页面
 		 * @param view
 		 * @param errorCode
 		 * @param description
 		 * @param failingUrl
 		 */
 		@Override
 		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
 		    Log.d("WebView", "failLink:" + failingUrl );
 			CacheHelper.logEvent(failingUrl, errorCode + "", description);
 		    // A failed URL that differs from the page's current URL, such as a subresource, is
 		    // only logged. Only a failure of the main page blanks the view and is reported to the
 		    // listener, with a null request and null error.
 		    if (! TextUtils.equals(failingUrl,view.getUrl())){
 		    	return;
 		    }
 			BridgeWebView.this.loadUrl("about:blank");
 			super.onReceivedError(view, errorCode, description, failingUrl);
 			if(onWebViewClientListener != null) {
 				onWebViewClientListener.onReceivedError(view, null, null);
 			}
 		}
 		
 		@Override
 		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
 			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
 				if(request != null){
 					if(errorResponse != null) {
 						CacheHelper.logEvent(request.getUrl().toString(), errorResponse.getStatusCode() +  "", errorResponse.getReasonPhrase());
 					}
 					Log.d("WebView", "failLink:" + request.getUrl().toString());
 				}
 				// On Lollipop and newer, an error for a request other than the current page is
 				// only logged. Below Lollipop, or with a null request, the page is always replaced
 				// with about:blank.
 				if( request!= null && !TextUtils.equals(request.getUrl().toString(), view.getUrl())){
 					return;
 				}
 			}
 			BridgeWebView.this.loadUrl("about:blank");
 			super.onReceivedHttpError(view, request, errorResponse);
 			if(onWebViewClientListener != null) {
 				onWebViewClientListener.onReceivedHttpError(view, request, errorResponse);
 			}
 		}
 		
 		@Override
 		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
 			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
 				if(request != null){
 					if(error != null) {
 						// Only Android N and newer take the code and description from the error.
 						// From Lollipop up to N, the failure is logged as "unknown".
 						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ){
 							CacheHelper.logEvent(request.getUrl().toString(), error.getErrorCode() + "", error.getDescription().toString());
 						} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
 							CacheHelper.logEvent(request.getUrl().toString(), "unknown", "unknown");
 						}
 					}
 					Log.d("WebView", "failLink:" + request.getUrl().toString());
 				}
 				if( request!= null && !TextUtils.equals(request.getUrl().toString(), view.getUrl())){
 					return;
 				}
 			}
 			
 			BridgeWebView.this.loadUrl("about:blank");
 			super.onReceivedError(view, request, error);
 			if(onWebViewClientListener != null) {
 				onWebViewClientListener.onReceivedError(view, request, error);
 			}
 		}
 		
 		@Override
 		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
 			// 证书错误时使用默认处理，不继续加载
 			super.onReceivedSslError(view, handler, error);
 		}
 	}
public interface OnWebViewClientListener {
		
		/**
		 * Called when a url that the bridge does not handle is about to be loaded.
		 *
		 * @param view The WebView that is initiating the callback.
		 * @param url The url to be loaded, not decoded.
		 * @return True if the url is handled by the listener, otherwise false.
		 */
		boolean shouldOverrideUrlLoading(WebView view, String url);

		/**
		 * Called when a page has started loading.
		 *
		 * @param view The WebView that is initiating the callback.
		 * @param url The url to be loaded.
		 * @param favicon The favicon for this page.
		 */
		void onPageStarted(WebView view, String url, Bitmap favicon);

		/**
		 * Called when a page has finished loading.
		 *
		 * @param view The WebView that is initiating the callback.
		 * @param url The url of the page.
		 */
		void onPageFinished(WebView view, String url);
		
		void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

		/**
		 * Also called from the legacy error overload, with both request and error null.
		 */
		void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);
	}
 	
 	/**
 	 * Simple load notifications, called after the bridge has updated the reload URL. They come
 	 * before the OnWebViewClientListener callbacks.
 	 */
 	public interface PageStateListener {
 		void onPageStarted(String url);

 		void onPageFinished();
 	}
 	
    /**
     * Receives the new and old scroll offsets after the WebView itself has handled the scroll
     * change.
     */
    public interface OnWebViewScrollChangedListener{
    	void onScrolled(int l, int t, int oldl, int oldt);
	}

}
