/*
 * Wraps Retrofit and OkHttp so that a presenter can run GET, form POST, multipart upload and
 * streaming download requests, then receive one parsed result through onBizSucceed. A static
 * Config and Retrofit are shared by every instance, and each instance works out its result type
 * from its presenter's generic superclass. A request goes from a fluent builder to a private
 * method, which runs the params and header callbacks, subscribes on the IO scheduler and delivers
 * on the Android main thread. The response body is parsed into mData, or an error entity is put
 * there, before the observer calls the presenter back.
 */
package cn.tellefen.coresdk.mvp.model;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import cn.tellefen.coresdk.R;
import cn.tellefen.coresdk.mvp.presenter.IPresenter;
import cn.tellefen.coresdk.mvp.view.IView;
import cn.tellefen.coresdk.util.Callback;
import cn.tellefen.coresdk.util.HttpLoggerInterceptor;
import cn.tellefen.coresdk.util.WriteToDiskUtils;

import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Each instance keeps the state of its latest request in mData and reuses one HttpObserver, so
 * requests that overlap on the same instance write into the same fields.
 */
public class HttpBiz extends BaseBiz {

    private static final String TAG = "HttpBiz";

    /**
     * Shared by all instances; init replaces it, and later requests from every instance then use
     * the new handlers, default classes and context.
     */
    private static Config mConfig;
    /**
     * Built once by init and reused by get and post; upload and download only borrow its base URL.
     */
    private static Retrofit mRetrofit;

    /**
     * First type argument of the presenter's generic superclass, or null if it could not be read,
     * in which case createData leaves mData untouched.
     */
    private Type mResultType;
    /**
     * Result handed to the presenter: a parsed body, an error entity, a downloaded File, or null.
     */
    private Object mData;
    private HttpObserver mHttpObserver;

    /**
     * Must run before the first request, unless the constructor's lazy default is acceptable;
     * calling it again swaps the shared client for every instance.
     */
    public static void init(Config config) {
        mConfig = config;

        // Connect and write timeouts and the body-level logger are only set on this builder, so
        // only get and post use them.
        OkHttpClient.Builder builder = buildOkHttpWithLogger();
        mRetrofit = buildRetrofit(config.mBaseUrl, builder);
    }

