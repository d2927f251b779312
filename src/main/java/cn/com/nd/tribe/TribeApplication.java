package cn.com.nd.tribe;

import android.app.Activity;
import android.app.Application;

/**
 * Holds only static state; no lifecycle callback is overridden.
 */
public class TribeApplication extends Application
{
    /** The running MainActivity, whose title view the in-game browser drives. */
    public static Activity mMainActivity;
}
