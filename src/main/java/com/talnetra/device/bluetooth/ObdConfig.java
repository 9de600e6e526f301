/*
 * Builds a new list on each call, with a speed command followed by an RPM command, so a caller can
 * queue or change it without affecting later calls.
 */
package com.talnetra.device.bluetooth;

import com.github.pires.obd.commands.ObdCommand;
import com.github.pires.obd.commands.SpeedCommand;
import com.github.pires.obd.commands.engine.RPMCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * 每秒查询的 OBD 命令：车速和发动机转速
 */
public final class ObdConfig {

    public static List<ObdCommand> getCommands() {
        List<ObdCommand> cmds = new ArrayList<>();
        cmds.add(new SpeedCommand());
        cmds.add(new RPMCommand());
        return cmds;
    }
}