    private static OkHttpClient.Builder buildOkHttpWithLogger() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The read timeout is not set here, so OkHttp's own default applies to it.
        builder.connectTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(20 * 1000, TimeUnit.MILLISECONDS);
        HttpLoggerInterceptor loggerInterceptor = new HttpLoggerInterceptor();
        loggerInterceptor.setLevel(HttpLoggerInterceptor.Level.BODY);
        builder.addInterceptor(loggerInterceptor);
        return builder;
    }

    private static Retrofit buildRetrofit(String url, OkHttpClient.Builder builder) {
        // Installs the TLS setup on the builder before build(), because the client is built from
        // the builder in the next statement.
        buildCertificate(builder);

        return new Retrofit.Builder()
                .baseUrl(url)
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static void buildCertificate(OkHttpClient.Builder builder) {
        try {
            // Validate server certificates against the platform's default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default CA certificates.
            trustManagerFactory.init((KeyStore) null);
            // Takes the first manager only, on the assumption that the default factory returns an
            // X509 one; if it does not, the cast fails into the catch below.
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());

            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            builder.sslSocketFactory(sslSocketFactory, trustManager);
        } catch (Exception e) {
            // On any failure the builder keeps OkHttp's built-in TLS defaults, so requests still
            // go out.
            e.printStackTrace();
        }
    }

    /**
     * A null presenter is allowed: no result type is derived, the default Config gets a null
     * context, and observers skip the callback.
     */
    public HttpBiz(IPresenter presenter) {
        super(presenter);

        // Has to run before any response arrives, because createData and createErrorData both
        // branch on mResultType.
        getParameterizedType();

        mHttpObserver = new HttpObserver();
        // Lazy fallback for callers that never called init: it uses any Config already set, or
        // else a default one built from the view's context.
        if (mRetrofit == null) {
            if (mConfig == null) {
                mConfig = new Config.ConfigBuilder(presenter != null && presenter.getView() != null ? presenter.getView().getContext() : null)
                        .build();
            }
            init(mConfig);
        }
    }

    /**
     * Each builder starts with an empty URL and new empty maps, and nothing is sent until its
     * execute() is called.
     */
    public GetBuilder buildGet() {
        return new GetBuilder(this);
    }

    public PostBuilder buildPost() {
        return new PostBuilder(this);
    }

    public UploadBuilder buildUpload() {
        return new UploadBuilder(this);
    }

    public DownloadBuilder buildDownload() {
        return new DownloadBuilder(this);
    }

    /**
     * The params and headers maps are handed to the configured callbacks first, which may add to
     * them in place, so the caller's own map objects change.
     */
    private void post(String url, Map<String, String> params, Map<String, String> headers) {
        buildParams(params);
        buildHeader(headers);
        // Builds a service proxy per call from the shared Retrofit; the body is form-encoded from
        // params and results come back to mHttpObserver on the main thread.
        mRetrofit.create(HttpService.class).post(url, params, headers)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mHttpObserver);
    }

    private void get(String url, Map<String, String> params, Map<String, String> headers) {
        buildParams(params);
        buildHeader(headers);
        mRetrofit.create(HttpService.class).get(url, params, headers)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mHttpObserver);
    }

    /**
     * Expects a non-null file pair whose first item is the form field name and whose second is the
     * file to send; the callback may be null.
     */
    private void upload(String url,
                        Map<String, String> params,
                        Map<String, String> headers,
                        Pair<String, File> file,
                        ProgressCallback callback) {
        buildParams(params);
        buildHeader(headers);

        // Wraps the file body so that each chunk written to the socket reports progress; the
        // part's file name is taken from the File itself.
        ProgressRequestBody body = new ProgressRequestBody(RequestBody.create(MediaType.parse("multipart/form-data"), file.second), callback);
        MultipartBody.Part part = MultipartBody.Part.createFormData(file.first, file.second.getName(), body);

        // Uses a new client builder, so this request goes without the logger and timeouts from
        // buildOkHttpWithLogger, though buildRetrofit still applies the TLS setup.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addNetworkInterceptor(chain -> chain.proceed(chain.request()));
        // One slot per text parameter plus one for the file: with two params the array has length
        // 3, params fill indexes 0 and 1, and the file goes into index 2.
        MultipartBody.Part[] parts = new MultipartBody.Part[params.size() + 1];
        int p = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            parts[p] = MultipartBody.Part.createFormData(entry.getKey(), entry.getValue());
            p++;
        }
        parts[p] = part;
        // Builds a separate Retrofit against the same base URL so that this request's client is
        // used; the parts are sent after the headers as a multipart POST.
        buildRetrofit(mRetrofit.baseUrl().toString(), builder).create(HttpService.class).upload(url, headers, parts)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mHttpObserver);
    }

    /**
     * Delivers the saved File, or null on any failure, to the presenter; mHttpObserver and its
     * parsing are not used here.
     */
    private void download(String url, Map<String, String> params, Map<String, String> headers, File destFolder, String filename, ProgressCallback callback) {
        buildParams(params);
        buildHeader(headers);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A network interceptor swaps in a progress-reporting body before Retrofit hands the
        // response on, so bytes are counted as the map step reads them from the stream.
        builder.addNetworkInterceptor(chain -> {
            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), callback))
                    .build();
        });
        // The map step runs on the IO thread, where it resolves the name and folder and streams
        // the body to disk; only the File or the error is moved to the main thread.
        buildRetrofit(mRetrofit.baseUrl().toString(), builder).create(HttpService.class)
                .download(url, params, headers)
                .map(response -> {
                    // A non-empty caller filename wins; otherwise the name comes from
                    // Content-Disposition or from the URL, as worked out in prepareFilename.
                    String finalFilename = TextUtils.isEmpty(filename) ? prepareFilename(response) : filename;
                    // With no folder given, files go to the shared public Downloads directory.
                    File baseFolder = destFolder == null ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) : destFolder;
                    File destinationFile = new File(baseFolder, finalFilename);
                    // Only a name taken from the server is checked to resolve inside the folder; a
                    // name set through DownloadBuilder.filename is used as given.
                    if (TextUtils.isEmpty(filename) && !isInsideFolder(baseFolder, destinationFile)) {
                        throw new IOException("Invalid filename: " + finalFilename);
                    }
                    // If the write reports failure, the partial file is deleted and an IOException
                    // is thrown, which sends control to DownloadObserver.onError.
                    boolean writeSucceed = WriteToDiskUtils.writeResponseBodyToDisk(response.body(), destinationFile);
                    if (!writeSucceed) {
                        destinationFile.delete();
                        throw new IOException("Failed to write " + finalFilename);
                    }
                    return destinationFile;
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DownloadObserver());
    }

    /**
     * Compares canonical paths, so ".." and symlinks are resolved first: with folder
     * /sdcard/Download and name "../x", the file resolves to /sdcard/x, which does not start with
     * "/sdcard/Download/", so the result is false.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator stops a sibling such as "/sdcard/Downloads2" from matching the
        // prefix "/sdcard/Download".
        String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Tries the RFC 5987 filename* form first, then plain filename=, then the last URL path
     * segment, and the host if there are no segments; the first match found ends the loop.
     */
    private String prepareFilename(retrofit2.Response<ResponseBody> response) {
        String filename = null;

        String contentDisposition = response.headers().get("content-disposition");
        if (!TextUtils.isEmpty(contentDisposition)) {
            // Header parameters are separated by ";", so for "attachment; filename=\"a.pdf\"" the
            // loop checks " filename=\"a.pdf\"" as its second item.
            String[] dist = contentDisposition.split(";");
            outside:
            for (int i = 0; i < dist.length; i++) {
                if (dist[i].contains("filename*=")) { // 兼容filename*=utf-8''
                    String split1[] = dist[i].split("=");
                    // For "filename*=UTF-8''r%C3%A9sum%C3%A9.pdf", the piece after "=" splits on
                    // "'" into "UTF-8", "" and "r%C3%A9sum%C3%A9.pdf", so the charset is the first
                    // item and the name the last.
                    String split2[] = split1[split1.length - 1].split("'");
                    if (split2.length > 0) {
                        filename = decodeName(split2[split2.length - 1], split2[0]);
                        break outside;
                    }
                }
                // A filename* item never matches here, because "*" sits between "filename" and
                // "=", so both checks can stand in one loop.
                if (dist[i].contains("filename=")) {
                    String split1[] = dist[i].split("=");
                    String name = split1[split1.length - 1];
                    if (split1.length > 1) {
                        filename = decodeName(name.replaceAll("\"", ""), "UTF-8");
                        break outside;
                    }
                }
            }
        }

        // Also reached when a header value decodes to an empty string, not only when the header is
        // absent.
        if (TextUtils.isEmpty(filename)) {
            HttpUrl httpUrl = response.raw().request().url();
            List<String> segments = httpUrl.pathSegments();
            String defaultFilename = httpUrl.host();
            if (segments != null && !segments.isEmpty()) {
                defaultFilename = segments.get(segments.size() - 1);
            }
            filename = decodeName(defaultFilename, "UTF-8");
        }

        return filename;
    }

    /**
     * Tries the header's charset, then UTF-8, then the platform-default overload, so an unknown
     * charset such as "X-FOO" still yields a decoded name.
     */
    private String decodeName(String nameEncoded, String charSet) {
        String nameDecoded;
        try {
            nameDecoded = URLDecoder.decode(nameEncoded, charSet);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            try {
                nameDecoded = URLDecoder.decode(nameEncoded, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                // The single-argument decode is deprecated but declares no checked exception,
                // which makes it the last resort.
                nameDecoded = URLDecoder.decode(nameEncoded);
            }
        }
        return nameDecoded;
    }

    /**
     * For a presenter whose class extends a generic superclass such as P<List<Item>>, mResultType
     * becomes List<Item>; a non-generic superclass fails the cast and leaves the field null.
     */
    @SuppressWarnings("unchecked")
    private void getParameterizedType() {
        if (mPresenter == null) {
            return;
        }

        try {
            Type superType = mPresenter.getClass().getGenericSuperclass();
            mResultType = ((ParameterizedType) superType).getActualTypeArguments()[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildParams(Map<String, String> params) {
        if (mConfig.mParamsHandler != null) {
            mConfig.mParamsHandler.onCallback(params);
        }
    }

    private void buildHeader(Map<String, String> headers) {
        if (mConfig.mHeaderHandler != null) {
            mConfig.mHeaderHandler.onCallback(headers);
        }
    }

    /**
     * Reads the body once and fills mData by the raw result type; on parse failure mData is
     * replaced by an error entity.
     */
    private void createData(ResponseBody data) {
        if (mResultType == null) {
            return;
        }

        try {
            Type resultType = mResultType;
            // Only the raw type is compared, so List<Item> is treated as List and falls through to
            // Gson, which is still given the full generic type.
            if (resultType instanceof ParameterizedType) {
                resultType = ((ParameterizedType) resultType).getRawType();
            }
            // String, JSONObject and JSONArray are built from the raw text; any other type is
            // parsed by Gson.
            if (resultType == String.class) {
                mData = data.string();
            } else if (resultType == JSONObject.class) {
                mData = new JSONObject(data.string());
            } else if (resultType == JSONArray.class) {
                mData = new JSONArray(data.string());
            } else {
                mData = new Gson().fromJson(data.string(), mResultType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Uses the localized resource when a context exists; otherwise the literal fallback
            // message.
            createErrorData(mConfig.mContext != null ? mConfig.mContext.getResources().getString(R.string.data_parse_error) : "数据错误");
        }
    }

    /**
     * Only changes mData when the result class is assignable to one of the configured default
     * classes; otherwise mData keeps its value, such as null or a previous result.
     */
    private void createErrorData(String msg) {
        try {
            Class<?> resultClass = null;
            if (mResultType instanceof ParameterizedType) {
                resultClass = (Class<?>) ((ParameterizedType) mResultType).getRawType();
            } else if (mResultType instanceof Class) {
                resultClass = (Class<?>) mResultType;
            }

            // Every matching class is tried in HashSet order and each match overwrites mData, so
            // with several matches the result depends on iteration order.
            for (Class<? extends BaseHttpEntity> cls : mConfig.mDefaultClasses) {
                if (cls.isAssignableFrom(resultClass)) {
                    // The result class needs a public no-arg constructor, and createError is
                    // looked up on the matching base class and called on that new instance.
                    Object instance = resultClass.newInstance();
                    Method method = cls.getMethod("createError", String.class);
                    mData = method.invoke(instance, msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a download body so that each read reports the running byte count; OkHttp reports a
     * total of -1 when the length is unknown.
     */
    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final ProgressCallback progressCallback;
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, ProgressCallback progressCallback) {
            this.responseBody = responseBody;
            this.progressCallback = progressCallback;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The buffered source is created once and cached, so all reads go through the same
            // counting source.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        /**
         * The anonymous source keeps its own running total across reads.
         */
        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // A read of -1 marks end of stream: it adds nothing to the total and sets done
                    // to true.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    boolean done = bytesRead == -1;
                    if (progressCallback != null) {
                        // Posts the progress callback to the main thread; the Action reads
                        // totalBytesRead when it runs, not when it was posted.
                        Completable.complete().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                            @Override
                            public void run() throws Exception {
                                progressCallback.onProgress(totalBytesRead, responseBody.contentLength(), done);
                            }
                        });
                    }
                    return bytesRead;
                }
            };
        }
    }

    /**
     * Wraps an upload body so that writing it through a counting sink reports progress.
     */
    private static class ProgressRequestBody extends RequestBody {

        private final RequestBody requestBody;
        private final ProgressCallback progressCallback;
        private BufferedSink bufferedSink;

        ProgressRequestBody(RequestBody requestBody, ProgressCallback progressCallback) {
            this.requestBody = requestBody;
            this.progressCallback = progressCallback;
        }

        @Override
        public MediaType contentType() {
            return requestBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return requestBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The counting sink is created on the first writeTo and cached, so later calls reuse
            // that first wrapped sink.
            if (bufferedSink == null) {
                bufferedSink = Okio.buffer(sink(sink));
            }
            requestBody.writeTo(bufferedSink);
            bufferedSink.flush();
        }

        /**
         * The sink's counters persist across write calls, so bytesWritten is cumulative over the
         * whole body.
         */
        private Sink sink(Sink sink) {
            return new ForwardingSink(sink) {
                long bytesWritten = 0L;
                long contentLength = 0L;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    // The total is fetched lazily on the first write and kept; a zero-length body
                    // would look it up again on each write.
                    if (contentLength == 0L) {
                        contentLength = contentLength();
                    }
                    bytesWritten += byteCount;
                    if (progressCallback != null) {
                        Completable.complete().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                            @Override
                            public void run() throws Exception {
                                // Reports done when the written count equals the total: for a
                                // 1000-byte file, the write that brings bytesWritten to 1000
                                // passes true.
                                progressCallback.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                            }
                        });
                    }
                }
            };
        }
    }

    /**
     * Turns each body into mData and always ends in onComplete, on success or on failure, so the
     * presenter is called once per request.
     */
    private class HttpObserver implements Observer<ResponseBody> {

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(ResponseBody value) {
            createData(value);
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            // A network failure is turned into an error entity, and onComplete is then called by
            // hand because RxJava calls only one of onError and onComplete.
            createErrorData(mConfig.mContext != null ? mConfig.mContext.getResources().getString(R.string.network_timeout) : "网络错误");
            onComplete();
        }

        @Override
        public void onComplete() {
            // A configured ResponseHandler sees every result first and returns true to consume it.
            boolean notifyOrigin = true;
            if (mConfig.mResponseHandler != null) {
                // The presenter is only notified when the handler did not consume the response
                notifyOrigin = !mConfig.mResponseHandler.handlerResponse(mData, (mPresenter != null && mPresenter.getView() != null) ? mPresenter.getView() : null);
            }
            if (notifyOrigin && mPresenter != null) {
                mPresenter.onBizSucceed(mData);
            }
        }
    }

    /**
     * Stores the saved File as mData and sends it to the presenter once the stream completes.
     */
    private class DownloadObserver implements Observer<File> {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(File value) {
            mData = value;
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            // As with HttpObserver, a failed download still reaches onBizSucceed, carrying null.
            mData = null;
            onComplete();
        }

        @Override
        public void onComplete() {
            if (mPresenter != null) {
                mPresenter.onBizSucceed(mData);
            }
        }
    }

    private interface HttpService {

        @GET
        Observable<ResponseBody> get(@Url String url,
                                     @QueryMap Map<String, String> params,
                                     @HeaderMap Map<String, String> headers);

        @Streaming
        @GET
        Observable<retrofit2.Response<ResponseBody>> download(@Url String url,
                                                              @QueryMap Map<String, String> params,
                                                              @HeaderMap Map<String, String> headers);

        @Multipart
        @POST
        Observable<ResponseBody> upload(@Url String url,
                                        @HeaderMap Map<String, String> headers,
                                        @Part MultipartBody.Part... params);

        @FormUrlEncoded
        @POST
        Observable<ResponseBody> post(@Url String url,
                                      @FieldMap Map<String, String> params,
                                      @HeaderMap Map<String, String> headers);
    }

    /**
     * Returns true when the handler has dealt with the result and the presenter should not receive
     * it.
     */
    public interface ResponseHandler {
        boolean handlerResponse(Object data, IView view);
    }

    /**
     * Called on the main thread; total is the body length, or -1 if the server did not send one.
     */
    public interface ProgressCallback {
        void onProgress(long progress, long total, boolean done);
    }

    /**
     * Can only be made through ConfigBuilder; the base URL, context and BaseHttpEntity default
     * class are set in the constructor, and the builder then changes them.
     */
    public static class Config {

        private String mBaseUrl;
        private Context mContext;
        /**
         * Always contains BaseHttpEntity, so results of that type or its subclasses can always
         * take an error entity.
         */
        private Set<Class<? extends BaseHttpEntity>> mDefaultClasses = new HashSet<>();

        private Config(Context context) {
            mDefaultClasses.add(BaseHttpEntity.class);
            mBaseUrl = "http://api.service.example/";
            // The application context is kept so that a Config held in a static field does not
            // keep an Activity alive.
            mContext = context != null ? context.getApplicationContext() : null;
        }

        private ResponseHandler mResponseHandler;
        private Callback<Map<String, String>> mParamsHandler;
        private Callback<Map<String, String>> mHeaderHandler;

        /**
         * Mutates a single Config instance; build() returns that same instance rather than a copy.
         */
        public static class ConfigBuilder {

            private Config mConfig;

            public ConfigBuilder(Context context) {
                mConfig = new Config(context);
            }

            /**
             * Adds more classes whose createError method can build error results, and the set
             * ignores duplicates.
             */
            public ConfigBuilder addDefaultClass(Class<? extends BaseHttpEntity>... classes) {
                for (int i = 0; i < classes.length; i++) {
                    mConfig.mDefaultClasses.add(classes[i]);
                }
                return this;
            }

            public ConfigBuilder setResponseHandler(ResponseHandler handler) {
                mConfig.mResponseHandler = handler;
                return this;
            }

            public ConfigBuilder setParamsHandler(Callback<Map<String, String>> paramsHandler) {
                mConfig.mParamsHandler = paramsHandler;
                return this;
            }

            public ConfigBuilder setHeaderHandler(Callback<Map<String, String>> headerHandler) {
                mConfig.mHeaderHandler = headerHandler;
                return this;
            }

            public ConfigBuilder setBaseUrl(String baseUrl) {
                mConfig.mBaseUrl = baseUrl;
                return this;
            }

            /**
             * The Config only takes effect when passed to HttpBiz.init.
             */
            public Config build() {
                return mConfig;
            }
        }
    }

    /**
     * Query parameters are sent on the URL, and headers are sent as given after the header
     * callback has run.
     */
    public static class GetBuilder extends BaseBuilder<GetBuilder> {
        private GetBuilder(HttpBiz biz) {
            super(biz);
        }

        @Override
        public void execute() {
            biz.get(url, params, headers);
        }
    }

    public static class PostBuilder extends BaseBuilder<PostBuilder> {
        private PostBuilder(HttpBiz biz) {
            super(biz);
        }

        @Override
        public void execute() {
            biz.post(url, params, headers);
        }
    }

    /**
     * Besides the base fields, needs file set before execute, and progressCallback is optional.
     */
    public static class UploadBuilder extends BaseBuilder<UploadBuilder> {

        private Pair<String, File> file;
        private ProgressCallback progressCallback;
        private UploadBuilder(HttpBiz biz) {
            super(biz);
        }

        public UploadBuilder file(Pair<String, File> file) {
            this.file = file;
            return this;
        }

        public UploadBuilder progressCallback(ProgressCallback progressCallback) {
            this.progressCallback = progressCallback;
            return this;
        }

        @Override
        public void execute() {
            biz.upload(url, params, headers, file, progressCallback);
        }
    }

    /**
     * Folder and filename are optional, with defaults chosen in download; progressCallback may be
     * null.
     */
    public static class DownloadBuilder extends BaseBuilder<DownloadBuilder> {

        private String filename;
        private File folder;
        private ProgressCallback progressCallback;
        private DownloadBuilder(HttpBiz biz) {
            super(biz);
        }

        public DownloadBuilder progressCallback(ProgressCallback progressCallback) {
            this.progressCallback = progressCallback;
            return this;
        }

        public DownloadBuilder folder(File folder) {
            this.folder = folder;
            return this;
        }

        public DownloadBuilder filename(String filename) {
            this.filename = filename;
            return this;
        }

        @Override
        public void execute() {
            biz.download(url, params, headers, folder, filename, progressCallback);
        }
    }

    /**
     * The self-typed parameter T lets url, params and headers return the concrete builder for
     * chaining.
     */
    private static abstract class BaseBuilder<T extends BaseBuilder> {

        protected HttpBiz biz;
        protected String url;
        protected Map<String, String> params;
        protected Map<String, String> headers;
        /**
         * The defaults are an empty URL and new empty maps, so the handlers always get a map to
         * fill in.
         */
        private BaseBuilder(HttpBiz biz) {
            this.biz = biz;
            url = "";
            params = new HashMap<>();
            headers = new HashMap<>();
        }

        @SuppressWarnings("unchecked")
        public T url(String url) {
            this.url = url;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T params(Map<String, String> params) {
            // Replaces the map rather than copying it, so the caller's map is the one the params
            // callback changes.
            this.params = params;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T headers(Map<String, String> headers) {
            this.headers = headers;
            return (T) this;
        }

        /**
         * Sends the request; the result arrives later through the presenter's onBizSucceed.
         */
        public abstract void execute();
    }
}
