/*
 * Stand-in for the device's GPIO library (JNI on the in-car terminal): the relay state is
 * kept in memory.
 */
package com.dalrario.gpio_demo;

public class Native {
    private static volatile boolean relayOn;

    public static void setRelay(boolean on) {
        relayOn = on;
    }

    public static boolean isRelayOn() {
        return relayOn;
    }
}
