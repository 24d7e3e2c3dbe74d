package com.jalrivan.main.service;

import android.app.Activity;

import com.jalrivan.main.module.setting.DfuActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The Nordic DFU service that uploads a firmware package to the bracelet (started by
 * DfuActivity through DfuServiceInitiator). The library does the transfer; the app only names
 * the screen its progress notification opens.
 */
public class DfuService extends DfuBaseService {

    /** Tapping the upload's progress notification returns to the upgrade screen. */
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return DfuActivity.class;
    }
}
