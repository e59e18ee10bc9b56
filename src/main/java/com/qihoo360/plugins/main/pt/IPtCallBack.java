package com.qihoo360.plugins.main.pt;

/**
 * Outcome of one root request. Exactly one of the methods is called per request.
 */
public interface IPtCallBack {

    /**
     * The request ended with this result code; 3000 means root was granted.
     */
    void onRcFinish(int resultCode);

    /**
     * There is no way to root this device: no su to ask.
     */
    void onNoSupport();
}
