/*
 * Holds the two integer flags that tell whether a call was placed or received.
 */
package com.dramedor.wantake.avchat;

public class AvStatus {

    /*主动呼叫*/
    public static int CALLTOSOMEONE = 0x01;
    /*接受来电*/
    public static int CALLEDBYSOMEONE = 0x02;

}
