/*
 * Checks under Robolectric that launching MainActivity publishes it in TribeApplication and lays
 * out the title text, the browser and the engine window as the first three children of the title's
 * parent. The window must be the very object that ShadowAndroidWindow recorded from nativeInit.
 */
package cn.com.nd.tribe;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.cocos2dx.lib.AndroidWindow;
import org.cocos2dx.lib.ShadowAndroidWindow;
import org.cocos2dx.lib.WebViewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    @Test
    public void startsWithTitleBrowserAndWindowRegisteredWithTheEngine()
    {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertSame(activity, TribeApplication.mMainActivity);
        // The title's parent is treated as the layout root, and children are checked by position,
        // so reordering the layout breaks this test.
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.title).getParent();
        assertTrue(root.getChildAt(0) instanceof TextView);
        assertTrue(root.getChildAt(1) instanceof WebViewActivity);
        assertTrue(root.getChildAt(2) instanceof AndroidWindow);
        // This is an identity check: the third child must be the exact object that nativeInit
        // received.
        assertSame(root.getChildAt(2), ShadowAndroidWindow.window);
    }
}
