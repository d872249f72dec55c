/*
 * Shows a WebView as the whole screen, with JavaScript on and a default chrome client. The screen
 * is titled from the "title" extra, and the page loaded is the embed address followed by the
 * "path" extra. The WebView is destroyed together with the activity.
 */
package galnoVo.Monalisa.NewBhojpuriVideo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays the video whose id comes in the "path" extra, in a WebView on its embed page.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        webView = new WebView(this);
        // The embed page runs its player in script, so JavaScript is turned on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("path"));
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, so the page stops loading and playing once the screen
        // closes.
        webView.destroy();
        super.onDestroy();
    }
}
