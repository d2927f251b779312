/*
 * Calls WebViewActivity's static startUrl, switchUrl and endUrl as the engine does, then checks
 * the title TextView and the WebView inside MainActivity's browser. Setup finds the browser as the
 * second child of the title's parent and the WebView as the browser's first child. Further tests
 * answer JavaScript alert and confirm prompts through the installed WebChromeClient and follow a
 * link through the WebViewClient. Each static call is checked only after the main looper has been
 * idled.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.nd.tribe.MainActivity;
import cn.com.nd.tribe.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Makes the engine's static calls and looks at MainActivity's title and browser. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest
{
    private TextView title;
    private WebView web;

    @Before
    public void launch()
    {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        title = activity.findViewById(R.id.title);
        // Index 1 matches the layout order that MainActivityTest checks.
        ViewGroup browser = (ViewGroup) ((ViewGroup) title.getParent()).getChildAt(1);
        web = (WebView) browser.getChildAt(0);
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startWithTitleShowsTitleAndLoadsPage()
    {
        // With a non-empty title, the title is shown in colour 0xffdf8326 at width 120 (the fifth
        // argument) and gets a positive height even though the fourth argument is 0.
        WebViewActivity.startUrl("http://game.test/a", "News", 0, 0, 120, 0);
        idle();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://game.test/a", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("News", title.getText().toString());
        assertEquals(0xffdf8326, ((ColorDrawable) title.getBackground()).getColor());
        assertEquals(120, title.getWidth());
        assertTrue(title.getHeight() > 0);
    }

    @Test
    public void startWithEmptyTitleKeepsTitleHiddenAtHeightOy()
    {
        // With an empty title, the title stays invisible but still takes its height of 33 from the
        // fourth argument.
        WebViewActivity.startUrl("http://game.test/b", "", 0, 33, 120, 0);
        idle();
        assertEquals("http://game.test/b", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, title.getVisibility());
        assertEquals(33, title.getHeight());
    }

    @Test
    public void switchLoadsNewPageInShownView()
    {
        WebViewActivity.startUrl("http://game.test/a", "News", 0, 0, 120, 0);
        // No idle between start and switch: the switched URL must be the last one loaded once both
        // have run.
        WebViewActivity.switchUrl("http://game.test/c");
        idle();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://game.test/c", shadowOf(web).getLastLoadedUrl());

        // Hiding and blanking the title by hand checks that switchUrl keeps it hidden rather than
        // showing an empty title.
        title.setVisibility(View.INVISIBLE);
        title.setText(new SpannableString(""));
        WebViewActivity.switchUrl("http://game.test/e");
        idle();
        assertEquals(View.INVISIBLE, title.getVisibility());
    }

    @Test
    public void endHidesBrowserAndClearsTitle()
    {
        WebViewActivity.startUrl("http://game.test/a", "News", 0, 0, 120, 0);
        // endUrl hides both views and empties the title text, so a later start begins from a blank
        // title.
        WebViewActivity.endUrl();
        idle();
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertEquals(View.INVISIBLE, title.getVisibility());
        assertEquals("", title.getText().toString());
    }

    @Test
    public void alertAndConfirmDialogsAnswerThePage()
    {
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        boolean[] answered = new boolean[1];
        // The receiver stores whether the page got a confirmed result, which the later asserts
        // read.
        JsResult alert = new JsResult(r -> answered[0] = r.getResult());
        assertTrue(chrome.onJsAlert(web, "http://game.test/", "hi", alert));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hi", shadowOf(dialog).getMessage().toString());
        // The dialog cannot be cancelled, so it closes only through its button, which confirms the
        // alert.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(answered[0]);

        answered[0] = false;
        JsResult ok = new JsResult(r -> answered[0] = r.getResult());
        chrome.onJsConfirm(web, "http://game.test/", "sure?", ok);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(answered[0]);

        JsResult cancel = new JsResult(r -> { });
        chrome.onJsConfirm(web, "http://game.test/", "sure?", cancel);
        // In the confirm dialog the neutral button cancels the result instead of confirming it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(shadowOf(cancel).wasCancelled());
    }

    @Test
    public void linkLoadsInSameView()
    {
        // Returning true means the client handled the link itself by loading it into the same
        // WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://game.test/d"));
        assertEquals("http://game.test/d", shadowOf(web).getLastLoadedUrl());
    }
}
