/*
 * Exercises the command layer: CommandManager looks up a command by name and runs it either on the
 * caller's thread or on a "dalvavo-executor-" thread, and Swing sources, cell editors and key
 * listeners post such names. The tests also cover property-driven action toggles and bindings,
 * table edit tracking, combo box prefix completion and robot input. Before each test, install
 * points the manager at RecordCommand's package, empties its RUNS queue and sets a listener that
 * appends "finished"/"failed" lines to results. A name such as "Record%same" resolves to
 * RecordCommand with argument "same", and each run is observed by reading "argument@thread" from
 * RUNS.
 */
package net.dalvavo.golf.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;

import app.swing.ValueComboBox;
import net.dalvavo.golf.model.EntityClipboard;

import org.eclipse.emf.ecore.EcoreFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs are read from the shared RecordCommand.RUNS queue, so every test depends on install having
 * cleared it first.
 */
class CommandsTest {

    /** Written by the thread that ran the command, which may be another one. */
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());

    @BeforeEach
    void install() {
        // Sets the package prefix so "Record" finds RecordCommand, and drops runs queued by an
        // earlier test.
        RecordCommand.install();
        CommandManager.getInstance().setListener(new CommandResultListener() {
            @Override
            public void commandFinished(CommandEvent e) {
                // Records the full command name, so a successful "Record%same" shows up as
                // "finished Record%same".
                results.add("finished " + e.getCommandName());
            }

            @Override
            public void commandFailed(CommandEvent e, Throwable exception) {
                // Records only the exception's message, so RecordCommand's "fail" argument shows
                // up as "failed fail".
                results.add("failed " + exception.getMessage());
            }
        });
    }

    /**
     * Waits up to five seconds for a run that may happen on another thread, and returns null on
     * timeout so the assertion fails instead of hanging.
     */
    private static String nextRun() throws InterruptedException {
        return RecordCommand.RUNS.poll(5, TimeUnit.SECONDS);
    }

    @Test
    void managerRunsNamedCommandsOnTheThreadTheEventAsks() throws Exception {
        CommandManager manager = CommandManager.getInstance();
        // With THREAD_SAME the run and the listener call finish before onCommand returns, so a
        // plain poll and a direct check of results are enough.
        manager.onCommand(new CommandEvent(this, 0, "Record%same", 0, CommandEvent.THREAD_SAME));
        assertEquals("same@" + Thread.currentThread().getName(), RecordCommand.RUNS.poll());
        assertEquals(List.of("finished Record%same"), results);

        manager.onCommand(new CommandEvent(this, 0, "Record%other", 0, CommandEvent.THREAD_ANOTHER));
        // With THREAD_ANOTHER the run happens on an executor thread, whose name starts with
        // "dalvavo-executor-".
        assertTrue(nextRun().startsWith("other@dalvavo-executor-"));
        // that thread reports a moment after the run
        long end = System.currentTimeMillis() + 5000;
        // Polls every 10 ms until the result arrives or a five-second deadline passes.
        while (!results.contains("finished Record%other") && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(results.contains("finished Record%other"));

        // Same-thread failure: the listener has reported it by the time onCommand returns, so the
        // last entry of results can be checked at once.
        manager.onCommand(new CommandEvent(this, 0, "Record%fail", 0, CommandEvent.THREAD_SAME));
        assertEquals("failed fail", results.get(results.size() - 1));

        int before = results.size();
        // A name with no matching class and no thread argument must reach neither RUNS nor the
        // listener.
        manager.onCommand(new CommandEvent(this, 0, "NoSuch", 0));
        assertEquals(before, results.size(), "an unknown name is dropped");
    }

    @Test
    void sourcesPostTheirCommands() throws Exception {
        // The button's action posts "Record%button". The "@thread" suffix is stripped below
        // because the test does not fix which thread runs it.
        JButton button = new JButton(new CommandAction("Record%button"));
        button.doClick();
        assertEquals("button", nextRun().replaceAll("@.*", ""));

        JTextField field = new JTextField("old");
        CommandSource source = new CommandSource("Record%source");
        source.actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, ""));
        assertEquals("source", nextRun().replaceAll("@.*", ""));
        // Gaining and then losing focus with the text unchanged posts nothing; only a change
        // between focus gain and focus loss counts.
        source.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
        source.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        assertNull(RecordCommand.RUNS.poll(), "unchanged text sends nothing");
        field.setText("new");
        source.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        assertEquals("source", nextRun().replaceAll("@.*", ""));
        // Once disabled, the source must ignore even an explicit action event.
        source.setEnabled(false);
        source.actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, ""));
        // Waits 200 ms so that a run which wrongly started on another thread would still be
        // caught.
        assertNull(RecordCommand.RUNS.poll(200, java.util.concurrent.TimeUnit.MILLISECONDS), "a disabled source sends nothing");

        KeyCommandSource keys = new KeyCommandSource("Record%key");
        // A released letter key posts nothing; only Enter, sent next, posts the command.
        keys.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
        assertNull(RecordCommand.RUNS.poll());
        keys.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        assertEquals("key", nextRun().replaceAll("@.*", ""));

        // a cell editor's command runs on another thread by default
        CommandCellEditor cells = new CommandCellEditor("Record%cell");
        // Ending an edit posts the command. With no run type set, it lands on an executor thread.
        cells.editingStopped(new ChangeEvent(field));
        assertTrue(nextRun().startsWith("cell@dalvavo-executor-"));
        // RUN_SAME_THREAD makes the next run happen on the calling thread, so its exact name can
        // be checked.
        cells.setRunType(CommandRunner.RUN_SAME_THREAD);
        cells.editingStopped(new ChangeEvent(field));
        assertEquals("cell@" + Thread.currentThread().getName(), nextRun());
    }

    @Test
    void composableCommandPreparesOnce() {
        // A one-element array lets the anonymous subclass count calls to prepare.
        int[] prepareCalls = {0};
        ComposableCommand command = new ComposableCommand() {
            @Override
            protected boolean prepare() {
                prepareCalls[0]++;
                return true;
            }

            @Override
            public void execute() {
            }
        };
        // Two canExecute calls but one prepare call: the result of preparing is kept and reused.
        assertTrue(command.canExecute());
        assertTrue(command.canExecute());
        assertEquals(1, prepareCalls[0]);
    }

    @Test
    void togglesAndBindingsFollowPropertyChanges() {
        EntityClipboard clipboard = new EntityClipboard();
        Action paste = new AbstractAction("paste") {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        };
        ActionToggleDispatcher toggles = new ActionToggleDispatcher();
        // Ties paste's enabled state to the clipboard's isEntity property; the true argument is
        // the value that enables it.
        toggles.addActionToggles(clipboard, "isEntity", new Action[] {paste}, true);
        // The dispatcher only hears clipboard changes once it is registered as a listener.
        clipboard.addPropertyChangeListener(toggles);
        // Starting disabled makes the enabling caused by the first addObject observable.
        paste.setEnabled(false);
        var entity = EcoreFactory.eINSTANCE.createEClass();
        // The first object makes isEntity true, which enables paste; removing the last one
        // disables it again.
        clipboard.addObject(entity);
        assertTrue(paste.isEnabled());
        clipboard.removeObject(entity);
        assertFalse(paste.isEnabled());

        List<String> updated = new ArrayList<>();
        PropertyBinding binding = new PropertyBinding() {
            @Override
            public void update() {
                updated.add("update");
            }
        };
        // Binds to isEntity with the value true, so only a change to true should trigger update.
        binding.bindBoolean(clipboard, "isEntity", true, paste);
        PropertyBindingDispatcher bindings = new PropertyBindingDispatcher();
        bindings.addBinding(binding);
        // The false→true event calls update. The true→false event does not, which leaves one
        // entry.
        bindings.propertyChange(new PropertyChangeEvent(clipboard, "isEntity", false, true));
        bindings.propertyChange(new PropertyChangeEvent(clipboard, "isEntity", true, false));
        assertEquals(List.of("update"), updated);
        // a binding without a property name takes every property
        PropertyBinding any = new PropertyBinding() {
            @Override
            public void update() {
                updated.add("any");
            }
        };
        // A null property name makes the binding accept a change to any property.
        any.bind(clipboard, null, null, null, paste);
        bindings.addBinding(any);
        // "other" triggers only the unnamed binding: "any" is added while the isEntity binding
        // stays silent.
        bindings.propertyChange(new PropertyChangeEvent(clipboard, "other", 1, 2));
        assertEquals(List.of("update", "any"), updated);
    }

    @Test
    void tableEditWatcherRecordsTheEditedCell() throws Exception {
        // The two-by-two model has "d" at row 1, column 1, the cell edited below.
        JTable table = new JTable(new DefaultTableModel(new Object[][] {{"a", "b"}, {"c", "d"}}, new Object[] {"x", "y"}));
        TableEditWatcher watcher = new TableEditWatcher(table);
        table.addPropertyChangeListener(watcher);
        // Editing starts on the event thread, where JTable fires its editing property changes.
        SwingUtilities.invokeAndWait(() -> table.editCellAt(1, 1));
        // An empty task waits until events queued during editCellAt have been handled, so the
        // watcher's values are read after it has seen them.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, watcher.getEditingModelRow());
        assertEquals(1, watcher.getEditingModelColumn());
        assertEquals("d", watcher.getOldValue());
    }

    @Test
    void comboBoxKeyListenerOpensThePopupOnAPrefix() throws Exception {
        // The frame is shown first because a popup can only be visible for a combo box that is on
        // screen.
        ValueComboBox<String> combo = new ValueComboBox<>();
        combo.addItem("apple");
        combo.addItem("banana");
        combo.setEditable(true);
        javax.swing.JFrame frame = new javax.swing.JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(combo);
            frame.pack();
            frame.setVisible(true);
        });
        try {
            ComboBoxKeyListener listener = new ComboBoxKeyListener(combo);
            SwingUtilities.invokeAndWait(() -> {
                // "ba" is a prefix of "banana", so the key release opens the popup.
                combo.getEditor().setItem("ba");
                listener.keyReleased(new KeyEvent(combo, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
            });
            assertTrue(combo.isPopupVisible());
            SwingUtilities.invokeAndWait(() -> {
                // "zz" matches no item, so the popup closes.
                combo.getEditor().setItem("zz");
                listener.keyReleased(new KeyEvent(combo, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_Z, 'z'));
            });
            assertFalse(combo.isPopupVisible());
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    void inputRobotTypesAndClicks() throws Exception {
        javax.swing.JFrame frame = new javax.swing.JFrame();
        JTextField field = new JTextField(20);
        List<String> clicks = new ArrayList<>();
        JButton button = new JButton("b");
        button.addActionListener(e -> clicks.add("clicked"));
        SwingUtilities.invokeAndWait(() -> {
            frame.setLayout(new java.awt.FlowLayout());
            frame.add(field);
            frame.add(button);
            // placed before pack, which makes its X window there: moved after it, with no window
            // manager, the frame could keep the bounds 0,0 while the X server showed it at 50,50,
            // and every click missed the button
            frame.setLocation(50, 50);
            frame.pack();
            frame.setAlwaysOnTop(true);
            frame.setVisible(true);
        });
        try {
            InputRobot robot = new InputRobot();
            // Puts 20 ms between the robot's generated events so the event queue keeps up.
            robot.setAutoDelay(20);
            // the window takes the focus when the X server has shown it
            long end = System.currentTimeMillis() + 5000;
            while (!field.isFocusOwner() && System.currentTimeMillis() < end) {
                // Focus is requested again until the window is shown; a request made earlier can
                // be lost.
                SwingUtilities.invokeAndWait(field::requestFocusInWindow);
                robot.delay(100);
            }
            // The text holds a space, capitals and braces, so it checks characters that need Shift
            // as well as plain ones.
            robot.typeText("Hi {there}");
            end = System.currentTimeMillis() + 5000;
            // Typed keys are delivered asynchronously, so the text is checked again until it
            // matches or five seconds pass.
            while (!"Hi {there}".equals(field.getText()) && System.currentTimeMillis() < end) {
                robot.delay(50);
                robot.waitForIdle();
            }
            assertEquals("Hi {there}", field.getText());
            // a click can be lost while the X server settles: try again a few times, and say
            // where each lost click went
            StringBuilder lost = new StringBuilder();
            java.awt.Point at = button.getLocationOnScreen();
            // Stops after three attempts or as soon as one click has reached the listener.
            for (int attempt = 0; attempt < 3 && clicks.isEmpty(); attempt++) {
                // Aims at the button's centre in screen coordinates, taken once from
                // getLocationOnScreen.
                robot.mouseMove(at.x + button.getWidth() / 2, at.y + button.getHeight() / 2);
                robot.delay(100);
                robot.clickLeft();
                robot.waitForIdle();
                end = System.currentTimeMillis() + 3000;
                while (clicks.isEmpty() && System.currentTimeMillis() < end) {
                    robot.delay(50);
                    // An empty task on the event thread lets a pending action event reach the
                    // listener before clicks is checked again.
                    SwingUtilities.invokeAndWait(() -> { });
                }
                if (clicks.isEmpty()) {
                    // Keeps where each missed click went, so the final assertion message explains
                    // a failure.
                    lost.append(underPointer(button));
                }
            }
            assertEquals(List.of("clicked"), clicks, lost.toString());
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /** Names the pointer's place, the button's, and the windows of this test run under the pointer. */
    static String underPointer(JButton button) {
        StringBuilder s = new StringBuilder("pointer at " + java.awt.MouseInfo.getPointerInfo().getLocation()
            + ", button at " + button.getLocationOnScreen() + " " + button.getSize() + ", under it:");
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            // the X server's answer, where the window really is
            if (w.isShowing() && w.getMousePosition(true) != null) {
                s.append(' ').append(w.getClass().getName()).append(w.getBounds());
            }
        }
        // The trailing "; " separates the reports of successive failed attempts in the message.
        return s.append("; ").toString();
    }
}
