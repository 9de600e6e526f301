/*
 * Carries a registration-related event: a type code, an optional register response and a boolean
 * flag. Each constructor fills only its own fields, so the other fields keep their defaults.
 */
package com.talnetra.device.model;

public class RegisteredEvent {

    public static final int T_REG_REPLY = 0;
    public static final int T_TERMINAL_LOGIN = 1;
    
    private int type;
    private TerminalRegisterResp terminalRegisterResp;

    /**
     * Leaves type at 0, which equals T_REG_REPLY, so a receiver checking only getType sees a
     * register reply.
     */
    public RegisteredEvent(boolean reg){
        this.reg = reg;
    }
    /**
     * The field initializer runs before the constructor body, so a true passed to the boolean
     * constructor is kept.
     */
    public boolean reg = false;

    /**
     * terminalRegisterResp stays null here.
     */
    public RegisteredEvent(int type) {
        this.type = type;
    }

    public RegisteredEvent(int type, TerminalRegisterResp terminalRegisterResp) {
        this.type = type;
        this.terminalRegisterResp = terminalRegisterResp;
    }

    public int getType() {
        return type;
    }

    public TerminalRegisterResp getTerminalRegisterResp() {
        return terminalRegisterResp;
    }
}
