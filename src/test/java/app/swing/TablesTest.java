/*
 * Drives the table and tree helpers of this package with small fixtures. A Person row type is
 * mapped by PROVIDER to a PersonSource that exposes name, age and active through shared Descriptor
 * objects. HandlerModel forwards every cell read, text and write to the ColumnHandler of its
 * column. TableColumnBinder and LabelTableBinder then install renderers, editors, widths and
 * sorting on a JTable from those handlers. Other tests cover colour providers, row and list
 * models, decorators, tree renderers, tooltip tables and the tree table with its selection
 * adapter. DESCRIPTORS is static and shared, so a test that swaps a descriptor's help context
 * restores it in finally; edits and layouts that need the event thread go through invokeAndWait
 * before assertions read the result.
 */
package app.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import app.swing.ColumnHandlers.ColumnHandler;
import app.swing.ColumnHandlers.EditableColumnHandler;
import net.dalvavo.golf.widget.ElementEvent;
import net.dalvavo.golf.widget.ListenerRegistry;
import net.dalvavo.jomt.jview.StringValueTableModel;

import org.junit.jupiter.api.Test;

class TablesTest {

    /** A row object of the caller. */
    static class Person {
        /**
         * The fields are mutable because PersonSource writes edited values straight into them.
         */
        String name;
        int age;
        boolean active;

        Person(String name, int age, boolean active) {
            this.name = name;
            this.age = age;
            this.active = active;
        }
    }

    /**
     * One tiny image icon is shared by every provider, so assertions can check the icon by
     * identity with assertSame.
     */
    static final Icon PERSON_ICON = new ImageIcon(new java.awt.image.BufferedImage(4, 4, 2));

    /** Labels a value as "<value>!" with an icon. */
    static class Shout extends ListenerRegistry implements LabelProvider {
        @Override
        public Icon getIcon(Object element) {
            return PERSON_ICON;
        }

        @Override
        public String getText(Object element) {
            // The text is built by string concatenation, so a null element would read "null!".
            return element + "!";
        }
    }

    /** A descriptor whose editor is a text field. */
    static class Descriptor extends PropertyDescriptorImpl {
        /**
         * Each Descriptor owns its own DelegatingCellEditor over a fresh JTextField and returns it
         * from getOwner; the property-cell test edits through this editor.
         */
        final ValueEditor owner = new DelegatingCellEditor(new JTextField());

        Descriptor(String id) {
            super(id, id);
            // The help context is the label provider that property cells render with: the
            // property-cell test sees "abe!", and the colour test swaps in Tinted for a while.
            setHelpContext(new Shout());
        }

        @Override
        public ValueEditor getOwner() {
            return owner;
        }
    }

    /**
     * Static and shared by every PersonSource and every test; ids are "name", "age" and "active".
     */
    static final Map<String, Descriptor> DESCRIPTORS = new HashMap<>();
    static {
        // The descriptors are listed here in a fixed order, but getPropertyDescriptors returns
        // them in HashMap iteration order.
        for (String id : List.of("name", "age", "active")) {
            DESCRIPTORS.put(id, new Descriptor(id));
        }
    }

    /** The property source of a person: its name, age and active flag. */
    static class PersonSource implements IndexedPropertySource, PropertyDescriptorSource {
        final Person person;

        PersonSource(Person person) {
            this.person = person;
        }

        @Override
        public Object getSourceObject() {
            return person;
        }

        @Override
        public List<ElementInfo> getPropertyDescriptors() {
            // A new list is returned each time, so a caller that changes it leaves the map alone.
            return new ArrayList<>(DESCRIPTORS.values());
        }

        @Override
        public ElementInfo getPropertyDescriptor(Object id) {
            return DESCRIPTORS.get(id);
        }

        @Override
        public ElementInfo getDescriptor(Object id) {
            return DESCRIPTORS.get(id);
        }

        @Override
        public ElementInfo getNode() {
            return DESCRIPTORS.get("name");
        }

        @Override
        public Object getPropertyValue(Object id) {
            // Any id other than "name" and "age", unknown ones included, reads the active flag; a
            // non-String id fails the cast with ClassCastException.
            switch ((String) id) {
            case "name":
                return person.name;
            case "age":
                return person.age;
            default:
                return person.active;
            }
        }

        @Override
        public boolean isPropertySet(Object id) {
            return true;
        }

        @Override
        public void resetPropertyValue(Object id) {
            // Reset writes a default for the id's type through setPropertyValue: 0 for age, an
            // empty string for name, false for anything else.
            setPropertyValue(id, "age".equals(id) ? 0 : "name".equals(id) ? "" : false);
        }

        @Override
        public void setPropertyValue(Object id, Object value) {
            switch ((String) id) {
            case "name":
                person.name = (String) value;
                break;
            case "age":
                // Parsing toString() accepts both an Integer and the text a text-field editor
                // hands back, so "41" becomes 41; non-numeric text throws NumberFormatException.
                person.age = Integer.parseInt(value.toString());
                break;
            default:
                // The value is cast to Boolean, so text such as "true" would fail here with
                // ClassCastException.
                person.active = (Boolean) value;
            }
        }
    }

    /** Any other value is its own source, without properties. */
    static class ValueSource implements PropertySource {
        final Object value;

        ValueSource(Object value) {
            this.value = value;
        }

        @Override
        public Object getSourceObject() {
            return value;
        }

