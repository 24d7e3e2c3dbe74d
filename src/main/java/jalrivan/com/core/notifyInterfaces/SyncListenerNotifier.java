package jalrivan.com.core.notifyInterfaces;

import jalrivan.com.core.response.BaseResponse;

/**
 * Uses BaseResponse where OnSyncHandler takes its type parameter; packets are passed on as raw
 * bytes.
 */
public interface SyncListenerNotifier {
    /**
     * Notified when the begin request has completed.
     */
    void notifyBeginRequest(BaseResponse response);

    /**
     * Notified for each received packet.
     */
    void notifyPacketReceived(byte[] bytes);

    /**
     * Tell the app, it starting sync history.
     */
    void notifySyncBegin();

    /**
     * Tell the app, it has stopped sync history.
     */
    void notifySyncStop(BaseResponse response);

    /**
     * Tell the app, it has sync history completely.
     */
    void notifySyncEnd();

    /**
     * Tell the app, it has sync history interrupt.
     */
    void notifySyncFail();


    /**
     * Notified when the end request has completed.
     */
    void notifyEndRequest(BaseResponse response);
}
