/*
 * Exercises the Swing widget layer: the widget factory's styles and resource loading, and the
 * menus, toolbars and popups that UIFactory builds from the MenuKeys bundle. It also covers the
 * wrapper classes that expose Swing components through the widget interfaces, plus small helper
 * components and listeners. setUp builds one UIFactory from MenuKeys, shared by every test. Tests
 * that click commands install RecordCommand first, dispatch the click on the event thread with
 * invokeAndWait, then poll the recorded run from RecordCommand.RUNS.
 */
package app.swing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ContainerEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.control.PropertyBinding;
import net.dalvavo.golf.control.RecordCommand;
import net.dalvavo.golf.widget.Container2;
import net.dalvavo.golf.widget.IndexedSelection;
import net.dalvavo.golf.widget.Menu;
import net.dalvavo.golf.widget.ObjectSelection;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.SelectionCollection;
import net.dalvavo.golf.widget.SelectionEvent;
import net.dalvavo.golf.widget.SelectionTracker;
import net.dalvavo.golf.widget.Style;
import net.dalvavo.golf.widget.TableSelection;
import net.dalvavo.golf.widget.WidgetFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WidgetsTest {

    /** The menu keys a caller hands to UIFactory. */
    static class MenuKeys extends ListResourceBundle {
        @Override
        protected Object[][] getContents() {
            // Values list ids separated by spaces. The assertions show what the marks produce: -
            // gives a separator, % a submenu, a shared @shape suffix one radio group, and $ marks
            // the next letter as mnemonic. The starred labels yield the check-box, radio, toggle,
            // repeat and drop-down kinds checked in the tests. In the main toolbar, | yields the
            // separator at index 1.
            return new Object[][] {
                {"managementview.menubar", "file view"},
                {"file", "open save - %recent"},
                {"file.label", "$File"},
                {"open.label", "$Open..."},
                {"open.key", "control O"},
                {"open.tooltip", "Open a model file"},
                {"open.action", "Record%open"},
                {"save.label", "Save"},
                {"save.action", "Record%save"},
                {"recent", "recent1 - recent1"},
                {"recent.label", "Recent"},
                {"recent1.label", "One"},
                {"view", "grid lines@shape curve@shape"},
                {"view.label", "$View"},
                {"grid.label", "*c1Grid"},
                {"lines.label", "*r1Lines"},
                {"curve.label", "*r0Curve"},
                {"main", "open | toggle - repeat drop"},
                {"toggle.label", "*t0Toggle"},
                {"repeat.label", "*p0Repeat"},
                {"drop.label", "*d0Drop"},
                {"pop", "open - - save"},
                {"pop.label", "Pop"},
                {"sub", "%recent"},
            };
        }
    }

    /**
     * Shared by all tests; setUp builds it once from a chain that holds only MenuKeys.
     */
    static UIFactory factory;

    @BeforeAll
    static void setUp() {
        // ResourceConfig.load and the fresh CommandLogger.settings come before the factory is
        // built.
        ResourceConfig.load();
        CommandLogger.settings = new JudeProperties();
        ResourceBundleChain chain = new ResourceBundleChain();
        chain.addBundle(new MenuKeys());
        factory = new UIFactory(chain);
    }

    @Test
    void widgetFactoryStyles() {
        // The default factory is expected to be the Swing one. getRgbStyle prints uppercase
        // #RRGGBB, so 10, 20, 30 give #0A141E. deriveStyle scales each channel by the first
        // factor, clamping at 255 (100, 200, 40 times 1.5 give 150, 255, 60), and sets alpha from
        // the second factor, 0.5 giving 128. A zero second factor gives fully transparent black.
        WidgetFactory styles = WidgetFactory.getInstance();
        assertTrue(styles instanceof SwingWidgetFactory);
        assertEquals("#0A141E", styles.getRgbStyle(10, 20, 30).toString());
        Style derived = styles.deriveStyle(styles.getStyleFor(new Color(100, 200, 40)), 1.5f, 0.5f);
        assertEquals(new Color(150, 255, 60, 128), derived.getColor());
        assertEquals(new Color(0, 0, 0, 0), styles.deriveStyle(derived, 1f, 0f).getColor());
    }

    @Test
    void loadResourceReadsTheWholeInput() throws Exception {
        // 100000 bytes with a marker in the last one check that the stream returned by
        // loadResource yields the whole input. The frame only parents the wrapper and is disposed
        // in finally.
        JFrame owner = new JFrame();
        byte[] data = new byte[100000];
        data[99999] = 7;
        try (InputStream in = WidgetFactory.getInstance().loadResource(new ComponentAdapter2(owner), "Loading",
                new ByteArrayInputStream(data))) {
            assertEquals(7, in.readAllBytes()[99999]);
        } finally {
            owner.dispose();
        }
    }

    @Test
    void menuBarFromKeysRunsItsCommands() throws Exception {
        RecordCommand.install();
        JMenuBar bar = factory.createMenuBar();
        assertEquals(2, bar.getMenuCount());
        JMenu file = bar.getMenu(0);
        assertEquals("File", file.getText());
        assertEquals('F', file.getMnemonic());
        JMenuItem open = file.getItem(0);
        assertEquals("Open...", open.getText());
        assertEquals(KeyStroke.getKeyStroke("control O"), open.getAccelerator());
        assertEquals("Open a model file", open.getToolTipText());
        // getItem returns null at a separator, so index 2 is the - between save and the Recent
        // submenu at index 3.
        assertNull(file.getItem(2), "separator");
        assertTrue(file.getItem(3) instanceof JMenu);
        assertEquals("One", ((JMenu) file.getItem(3)).getItem(0).getText());
        JMenu view = bar.getMenu(1);
        // Clicking curve must deselect lines because both carry the @shape suffix and form one
        // radio group.
        assertTrue(view.getItem(0) instanceof JCheckBoxMenuItem && view.getItem(0).isSelected());
        JRadioButtonMenuItem lines = (JRadioButtonMenuItem) view.getItem(1);
        JRadioButtonMenuItem curve = (JRadioButtonMenuItem) view.getItem(2);
        curve.doClick();
        assertFalse(lines.isSelected(), "one radio group");

        // The click runs on the event thread. RUNS is polled with a five-second timeout, and
        // everything after the @ is cut off before comparing.
        SwingUtilities.invokeAndWait(() -> open.doClick());
        assertEquals("open@", RecordCommand.RUNS.poll(5, TimeUnit.SECONDS).replaceAll("@.*", "@"));

        // the wrappers over the same menu bar
        MenuBarWrapper wrapper = new MenuBarWrapper(bar);
        assertEquals(2, wrapper.getCount());
        // a group's label is its menu id
        assertEquals("file", wrapper.getGroup(0).getLabel());
        // an item's label is its action command
        Menu item = wrapper.getGroup(0).getItem(1);
        assertEquals("Record%save", item.getLabel());
        // Disabling through the wrapper must reach the underlying JMenu.
        wrapper.setEnabled(false);
        assertFalse(file.isEnabled());
        wrapper.setEnabled(true);
        // findWidget is called through an anonymous PropertyBinding with an empty update method,
        // using a local find method. It walks from the menu bar wrapper by the ids view, then
        // grid, and returns the wrapper of the check-box item.
        Menu found = new PropertyBinding() {
            @Override
            public void update() {
            }

            Menu find() {
                return findWidget(wrapper, "view", "grid");
            }
        }.find();
        assertSame(view.getItem(0), ((MenuItemWrapper) found).getComponent());

        // getChildren has one slot per menu component and holds null at separators. clearItems on
        // a JMenuWrapper removes every component of the menu.
        Container2[] children = new MenuItemWrapper(file).getChildren();
        assertSame(open, ((MenuItemWrapper) children[0]).getComponent());
        assertNull(children[2], "no wrapper at the separator");
        new JMenuWrapper(file).clearItems();
        assertEquals(0, file.getMenuComponentCount());
    }

    @Test
    void toolBarFromKeys() throws Exception {
        RecordCommand.install();
        JToolBar bar = factory.createToolBar("main");
        List<Component> items = new ArrayList<>(List.of(bar.getComponents()));
        assertTrue(items.get(0) instanceof JButton);
        assertTrue(items.get(1) instanceof JToolBar.Separator);
        assertTrue(items.get(2) instanceof JToggleButton);
        assertTrue(items.get(4) instanceof RepeatButton);
        // a drop-down button attaches its main and arrow buttons as a nested toolbar
        assertEquals(2, ((JToolBar) items.get(5)).getComponentCount());
        // Toolbar buttons are named after their id.
        assertEquals("open", items.get(0).getName());
        SwingUtilities.invokeAndWait(((JButton) items.get(0))::doClick);
        assertEquals("open@", RecordCommand.RUNS.poll(5, TimeUnit.SECONDS).replaceAll("@.*", "@"));

        ToolBarWrapper wrapper = new ToolBarWrapper(bar);
        // getToolAt counts every component, separators included, so index 2 is the toggle button.
        assertSame(items.get(2), ((ComponentAdapter2) wrapper.getToolAt(2)).getComponent());
    }

    @Test
    void popupMenusFromKeys() throws Exception {
        RecordCommand.install();
        JPopupMenu popup = factory.createPopupMenu("pop");
        // consecutive separators collapse into one
        assertEquals(3, popup.getComponentCount());
        // Excluding save leaves two components. An id with no key gives null rather than an empty
        // menu.
        JPopupMenu without = factory.createPopupMenuExcluding("pop", "save");
        assertEquals(2, without.getComponentCount());
        assertNull(factory.createPopupMenu("nothing"));

        // createPopup returns a wrapper whose listeners receive the action command Record%save;
        // the command itself still runs and is recorded.
        PopupMenuWrapper wrapper = (PopupMenuWrapper) factory.createPopup("pop");
        List<String> heard = new ArrayList<>();
        wrapper.addActionListener(e -> heard.add(e.getActionCommand()));
        JPopupMenu built = (JPopupMenu) wrapper.getComponent();
        // Index 2 is save: open, then the one remaining separator, then save.
        JMenuItem save = (JMenuItem) built.getComponent(2);
        SwingUtilities.invokeAndWait(save::doClick);
        assertEquals(List.of("Record%save"), heard);
        assertEquals("save@", RecordCommand.RUNS.poll(5, TimeUnit.SECONDS).replaceAll("@.*", "@"));

        // a listener set anew after updateLayout replaces the old one in a submenu too
        PopupMenuWrapper withSubmenu = (PopupMenuWrapper) factory.createPopup("sub");
        List<String> old = new ArrayList<>();
        withSubmenu.addActionListener(e -> old.add("old"));
        withSubmenu.updateLayout();
        withSubmenu.addActionListener(e -> heard.add("new"));
        // The Recent submenu is the popup's first component because sub lists only %recent; its
        // first item is recent1.
        JMenu recent = (JMenu) ((JPopupMenu) withSubmenu.getComponent()).getComponent(0);
        SwingUtilities.invokeAndWait(recent.getItem(0)::doClick);
        assertEquals(List.of(), old);
        assertEquals("new", heard.get(heard.size() - 1));
    }

    @Test
    void tableAndTreeWrappersGiveAndSetTheSelection() throws Exception {
        // Each row is stored as a record that getRowObject returns, and the wrapper's selection is
        // a list of those records rather than row indices.
        RowDataTableModel model = new RowDataTableModel(new Object[][] {{"a"}, {"b"}, {"c"}}, new Object[] {"name"});
        JTable table = new JTable(model);
        TableWrapper tableWrapper = new TableWrapper(table);
        List<Selection> heard = new ArrayList<>();
        // The listener reads the wrapper's selection each time it fires, so a non-empty heard
        // shows that selecting rows 1 to 2 notified it.
        tableWrapper.addSelectionListener(e -> heard.add(tableWrapper.getSelection()));
        table.setRowSelectionInterval(1, 2);
        SelectionCollection selected = (SelectionCollection) tableWrapper.getSelection();
        assertEquals(List.of(model.getRowObject(1), model.getRowObject(2)), ((ObjectSelection) selected).toList());
        assertFalse(heard.isEmpty());
        // An ObjectSelection holding a record selects the row of that record.
        tableWrapper.setSelection(new ObjectSelection(model.getRowObject(0)));
        assertEquals(0, table.getSelectedRow());
        assertEquals(0, tableWrapper.getSelectedRow());
        assertEquals("a", tableWrapper.getValueAt(0, 0));
        // a table selection without indices is mapped through its records
        tableWrapper.setSelection(new TableSelection(model.getRowObject(2), IndexedSelection.getEmpty(),
            IndexedSelection.getEmpty()));
        assertEquals(2, table.getSelectedRow());

        // a new table is followed, the old one no longer
        JTable other = new JTable(model);
        tableWrapper.setComponent(other);
        other.setRowSelectionInterval(1, 1);
        assertEquals(List.of(model.getRowObject(1)), ((ObjectSelection) tableWrapper.getSelection()).toList());
        // Changing the old table afterwards must leave the wrapper's selection at the record
        // chosen in other.
        table.setRowSelectionInterval(0, 0);
        assertEquals(List.of(model.getRowObject(1)), ((ObjectSelection) tableWrapper.getSelection()).toList());

        // clearing a tracker's selection after another provider's event
        SelectionTracker tracker = new SelectionTracker(tableWrapper);
        // The event comes from a different TableWrapper. After it, getSelection is expected to
        // return an empty selection rather than null.
        tracker.selectionChanged(new SelectionEvent(new TableWrapper(new JTable()), new ObjectSelection("x")));
        tracker.setSelection(null);
        assertTrue(tracker.getSelection().isEmpty());

        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        DefaultMutableTreeNode child = new DefaultMutableTreeNode("child");
        root.add(child);
        JTree tree = new JTree(root);
        TreeWrapper treeWrapper = new TreeWrapper(tree);
        List<Selection> treeHeard = new ArrayList<>();
        treeWrapper.addSelectionListener(e -> treeHeard.add(e.getSelection()));
        TreePath path = new TreePath(new Object[] {root, child});
        tree.setSelectionPath(path);
        // One selection change must produce exactly one event. setSelectionPaths takes a list and
        // replaces the tree's selection.
        assertEquals(1, treeHeard.size());
        assertEquals(path, treeWrapper.getSelectionPaths()[0]);
        treeWrapper.setSelectionPaths(List.of(new TreePath(root)));
        assertEquals(new TreePath(root), tree.getSelectionPath());
    }

    @Test
    void textSplitAndCanvasWrappers() {
        JTextArea area = new JTextArea("a");
        TextAreaWrapper text = new TextAreaWrapper(area);
        // setTextContent appends rather than replaces: a, then b, then c read back as abc.
        text.setTextContent("b");
        text.setTextContent("c");
        assertEquals("abc", text.getText());

        JSplitPane split = new JSplitPane();
        JButton left = new JButton();
        SplitPaneWrapper splitWrapper = new SplitPaneWrapper(split);
        // The first added view goes into the left slot. The pane is sized before setScale so the
        // ratio has a width to apply to, and getScale must return it within 0.01.
        splitWrapper.addView(new ComponentAdapter2(left));
        assertSame(left, split.getLeftComponent());
        split.setSize(410, 100);
        splitWrapper.setScale(0.25);
        assertEquals(0.25, splitWrapper.getScale(), 0.01);

        // the canvas as a diagram view: its items, and selecting one
        DrawingCanvas canvas = new DrawingCanvas();
        // The container holds two rectangle nodes and is the canvas's only item. getPaintables
        // gives the container itself, while getAllItems yields two items, and selectItems with box
        // makes it the only selected item.
        FigureContainer figures = new FigureContainer(new Viewport());
        RectangleNode box = new RectangleNode(10, 10, 50, 40);
        figures.addChildFigure(box);
        figures.addChildFigure(new RectangleNode(100, 10, 50, 40));
        canvas.addItem(figures);
        PanelAdapter view = new PanelAdapter(canvas);
        assertSame(figures, view.getPaintables()[0]);
        assertEquals(2, view.getAllItems().size());
        view.selectItems(List.of(box));
        assertEquals(List.of(box), view.getSelectedItems());
    }

    @Test
    void selectionSynchronizerKeepsAMovedRowSelected() throws Exception {
        // b, the record at row 1, is selected, then removed and reinserted at row 2 in one
        // event-thread task. The second, empty invokeAndWait lets work queued during that task
        // run, after which the selection must have followed b to row 2.
        RowDataTableModel model = new RowDataTableModel(new Object[][] {{"a"}, {"b"}, {"c"}}, new Object[] {"name"});
        JTable table = new JTable(model);
        new SelectionSynchronizer(table);
        Object b = model.getRowObject(1);
        table.setRowSelectionInterval(1, 1);
        SwingUtilities.invokeAndWait(() -> {
            model.removeRow(1);
            model.insertRow(2, (java.util.Vector<?>) b);
        });
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(2, table.getSelectedRow());
    }

    @Test
    void buttonPropertyListenerMirrorsItsAction() {
        // ButtonPropertyListener copies the action's enabled state and its NAME into the menu item
        // when those properties change.
        Action action = new CommandAction("Nothing");
        JMenuItem item = new JMenuItem();
        action.addPropertyChangeListener(new ButtonPropertyListener(item));
        action.setEnabled(false);
        assertFalse(item.isEnabled());
        action.putValue(Action.NAME, "Renamed");
        assertEquals("Renamed", item.getText());
    }

    @Test
    void selectionHelpers() {
        // The mixed selection holds three strings and the integer 1. mapDistinct on the lengths 1,
        // 2, 2 gives 1, 2. On the mixed selection, where the function gives null for 1,
        // mapDistinct is expected to give an empty list, while mapNonNull skips that null.
        // mapAtMost with limit 1 over two elements is expected to give an empty list.
        Selection selection = new ObjectSelection(new Object[] {"a", "bb", "cc", 1});
        assertEquals(List.of(1, 2), WidgetUtils.mapDistinct(new ObjectSelection(new Object[] {"a", "bb", "cc"}),
            o -> ((String) o).length()));
        assertEquals(List.of(), WidgetUtils.mapDistinct(selection, o -> o instanceof String ? o : null));
        assertEquals(List.of("a", "bb", "cc"), WidgetUtils.mapNonNull(selection, o -> o instanceof String ? o : null));
        assertEquals(List.of(), WidgetUtils.mapAtMost(new ObjectSelection(new Object[] {"a", "b"}), 1, o -> o));
        assertEquals("a", WidgetUtils.firstInstance(selection, String.class));
        assertTrue(WidgetUtils.contains(selection, 1));
        ObjectSelection plain = new ObjectSelection(new Object[] {"a"});
        IndexedSelection indexed = new IndexedSelection(new int[] {0}, List.of("a"));
        // Only symmetry is required: both directions must give the same answer, whichever it is.
        assertEquals(indexed.equals(plain), plain.equals(indexed), "equal both ways or neither");
    }

    @Test
    void listMouseForwarderAddsPlainClicksToTheSelection() {
        // The list needs a size before getCellBounds can place row 2. The press carries no
        // modifier beyond button 1 and is delivered straight to every registered listener; row 2
        // must be added to the existing selection of row 0.
        JList<String> list = ListMouseForwarder.install(new JList<>(new String[] {"a", "b", "c"}));
        list.setSize(100, 100);
        list.setSelectedIndex(0);
        Rectangle third = list.getCellBounds(2, 2);
        MouseEvent press = new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
            third.x + 2, third.y + 2, 1, false, MouseEvent.BUTTON1);
        for (MouseListener l : list.getMouseListeners()) {
            l.mousePressed(press);
        }
        assertArrayEquals(new int[] {0, 2}, list.getSelectedIndices());
    }

    @Test
    void recursiveContainerListenerFollowsNestedContainers() {
        List<Component> added = new ArrayList<>();
        // The subclass records each added child before handing the event on to the base listener.
        // After addListeners on top, both inner and deepest are heard, so listeners spread to
        // containers added later. After removeListeners on top, nested is detached too and the
        // later button goes unheard.
        RecursiveContainerListener listener = new RecursiveContainerListener() {
            @Override
            public void componentAdded(ContainerEvent e) {
                added.add(e.getChild());
                super.componentAdded(e);
            }
        };
        JPanel top = new JPanel();
        JPanel nested = new JPanel();
        top.add(nested);
        listener.addListeners(top);
        JPanel inner = new JPanel();
        nested.add(inner);
        JButton deepest = new JButton();
        inner.add(deepest);
        assertEquals(List.of(inner, deepest), added);
        listener.removeListeners(top);
        nested.add(new JButton());
        assertEquals(2, added.size());
    }

    @Test
    void smallComponents() {
        // Each ToolRadioButton is expected to register the one shared click handler, whose NAME is
        // ModelUpdate.
        ToolRadioButton radio = new ToolRadioButton("tool");
        assertTrue(List.of(radio.getActionListeners()).contains(ToolRadioButton.getClickHandler()));
        assertEquals("ModelUpdate", ToolRadioButton.getClickHandler().getValue(Action.NAME));

        BufferedImage background = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D bg = background.createGraphics();
        bg.setColor(Color.RED);
        bg.fillRect(0, 0, 10, 10);
        // The menu bar must paint its 10 x 10 red image when paintComponent is called directly
        // with an offscreen graphics, so (5, 5) reads red.
        BackgroundMenuBar bar = new BackgroundMenuBar(background);
        bar.setSize(50, 20);
        BufferedImage painted = new BufferedImage(50, 20, BufferedImage.TYPE_INT_RGB);
        bar.paintComponent(painted.getGraphics());
        assertEquals(Color.RED.getRGB(), painted.getRGB(5, 5));
    }
}
