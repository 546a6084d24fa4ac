/*
 * Caches one object of type T in memory and mirrors it to a JSON file through Gson. The
 * constructor resolves the file and reads it at once, so getObject returns whatever was on disk at
 * creation. set replaces the value and writes it, save rewrites the current value, and delete
 * clears both memory and file. The value is never reread from disk after construction.
 */
package cn.pririlio.app.cache;

import android.content.Context;

import cn.pririlio.app.utils.FileHelper;
import cn.pririlio.app.utils.GsonHelper;

import java.io.File;
import java.lang.reflect.Type;

public abstract class ObjectCache<T> {
    protected Context context;
    protected String FILE_NAME = "object.json";

    protected File cacheFile = null;
    protected T object = null;
    protected Type type;

    /**
     * 构造缓存
     * @param context
     * @param path
     * @param fileName
     * @param type
     */
    public ObjectCache(Context context, String path, String fileName, Type type) {
        this.context = context;
        FILE_NAME = fileName;
        this.type = type;
        init(path);
    }

    public ObjectCache(Context context, String fileName, Type type) {
        this.context = context;
        FILE_NAME = fileName;
        this.type = type;
        init(null);
    }

    private void init(String path) {
        // A null or blank path falls back to the app's external files directory; for example, path
        // "  " gives UserInfo.json in that directory for UserInfoCache.
        if (path == null || path.trim().equals("")) {
            this.cacheFile = new File(context.getExternalFilesDir(null), FILE_NAME);
        } else {
            this.cacheFile = new File(path, FILE_NAME);
        }
        if (cacheFile.exists()) {
            String json = new FileHelper(context).getFromPath(cacheFile.getAbsolutePath());
            try {
                // If parsing throws, the stack trace is printed and object stays null while the
                // file still exists, so isFileExist can be true while getObject returns null.
                object = GsonHelper.getGson().fromJson(json, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            object = null;
        }
    }

    /**
     * 是否存在缓存
     * @return
     */
    public boolean isFileExist() {
        if (this.cacheFile.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取对象
     * @return
     */
    public T getObject() {
        return object;
    }

    /**
     * 设置新对象并保存
     * @param object
     */
    public void set(T object) {
        this.object = object;
        save();
    }

    /**
     * 保存
     */
    public void save() {
        String json = GsonHelper.getGson().toJson(object, type);
        FileHelper fileHelper = new FileHelper(context);
        fileHelper.saveToPath(cacheFile.getAbsolutePath(), json);
    }

    /**
     * 清空对象
     */
    public void delete() {
        object = null;
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
    }
}
