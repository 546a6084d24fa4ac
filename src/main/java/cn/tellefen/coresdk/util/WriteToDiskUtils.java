/*
 * Streams an OkHttp response body to a file in 4096-byte chunks, creating any missing parent
 * directories first, and reports the outcome as a boolean instead of throwing.
 */
package cn.tellefen.coresdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class WriteToDiskUtils {
    public static boolean writeResponseBodyToDisk(ResponseBody body, File file) {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] fileReader = new byte[4096];
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(fileReader);
                if (read == -1) {
                    break;
                }
                // Only the count returned by read is written, since the last read may fill less
                // than the buffer.
                outputStream.write(fileReader, 0, read);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A return inside finally replaces the earlier result, so a failed close yields
                // false even after a complete copy.
                return false;
            }
        }
    }
}