        @Override
        public List<ElementInfo> getPropertyDescriptors() {
            // A plain value has no descriptors, so property-based columns find nothing to show for
            // it.
            return List.of();
        }

        @Override
        public Object getPropertyValue(Object id) {
            return null;
        }

        @Override
        public boolean isPropertySet(Object id) {
            return false;
        }

        @Override
        public void resetPropertyValue(Object id) {
        }

        @Override
        public void setPropertyValue(Object id, Object value) {
        }
    }

    /**
     * Maps a Person to a PersonSource, null to null, and any other value to a ValueSource; for
     * example "x" gets a ValueSource whose getPropertyValue always returns null.
     */
    static final PropertySourceProvider PROVIDER = o -> o instanceof Person ? new PersonSource((Person) o)
        : o == null ? null : new ValueSource(o);

    /** The caller's table model over the column handlers. */
    static class HandlerModel extends AbstractTableModel implements SortableTableModel, StringValueTableModel {
        /**
         * The list is held live, not copied, so tests that change model.rows change what the table
         * shows.
         */
        final List<Person> rows;
        final List<ColumnHandler> handlers;

        HandlerModel(List<Person> rows, List<ColumnHandler> handlers) {
            this.rows = rows;
            this.handlers = handlers;
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return handlers.size();
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // The column class is asked for without an element, so it must not depend on a row.
            return handlers.get(column).getColumnClass(null);
        }

        @Override
        public Object getValueAt(int row, int column) {
            // Every read goes through the column's handler with PROVIDER and the row's Person; the
            // handler decides which property, if any, to read.
            return handlers.get(column).getCellValue(PROVIDER, rows.get(row));
        }

        @Override
        public String getStringValueAt(int row, int column) {
            // Text for StringValueTableModel callers also comes from the handler, through
            // getCellText rather than getCellValue.
            return handlers.get(column).getCellText(PROVIDER, rows.get(row));
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // A column is editable exactly when its handler is an EditableColumnHandler, which is
            // what makes the cast in setValueAt hold for edits coming from JTable.
            return handlers.get(column) instanceof EditableColumnHandler;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            ((EditableColumnHandler) handlers.get(column)).setCellValue(PROVIDER, rows.get(row), value);
        }

        /**
         * Tests pair this with convertRowIndexToModel to turn a view row back into its Person.
         */
        @Override
        public Object getRowObject(int index) {
            return rows.get(index);
        }
    }

    /**
     * Returns a fresh mutable list each call, so edits in one test never reach another; the order
     * is Cleo, abe, Bob, and Cleo and Bob share age 30, which the sort test relies on.
     */
    static List<Person> people() {
        return new ArrayList<>(List.of(new Person("Cleo", 30, true), new Person("abe", 40, false),
            new Person("Bob", 30, true)));
    }

    @Test
    void columnBinderConfiguresColumnsAndSorter() {
        // Columns 0 to 5: text, age (sorted descending with priority 0), active, a selection check
        // box, bean (ascending with priority 1, case-insensitive), and a mapped name column.
        List<ColumnHandler> handlers = List.of(
            TableColumnBinder.textColumn("Text").setValueMapper(p -> ((Person) p).name).setPreferredWidth(120),
            TableColumnBinder.objectColumn("Age", "age").setSortOrder(SortOrder.DESCENDING).setSortPriority(0)
                .setEditorWidth(2),
            TableColumnBinder.booleanColumn("Active", "active"),
            TableColumnBinder.checkBoxColumn("Selected").setMinWidth(30).setMaxWidth(40),
            TableColumnBinder.beanColumn("Bean").setSortOrder(SortOrder.ASCENDING).setSortPriority(1)
                .setComparator(String.CASE_INSENSITIVE_ORDER),
            TableColumnBinder.mappedColumn("Mapped", "name"));
        HandlerModel model = new HandlerModel(people(), handlers);
        JTable table = new JTable(model);
        // Stops JTable rebuilding its columns from the model on a structure change, which would
        // drop the columns the binder installs.
        table.setAutoCreateColumnsFromModel(false);
        TableColumnBinder binder = new TableColumnBinder(handlers);
        // The supplier gives null and PROVIDER turns row objects into property sources for the
        // property columns.
        binder.configure(table, () -> null, PROVIDER);

        assertEquals(6, table.getColumnCount());
        assertEquals("Age", table.getColumnModel().getColumn(1).getHeaderValue());
        assertEquals(120, table.getColumnModel().getColumn(0).getPreferredWidth());
        assertEquals(40, table.getColumnModel().getColumn(3).getMaxWidth());
        assertTrue(table.getColumnModel().getColumn(0).getCellRenderer() instanceof LabelProviderTableCellRenderer);
        assertTrue(table.getColumnModel().getColumn(2).getCellRenderer() instanceof CheckBoxCellRenderer);
        TableCellEditor ageEditor = table.getColumnModel().getColumn(1).getCellEditor();
        // The number given to setEditorWidth on the age column comes back as the editor's click
        // count.
        assertEquals(2, ((AbstractCellEditorBase) ageEditor).getClickCount());

        // sorted by age descending, then by name without case
        List<? extends RowSorter.SortKey> keys = table.getRowSorter().getSortKeys();
        // The sort keys follow the priorities: column 1 first, then column 4.
        assertEquals(1, keys.get(0).getColumn());
        assertEquals(4, keys.get(1).getColumn());
        // Age 40 puts abe first; Cleo and Bob tie at 30, and the second key, compared without
        // case, puts Bob before Cleo.
        assertEquals("abe", ((Person) model.getRowObject(table.convertRowIndexToModel(0))).name);
        assertEquals("Bob", ((Person) model.getRowObject(table.convertRowIndexToModel(1))).name);
        assertEquals("Cleo", ((Person) model.getRowObject(table.convertRowIndexToModel(2))).name);

        // editing started by the program, with no event
        assertTrue(table.editCellAt(0, 1), "a property cell");
        // Each edit is cancelled so the next editCellAt starts with no editor active.
        table.getCellEditor().cancelCellEditing();
        assertTrue(table.editCellAt(0, 2), "a boolean cell");
        table.getCellEditor().cancelCellEditing();

        // the check box column reads and sets the row selection
        table.setValueAt(true, 0, 3);
        // Setting the check box cell to true selects view row 0, and reading the cell reports the
        // selection back.
        assertTrue(table.isRowSelected(0));
        assertEquals(true, table.getValueAt(0, 3));

        // Configuring again with two handlers leaves two columns, so configure replaces the
        // columns rather than adding to them.
        TableColumnBinder fewer = new TableColumnBinder(handlers.subList(0, 2));
        fewer.configure(table, () -> null, PROVIDER);
        assertEquals(2, table.getColumnCount());
    }

