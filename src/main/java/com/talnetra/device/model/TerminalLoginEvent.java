/*
 * Carries one ServerGeneralResponse, fixed at construction and exposed without a setter, as a
 * single event object.
 */
package com.talnetra.device.model;

public class TerminalLoginEvent {
    private ServerGeneralResponse serverGeneralResponse;

    public TerminalLoginEvent(ServerGeneralResponse serverGeneralResponse) {
        this.serverGeneralResponse = serverGeneralResponse;
    }

    public ServerGeneralResponse getServerGeneralResponse() {
        return serverGeneralResponse;
    }

}
