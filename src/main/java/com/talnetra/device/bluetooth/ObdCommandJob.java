/*
 * Wraps one library ObdCommand with a lifecycle state. A job starts as NEW, and the executing
 * service moves it to RUNNING and then to FINISHED or one of the error states.
 */
package com.talnetra.device.bluetooth;

import com.github.pires.obd.commands.ObdCommand;

/**
 * 排队执行的 OBD 命令
 */
public class ObdCommandJob {

    public enum ObdCommandJobState {
        NEW, RUNNING, FINISHED, EXECUTION_ERROR, BROKEN_PIPE, NOT_SUPPORTED
    }

    private final ObdCommand command;
    /**
     * volatile, so a state set on the worker thread is seen by other threads that read it
     * afterwards.
     */
    private volatile ObdCommandJobState state = ObdCommandJobState.NEW;

    public ObdCommandJob(ObdCommand command) {
        this.command = command;
    }

    public ObdCommand getCommand() {
        return command;
    }

    public ObdCommandJobState getState() {
        return state;
    }

    public void setState(ObdCommandJobState state) {
        this.state = state;
    }
}
