/*
 * Common parent of the app's receivers that adds sendCommandToBracelet, which turns the drink
 * reminder setting on through BodhiManager and only logs whether the call succeeded or failed.
 */
package com.jalrivan.main.receiver;

import android.content.BroadcastReceiver;

import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.util.listener.OnFetchListener;

import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver{

    protected void sendCommandToBracelet() {
        // The outcome is logged only; nothing is returned to the caller.
        BodhiManager.shared().settingDrinkNotify(true, new OnFetchListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse msg) {
                Logger.e("送出震動指令成功");

            }

            @Override
            public void onFailure(DIException e) {
                Logger.e("送出震動提醒指令失敗");
            }
        });

    }

}
