/*
 * Callback receiving an HTTP status code and a response object.
 */
package gardavex.net;

public interface AsyncHandler {
    public void onComplete(int httpCode, Object data);

}