    @Test
    void labelTableBinderHasNoSorter() {
        LabelTableBinder binder = new LabelTableBinder(List.of(TableColumnBinder.textColumn("Text"),
            LabelTableBinder.labelColumnFor("Label", new Shout())));
        // A DefaultTableModel has no row sorter of its own, and the assertion shows
        // LabelTableBinder installs none either.
        JTable table = new JTable(new DefaultTableModel(2, 2));
        binder.configure(table, () -> null, PROVIDER);
        assertNull(table.getRowSorter());
        // findColumn returns the second handler, the label column, whose text comes from Shout:
        // "x" becomes "x!".
        assertSame(binder.getColumnHandlers().get(1), binder.findColumn());
        assertEquals("x!", ((ColumnHandler) binder.findColumn()).getCellText(PROVIDER, "x"));
    }

    @Test
    void propertyCellsRenderAndEditThroughTheirDescriptor() throws Exception {
        List<ColumnHandler> handlers = List.of(TableColumnBinder.objectColumn("Name", "name"));
        HandlerModel model = new HandlerModel(people(), handlers);
        JTable table = new JTable(model);
        table.setAutoCreateColumnsFromModel(false);
        new TableColumnBinder(handlers).configure(table, () -> null, PROVIDER);
        ((TableColumnBinder.PropertyColumn) handlers.get(0)).setOwnerEditable(true);
        new TableColumnBinder(handlers).configure(table, () -> null, PROVIDER);

        // Row 1 is abe; the text and icon come from the name descriptor's help context, Shout.
        Component cell = table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0);
        assertEquals("abe!", ((JLabel) cell).getText());
        assertSame(PERSON_ICON, ((JLabel) cell).getIcon());

