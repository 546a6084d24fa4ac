package backend;

/**
 * One signed API endpoint of the backend stand-in. The returned value becomes {@code reqdata}
 * (a JsonElement as is, null as {@code {}}, anything else through Gson); throwing
 * {@link ApiException} answers the error envelope with its message.
 */
public interface Api {
    Object handle(ApiRequest request);
}
