/*
 * Callback receiving an integer event id plus any number of arguments.
 */
package gardavex.notice;

public interface NotificationCenterDelegate {
    void didReceivedNotification(int id, Object... args);
}
