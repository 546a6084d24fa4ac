// Stand-in for the Baidu face SDK UI module's BaseActivity: the plain Activity its screens extend.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;

public class BaseActivity extends Activity {
}
