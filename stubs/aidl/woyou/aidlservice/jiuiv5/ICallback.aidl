// Stand-in for the T2 built-in printer service's vendor AIDL callback, which no registry serves: the four methods the app implements.
package woyou.aidlservice.jiuiv5;

interface ICallback {
    void onRunResult(boolean isSuccess);
    void onReturnString(String result);
    void onRaiseException(int code, String msg);
    void onPrintResult(int code, String msg);
}
