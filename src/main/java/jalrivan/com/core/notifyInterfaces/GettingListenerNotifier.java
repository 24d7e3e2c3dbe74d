/*
 * Notify methods for device reads, one for each callback of OnGettingHandler and with the same
 * argument type. notifyGetRealTime pairs with onGetRealTimeDataCompletion, and
 * notifyGetRealTimeBodhi pairs with onGetRealTimeBodhiCompletion. notifyGetMac, like
 * onGetMacCompletion, passes a bare address String rather than a response object.
 */
package jalrivan.com.core.notifyInterfaces;

import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.response.BatteryInfoResponse;
import jalrivan.com.core.response.DevicSNNumberResponse;
import jalrivan.com.core.response.DeviceInfoResponse;
import jalrivan.com.core.response.DeviceTimeResponse;
import jalrivan.com.core.response.RealTimeBodhiResponse;
import jalrivan.com.core.response.RealTimeDataResponse;
import jalrivan.com.core.response.SupportFunctionsResponse;

public interface GettingListenerNotifier {
    void notifyGetTime(DeviceTimeResponse response);

    void notifyGetDeviceSNNumber(DevicSNNumberResponse response);

    void notifyGetDeviceInfo(DeviceInfoResponse response);

    void notifyUpgrade(BaseResponse response);

    void notifyGetSupportFunctions(SupportFunctionsResponse response);

    void notifyGetRealTime(RealTimeDataResponse response);

    void notifyGetRealTimeBodhi(RealTimeBodhiResponse response);

    void notifyGetBatteryInfo(BatteryInfoResponse response);

    void notifyGetMac(String macString);

}
