package cn.pririlio.app.aiface.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the ID card photo is saved: pic.jpg in the app's files directory, the file the OCR camera
 * screen hands on for recognition.
 */
public class FileUtil {

    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
