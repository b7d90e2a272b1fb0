package net.dalvavo.golf.control;

import app.swing.CommandLogger;
import app.swing.JudeProperties;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Test command: records "argument@thread" of each run; the argument "fail" makes it throw.
 */
public class RecordCommand extends AbstractCommand {

    public static final BlockingQueue<String> RUNS = new LinkedBlockingQueue<>();

    private String argument;

    /** Names this package as the command prefix, so "Record" finds this class; sets the settings. */
    public static void install() {
        if (CommandLogger.settings == null) {
            CommandLogger.settings = new JudeProperties();
        }
        CommandManager.getInstance().setPackagePrefix("net.dalvavo.golf.control");
        RUNS.clear();
    }

    @Override
    public void setArgument(String argument) {
        this.argument = argument;
    }

    @Override
    public void execute() {
        if ("fail".equals(argument)) {
            throw new IllegalStateException("fail");
        }
        RUNS.add(argument + "@" + Thread.currentThread().getName());
    }
}
