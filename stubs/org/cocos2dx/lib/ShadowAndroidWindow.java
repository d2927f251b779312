// Stand-in for the game engine's native library, which is not rebuilt here: a Robolectric shadow
// that takes AndroidWindow's two native methods, keeping the window the engine would drive and
// the last text reported for each edit box id.
package org.cocos2dx.lib;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(AndroidWindow.class)
public class ShadowAndroidWindow extends ShadowViewGroup
{
    public static Object window;
    public static final Map<Integer, String> texts = new HashMap<>();

    @Implementation
    protected static void nativeInit(Object window)
    {
        ShadowAndroidWindow.window = window;
    }

    @Implementation
    protected void childTextChange(int id, String text)
    {
        texts.put(id, text);
    }
}
