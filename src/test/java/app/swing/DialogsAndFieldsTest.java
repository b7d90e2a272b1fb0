package app.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.control.CommandEventListener;
import net.dalvavo.golf.control.RecordCommand;
import net.dalvavo.golf.model.ValueHolder;
import net.dalvavo.golf.widget.WidgetFactory;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DialogsAndFieldsTest {

    @BeforeAll
    static void settings() {
        ResourceConfig.load();
        CommandLogger.settings = new JudeProperties();
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container in, Class<T> type, Predicate<T> test) {
        for (Component c : in.getComponents()) {
            if (type.isInstance(c) && test.test((T) c)) {
                return (T) c;
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static JButton button(Container in, String text) {
        return find(in, JButton.class, b -> text.equals(b.getText()));
    }

    @Test
    void fontChooserDialog() throws Exception {
        FontChooser chooser = new FontChooser();
        chooser.setEffectsEnabled(true);
        chooser.setSizeRange(6, 48);
        chooser.setSelectedFont(new Font(Font.SERIF, Font.BOLD, 14));
        AtomicReference<String> refused = new AtomicReference<>();
        int answer = Dialogs.show(() -> chooser.showDialog(null, "Size must be from {0} to {1}"), d -> {
            assertEquals("Select Font", d.getTitle());
            assertNotNull(find(d, JLabel.class, l -> "Size".equals(l.getText())));
            chooser.getSizeField().setText("100");
            // the refusal is modal too: the helper reads and closes it while OK waits for it
            var alert = Dialogs.whenShown(a -> {
                refused.set(find(a, JLabel.class, l -> l.getText() != null && l.getText().contains("6")).getText());
                a.dispose();
            });
            button(d, "OK").doClick();
            Dialogs.await(alert);
            chooser.getSizeField().setText("24");
            button(d, "OK").doClick();
        });
        assertEquals(FontChooser.OK_OPTION, answer);
        assertEquals("Size must be from 6 to 48", refused.get());
        assertEquals(new Font(Font.SERIF, Font.BOLD, 24), chooser.getSelectedFont());

        // shown again after its lists are refilled, with the first size row chosen
        chooser.setSizeRange(6, 48);
        chooser.setSelectedFont(new Font(Font.SERIF, Font.BOLD, 14));
        assertEquals(FontChooser.OK_OPTION, Dialogs.show(() -> chooser.showDialog(null, "{0}-{1}"), d -> {
            chooser.getSizeList().setSelectedIndex(0);
            button(d, "OK").doClick();
        }));
        assertEquals(new Font(Font.SERIF, Font.BOLD, 6), chooser.getSelectedFont());
        // closing the window counts as Cancel; setSizeRange first rebuilds what OK released
        chooser.setSizeRange(6, 48);
        assertEquals(FontChooser.CANCEL_OPTION, Dialogs.show(() -> chooser.showDialog(null, "{0}-{1}"),
            d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING))));
        // neither the field nor the list holds a size
        FontChooser empty = new FontChooser();
        empty.getSizeField().setText("");
        empty.getSizeList().clearSelection();
        assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), empty::getSizeValue);

        JFrame owner = new JFrame("owner");
        JButton inside = new JButton();
        owner.add(inside);
        ServiceRegistry.setCurrent(new ComponentAdapter2(inside));
        TextStyleDelegate style = new TextStyleDelegate();
        style.setPosition(6, 48);
        AtomicReference<Object> dialogOwner = new AtomicReference<>();
        assertEquals(FontChooser.CANCEL_OPTION, Dialogs.show(() -> style.indexOfName("{0}-{1}"), d -> {
            dialogOwner.set(d.getOwner());
            button(d, "Cancel").doClick();
        }));
        assertSame(owner, dialogOwner.get());
        owner.dispose();
    }

    @Test
    void colourDialogKeepsFavourites() throws Exception {
        JudeProperties preferences = new JudeProperties();
        ColorChooserDialog dialog = WidgetFactory.getInstance().createPainter(ResourceConfig.getMainCache(), preferences);
        dialog.initialize();
        dialog.createDialog(null);
        dialog.setColor(Color.RED);
        Dialogs.show(() -> {
            dialog.show();
            return null;
        }, d -> {
            assertEquals("Select Color", d.getTitle());
            assertNotNull(find(d, HsbColorChooserPanel.class, p -> true));
            button(d, "Add Color").doClick();
            find(d, JButton.class, b -> "OK".equals(b.getText()) || "OK".equals(b.getActionCommand())).doClick();
        });
        assertEquals(1, dialog.getDialogResult());
        assertEquals(Color.RED, dialog.getColorValue().getColor());
        assertEquals(Color.RED.getRGB(), preferences.getDefaultInt("ui.user_prefered_color.0"));

        // set while the closed dialog's panel is not displayable, then shown in saturation mode
        AtomicReference<javax.swing.JDialog> closed = new AtomicReference<>();
        Dialogs.show(() -> {
            dialog.show();
            return null;
        }, d -> {
            // the mode buttons are hue, saturation and brightness, in this order
            List<javax.swing.JRadioButton> modes = new ArrayList<>();
            find(d, javax.swing.JRadioButton.class, b -> {
                if (java.util.Arrays.stream(b.getActionListeners())
                    .anyMatch(l -> l.getClass().getSimpleName().equals("ModeRadioListener"))) {
                    modes.add(b);
                }
                return false;
            });
            modes.get(1).doClick();
            closed.set(d);
            button(d, "Cancel").doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            closed.get().dispose();
            dialog.setColor(Color.GREEN);
        });
        Dialogs.show(() -> {
            dialog.show();
            return null;
        }, d -> {
            HsbColorChooserPanel panel = find(d, HsbColorChooserPanel.class, p -> true);
            assertEquals(Color.GREEN, panel.getColorSelectionModel().getSelectedColor());
            // the square spans the hues: its top middle picks cyan
            JLabel square = find(panel, JLabel.class, l -> l.getIcon() != null && l.getIcon().getIconWidth() > 100);
            square.dispatchEvent(new MouseEvent(square, MouseEvent.MOUSE_PRESSED, 0, 0,
                square.getIcon().getIconWidth() / 2, 0, 1, false));
            Color picked = panel.getColorSelectionModel().getSelectedColor();
            assertEquals(0.5f, Color.RGBtoHSB(picked.getRed(), picked.getGreen(), picked.getBlue(), null)[0], 0.02f);
            button(d, "Cancel").doClick();
        });

        HsbColorChooserPanel again = new HsbColorChooserPanel(ResourceConfig.getMainCache(), preferences);
        new javax.swing.JColorChooser().setChooserPanels(new javax.swing.colorchooser.AbstractColorChooserPanel[] {again});
        JComponent favourites = find(again, JComponent.class,
            c -> c.getBorder() instanceof TitledBorder && "Favorites".equals(((TitledBorder) c.getBorder()).getTitle()));
        assertEquals(Color.RED, favourites.getComponent(0).getBackground());

        Dialogs.show(() -> {
            dialog.show();
            return null;
        }, d -> find(d, JButton.class, b -> "Cancel".equals(b.getText())).doClick());
        assertEquals(2, dialog.getDialogResult());
    }

    static void type(javax.swing.text.JTextComponent field, String text) {
        for (char c : text.toCharArray()) {
            try {
                field.getDocument().insertString(field.getDocument().getLength(), String.valueOf(c), null);
            } catch (javax.swing.text.BadLocationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void pressCommand(JComponent on, int key) {
        KeyEvent e = new KeyEvent(on, KeyEvent.KEY_PRESSED, 0, ImageUtils.isMac() ? InputEvent.META_DOWN_MASK
            : InputEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED);
        for (java.awt.event.KeyListener l : on.getKeyListeners()) {
            l.keyPressed(e);
        }
    }

    @Test
    void undoFieldsUndoRedoAndKeepHistoryWhenActivated() {
        UndoableTextField field = new UndoableTextField();
        type(field, "ab");
        pressCommand(field, KeyEvent.VK_Z);
        assertEquals("a", field.getText());
        pressCommand(field, KeyEvent.VK_Y);
        assertEquals("ab", field.getText());
        field.setActivated(true);
        field.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
        pressCommand(field, KeyEvent.VK_Z);
        assertEquals("a", field.getText(), "history kept");
        field.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
        pressCommand(field, KeyEvent.VK_Z);
        assertEquals("a", field.getText(), "history reset");

        UndoTextArea area = new UndoTextArea();
        type(area, "xy");
        pressCommand(area, KeyEvent.VK_Z);
        assertEquals("x", area.getText());
        pressCommand(area, KeyEvent.VK_Y);
        assertEquals("xy", area.getText());
        area.focusGained(new FocusEvent(area, FocusEvent.FOCUS_GAINED));
        pressCommand(area, KeyEvent.VK_Z);
        assertEquals("xy", area.getText());

        // text set without its history: older edits are not undone on it
        type(area, "z");
        area.setTextKeepingHistory("new", false);
        pressCommand(area, KeyEvent.VK_Z);
        assertEquals("new", area.getText());
        type(field, "c");
        field.setTextPreservingHistory("other", false);
        pressCommand(field, KeyEvent.VK_Z);
        assertEquals("other", field.getText());

        JTextField keys = new JTextField();
        assertTrue(ArrowKeys.isArrowKey(new KeyEvent(keys, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_KP_UP,
            KeyEvent.CHAR_UNDEFINED)), "a keypad arrow");
        assertFalse(ArrowKeys.isArrowKey(new KeyEvent(keys, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED,
            (char) KeyEvent.VK_KP_UP)), "a typed letter");
    }

    @Test
    void syntheticImageIsProducedAgainForTheSameConsumer() throws Exception {
        SyntheticImageProducer producer = new SyntheticImageProducer(4, 3) {
        };
        java.util.concurrent.BlockingQueue<Integer> done = new java.util.concurrent.LinkedBlockingQueue<>();
        java.util.concurrent.BlockingQueue<Thread> producedBy = new java.util.concurrent.LinkedBlockingQueue<>();
        java.awt.image.ImageConsumer consumer = new java.awt.image.ImageConsumer() {
            public void setDimensions(int width, int height) {
            }

            public void setProperties(java.util.Hashtable<?, ?> props) {
            }

            public void setColorModel(java.awt.image.ColorModel model) {
            }

            public void setHints(int hintflags) {
            }

            public void setPixels(int x, int y, int w, int h, java.awt.image.ColorModel model, byte[] pixels, int off,
                int scansize) {
            }

            public void setPixels(int x, int y, int w, int h, java.awt.image.ColorModel model, int[] pixels, int off,
                int scansize) {
            }

            public void imageComplete(int status) {
                producedBy.add(Thread.currentThread());
                done.add(status);
            }
        };
        for (int i = 0; i < 2; i++) {
            producer.startProduction(consumer);
            assertEquals(java.awt.image.ImageConsumer.STATICIMAGEDONE, done.poll(5, java.util.concurrent.TimeUnit.SECONDS));
            // the consumer stays registered while its thread ends
            producedBy.take().join(5000);
        }
    }

    @Test
    void valueFieldsSendTheUpdateCommand() throws Exception {
        List<String> sent = new ArrayList<>();
        CommandEventListener recorder = e -> sent.add(e.getCommandName());
        ValueTextField.getFocusListener().addCommandListener(recorder);
        ValueTextField.getActionListener().addCommandListener(recorder);
        try {
            List<JComponent> fields = List.of(new ValueTextField(), new ValueTextField("t", 5),
                new ValueTextArea(), new ValueTextArea(new PlainDocument(), "t", 2, 5), new ValueTextArea(2, 5));
            for (JComponent c : fields) {
                @SuppressWarnings("unchecked")
                ValueHolder<Object> holder = (ValueHolder<Object>) c;
                javax.swing.text.JTextComponent text = (javax.swing.text.JTextComponent) c;
                holder.setValue("initial");
                assertFalse(holder.isEdited());
                text.getFocusListeners()[text.getFocusListeners().length - 1]
                    .focusGained(new FocusEvent(c, FocusEvent.FOCUS_GAINED));
                text.replaceSelection("x");
                assertTrue(holder.isEdited(), c.getClass().getSimpleName());
                for (java.awt.event.FocusListener l : text.getFocusListeners()) {
                    l.focusLost(new FocusEvent(c, FocusEvent.FOCUS_LOST));
                }
            }
            assertEquals(5, sent.size());
            assertTrue(sent.stream().allMatch("ModelUpdate"::equals));
            ValueTextField enter = new ValueTextField();
            enter.postActionEvent();
            assertEquals(5, sent.size(), "Enter without an edit sends nothing");
            enter.replaceSelection("y");
            enter.postActionEvent();
            assertEquals(6, sent.size());
        } finally {
            ValueTextField.getFocusListener().removeCommandListener(recorder);
            ValueTextField.getActionListener().removeCommandListener(recorder);
        }

        UnfilteredTextField unfiltered = new UnfilteredTextField();
        ((AbstractDocument) unfiltered.getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) {
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) {
            }
        });
        unfiltered.setText("passes");
        assertEquals("passes", unfiltered.getText());
        unfiltered.replaceSelection("blocked");
        assertEquals("passes", unfiltered.getText());

        // a shown caret paints where a hidden one does not
        int[] hidden = paintedWithCaret(new HiddenCaret(), true);
        assertFalse(java.util.Arrays.equals(hidden, paintedWithCaret(new javax.swing.text.DefaultCaret(), true)));
        assertTrue(java.util.Arrays.equals(hidden, paintedWithCaret(new javax.swing.text.DefaultCaret(), false)));

        javax.swing.LookAndFeel before = javax.swing.UIManager.getLookAndFeel();
        try {
            ThemeManager.setupLookAndFeel();
            // a theme whose text areas take another font than its text fields
            javax.swing.UIManager.put("TextArea.font", new javax.swing.plaf.FontUIResource(Font.MONOSPACED, Font.PLAIN, 9));
            assertEquals(new JTextField().getFont(), new FontAwareTextArea().getFont());
        } finally {
            javax.swing.UIManager.put("TextArea.font", null);
            javax.swing.UIManager.setLookAndFeel(before);
        }
    }

    static int[] paintedWithCaret(javax.swing.text.DefaultCaret caret, boolean shown) {
        JTextField field = new JTextField("ab");
        field.setSize(60, 24);
        field.setCaret(caret);
        caret.setVisible(shown);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(60, 24,
            java.awt.image.BufferedImage.TYPE_INT_RGB);
        field.paint(image.getGraphics());
        return image.getRGB(0, 0, 60, 24, null, 0, 60);
    }

    @Test
    void dropDownAndRepeatButtons() throws Exception {
        RecordCommand.install();
        JPopupMenu menu = new JPopupMenu();
        JMenuItem red = new JMenuItem("Red");
        red.setActionCommand("*cRecord%red");
        red.addActionListener(new CommandAction("Record%red"));
        menu.add(red);
        PopupMenuWrapper popup = new PopupMenuWrapper(menu);
        DropDownButton drop = new DropDownButton("Drop");
        drop.setMenuSupplier(() -> popup);
        JToolBar bar = new JToolBar();
        bar.add(new JButton("first"));
        RepeatButton repeat = new RepeatButton("Repeat");
        repeat.setInitialDelay(10);
        repeat.setRepeatDelay(10);
        List<ActionEvent> repeats = Collections.synchronizedList(new ArrayList<>());
        repeat.addActionListener(repeats::add);
        bar.add(repeat);
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            drop.attachToToolBar(bar);
            frame.add(bar);
            frame.pack();
            frame.setVisible(true);
        });
        try {
            assertSame(drop.getParent(), drop.getArrowButton().getParent());
            SwingUtilities.invokeAndWait(() -> drop.getArrowButton().doClick());
            assertTrue(menu.isVisible(), "the supplied menu shows");
            assertEquals(drop.getLocationOnScreen().y + drop.getHeight(), menu.getLocationOnScreen().y);
            SwingUtilities.invokeAndWait(red::doClick);
            RecordCommand.RUNS.clear();
            assertEquals("Record%red", drop.getActionCommand(), "the chosen item is selected");
            SwingUtilities.invokeAndWait(drop::doClick);
            assertEquals("red", RecordCommand.RUNS.poll(5, java.util.concurrent.TimeUnit.SECONDS).replaceAll("@.*", ""));

            SwingUtilities.invokeAndWait(() -> repeat.dispatchEvent(new MouseEvent(repeat, MouseEvent.MOUSE_PRESSED,
                0, InputEvent.BUTTON1_DOWN_MASK, 3, 3, 1, false, MouseEvent.BUTTON1)));
            long end = System.currentTimeMillis() + 5000;
            while (repeats.size() <= 3 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            SwingUtilities.invokeAndWait(() -> repeat.dispatchEvent(new MouseEvent(repeat, MouseEvent.MOUSE_RELEASED,
                0, 0, 3, 3, 1, false, MouseEvent.BUTTON1)));
            SwingUtilities.invokeAndWait(() -> { });
            int afterRelease = repeats.size();
            assertTrue(afterRelease > 3, "repeats while held: " + afterRelease);
            Thread.sleep(200);
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(afterRelease, repeats.size(), "stops when released");
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /** A serializable class whose stream can name another version. */
    static class Bean implements Serializable {
        private static final long serialVersionUID = 1L;
        int value = 42;
    }

    @Test
    void streams() throws Exception {
        List<Integer> worked = new ArrayList<>();
        NullProgressMonitor monitor = new NullProgressMonitor() {
            @Override
            public void worked(int work) {
                worked.add(work);
            }
        };
        try (MonitoredInputStream in = new MonitoredInputStream(new ByteArrayInputStream(new byte[1000]), monitor,
                "read", 1000)) {
            in.read(new byte[600]);
            in.read();
            in.skip(100);
            in.readAllBytes();
            assertEquals(1000, in.getBytesRead());
        }
        assertEquals(1000, worked.stream().mapToInt(Integer::intValue).sum());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new Bean());
        }
        byte[] otherVersion = bytes.toByteArray();
        // the serialVersionUID follows the class name: 1 becomes 2
        String name = Bean.class.getName();
        int at = new String(otherVersion, java.nio.charset.StandardCharsets.ISO_8859_1).indexOf(name) + name.length();
        otherVersion[at + 7] = 2;
        try (WhitelistObjectInputStream in = new WhitelistObjectInputStream(new ByteArrayInputStream(otherVersion))) {
            assertThrows(InvalidClassException.class, in::readObject);
        }
        try (WhitelistObjectInputStream in = new WhitelistObjectInputStream(new ByteArrayInputStream(otherVersion))) {
            in.allowClass(name);
            assertEquals(42, ((Bean) in.readObject()).value);
        }

        LatencyStats stats = new LatencyStats("calls");
        for (int wait : new int[] {10, 30}) {
            stats.start();
            Thread.sleep(wait);
            stats.stop();
        }
        assertEquals(2, stats.getCount());
        // a sleep may last longer on a busy machine, never shorter
        assertTrue(stats.getMin() >= 10 && stats.getMin() <= stats.getMax());
        assertTrue(stats.getMax() >= 30);
        assertEquals(stats.getTotal(), stats.getMin() + stats.getMax());
        assertEquals(stats.getTotal() / 2f, stats.getMean());
        assertTrue(stats.getSummary().startsWith("calls: count= 2"));
    }
}
