/*
 * Shows one web page in a WebView, taking the address from an intent extra keyed through
 * Utility.appKey. Back steps through the page history before it leaves the screen.
 */
package utility;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import norrerel.cunard.R;

public class SimpleWebView extends Activity {
	
	public static final String WEB_PAGE_KEY = "webPage";
	WebView webView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
        String webPage = extras.getString(Utility.appKey(this, WEB_PAGE_KEY));
        if (!webPage.startsWith("http://") && !webPage.startsWith("https://"))
        	webPage = "http://" + webPage;
        
        setContentView(R.layout.simple_web_view);
        webView = (WebView) findViewById(R.id.simplewebview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(webPage);    
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  
            webView.goBack();  
            return true;  
        }  
        return super.onKeyDown(keyCode, event);  
    }
}
