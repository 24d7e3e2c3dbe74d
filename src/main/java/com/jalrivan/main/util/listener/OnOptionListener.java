/*
 * UI callback reporting either the chosen ZenOption or that the choice was cancelled.
 */
package com.jalrivan.main.util.listener;

import com.jalrivan.main.model.ZenOption;

public interface OnOptionListener extends BaseUIListener {
    void onSelect(ZenOption option);
    void onCancel();
}
