// Stand-in for Sunmi's external printer library (ConnectCallback), which no registry serves.
package com.sunmi.externalprinterlibrary.api;

public interface ConnectCallback {
    void onSuccess();

    void onFailed();
}
