/*
 * Callback for camera connection changes; both base classes implement it empty.
 */
package com.norveto.scooterCAM;

public interface DataChangeInterFace {


    /***
     * 摄像头连接状态改变.
     */
    public void onConnectStateChange(boolean bConnect);
}
