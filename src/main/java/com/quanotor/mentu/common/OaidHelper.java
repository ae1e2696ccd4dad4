/*
 * Keeps one shared OAID for the app: the first init call asks the MSA identifier SDK for it, and
 * the answer the SDK gives through OnSupport is stored for later calls.
 */
package com.quanotor.mentu.common;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidHelper implements IIdentifierListener {

    private static final OaidHelper INSTANCE = new OaidHelper();
    private boolean started;
    /**
     * volatile so a value written by OnSupport is seen by init without taking the lock.
     */
    private volatile String oaid = "";

    public static OaidHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 首次调用时向MSA请求OAID，返回已知的OAID
     */
    public synchronized String init(Context context) {
        // The flag makes repeat calls skip the SDK request; until the answer arrives, init returns
        // the empty string.
        if (!started) {
            started = true;
            MdidSdkHelper.InitSdk(context.getApplicationContext(), false, this);
        }
        return oaid;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (isSupport && supplier != null) {
            oaid = supplier.getOAID();
        }
    }
}
