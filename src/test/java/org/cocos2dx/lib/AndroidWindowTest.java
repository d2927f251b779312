/*
 * Drives MainActivity's AndroidWindow through its id-keyed edit box commands, as the engine would,
 * and then inspects the resulting EditText children. Setup takes the window that
 * ShadowAndroidWindow recorded at nativeInit. Each test idles the main looper after issuing
 * commands and before asserting. Type 1 yields an EditText, while unknown ids and other types
 * leave the window unchanged. Ids differ across tests because the id registry is static.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.com.nd.tribe.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Drives MainActivity's window as the engine does; ids differ per test, as the id registry is static. */
@RunWith(RobolectricTestRunner.class)
public class AndroidWindowTest
{
    private AndroidWindow window;

    @Before
    public void launch()
    {
        Robolectric.setupActivity(MainActivity.class);
        window = (AndroidWindow) ShadowAndroidWindow.window;
    }

    private EditText create(int id)
    {
        // The return relies on the new box becoming the last child of the window.
        window.createChild(id, 1);
        idle();
        return (EditText) window.getChildAt(window.getChildCount() - 1);
    }

    private static void idle()
    {
        // Runs every task queued on the main looper, so that pending window changes are applied
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createsAndRemovesBoxesById()
    {
        EditText first = create(10);
        EditText second = create(11);
        assertEquals(2, window.getChildCount());

        // Removing id 10 drops the first box and shifts the second one down, so indices 0 and 1
        // become -1 and 0.
        window.removeChild(10);
        idle();
        assertEquals(-1, window.indexOfChild(first));
        assertEquals(0, window.indexOfChild(second));
    }

    @Test
    public void placesAndSizesBox()
    {
        EditText box = create(20);
        // The arguments are id, x, y, width and height, and x and y are expected to land in the
        // left and top margins.
        window.setChildPos(20, 30, 40, 200, 50);
        idle();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) box.getLayoutParams();
        assertEquals(30, lp.leftMargin);
        assertEquals(40, lp.topMargin);
        assertEquals(200, lp.width);
        assertEquals(50, lp.height);
    }

    @Test
    public void showsHidesAndEnablesBox()
    {
        EditText box = create(30);
        // Each pair holds a showChild code and the visibility it must give: 2 gives gone, 3 gives
        // invisible and 1 gives visible.
        int[][] opAndVisibility = {{2, View.GONE}, {3, View.INVISIBLE}, {1, View.VISIBLE}};
        for (int[] step : opAndVisibility) {
            window.showChild(30, step[0]);
            idle();
            assertEquals(step[1], box.getVisibility());
        }
        // Codes 101 and 100 toggle the enabled state instead of visibility: 101 disables the box
        // and 100 enables it again.
        window.showChild(30, 101);
        idle();
        assertFalse(box.isEnabled());
        window.showChild(30, 100);
        idle();
        assertTrue(box.isEnabled());
    }

    @Test
    public void fillsTextSizeAndLengthLimit()
    {
        EditText box = create(40);
        window.setChildText(40, 1, "hello");
        window.setChildTextSize(40, 1, 20);
        idle();
        assertEquals("hello", box.getText().toString());
        // The size is taken as scaled pixels, so the pixel size is 20 times scaledDensity; for
        // example, a density of 2 gives 40.
        assertEquals(20 * box.getResources().getDisplayMetrics().scaledDensity, box.getTextSize(), 0.01f);

        // A limit of 4 set before the text is applied truncates "abcdefgh" to "abcd".
        window.setChildTextCount(40, 1, 4);
        window.setChildText(40, 1, "abcdefgh");
        idle();
        assertEquals("abcd", box.getText().toString());
    }

    @Test
    public void switchesInputModes()
    {
        EditText box = create(50);
        // Multi-line mode is expected to add the multi-line input flag, allow 50 lines and align
        // the text to the top left.
        window.setChildTextMult(50);
        idle();
        assertTrue((box.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
        assertEquals(50, box.getMaxLines());
        assertEquals(Gravity.TOP | Gravity.LEFT, box.getGravity() & (Gravity.TOP | Gravity.LEFT));

        window.setChildTextPWD(50);
        idle();
        assertTrue(box.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Number input replaces the whole input type, dropping the earlier multi-line flag, so the
        // type equals TYPE_CLASS_NUMBER exactly.
        window.setChildTextInput(50);
        idle();
        assertEquals(InputType.TYPE_CLASS_NUMBER, box.getInputType());
    }

    @Test
    public void typedTextReachesEngine()
    {
        EditText box = create(60);
        // There is no idle here, because typed text must reach childTextChange at once, where
        // ShadowAndroidWindow stores it under the box id.
        box.setText("typed");
        assertEquals("typed", ShadowAndroidWindow.texts.get(60));
    }

    @Test
    public void ignoresUnknownIdsAndOtherTypes()
    {
        // Id 99 was never created, so each of these calls must do nothing, and creating id 98 with
        // type 2 adds no child, so the count stays 0.
        window.setChildPos(99, 1, 1, 1, 1);
        window.showChild(99, 2);
        window.setChildText(99, 1, "x");
        window.setChildTextSize(99, 1, 9);
        window.setChildTextCount(99, 1, 1);
        window.setChildTextMult(99);
        window.setChildTextPWD(99);
        window.setChildTextInput(99);
        window.removeChild(99);
        window.createChild(98, 2);
        idle();
        assertEquals(0, window.getChildCount());

        EditText box = create(70);
        box.setText("kept");
        // Text sent with type 2 must not overwrite a box created with type 1.
        window.setChildText(70, 2, "other");
        idle();
        assertEquals("kept", box.getText().toString());
    }
}
