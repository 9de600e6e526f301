/*
 * Plain holder for a parameter count, a package number, and one parameter's ID, length and value.
 * It has no encoding of its own and no checks on the values.
 */
package com.talnetra.device.model;

public class TheMessageBodyTerminalParameters {
    private int paramtersNumber;
    private int packageNumber;
    private int parameterID;
    private int parameterLength;
    private String parameterValue;

    public int getParamtersNumber() {
        return paramtersNumber;
    }

    public void setParamtersNumber(int paramtersNumber) {
        this.paramtersNumber = paramtersNumber;
    }

    public int getPackageNumber() {
        return packageNumber;
    }

    public void setPackageNumber(int packageNumber) {
        this.packageNumber = packageNumber;
    }

    /**
     * The int field is widened to long on return, while the setter takes an int, so IDs stay
     * within int range. An ID with the top bit set comes back negative, not as a large unsigned
     * number.
     */
    public long getParameterID() {
        return parameterID;
    }

    public void setParameterID(int parameterID) {
        this.parameterID = parameterID;
    }

    public String getParameterValue() {
        return parameterValue;
    }

    public void setParameterValue(String parameterValue) {
        this.parameterValue = parameterValue;
    }

    public int getParameterLength() {
        return parameterLength;
    }

    public void setParameterLength(int parameterLength) {
        this.parameterLength = parameterLength;
    }
}
