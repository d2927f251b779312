/*
 * Sets up the main screen, publishing this activity through TribeApplication's static field before
 * inflating the main layout.
 */
package cn.com.nd.tribe;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TribeApplication.mMainActivity = this;
        setContentView(R.layout.main);
    }
}
