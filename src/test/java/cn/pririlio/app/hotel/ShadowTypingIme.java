package cn.pririlio.app.hotel;

import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/** The soft keyboard is up while the user types (Robolectric's input method is never active). */
@Implements(InputMethodManager.class)
public class ShadowTypingIme extends ShadowInputMethodManager {

    @Implementation
    @Override
    protected boolean isActive() {
        return true;
    }
}
