package backend;

/** Answers the app's error envelope ({@code code 0}) with this message, which the app shows. */
public class ApiException extends RuntimeException {

    public ApiException(String message) {
        super(message);
    }
}
