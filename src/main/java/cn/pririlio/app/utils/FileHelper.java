/*
 * Reads a whole file into memory and decodes it as UTF-8, and writes a string as UTF-8 bytes over
 * any earlier content, creating parent folders first. Both stream methods print and swallow an
 * IOException instead of throwing it, and close their stream in a finally block through close,
 * which ignores failures of its own. getSdcardPath and deleteFolderFile are static and need no
 * instance; deleteFolderFile removes a tree depth first by calling itself on each child.
 */
package cn.pririlio.app.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Reads and writes text files (UTF-8) and clears folders.
 */
public class FileHelper {

    /**
     * Used by both reading and writing, so text saved by saveToPath decodes the same way in
     * getFromPath.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private Context mContext;

    public FileHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Returns the whole file as text, or null when it cannot be read.
     */
    public String getFromPath(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // A directory gives null here, just as a missing path does, instead of failing when it is
        // opened.
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        // Declared outside the try so the finally block can close it; it stays null if opening
        // throws, and close accepts null.
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The bytes are gathered first and decoded once at the end, so a multi-byte character
            // split across two 4096-byte reads is still decoded whole.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Writes content to path, replacing the file and creating missing parent folders. null
     * writes an empty file.
     */
    public void saveToPath(String path, String content) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // If the folders cannot be made, opening the stream below throws, and that exception is
        // printed and swallowed.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            // false means overwrite, not append.
            out = new FileOutputStream(file, false);
            out.write((content == null ? "" : content).getBytes(UTF_8));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * Root of the shared external storage.
     */
    public static String getSdcardPath() {
        File dir = Environment.getExternalStorageDirectory();
        // Gives "" when no external storage directory is returned.
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /**
     * Deletes everything inside path. With deleteThisPath the folder (or file) itself is deleted
     * too.
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        if (path == null || path.length() == 0) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles gives null when the folder cannot be listed; such a folder is then left as
            // it is.
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // Each child is always removed along with its contents, so the folder is
                    // already empty when its own delete runs; File.delete does not remove a
                    // non-empty directory.
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
