/*
 * Stand-in for the device ROM's extra android.hardware.Camera methods (analog CVBS input,
 * rendering and the hardware watermark of the in-car terminal), which no public Android has.
 * Each is a static method taking the Camera first; there is no analog decoder here, so they
 * do nothing.
 */
package com.talnetra.device.manager;

import android.hardware.Camera;

public final class AnalogCamera {

    private AnalogCamera() {
    }

    /**
     * @param norPal      1 PAL, 0 NTSC
     * @param channelMode 0..3 单通道, 4 四分屏, 8 双通道
     */
    public static void setAnalogInputState(Camera camera, boolean on, int arg1, int norPal,
                                           int channelMode, int arg4) {
    }

    public static void setAnalogInputColor(Camera camera, int brightness, int contrast,
                                           int saturation, int hue) {
    }

    public static void startRender(Camera camera) {
    }

    public static void stopRender(Camera camera) {
    }

    public static void startWaterMark(Camera camera) {
    }

    public static void stopWaterMark(Camera camera) {
    }

    public static void resetAnalogCamera(Camera camera) {
    }
}
