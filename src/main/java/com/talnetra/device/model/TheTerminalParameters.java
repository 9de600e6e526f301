/*
 * Plain holder for one terminal parameter, keeping its ID, its length and its value text. The
 * values are set and read through accessors with no checks or encoding.
 */
package com.talnetra.device.model;

public class TheTerminalParameters {
    private  int parameterID;
    private  int parameterLength;
    private String parameterValues;

    public int getParameterID() {
        return parameterID;
    }

    public void setParameterID(int parameterID) {
        this.parameterID = parameterID;
    }

    public int getParameterLength() {
        return parameterLength;
    }

    public void setParameterLength(int parameterLength) {
        this.parameterLength = parameterLength;
    }

    public String getParameterValues() {
        return parameterValues;
    }

    public void setParameterValues(String parameterValues) {
        this.parameterValues = parameterValues;
    }
}
