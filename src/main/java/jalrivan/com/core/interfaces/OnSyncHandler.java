/*
 * Callbacks for a history sync: lifecycle events, request results typed by T, and each raw packet.
 */
package jalrivan.com.core.interfaces;

public interface OnSyncHandler<T> extends BaseHandler {
    void onSyncBegin();

    void onSyncStop(T dr);

    void onSyncEnd();

    void onSyncFail();

    void onBeginRequestCompletion(T dr);

    void onEndRequestCompletion(T dr);

    void onSyncPacketReceived(byte[] packet);
}
