/*
 * Runs the game activity under Robolectric and checks its web view: placed by margins and size
 * with JavaScript on, loading each URL it is sent or its client is asked to follow, and taken off
 * the window on back, when the engine log shows two native calls.
 */
package org.dalvaria.IF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.mellaren.of.kings.EmpireActivity;
import com.mellaren.of.kings.GameLaunch;

import org.cocos2dx.ext.EngineLog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The in-game web view the engine opens, points and closes. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    /**
     * Depth-first in child order; the first WebView met is returned, and null means none is left
     * anywhere below view.
     */
    private static WebView find(View view) {
        if (view instanceof WebView)
            return (WebView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void webViewOpensAtItsPlaceLoadsTheUrlAndClosesOnBack() throws Exception {
        EmpireActivity game = GameLaunch.start();
        View root = game.getWindow().getDecorView();
        game.displayWebView(10, 20, 300, 400);
        WebView web = find(root);
        // The cast needs the web view to sit in a LinearLayout; the asserts read the call's
        // arguments as left, top, width and height.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) web.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(300, params.width);
        assertEquals(400, params.height);
        assertEquals(true, web.getSettings().getJavaScriptEnabled());

        game.updateURL("http://127.0.0.1/notice.html");
        assertEquals("http://127.0.0.1/notice.html", shadowOf(web).getLastLoadedUrl());
        // Feeding a link to the shadow's client stands in for a click in the page; the client must
        // load it itself.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/next.html");
        assertEquals("http://127.0.0.1/next.html", shadowOf(web).getLastLoadedUrl());

        int skip = EngineLog.lines().size();
        game.onBackPressed();
        assertNull(find(root));
        assertNotNull(EngineLog.find(skip, "native nativeRemoveWaitInterface"));
        assertNotNull(EngineLog.find(skip, "native nativeAndroidPaymentFail"));
    }
}