        // The edit starts from a real mouse press 2 pixels inside the cell, on the event thread;
        // one click is enough for this editor.
        SwingUtilities.invokeAndWait(() -> {
            java.awt.Rectangle cellBounds = table.getCellRect(1, 0, true);
            assertTrue(table.editCellAt(1, 0, new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_PRESSED,
                0, 0, cellBounds.x + 2, cellBounds.y + 2, 1, false)));
            JTextField field = (JTextField) table.getEditorComponent();
            assertEquals("abe", field.getText());
            field.setText("Abel");
            // Firing the field's action ends editing and writes "Abel" through PersonSource into
            // the Person at row 1.
            field.postActionEvent();
        });
        assertEquals("Abel", model.rows.get(1).name);

        // a null value has no property source, and so no image
        model.rows.get(1).name = null;
        // The same renderer showed PERSON_ICON for this cell a moment ago, so this checks that
        // icon and text are cleared for a null value.
        JLabel empty = (JLabel) table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0);
        assertEquals("", empty.getText());
        assertNull(empty.getIcon(), "no icon of the cell before");
    }

    /** Labels like Shout, on a yellow background for "abe" alone. */
    static class Tinted extends Shout implements CellColorProvider {
        @Override
        public Color getForeground(Object element) {
            // A null foreground leaves the renderer's default in place.
            return null;
        }

        @Override
        public Color getBackground(Object element) {
            return "abe".equals(element) ? Color.YELLOW : null;
        }
    }

    @Test
    void cellColoursDoNotCarryOverToTheNextCell() {
        JTable plain = new JTable(new DefaultTableModel(2, 1));
        LabelProviderTableCellRenderer labels = new LabelProviderTableCellRenderer(new Tinted());
        assertEquals(Color.YELLOW, labels.getTableCellRendererComponent(plain, "abe", false, false, 0, 0).getBackground());
        // The second call gets the table's own background, so the yellow set for "abe" is not
        // carried into the next cell.
        assertEquals(plain.getBackground(),
            labels.getTableCellRendererComponent(plain, "Bob", false, false, 1, 0).getBackground());

        List<ColumnHandler> handlers = List.of(TableColumnBinder.objectColumn("Name", "name"));
        JTable table = new JTable(new HandlerModel(people(), handlers));
        table.setAutoCreateColumnsFromModel(false);
        new TableColumnBinder(handlers).configure(table, () -> null, PROVIDER);
        // The help context is swapped after configure and still takes effect, so colours are
        // looked up at render time; DESCRIPTORS is shared, hence the restore in finally.
        DESCRIPTORS.get("name").setHelpContext(new Tinted());
        try {
            // rows: Cleo, abe, Bob
            assertEquals(Color.YELLOW, table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0).getBackground());
            assertEquals(table.getBackground(), table.prepareRenderer(table.getCellRenderer(2, 0), 2, 0).getBackground());
        } finally {
            DESCRIPTORS.get("name").setHelpContext(new Shout());
        }
    }

    @Test
    void rowModels() {
        // Rows b, a, c under one column "name".
        RowDataTableModel model = new RowDataTableModel(new Object[][] {{"b"}, {"a"}, {"c"}}, new Object[] {"name"});
        JTable table = new JTable(model);
        table.setAutoCreateRowSorter(true);
        // One toggle sorts ascending, so the view order becomes a, b, c.
        table.getRowSorter().toggleSortOrder(0);
        table.setRowSelectionInterval(0, 1);
        List<Object> selected = new ArrayList<>();
        // selectedRows yields model row objects in view order: view rows 0 and 1 are model rows 1
        // and 0.
        SortableTableModel.selectedRows(table).forEach(selected::add);
        // view order: a, b
        assertEquals(List.of(model.getRowObject(1), model.getRowObject(0)), selected);
        // indexOf gives the model index, 2 for the third row object.
        assertEquals(2, model.indexOf(model.getRowObject(2)));

        DefaultTableModel plain = new DefaultTableModel(new Object[][] {{"a"}, {"b"}, {"c"}}, new Object[] {"n"});
        TableModelAdapter adapter = new TableModelAdapter(plain);
        // The text goes into row 1, which is then removed, leaving a and c; c moves from index 2
        // to index 1 of the underlying model.
        adapter.setCellText("B", 1, 0);
        adapter.removeRow(1);
        assertEquals(2, adapter.getRowCount());
        assertEquals("c", plain.getValueAt(1, 0));

        // A fixed two-item list model; forEach and indexOf come from ListModelIterable.
        class Items extends javax.swing.AbstractListModel<String> implements ListModelIterable<String> {
            private static final long serialVersionUID = 1L;

            @Override
            public int getSize() {
                return 2;
            }

            @Override
            public String getElementAt(int index) {
                return index == 0 ? "x" : "y";
            }
        }
        Items items = new Items();
        List<String> seen = new ArrayList<>();
        items.forEach(seen::add);
        assertEquals(List.of("x", "y"), seen);
        assertEquals(1, items.indexOf("y"));
        // A value not in the list gives -1.
        assertEquals(-1, items.indexOf("z"));
    }

    @Test
    void wrappingRendererTakesItsOwnColumnWidth() {
        JTable table = new JTable(new DefaultTableModel(new Object[][] {{"one two three four five six", "x"}},
            new Object[] {"a", "b"}));
        // Widths are set on model columns 0 (300) and 1 (60); moving the column puts the 300-wide
        // one at view index 1.
        table.getColumnModel().getColumn(0).setWidth(300);
        table.getColumnModel().getColumn(1).setWidth(60);
        table.getColumnModel().moveColumn(0, 1);
        WrappingCellRenderer renderer = new WrappingCellRenderer();
        renderer.setWrapping(true);
        // view column 1 is the 300 wide one
        Component wrapped = renderer.getTableCellRendererComponent(table, "one two three four five six", false, false,
            0, 1);
        // The renderer sizes itself to view column 1, 300 wide, not to model column 1, which is 60
        // wide.
        assertEquals(300, wrapped.getWidth());
    }

    @Test
    void tableRenderersAndEditors() {
        JTable table = new JTable(new DefaultTableModel(1, 1));
        LabelProviderTableCellRenderer labels = new LabelProviderTableCellRenderer(new Shout());
        JLabel label = (JLabel) labels.getTableCellRendererComponent(table, "v", false, false, 0, 0);
        assertEquals("v!", label.getText());
        assertSame(PERSON_ICON, label.getIcon());

        CheckBoxCellRenderer check = new CheckBoxCellRenderer();
        // A true value renders as a selected check box.
        assertTrue(((JCheckBox) check.getTableCellRendererComponent(table, true, false, false, 0, 0)).isSelected());

        // The header's colours and font are set so HeaderAwareCellRenderer can be seen copying
        // them onto a cell.
        table.getTableHeader().setForeground(Color.RED);
        table.getTableHeader().setBackground(Color.GREEN);
        table.getTableHeader().setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 15));
        HeaderAwareCellRenderer header = new HeaderAwareCellRenderer(new javax.swing.table.DefaultTableCellRenderer());
        JLabel headerCell = (JLabel) header.getTableCellRendererComponent(table, "h", false, false, 0, 0);
        assertEquals(Color.RED, headerCell.getForeground());
        assertEquals(Color.GREEN, headerCell.getBackground());
        assertEquals(table.getTableHeader().getFont(), headerCell.getFont());

        // With the ISO local date formatter the date renders with dashes; a null date renders the
        // null text "-".
        DateCellRenderer dates = new DateCellRenderer();
        dates.setFormatter(java.time.format.DateTimeFormatter.ISO_LOCAL_DATE);
        dates.setNullText("-");
        assertEquals("2026-12-16", dates.getText(java.time.LocalDate.of(2026, 12, 16)));
        assertEquals("-", dates.getText(null));

        // a text and a combo column edited through the editors' delegates
        JTable edited = new JTable(new DefaultTableModel(new Object[][] {{12, "a"}}, new Object[] {"text", "combo"}));
        // Column 0 edits through a text field and column 1 through a combo box, both wrapped by
        // DelegatingCellEditor.
        edited.getColumnModel().getColumn(0).setCellEditor(new DelegatingCellEditor(new JTextField()));
        JComboBox<String> choices = new JComboBox<>(new String[] {"a", "b"});
        edited.getColumnModel().getColumn(1).setCellEditor(new DelegatingCellEditor(choices));
        // An edit started with no event still opens; the field shows "12", the text of the Integer
        // in the model.
        assertTrue(edited.editCellAt(0, 0));
        JTextField field = (JTextField) edited.getEditorComponent();
        assertEquals("12", field.getText());
        field.setText("13");
        field.postActionEvent();
        // The model now holds the String "13", not an Integer: the text editor hands back text.
        assertEquals("13", edited.getValueAt(0, 0));
        assertTrue(edited.editCellAt(0, 1));
        // Choosing an item in the combo ends editing at once and commits "b", with no further
        // action needed.
        choices.setSelectedItem("b");
        assertFalse(edited.isEditing());
        assertEquals("b", edited.getValueAt(0, 1));

        // With wrapping on and a 60-pixel width, longer text makes the preferred height grow
        // beyond that of one line.
        ColumnSizedTextField sized = new ColumnSizedTextField();
        sized.setLineWrap(true);
        sized.setSize(60, 0);
        sized.setText("x");
        int oneLine = sized.getPreferredSize().height;
        sized.setText("many words that wrap over several lines of a narrow field");
        assertTrue(sized.getPreferredSize().height > oneLine);
    }

    @Test
    void providerDecoratorHandsListenersToItsDecorator() {
        class Decorator extends ListenerRegistry implements DecoratingLabelProvider {
            @Override
            public Icon decorateIcon(Icon icon, Object element) {
                return null;
            }

            @Override
            public String decorateText(String text, Object element) {
                // The decorator wraps the text in brackets and returns no icon.
                return "[" + text + "]";
            }

            void changed() {
                // fire comes from ListenerRegistry and reaches listeners added to this decorator.
                fire(new ElementEvent(this));
            }
        }
        Decorator decorator = new Decorator();
        // Text passes through both: Shout gives "a!" and the decorator brackets it to "[a!]".
        ProviderDecorator provider = new ProviderDecorator(new Shout(), decorator);
        List<Object> heard = new ArrayList<>();
        provider.addListener(e -> heard.add(e));
        assertEquals("[a!]", provider.getText("a"));
        // The decorator returns a null icon, yet the base icon comes back, so a null decoration
        // keeps Shout's icon.
        assertSame(PERSON_ICON, provider.getIcon("a"));
        decorator.changed();
        // A listener added to the ProviderDecorator hears the decorator's change exactly once.
        assertEquals(1, heard.size());
    }

    /**
     * Paints the component into a 60 by 18 RGB image and samples the pixel at x on the middle row,
     * y 9.
     */
    static int colourAt(Component component, int x) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(60, 18,
            java.awt.image.BufferedImage.TYPE_INT_RGB);
        component.setSize(60, 18);
        component.paint(image.getGraphics());
        return image.getRGB(x, 9);
    }

    /** Row texts "row <n>", on a yellow row background for the value "v" alone. */
    static class YellowRows extends ListenerRegistry implements RowLabelProvider, RowColorProvider {
        @Override
        public Icon getRowIcon(Object element, int row) {
            return null;
        }

        @Override
        public String getRowText(Object element, int row) {
            return "row " + row;
        }

        @Override
        public Color getRowForeground(Object element, int row) {
            return Color.BLUE;
        }

        @Override
        public Color getRowBackground(Object element, int row) {
            // Only the value "v" gets a background; any other value gets null.
            return "v".equals(element) ? Color.YELLOW : null;
        }
    }

    @Test
    void treeRenderers() {
        javax.swing.JTree tree = new javax.swing.JTree();
        // The look and feel's tree text background, used to check that no row colour is left
        // behind.
        int plain = javax.swing.UIManager.getColor("Tree.textBackground").getRGB();
        RowTreeCellRenderer rows = new RowTreeCellRenderer(new YellowRows());
        Component row = rows.getTreeCellRendererComponent(tree, "v", false, false, true, 0, false);
        assertEquals("row 0", ((JLabel) row).getText());
        // The sample is taken near the right edge, away from the start of the row where the text
        // is drawn.
        assertEquals(Color.YELLOW.getRGB(), colourAt(row, 55), "the row background is painted");
        row = rows.getTreeCellRendererComponent(tree, "w", false, false, true, 1, false);
        // Row "w" has no background of its own and shows the plain colour, so the yellow from row
        // "v" is not kept.
        assertEquals(plain, colourAt(row, 55), "the next row keeps no colour");

        // Extra adds an extra icon on top of Tinted's text and yellow background for "abe".
        class Extra extends Tinted implements ExtraIconProvider {
            @Override
            public Icon getExtraIcon(Object element) {
                return PERSON_ICON;
            }
        }
        LabelProviderTreeCellRenderer labels = new LabelProviderTreeCellRenderer(new Extra());
        Component labelled = labels.getTreeCellRendererComponent(tree, "abe", false, false, true, 0, false);
        // The renderer itself answers getText, getIcon and getExtraIcon for the last value
        // rendered.
        assertEquals("abe!", labels.getText());
        assertSame(PERSON_ICON, labels.getIcon());
        assertSame(PERSON_ICON, labels.getExtraIcon());
        assertTrue(labelled instanceof java.awt.Container);
        // The renderer itself is painted here, which shows Tinted's yellow for "abe".
        assertEquals(Color.YELLOW.getRGB(), colourAt(labels, 55));
        labels.getTreeCellRendererComponent(tree, "Bob", false, false, true, 1, false);
        assertEquals(plain, colourAt(labels, 55), "the next row keeps no colour");

        // Constructing the highlighter installs it as the tree's renderer.
        HighlightTreeCellRenderer highlight = new HighlightTreeCellRenderer(tree);
        assertSame(highlight, tree.getCellRenderer());
        // a box, a top line and a bottom line
        java.awt.Insets[] edges = {new java.awt.Insets(2, 2, 2, 2), new java.awt.Insets(2, 0, 0, 0),
            new java.awt.Insets(0, 0, 2, 0)};
        int[] modes = {1, 2, 4};
        for (int i = 0; i < modes.length; i++) {
            // Each mode highlights "v"; the component returned holds a JPanel as its first child,
            // opaque and with border insets for the mode, e.g. mode 2 gives (2,0,0,0), a 2-pixel
            // top line.
            highlight.setHighlight("v", modes[i]);
            java.awt.Container wrapper = (java.awt.Container) highlight.getTreeCellRendererComponent(tree, "v", false,
                false, true, 0, false);
            javax.swing.JPanel panel = (javax.swing.JPanel) wrapper.getComponent(0);
            assertTrue(panel.isOpaque());
            assertEquals(edges[i], panel.getBorder().getBorderInsets(panel), "mode " + modes[i]);
        }
        java.awt.Container other = (java.awt.Container) highlight.getTreeCellRendererComponent(tree, "w", false, false,
            true, 0, false);
        // Value "w" is not highlighted, so its panel is not opaque.
        assertFalse(((javax.swing.JPanel) other.getComponent(0)).isOpaque());

        // the tree paints with its own renderer again
        highlight.dispose();
        assertTrue(tree.getCellRenderer() instanceof javax.swing.tree.DefaultTreeCellRenderer);
        // After dispose the restored renderer still renders the value that was highlighted.
        tree.getCellRenderer().getTreeCellRendererComponent(tree, "v", false, false, true, 0, false);
    }

    @Test
    void providers() {
        class Badge extends ListenerRegistry implements DecoratingIconProvider {
            @Override
            public Icon decorateIcon(Icon icon, Object element) {
                return null;
            }

            @Override
            public String decorateText(String text, Object element) {
                return null;
            }

            @Override
            public Icon overlayIcon(Icon icon, Object element) {
                // Badge only supplies an overlay; its icon and text decorations are null.
                return PERSON_ICON;
            }
        }
        // Text is the element's toString, "7", and the extra icon is Badge's overlay.
        DecoratedIconProvider decorated = new DecoratedIconProvider(new ToStringLabelProvider(), new Badge());
        assertEquals("7", decorated.getText(7));
        assertSame(PERSON_ICON, decorated.getExtraIcon(7));

        // An array gives its elements in order; a value that is not an array gives an empty
        // collection.
        assertEquals(List.of(1, 2), new ArrayList<>(SingletonElementProvider.getInstance().getElements(new Object[] {1, 2})));
        assertTrue(SingletonElementProvider.getInstance().getElements("x").isEmpty());

        javax.swing.tree.DefaultMutableTreeNode root = new javax.swing.tree.DefaultMutableTreeNode("r");
        javax.swing.tree.DefaultMutableTreeNode leaf = new javax.swing.tree.DefaultMutableTreeNode("l");
        root.add(leaf);
        class Paths extends javax.swing.tree.DefaultTreeModel implements PathTreeModel {
            Paths(javax.swing.tree.TreeNode root) {
                super(root);
            }

            @Override
            public Object getParent(Object child) {
                return ((javax.swing.tree.TreeNode) child).getParent();
            }

            @Override
            public Object[] getPathElements(Object element) {
                // The path comes from the node's own getPath; null gives null, which getPath
                // passes on as a null TreePath.
                return element == null ? null : ((javax.swing.tree.DefaultMutableTreeNode) element).getPath();
            }
        }
        assertEquals(new javax.swing.tree.TreePath(new Object[] {root, leaf}), new Paths(root).getPath(leaf));
        assertNull(new Paths(root).getPath(null));
    }

    @Test
    void multiValueAndTextAreaRenderers() {
        List<ColumnHandler> handlers = List.of(TableColumnBinder.objectColumn("Name", "name"));
        HandlerModel model = new HandlerModel(people(), handlers);
        JTable table = new JTable(model);
        // The renderer gets the name column, PROVIDER and a function that returns null for every
        // value.
        MultiValueCellRenderer renderer = new MultiValueCellRenderer((TableColumnBinder.PropertyColumn) handlers.get(0),
            PROVIDER, value -> null);
        Component stacked = renderer.getTableCellRendererComponent(table, List.of("one", "two", "three"), false, false,
            0, 0);
        // A list of three values renders as a container with one child per value.
        assertEquals(3, ((java.awt.Container) stacked).getComponentCount());
        Component text = renderer.getTableCellRendererComponent(table, "line one\nline two", false, false, 0, 0);
        javax.swing.JTextArea area = (javax.swing.JTextArea) ((java.awt.Container) text).getComponent(0);
        // Text with a line break renders as a text area holding the whole text.
        assertEquals("line one\nline two", area.getText());
    }

    @Test
    void autoResizeTableFitsRowsToTheirContent() throws Exception {
        DefaultTableModel model = new DefaultTableModel(new Object[][] {{"short"}, {"short"}}, new Object[] {"a"});
        // Two short rows, fitted to their content by RowRepaintTable.
        RowRepaintTable table = new RowRepaintTable();
        SwingUtilities.invokeAndWait(() -> {
            table.setModel(model);
            WrappingCellRenderer renderer = new WrappingCellRenderer();
            renderer.setWrapping(true);
            table.getColumnModel().getColumn(0).setCellRenderer(renderer);
            // Size and column width are both 80 so wrapping happens at 80 pixels; fitAllRows then
            // sets each row height from its content.
            table.setSize(80, 200);
            table.getColumnModel().getColumn(0).setWidth(80);
            table.fitAllRows();
        });
        int oneLine = table.getRowHeight(0);
        // Row 1 becomes long enough to wrap; the table refits it only after its own delay, not
        // within this call.
        SwingUtilities.invokeAndWait(() -> model.setValueAt("a long text that wraps onto several lines here", 1, 0));
        // refitted after the table's delay
        long end = System.currentTimeMillis() + 5000;
        // Polls every 50 ms for up to 5 seconds, flushing the event queue each time, and stops as
        // soon as row 1 grows.
        while (table.getRowHeight(1) <= oneLine && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> { });
        }
        assertTrue(table.getRowHeight(1) > oneLine, "the changed row is refitted");
        // Row 0 is unchanged, so only the changed row was refitted.
        assertEquals(oneLine, table.getRowHeight(0));

        // a dragged width is kept with row fitting off
        SwingUtilities.invokeAndWait(() -> {
            // With row fitting off, a header drag is simulated by naming the resizing column and
            // setting its width.
            table.setColumnResizeEnabled(false);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            table.getTableHeader().setResizingColumn(table.getColumnModel().getColumn(0));
            table.getColumnModel().getColumn(0).setWidth(150);
        });
        // The dragged width is copied into the preferred width, so it is kept on the next layout.
        assertEquals(150, table.getColumnModel().getColumn(0).getPreferredWidth());
    }

    /** A two-level tree of strings with a second column, tooltips on both columns. */
    static class Files extends javax.swing.tree.DefaultTreeModel
        implements net.dalvavo.jomt.jview.TooltipTreeModel, ExtendedTreeModel {
        private static final long serialVersionUID = 1L;

        Files(javax.swing.tree.DefaultMutableTreeNode root) {
            super(root);
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "Name" : "Size";
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // Column 0 reports the TreeTableModel class, which marks it as the tree column.
            return column == 0 ? net.dalvavo.jomt.jview.TreeTableModel.class : String.class;
        }

        @Override
        public Object getValueAt(Object node, int column) {
            // Column 0 is the node itself; column 1 is text built from it.
            return column == 0 ? node : "size of " + node;
        }

        @Override
        public boolean isCellEditable(Object node, int column) {
            return false;
        }

        @Override
        public void setValueAt(Object value, Object node, int column) {
        }

        @Override
        public String getToolTipFor(Object node, int column) {
            return "tip " + node + " " + column;
        }

        @Override
        public Object getParent(Object child) {
            return ((javax.swing.tree.TreeNode) child).getParent();
        }

        /**
         * Returns the path of the first node, in depth-first order, whose user object equals the
         * element; null when none matches.
         */
        @Override
        public Object[] getPathElements(Object element) {
            javax.swing.tree.DefaultMutableTreeNode root = (javax.swing.tree.DefaultMutableTreeNode) getRoot();
            for (java.util.Enumeration<javax.swing.tree.TreeNode> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
                javax.swing.tree.DefaultMutableTreeNode node = (javax.swing.tree.DefaultMutableTreeNode) e.nextElement();
                if (node.getUserObject().equals(element)) {
                    return node.getPath();
                }
            }
            return null;
        }
    }

    /**
     * root holds docs (a.txt, b.txt) and c.txt; collapsed, the view shows root, docs and c.txt.
     */
    static javax.swing.tree.DefaultMutableTreeNode files() {
        javax.swing.tree.DefaultMutableTreeNode root = new javax.swing.tree.DefaultMutableTreeNode("root");
        javax.swing.tree.DefaultMutableTreeNode docs = new javax.swing.tree.DefaultMutableTreeNode("docs");
        docs.add(new javax.swing.tree.DefaultMutableTreeNode("a.txt"));
        docs.add(new javax.swing.tree.DefaultMutableTreeNode("b.txt"));
        root.add(docs);
        root.add(new javax.swing.tree.DefaultMutableTreeNode("c.txt"));
        return root;
    }

    /**
     * A left-button event with click count 1 and no modifiers, stamped with the current time.
     */
    static java.awt.event.MouseEvent mouse(Component on, int id, int x, int y) {
        return new java.awt.event.MouseEvent(on, id, System.currentTimeMillis(), 0, x, y, 1, false,
            java.awt.event.MouseEvent.BUTTON1);
    }

    @Test
    void tooltipTableAndTreeTable() throws Exception {
        class Tips extends DefaultTableModel implements net.dalvavo.jomt.jview.TooltipTableModel {
            private static final long serialVersionUID = 1L;

            Tips() {
                super(new Object[][] {{"a", "b"}}, new Object[] {"x", "y"});
            }

            @Override
            public String getToolTipAt(int row, int column) {
                // Only model column 1 has a tooltip; column 0 gives null.
                return column == 1 ? "tip " + row + "," + column : null;
            }
        }
        net.dalvavo.jomt.jview.TooltipTable tips = new net.dalvavo.jomt.jview.TooltipTable(new Tips());
        SwingUtilities.invokeAndWait(() -> {
            tips.setSize(200, 100);
            // Model column 1 is moved to view index 0, so x 10 lands on it and the tooltip "tip
            // 0,1" shows the lookup uses model columns.
            tips.getColumnModel().moveColumn(1, 0);
            tips.doLayout();
        });
        assertEquals("tip 0,1", tips.getToolTipText(mouse(tips, java.awt.event.MouseEvent.MOUSE_MOVED, 10, 5)));

        Files model = new Files(files());
        net.dalvavo.jomt.jview.TooltipTree tree = new net.dalvavo.jomt.jview.TooltipTree(model);
        javax.swing.JFrame frame = new javax.swing.JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(new javax.swing.JScrollPane(tree));
            frame.setSize(400, 300);
            // The frame is shown so the tree has real row bounds for the clicks below.
            frame.setVisible(true);
        });
        try {
            assertEquals(3, tree.getRowCount(), "root, docs, c.txt");
            assertEquals("size of docs", tree.getValueAt(1, 1));
            int rowHeight = tree.getRowHeight();
            // the expand handle of docs sits left of its label
            java.awt.Rectangle docs = tree.getTree().getRowBounds(1);
            SwingUtilities.invokeAndWait(() -> {
                // Press and release 8 pixels left of docs's label, at the vertical middle of row 1
                // (one and a half row heights down), where the expand handle is.
                tree.dispatchEvent(mouse(tree, java.awt.event.MouseEvent.MOUSE_PRESSED, docs.x - 8, rowHeight + rowHeight / 2));
                tree.dispatchEvent(mouse(tree, java.awt.event.MouseEvent.MOUSE_RELEASED, docs.x - 8, rowHeight + rowHeight / 2));
            });
            // Expanded rows: root, docs, a.txt, b.txt, c.txt.
            assertEquals(5, tree.getRowCount(), "docs expanded into view");
            assertEquals("size of a.txt", tree.getValueAt(2, 1));
            // The tooltip for row 2, column 1 comes from getToolTipFor on a.txt.
            assertEquals("tip a.txt 1", tree.getToolTipText(mouse(tree, java.awt.event.MouseEvent.MOUSE_MOVED,
                tree.getCellRect(2, 1, true).x + 3, 2 * rowHeight + 2)));

            // the table's and the tree's selections are one
            SwingUtilities.invokeAndWait(() -> tree.setRowSelectionInterval(3, 3));
            // Table row 3 is b.txt, and the tree selects the same node.
            assertEquals("b.txt", tree.getTree().getSelectionPath().getLastPathComponent().toString());
            SwingUtilities.invokeAndWait(() -> tree.getTree().setSelectionRow(4));
            // Selecting tree row 4, c.txt, shows as table row 4.
            assertEquals(4, tree.getSelectedRow());
            SwingUtilities.invokeAndWait(() -> tree.getTree().collapseRow(1));
            assertEquals(3, tree.getRowCount());
            // Collapsing docs removes a.txt and b.txt from view, so c.txt moves from row 4 to row
            // 2.
            assertEquals(2, tree.getSelectedRow(), "the selected node moved up with the collapse");

            // the tree-table wrapper gives and sets the selection as objects
            TreeSelectionAdapter adapter = new TreeSelectionAdapter(tree);
            List<Object> heard = new ArrayList<>();
            adapter.addSelectionListener(e -> heard.add(e.getSelection()));
            // The selection names only the user object "b.txt"; the adapter finds its node, docs
            // is still collapsed, and the selection is reported once to the listener.
            SwingUtilities.invokeAndWait(() -> adapter.setSelection(new net.dalvavo.golf.widget.ObjectSelection("b.txt")));
            assertEquals("b.txt", adapter.getSelectedNode().toString());
            assertEquals(1, heard.size());
            // The selected path is visible, so docs was expanded to show b.txt.
            assertTrue(tree.getTree().isVisible(tree.getTree().getSelectionPath()));
            // The adapter hands out the tree's own cell renderer.
            assertSame(tree.getTree().getCellRenderer(), adapter.getCellRenderer());
        } finally {
            // The frame is disposed on the event thread even if an assertion fails.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
