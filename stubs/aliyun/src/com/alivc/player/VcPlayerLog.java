// Stand-in for com.alivc.player.VcPlayerLog (Aliyun player SDK): keeps the log switch.
package com.alivc.player;

public class VcPlayerLog {
    private static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }
}
