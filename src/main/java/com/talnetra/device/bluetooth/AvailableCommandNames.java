/*
 * Mirrors two command names from the obd-java-api enum, reading each library constant's value once
 * when the constant is created so that getValue returns the same string.
 */
package com.talnetra.device.bluetooth;

/**
 * OBD 命令名 (与 obd-java-api 的命令名一致)
 */
public enum AvailableCommandNames {

    ENGINE_RPM(com.github.pires.obd.enums.AvailableCommandNames.ENGINE_RPM),
    SPEED(com.github.pires.obd.enums.AvailableCommandNames.SPEED);

    private final String value;

    AvailableCommandNames(com.github.pires.obd.enums.AvailableCommandNames name) {
        this.value = name.getValue();
    }

    public final String getValue() {
        return value;
    }
}
