package cn.pririlio.app.activity;

/**
 * Base of screens that host fragments (the tab host). Fragment support comes from
 * AppCompatActivity; everything else from BaseActivity.
 */
public class BaseFragmentActivity extends BaseActivity {
}
