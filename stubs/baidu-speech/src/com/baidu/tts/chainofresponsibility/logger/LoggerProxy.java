// Stand-in for com.baidu.tts.chainofresponsibility.logger.LoggerProxy (Baidu TTS SDK): keeps the switch.
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
    private static boolean printable;

    public static void printable(boolean on) {
        printable = on;
    }
}
