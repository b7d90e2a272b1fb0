package app.swing;

import com.google.common.collect.Iterables;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.function.Function;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultRowSorter;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import net.dalvavo.jomt.jview.StringValueTableModel;

/**
 * Utility class to control the bindings between a table model's columns and the
 * corresponding column model, sorter and renderers.
 */
public class TableColumnBinder implements ColumnHandlers
{
  /**
   * Handler order is model column order: the handler at index i configures model column i and
   * supplies its sort key.
   */
  protected final List<ColumnHandler> columns;
  protected ModelRowSorter<TableModel>  rowSorter;

  /**
   * The handlers are copied into the binder's own list, so later changes to the given iterable are
   * not seen.
   */
  public TableColumnBinder(Iterable<ColumnHandler> columns)
  {
    this.columns = new ArrayList<>();
    Iterables.addAll(this.columns, columns);
  }

  @Override
  public void configure(JTable table, ElementHolder elementSupplier, PropertySourceProvider psProvider)
  {
    // Check box columns read and change the table's selection, so they get the table before any
    // column or sorter is configured.
    for (ColumnHandler h : columns) {
      if (h instanceof CheckBoxColumn)
        ((CheckBoxColumn) h).setTable(table);
    }

    configureColumns(table.getColumnModel(), elementSupplier, psProvider);

    configureRowSorter(table, elementSupplier, psProvider);
  }

  /**
   * Makes the column model match the handler list by position: existing columns are reused,
   * missing ones are appended and surplus ones are dropped from the end. With 3 columns and 5
   * handlers, columns 0 to 2 are reconfigured and two columns are created for model indexes 3 and
   * 4. With 5 columns and 3 handlers, the last two are removed.
   */
  protected void configureColumns(TableColumnModel tcm, ElementHolder elementSupplier, PropertySourceProvider psProvider)
  {
    ListIterator<ColumnHandler> it = this.columns.listIterator();
    // nextIndex is checked before next(), so a handler is consumed here only when a column exists
    // at its position.
    while (it.hasNext() && it.nextIndex() < tcm.getColumnCount()) {
      TableColumn tc = tcm.getColumn(it.nextIndex());
      configureColumn(it.next(), tc, elementSupplier, psProvider);
    }
    while (it.hasNext()) {                          // create new columns
      // The new column's model index equals the handler's position, the same as for the reused
      // columns.
      TableColumn tc = new TableColumn(it.nextIndex());
      configureColumn(it.next(), tc, elementSupplier, psProvider);
      tcm.addColumn(tc);
    }
    // After the loops nextIndex equals the handler count. Removing from the end keeps the
    // positions of earlier columns unchanged. An empty handler list removes every column.
    while (tcm.getColumnCount() > it.nextIndex()) { // remove excess columns
      tcm.removeColumn(tcm.getColumn(tcm.getColumnCount() - 1));
    }
  }

  protected void configureColumn(ColumnHandler handler, TableColumn tc, ElementHolder elementSupplier, PropertySourceProvider psProvider)
  {
    handler.configureColumn(tc, elementSupplier, psProvider);
  }

  /**
   * The sorter is created by the first handler with a sort key and kept for later calls. Columns
   * without a key are made unsortable. When no handler has a key the table gets no row sorter,
   * while the field still holds the last sorter.
   */
  protected void configureRowSorter(JTable table, ElementHolder elementSupplier, PropertySourceProvider psProvider)
  {
    List<ColumnSortKey> sortKeys = null;

    int n = columns.size();
    for (int i = 0; i < n; ++i) {
      ColumnHandler handler = columns.get(i);

      ColumnSortKey sortKey = handler.getSortKey(elementSupplier, i);
      if (sortKey != null) {
        if (rowSorter == null)
          rowSorter = createRowSorter();

        if (sortKeys == null) {
          // The model must be set before any setSortable call, because DefaultRowSorter checks the
          // column index against the model wrapper's column count and throws for an index out of
          // range. Columns before i were passed over while no model was set, so they are made
          // unsortable here.
          rowSorter.setTableModel(table.getModel());

          // Disable sorting for previous columns
          for (int j = 0; j < i; ++j)
            rowSorter.setSortable(j, false);

          // Sized for the largest case of one key per handler.
          sortKeys = new ArrayList<>(n);
        }

        handler.configureSorter(rowSorter, elementSupplier, psProvider, i);
        sortKeys.add(sortKey);
      }
      else if (rowSorter != null) {
        // The sorter may still come from an earlier call, so this column is marked unsortable even
        // before this call has found a key.
        rowSorter.setSortable(i, false);
      }
    }

    // No column has a sort key
    if (sortKeys == null) {
      // Clear previous sorter
      table.setRowSorter(null);
    }
    else {
      // Keys are ordered by ColumnSortKey's natural ordering, not by column position. The first
      // key in the list becomes the primary sort.
      Collections.sort(sortKeys);
      rowSorter.setSortKeys(sortKeys);
      // The sort keys are set before the sorter is installed, so the table receives a sorter that
      // already has its keys.
      table.setRowSorter(rowSorter);
    }
  }

  /**
   * Override to supply another sorter subclass. It is called only while rowSorter is null.
   */
  protected <M extends TableModel> ModelRowSorter<M> createRowSorter()
  {
    return new ModelRowSorter<>();
  }

  /**
   * col is a view index into the column model. Returns null when the identifier is not of the
   * given type. Column definitions set themselves as identifier, so ColumnDefinition.class
   * recovers the handler.
   */
  protected <T> T getColumnIdentifier(JTable table, int col, Class<T> type)
  {
    Object identifier = table.getColumnModel().getColumn(col).getIdentifier();
    return type.isInstance(identifier) ? type.cast(identifier) : null;
  }

  /** @return the column handlers (unmodifiable) */
  @Override
  public List<ColumnHandler> getColumnHandlers()
  {
    // A read-only view, not a copy: it follows the binder's own list.
    return Collections.unmodifiableList(columns);
  }

  public ModelRowSorter<TableModel> getRowSorter()
  {
    return rowSorter;
  }

  /**
   * A sorter set here is reused by the next configuration, which replaces its model wrapper.
   */
  public void setRowSorter(ModelRowSorter<TableModel> rowSorter)
  {
    this.rowSorter = rowSorter;
  }

  // <-- Factory Methods

  /**
   * Creates a text column whose values are rendered with the default {@link ToStringLabelProvider} label provider.
   *
   * @param propertyId the column value
   * @return the text column
   */
  public static TextColumn textColumn(String propertyId)
  {
    // The cast holds because setValue returns this, typed as ColumnDefinition.
    return (TextColumn) new TextColumn(new ToStringLabelProvider()).setValue(propertyId);
  }

  /**
   * Creates a text column whose values are rendered with the given label provider.
   *
   * @param propertyId the column value
   * @param labelProvider the label provider to get (text) values
   * @return the text column
   */
  public static TextColumn textColumnFor(String propertyId, LabelProvider labelProvider)
  {
    return (TextColumn) new TextColumn(labelProvider).setValue(propertyId);
  }

  /**
   * Creates a new column whose property descriptor is looked up with
   * {@link IndexedPropertySource} by the given property id.
   *
   * @param id the column value
   * @param beanId the property id (must not be null)
   * @return the column
   */
  public static ObjectPropertyColumn objectColumn(String id, Object beanId)
  {
    // A null beanId fails in the ObjectPropertyColumn constructor.
    return (ObjectPropertyColumn) new ObjectPropertyColumn(beanId).setValue(id);
  }

  /**
   * Creates a new column whose property id is the given collection.
   *
   * @param id the column value
   * @param beanIds the property id (must not be null)
   * @return the column
   */
  public static ObjectPropertyColumn collectionColumn(String id, Collection<Object> beanIds)
  {
    // The collection itself becomes the property id passed to IndexedPropertySource.
    return (ObjectPropertyColumn) new ObjectPropertyColumn(beanIds).setValue(id);
  }

  /**
   * Creates a new boolean column shown with check boxes.
   *
   * @param id the column value
   * @param beanId the property id (must not be null)
   * @return the column
   */
  public static BooleanPropertyColumn booleanColumn(String id, Object beanId)
  {
    return (BooleanPropertyColumn) new BooleanPropertyColumn(beanId).setValue(id);
  }

  /**
   * Creates a new column whose values are retrieved by the
   * {@link NodeHolder#getNode()}.
   *
   * @param id the column value
   * @return the column
   */
  public static BeanPropertyColumn beanColumn(String id)
  {
    return (BeanPropertyColumn) new BeanPropertyColumn().setValue(id);
  }

  /**
   * Creates a new column whose values are retrieved by the
   * {@link PropertyDescriptorSource#getDescriptor(Object)} for the bean with the given bean id.
   *
   * @param id          the column value
   * @param beanId      the id of the bean containing the property
   * @return the column
   */
  public static MappedPropertyColumn mappedColumn(String id, Object beanId)
  {
    // beanId is not checked, and a null id is passed to getDescriptor as is.
    return (MappedPropertyColumn) new MappedPropertyColumn(beanId).setValue(id);
  }

  /**
   * Creates a single column with check box items.
   *
   * @param id the column id
   * @return the new column
   */
  public static CheckBoxColumn checkBoxColumn(String id)
  {
    return (CheckBoxColumn) new CheckBoxColumn().setValue(id);
  }

  // Factory Methods -->

  // <-- Sorting Utilities

  /** A row sorter for custom table models */
  protected static class ModelRowSorter<M extends TableModel> extends DefaultRowSorter<M, Object>
  {
    /** Sets the model wrapper */
    public void setTableModel(M tm)
    {
      // Replaces any earlier wrapper. getComparator and useToString read the model through it, so
      // this must run before sorting.
      setModelWrapper(new TableModelWrapper<>(tm));
    }

    /**
     * An explicit comparator wins. Otherwise String columns use the default-locale Collator and
     * other Comparable classes use their natural order. Any other class also gets the Collator,
     * which then sees toString values because useToString answers true for those columns.
     */
    @Override
    public Comparator<?> getComparator(int column)
    {
      // Try to get an explicit comparator
      Comparator<?> c = super.getComparator(column);
      if (c != null)
        return c;

      // getModel returns the wrapped table model through TableModelWrapper.getModel, so this cast
      // holds.
      Class<?> columnClass = ((TableModel) getModel()).getColumnClass(column);
      if (columnClass == String.class)
        return Collator.getInstance();
      if (Comparable.class.isAssignableFrom(columnClass))
        return Comparator.naturalOrder();
      return Collator.getInstance();
    }

    /**
     * Must stay in step with getComparator. Collator compares only strings and fails with
     * ClassCastException on other values, so every column that falls back to it has to be compared
     * through toString. A column of class Object without a comparator gets the Collator and true
     * here. An Integer column gets natural order and false here.
     */
    @Override
    protected boolean useToString(int column)
    {
      // Values are compared by their toString() only without an explicit comparator
      // and for column classes that are neither String nor Comparable
      return super.getComparator(column) == null
        && ((TableModel) getModel()).getColumnClass(column) != String.class
        && !Comparable.class.isAssignableFrom(((TableModel) getModel()).getColumnClass(column));
    }

    /**
     * Adapts a plain TableModel to DefaultRowSorter. getModel returns the table model itself, not
     * the wrapper.
     */
    protected static class TableModelWrapper<M extends TableModel> extends ModelWrapper
    {
      private final M tableModel;

      public TableModelWrapper(M tableModel)
      {
        // A null model fails here rather than on the first sort.
        this.tableModel = Objects.requireNonNull(tableModel, "tableModel");
      }

      public M getTableModel()
      {
        return tableModel;
      }

      @Override
      public int getColumnCount()
      {
        return tableModel.getColumnCount();
      }

      @Override
      public int getRowCount()
      {
        return tableModel.getRowCount();
      }

      @Override
      public Object getValueAt(int row,
        int column)
      {
        return tableModel.getValueAt(row, column);
      }

      /**
       * Read by DefaultRowSorter when useToString is true, and by row filters. A
       * StringValueTableModel supplies its own texts, while other models fall back to the value's
       * toString.
       */
      @Override
      public String getStringValueAt(int row,
        int column)
      {
        // Use the model's own string values if available
        if (tableModel instanceof StringValueTableModel) {
          return((StringValueTableModel) tableModel).getStringValueAt(row, column);
        }
        return super.getStringValueAt(row, column);
      }

      /**
       * Row filters see this as RowFilter.Entry.getIdentifier: the row object for a SortableTableModel,
       * otherwise the boxed model row index.
       */
      @Override
      public Object getIdentifier(int row)
      {
        // Use SortableTableModel row object if available
        if (tableModel instanceof SortableTableModel) {
          return ((SortableTableModel) tableModel).getRowObject(row);
        }
        return row;
      }

      @Override
      public Object getModel()
      {
        return getTableModel();
      }
    }
  }

  // Sorting Utilities -->

  // <-- Column Implementations

  /** Base class for row table column implementations with simple convenience methods */
  public abstract static class ColumnDefinition implements ColumnHandler
  {
    /**
     * One bit per optional TableColumn property. A bit is set by the matching setter, and only
     * flagged properties are applied, so unset ones keep the TableColumn's own values.
     * setMinWidth(20) and setMaxWidth(200) give widthFlags 0b1100, and only the minimum and
     * maximum widths are applied.
     */
    private static final int WIDTH_FLAG = 0b00000001;
    private static final int PREFERRED_WIDTH_FLAG = 0b00000010;
    private static final int MIN_WIDTH_FLAG = 0b00000100;
    private static final int MAX_WIDTH_FLAG = 0b00001000;
    private static final int RESIZABLE_FLAG = 0b00010000;

    /** The column's value */
    protected Object value;

    /** The column class */
    protected Class<?> columnClass = Object.class;

    /** If true, the column's cells are editable */
    protected boolean editable;

    /** If non-null, the column's sort order */
    protected SortOrder sortOrder;

    /** The column's sort priority */
    protected int sortPriority;

    /** If non-null, the column's comparator */
    protected Comparator<?> comparator;

    /** The columns width */
    protected int width;

    /** The column preferred width */
    protected int preferredWidth;

    /** The column minimum width */
    protected int minWidth;

    /** The column maximum width */
    protected int maxWidth;

    /** If true, the column width is resizable */
    protected boolean resizable;

    /** The number of clicks needed to start editing (&gt; 0) */
    protected int editorWidth;

    /**
     * Written only by the width and resizable setters. Bits are never cleared.
     */
    private int widthFlags;

    /**
     * Configures the width, editor, renderer etc. for the column.
     *
     * @param tc the table column instance to configure (must not be null)
     * @param elementSupplier the element supplier to resolve the header value
     * @param psProvider the property source provider for the renderers and editors
     */
    @Override
    public void configureColumn(TableColumn tc, ElementHolder elementSupplier, PropertySourceProvider psProvider)
    {
      // The handler itself is the identifier, which getColumnIdentifier relies on.
      tc.setIdentifier(this);
      tc.setHeaderValue(getValue(elementSupplier));

      // A null renderer or editor leaves the column's current one in place, which matters for
      // reused columns.
      TableCellRenderer renderer = createHeaderRenderer(psProvider);
      if (renderer != null)
        tc.setHeaderRenderer(renderer);

      renderer = createCellRenderer(psProvider);
      if (renderer != null)
        tc.setCellRenderer(renderer);

      TableCellEditor editor = createCellEditor(psProvider);
      if (editor != null) {
        tc.setCellEditor(editor);
        // editorWidth reaches the editor as its click count only for PropertyEditor, and only when
        // it is positive. 0 keeps the editor's own count.
        if (editor instanceof PropertyEditor) {
          if (editorWidth > 0)
            ((PropertyEditor) editor).setClickCount(editorWidth);
        }
      }

      // Widths are applied in this order. TableColumn raises width and preferred width to a new
      // minimum and lowers them to a new maximum, so widths outside the min/max range end up
      // clamped. A preferred width of 50 with a minimum of 80 ends as 80.
      if ((widthFlags & WIDTH_FLAG) != 0)
        tc.setWidth(getWidth());

      if ((widthFlags & PREFERRED_WIDTH_FLAG) != 0)
        tc.setPreferredWidth(getPreferredWidth());

      if ((widthFlags & MIN_WIDTH_FLAG) != 0)
        tc.setMinWidth(getMinWidth());

      if ((widthFlags & MAX_WIDTH_FLAG) != 0)
        tc.setMaxWidth(getMaxWidth());

      if ((widthFlags & RESIZABLE_FLAG) != 0)
        tc.setResizable(isResizable());
    }

    /**
     * Marks the column sortable, overriding a setSortable(false) from an earlier configuration of
     * the same sorter. Without a comparator the sorter falls back to ModelRowSorter.getComparator.
     */
    @Override
    public void configureSorter(DefaultRowSorter<TableModel, Object> sorter, ElementHolder elementSupplier, PropertySourceProvider psProvider, int modelIndex)
    {
      sorter.setSortable(modelIndex, true);

      Comparator<?> comparator = resolveComparator(elementSupplier, psProvider);
      if (comparator != null) {
        sorter.setComparator(modelIndex, comparator);
      }
    }

    /**
     * Returns the column's value.
     *
     * @param elementSupplier passed to resolve element info (extensions) using an element supplier
     * @return the column's value
     */
    @Override
    public Object getValue(ElementHolder elementSupplier)
    {
      return getValue();
    }

    /**
     * Returns the field set by setColumnClass, Object by default.
     */
    @Override
    public Class<?> getColumnClass(ElementHolder elementSupplier)
    {
      return columnClass;
    }

    /**
     * Returns the sort key for this column.
     *
     * @param elementSupplier passed to resolve element info (extensions) using an element supplier
     * @param modelIndex the model column index, for instantiating a sort key
     * @return the sort key for the given column (may be null to disable sorting for this column)
     */
    @Override
    public ColumnSortKey getSortKey(ElementHolder elementSupplier, int modelIndex)
    {
      // A null order yields no key, and configureRowSorter then makes the column unsortable. The
      // priority is stored in the key as given.
      SortOrder inputOrder = sortOrder;
      return (inputOrder != null)
        ? new ColumnSortKey(modelIndex, inputOrder, sortPriority)
        : null;
    }

    /**
     * Returns the comparator for this column.
     *
     * @param elementSupplier passed to resolve element info (extensions) using an element supplier
     * @return the column's comparator (may be null)
     */
    public Comparator<?> getComparator(ElementHolder elementSupplier)
    {
      return comparator;
    }

    // Setter/Getters

    public Object getValue()
    {
      return value;
    }

    public ColumnDefinition setValue(Object value)
    {
      this.value = value;
      return this;
    }

    public Class<?> getColumnClass()
    {
      return columnClass;
    }

    public ColumnDefinition setColumnClass(Class<?> columnClass)
    {
      this.columnClass = Objects.requireNonNull(columnClass, "columnClass");
      return this;
    }

    public boolean isEditable()
    {
      return editable;
    }

    public ColumnDefinition setEditable(boolean editable)
    {
      this.editable = editable;
      return this;
    }

    public SortOrder getSortOrder()
    {
      return sortOrder;
    }

    public ColumnDefinition setSortOrder(SortOrder sortOrder)
    {
      // Null is rejected, so once a sort order is set this setter cannot make the column unsorted
      // again.
      this.sortOrder = Objects.requireNonNull(sortOrder, "sortOrder");
      return this;
    }

    public int getSortPriority()
    {
      return sortPriority;
    }

    public ColumnDefinition setSortPriority(int sortPriority)
    {
      this.sortPriority = sortPriority;
      return this;
    }

    /**
     * Resolves the comparator instance used to initialize the row sorter for this column.
     *
     * @param elementSupplier the element supplier to resolve info for
     * @param psProvider the property source provider
     * @return the comparator instance (may be null)
     */
    public Comparator<?> resolveComparator(ElementHolder elementSupplier,
      PropertySourceProvider psProvider)
    {
      // The supplier and provider are ignored here. Only the field set by setComparator is
      // returned.
      return comparator;
    }

    public ColumnDefinition setComparator(Comparator<?> comparator)
    {
      this.comparator = comparator;
      return this;
    }

    public int getWidth()
    {
      return width;
    }

    public ColumnDefinition setWidth(int width)
    {
      this.width = width;
      this.widthFlags |= WIDTH_FLAG;
      return this;
    }

    public int getMinWidth()
    {
      return minWidth;
    }

    public ColumnDefinition setMinWidth(int minWidth)
    {
      this.minWidth = minWidth;
      this.widthFlags |= MIN_WIDTH_FLAG;
      return this;
    }

    public int getPreferredWidth()
    {
      return preferredWidth;
    }

    public ColumnDefinition setPreferredWidth(int preferredWidth)
    {
      this.preferredWidth = preferredWidth;
      this.widthFlags |= PREFERRED_WIDTH_FLAG;
      return this;
    }

    public int getMaxWidth()
    {
      return maxWidth;
    }

    public ColumnDefinition setMaxWidth(int maxWidth)
    {
      this.maxWidth = maxWidth;
      this.widthFlags |= MAX_WIDTH_FLAG;
      return this;
    }

    public boolean isResizable()
    {
      return resizable;
    }

    public ColumnDefinition setResizable(boolean resizable)
    {
      this.resizable = resizable;
      this.widthFlags |= RESIZABLE_FLAG;
      return this;
    }

    public int getEditorWidth()
    {
      return editorWidth;
    }

    public ColumnDefinition setEditorWidth(int editorWidth)
    {
      // Not range-checked. Values of 0 or below are ignored by configureColumn.
      this.editorWidth = editorWidth;
      return this;
    }

    /**
     * Creates the default header renderer with the given
     * {@link PropertySourceProvider}.
     * <p>
     * The default implementation returns null.
     * </p>
     *
     * @param psProvider the property source provider
     * @return the table cell renderer or null if no header renderer should be set
     */
    protected TableCellRenderer createHeaderRenderer(PropertySourceProvider psProvider)
    {
      return null;
    }

    /**
     * Creates the default cell renderer with the given
     * {@link PropertySourceProvider}.
     * <p>
     * The default implementation returns null.
     * </p>
     *
     * @param psProvider the property source provider
     * @return the table cell renderer or null if no cell renderer should be set
     */
    protected TableCellRenderer createCellRenderer(PropertySourceProvider psProvider)
    {
      return null;
    }

    /**
     * Creates the default cell editor with the given
     * {@link PropertySourceProvider}.
     * <p>
     * The default implementation returns null.
     * </p>
     *
     * @param psProvider the property source provider
     * @return the table cell editor or null if no cell editor should be set
     */
    protected TableCellEditor createCellEditor(PropertySourceProvider psProvider)
    {
      return null;
    }
  }

  /** Simple text column implementation */
  public static class TextColumn extends ColumnDefinition
  {
    /** The column labelProvider */
    protected LabelProvider labelProvider;

    /** The column label mapper function (applied before the label provider generates the text) */
    protected Function<Object, Object> valueMapper;

    /**
     * Creates a new TextColumn with the given {@link LabelProvider} instance.
     */
    protected TextColumn(LabelProvider labelProvider)
    {
      super();

      // The identity mapper makes values and texts come from the row object itself until a mapper
      // is set.
      this.valueMapper = Function.identity();

      this.labelProvider = Objects.requireNonNull(labelProvider, "labelProvider");
    }

    // Overridden Methods

    @Override
    public Object getCellValue(PropertySourceProvider psProvider,
      Object obj)
    {
      // The cell value is the mapped value, not the label text.
      return applyMapper(obj);
    }

    @Override
    public String getCellText(PropertySourceProvider psProvider,
      Object obj)
    {
      Object label = applyMapper(obj);
      return labelProvider.getText(label);
    }

    // Getters/Setters

    public LabelProvider getLabelProvider()
    {
      return labelProvider;
    }

    public TextColumn setLabelProvider(LabelProvider labelProvider)
    {
      this.labelProvider = Objects.requireNonNull(labelProvider, "labelProvider");
      return this;
    }

    public Function<Object, Object> getValueMapper()
    {
      return valueMapper;
    }

    public TextColumn setValueMapper(Function<Object, Object> labelMapper)
    {
      this.valueMapper = Objects.requireNonNull(labelMapper, "valueMapper");
      return this;
    }

    /**
     * Sets a value mapper that casts the value and exposes the given function. For
     * other values, null is returned. The label provider is used on the result of
     * the mapped function.
     *
     * @param type the input type
     * @param mapper the mapper function.
     * @param <T> the input type
     * @return this
     */
    public <T> TextColumn mappedValue(Class<T> type, Function<T, Object> mapper)
    {
      // type is not checked here, so a null type fails on the first value mapped. Values of other
      // types, and null, map to null, and the label provider then receives null.
      Objects.requireNonNull(mapper, "valueMapper");
      return setValueMapper(x -> {
        if (type.isInstance(x)) {
          return mapper.apply(type.cast(x));
        }
        return null;
      });
    }

    /**
     * Applies the label mapper function to the given object and returns the
     * result.
     *
     * @param obj the original object value
     * @return the mapped value (to be used as input of the label provider)
     */
    protected Object applyMapper(Object obj)
    {
      return valueMapper.apply(obj);
    }

    @Override
    protected TableCellRenderer createCellRenderer(PropertySourceProvider psProvider)
    {
      // A new renderer is built on each configuration with the provider current at that time. A
      // later setLabelProvider shows only after another configure call. Wrapping follows
      // isEditable.
      LabelProviderTableCellRenderer renderer = new LabelProviderTableCellRenderer(labelProvider);
      renderer.setWrapping(isEditable());
      return renderer;
    }
  }

  /** A check box-only column implementation */
  public static class CheckBoxColumn extends ColumnDefinition implements EditableColumnHandler
  {
    /** The table reference */
    protected JTable table;

    public JTable getTable()
    {
      return table;
    }

    public CheckBoxColumn setTable(JTable table)
    {
      this.table = table;
      return this;
    }

    // Overridden Methods

    @Override
    protected TableCellRenderer createCellRenderer(PropertySourceProvider psProvider)
    {
      return new CheckBoxCellRenderer();
    }

    @Override
    protected TableCellEditor createCellEditor(PropertySourceProvider psProvider)
    {
      // Each configuration creates a fresh editor and check box.
      JCheckBox checkBox = new JCheckBox();
      checkBox.setHorizontalAlignment(SwingConstants.CENTER);

      // Check box editor that leaves the row selection to the column value
      return new DefaultCellEditor(checkBox)
      {
        private static final long serialVersionUID2 = 0x01L;

        // Returning false keeps JTable from moving the selection when editing starts. The change
        // is left to setCellValue.
        @Override
        public boolean shouldSelectCell(EventObject anEvent)
        {
          // editing is starting: do not change selection.
          return false;
        }
      };
    }

    // EditableColumnHandler implementation

    @Override
    public Class<?> getColumnClass(ElementHolder elementSupplier)
    {
      // Always Boolean, whatever setColumnClass was given.
      return Boolean.class;
    }

    /**
     * The value is the row's selection state, not data of the row object. indexOf gives a model
     * row while the selection model works in view rows, so the row is converted first. Null when
     * no table is set or the object is not in the model.
     */
    @Override
    public Object getCellValue(PropertySourceProvider psProvider,
      Object obj)
    {
      if (table != null) {
        // The table's model must be a SortableTableModel, or this fails with ClassCastException.
        SortableTableModel model = (SortableTableModel) table.getModel();
        int row = model.indexOf(obj);
        if (row >= 0) {
          row = table.convertRowIndexToView(row);
          return table.isRowSelected(row);
        }
      }
      return null;
    }

    @Override
    public String getCellText(PropertySourceProvider psProvider,
      Object obj)
    {
      return Objects.toString(getCellValue(psProvider, obj), null);
    }

    /**
     * Requires setTable, which configure does. A row not found in the model is ignored. Only
     * Boolean true selects, and false, null or any other value deselects.
     */
    @Override
    public void setCellValue(PropertySourceProvider psProvider,
      Object obj, Object newValue)
    {
      Objects.requireNonNull(table, "table must be set");
      SortableTableModel model = (SortableTableModel) table.getModel();
      int row = model.indexOf(obj);
      if (row >= 0) {
        row = table.convertRowIndexToView(row);
        ListSelectionModel selectionModel = table.getSelectionModel();
        if (newValue instanceof Boolean && (boolean) newValue) {
          selectionModel.addSelectionInterval(row, row);
        }
        else {
          selectionModel.removeSelectionInterval(row, row);
        }
      }
    }
  }

  /**
   * Abstract class implementing {@link EditableColumnHandler} for columns that show
   * a property of the property source resolved for each row object.
   */
  public abstract static class PropertyColumn extends ColumnDefinition implements EditableColumnHandler
  {
    /** Maps the row object to the object whose property source is used */
    protected Function<Object, Object> ownerMapper;

    /** Flag passed to the cell renderer's image display */
    protected boolean ownerEditable;

    /** Protected constructor */
    protected PropertyColumn()
    {
      // Identity by default, so the row object itself is looked up in the provider.
      ownerMapper = Function.identity();
    }

    // Getters/Setters

    public Function<Object, Object> getOwnerMapper()
    {
      return ownerMapper;
    }

    public PropertyColumn setOwnerMapper(Function<Object, Object> ownerMapper)
    {
      this.ownerMapper = Objects.requireNonNull(ownerMapper, "ownerMapper");
      return this;
    }

    /**
     * Sets a mapper that casts the value and exposes the given function. For
     * other values, null is returned.
     *
     * @param type the input type
     * @param mapper the mapper function.
     * @param <T> the input type
     * @return this
     */
    public <T> PropertyColumn mapOwner(Class<T> type, Function<T, Object> mapper)
    {
      Objects.requireNonNull(mapper, "ownerMapper");
      // Objects not of the given type, and null, map to null, so resolveBean then looks up a null
      // owner.
      return setOwnerMapper(x -> {
        if (type.isInstance(x)) {
          return mapper.apply(type.cast(x));
        }
        return null;
      });
    }

    public boolean isOwnerEditable()
    {
      return ownerEditable;
    }

    public PropertyColumn setOwnerEditable(boolean ownerEditable)
    {
      this.ownerEditable = ownerEditable;
      return this;
    }

    // Row Sorter Configuration Overrides

    @Override
    public void configureSorter(DefaultRowSorter<TableModel, Object> sorter, ElementHolder elementSupplier, PropertySourceProvider psProvider, int modelIndex)
    {
      // The superclass sets the raw comparator, which is then replaced by a wrapper that compares
      // the rows' source objects. resolveComparator is called both here and in the superclass.
      super.configureSorter(sorter, elementSupplier, psProvider, modelIndex);

      Comparator<?> comparator = resolveComparator(elementSupplier, psProvider);
      if (comparator != null) {
        // Overrides the row sorter comparator
        sorter.setComparator(modelIndex, new ProviderComparator(psProvider, comparator));
      }
    }

    /**
     * Inner class implementation to support column comparison using the {@link PropertySourceProvider}.
     */
    class ProviderComparator implements Comparator<Object>
    {
      final PropertySourceProvider provider;
      final Comparator<Object> comparator;

      @SuppressWarnings("unchecked")
      ProviderComparator(PropertySourceProvider provider,
        Comparator<?> comparator)
      {
        this.provider = Objects.requireNonNull(provider, "provider");
        // The unchecked cast changes only the static type. A comparator for another type fails at
        // compare time with ClassCastException.
        this.comparator = Objects.requireNonNull((Comparator<Object>) comparator, "comparator");
      }

      /**
       * Source objects are compared only when both sides resolve to a property source. If either
       * does not, both raw values go to the comparator, so it must accept both kinds.
       */
      @Override
      public int compare(Object obj1, Object obj2)
      {
        // Compare the source objects of both property sources if available
        PropertySource bean1 = resolveBean(provider, obj1);
        PropertySource bean2 = resolveBean(provider, obj2);
        if (bean1 != null && bean2 != null) {
          Object v1 = bean1.getSourceObject();
          Object v2 = bean2.getSourceObject();
          return comparator.compare(v1, v2);
        }

        // Otherwise use the original comparator
        return comparator.compare(obj1, obj2);
      }
    }

    // EditableColumnHandler Overrides

    @Override
    public Object getCellValue(PropertySourceProvider psProvider,
      Object obj)
    {
      // Resolve the row's property source
      PropertySource propertySource = resolveBean(psProvider, obj);
      // Null when the row has no property source or the property is not found.
      if (propertySource != null) {
        ElementInfo propertyDescriptor = findProperty(propertySource);
        if (propertyDescriptor != null)
          return propertySource.getPropertyValue(propertyDescriptor.getDefault());
      }
      return null;
    }

    @Override
    public String getCellText(PropertySourceProvider psProvider,
      Object obj)
    {
      // Resolve the row's property source
      PropertySource propertySource = resolveBean(psProvider, obj);
      if (propertySource != null) {
        // Find the property descriptor
        ElementInfo propertyDescriptor = findProperty(propertySource);
        if (propertyDescriptor != null) {
          // Retrieve the property value
          Object value = propertySource.getPropertyValue(propertyDescriptor.getDefault());

          // A value that has its own property source is labelled by its source object instead.
          PropertySource valueSource = psProvider.getPropertySource(value);
          if (valueSource != null) {
            value = valueSource.getSourceObject();
          }

          // Use the label provider if available
          LabelProvider labelProvider = propertyDescriptor.getKind();
          // The descriptor's getKind supplies the label provider. Without one the text is
          // toString, or null for a null value.
          if (labelProvider != null)
            return labelProvider.getText(value);

          return Objects.toString(value, null);
        }
      }
      return null;
    }

    @Override
    public void setCellValue(PropertySourceProvider psProvider,
      Object obj, Object newValue)
    {
      PropertySource propertySource = resolveBean(psProvider, obj);
      if (propertySource != null) {
        ElementInfo propertyDescriptor = findProperty(propertySource);
        if (propertyDescriptor != null) {
          // A null value resets the property rather than storing null. Rows without a source or
          // property are left unchanged.
          if (newValue != null)
            propertySource.setPropertyValue(propertyDescriptor.getDefault(), newValue);
          else
            propertySource.resetPropertyValue(propertyDescriptor.getDefault());
        }
      }
    }

    /** By default, checks the property editability as well but subclasses might override */
    public boolean isCellEditable(PropertySourceProvider psProvider,
      Object obj)
    {
      // Rows whose property cannot be resolved count as editable. A resolved property is editable
      // only when getOwner gives an editor that accepts a null event.
      PropertySource bean = resolveBean(psProvider, obj);
      if (bean != null) {
        ElementInfo propertyDescriptor = findProperty(bean);
        if (propertyDescriptor != null) {
          CellEditor editor = propertyDescriptor.getOwner();
          return editor != null && editor.isCellEditable(null);
        }
      }
      return true;
    }

    /**
     * Returns whether the cells of the given row object are editable.
     * The default implementation returns {@code isEditable}.
     *
     * @param object the row object
     * @param column the column index
     * @return true if a cell in the given row can be edited
     */
    public boolean isRowEditable(Object object, int column)
    {
      // Ignores the row object and column. The renderer uses this for its wrapping of each cell.
      return isEditable();
    }

    // Utilities

    /**
     * Applies the owner mapper function to the given object and returns
     * the result.
     *
     * @param obj the original object value
     * @return the mapped value
     * @see #resolveBean(PropertySourceProvider, Object)
     */
    protected Object applyOwnerMapper(Object obj)
    {
      return ownerMapper.apply(obj);
    }

    /**
     * Internal method that resolves the property source for the given row
     * object after applying the {@linkplain #ownerMapper}.
     *
     * @param psProvider the property source provider
     * @param obj the object associated to the column
     * @return the property source
     */
    protected PropertySource resolveBean(PropertySourceProvider psProvider,
      Object obj)
    {
      // The mapper runs first, then the provider lookup. A mapper returning null passes null to
      // the provider.
      obj = applyOwnerMapper(obj);
      return psProvider.getPropertySource(obj);
    }

    /**
     * Internal method that locates the property to get or set in the
     * associated bean or data value.
     *
     * @param propertySource the property source for the column row
     * @return the property descriptor if available
     */
    protected abstract ElementInfo findProperty(PropertySource propertySource);

    @Override
    protected TableCellRenderer createCellRenderer(PropertySourceProvider psProvider)
    {
      return new PropertyRenderer(this, psProvider);
    }

    @Override
    protected TableCellEditor createCellEditor(PropertySourceProvider psProvider)
    {
      return new PropertyEditor(this, psProvider);
    }

    /**
     * Compares the beans corresponding to the objects that are pointed to by
     * {@code obj1} and {@code obj2} if they are available.
     * Otherwise compares the objects directly.
     *
     * @param psProvider the property source provider
     * @param comparator the comparator used for this column
     * @param obj1 the first object
     * @param obj2 the second object
     * @return a negative number if {@code obj1} is less than {@code obj2}; 0 if they are equal; and a positive number if {@code obj1} is greater than {@code obj2}
     */
    protected int compareProperties(PropertySourceProvider psProvider,
      Comparator<Object> comparator, Object obj1, Object obj2)
    {
      // Resolve the property sources
      PropertySource bean1 = resolveBean(psProvider, obj1);
      // The same rule as ProviderComparator: source objects are compared only when both sides
      // resolve.
      PropertySource bean2 = resolveBean(psProvider, obj2);
      if (bean1 != null && bean2 != null) {
        Object v1 = bean1.getSourceObject();
        Object v2 = bean2.getSourceObject();
        return comparator.compare(v1, v2);
      }
      return comparator.compare(obj1, obj2);
    }
  }

  /** Object property column implementation */
  public static class ObjectPropertyColumn  extends PropertyColumn
  {
    /** The column property Id */
    protected final Object propertyId;

    /**
     * Protected constructor
     *
     * @param propertyId the column property id
     */
    protected ObjectPropertyColumn(Object propertyId)
    {
      // Required. Every lookup goes through IndexedPropertySource with this id.
      this.propertyId = Objects.requireNonNull(propertyId, "propertyId");
    }

    public Object getPropertyId()
    {
      return propertyId;
    }

    @Override
    protected ElementInfo findProperty(PropertySource propertySource)
    {
      return IndexedPropertySource.findPropertyDescriptor(propertySource, propertyId);
    }
  }

  /** Boolean property column implementation */
  public static class BooleanPropertyColumn  extends ObjectPropertyColumn
  {
    /**
     * Creates the column.
     *
     * @param propertyId the column property id
     */
    public BooleanPropertyColumn(Object propertyId)
    {
      super(propertyId);
    }

    @Override
    public Class<?> getColumnClass()
    {
      // Boolean regardless of setColumnClass. getColumnClass(ElementHolder) is not overridden and
      // still returns the field.
      return Boolean.class;
    }

    @Override
    protected TableCellRenderer createCellRenderer(PropertySourceProvider psProvider)
    {
      return new CheckBoxCellRenderer();
    }

    @Override
    protected TableCellEditor createCellEditor(PropertySourceProvider psProvider)
    {
      JCheckBox checkBox = new JCheckBox();
      checkBox.setHorizontalAlignment(SwingConstants.CENTER);
      return new DefaultCellEditor(checkBox)
      {
        private static final long serialVersionUID3 = 0x01L;

        // Key events from the table with Ctrl, Meta or Alt held, or a bare Meta or Windows key, do
        // not start editing, so shortcuts do not toggle the box. Every other event, including
        // mouse clicks, goes to DefaultCellEditor.
        @Override
        public boolean isCellEditable(EventObject anEvent)
        {
          // Do not start editing on modifier key events from the table
          if (anEvent instanceof KeyEvent
            && anEvent.getSource() instanceof JTable) {
            if (isEditingKey((KeyEvent) anEvent)) {
              return false;
            }
          }
          return super.isCellEditable(anEvent);
        }
      };
    }
  }

  /** Bean property column implementation */
  public static class BeanPropertyColumn  extends PropertyColumn
  {
    /** Protected constructor */
    protected BeanPropertyColumn()
    {
      // Do nothing
    }

    /**
     * Sources that are not NodeHolders give no property, so their cells read as null and writes
     * are ignored.
     */
    @Override
    protected ElementInfo findProperty(PropertySource propertySource)
    {
      // Use the node of the property source
      return (propertySource instanceof NodeHolder) ? ((NodeHolder) propertySource).getNode() : null;
    }
  }

  /** Mapped property column implementation */
  public static class MappedPropertyColumn  extends PropertyColumn
  {
    /** The column bean Id */
    protected Object beanId;

    /**
     * Protected constructor
     *
     * @param beanId the column id
     */
    protected MappedPropertyColumn(Object beanId)
    {
      this.beanId = beanId;
    }

    public Object getBeanId()
    {
      return beanId;
    }

    public MappedPropertyColumn setBeanId(Object beanId)
    {
      this.beanId = beanId;
      return this;
    }

    /**
     * Sources other than PropertyDescriptorSource give no property. beanId may be null and is
     * passed through as is.
     */
    @Override
    protected ElementInfo findProperty(PropertySource propertySource)
    {
      // Look up the descriptor by the bean id
      return (propertySource instanceof PropertyDescriptorSource)
        ? ((PropertyDescriptorSource) propertySource).getDescriptor(beanId)
        : null;
    }
  }

  /** Extension of the abstract image renderer that resolves the row's property through the owning column. */
  protected static class PropertyRenderer extends AbstractImageRenderer
  {
    /** Serial version UID */
    private static final long serialVersionUID4 = 0x01L;

    protected PropertyColumn owner;

    /**
     * Creates the renderer.
     *
     * @param owner the column instance to delegate the object retrieval
     * @param psProvider the owner column property source provider
     */
    public PropertyRenderer(PropertyColumn owner, PropertySourceProvider psProvider)
    {
      super(psProvider);
      this.owner = owner;
    }

    @Override
    public Component renderCell(JTable table, Object value, Object context,
      boolean isSelected, boolean hasFocus,
      int row, int column)
    {
      // One renderer serves every cell, so wrapping and image display are set again before each
      // cell.
      setWrapping(owner.isRowEditable(value, column));
      setShowImage(owner.isOwnerEditable());

      return super.renderCell(table, value, context, isSelected, hasFocus, row, column);
    }

    /**
     * JTable passes view rows, so the row object is taken from the model row. The owner mapper is
     * then applied just as in resolveBean. The model must be a SortableTableModel.
     */
    @Override
    protected Object getRowValue(JTable table, int row)
    {
      // The bean id is the referenced row object
      row = table.convertRowIndexToModel(row);
      SortableTableModel model = (SortableTableModel) table.getModel();
      Object beanId = model.getRowObject(row);

      // Apply column owner mapper if set
      return owner.applyOwnerMapper(beanId);
    }

    /**
     * Null when getValueHolder finds no property source.
     */
    @Override
    protected ElementInfo findHandler(Object obj)
    {
      PropertySource propertySource = getValueHolder(obj);
      return (propertySource != null) ? owner.findProperty(propertySource) : null;
    }
  }

  // Column Implementations -->

  /** Cell editor for property columns */
  protected static class PropertyEditor extends AbstractCellEditorBase
  {
    private static final long serialVersionUID = 0x01L;

    protected PropertyColumn owner;

    public PropertyEditor(PropertyColumn owner, PropertySourceProvider psProvider)
    {
      super(psProvider);
      this.owner = owner;
    }

    /**
     * The same guard as the Boolean column editor: modifier shortcuts typed in the table do not
     * start editing.
     */
    @Override
    public boolean isCellEditable(EventObject anEvent)
    {
      // Do not start editing on modifier key events from the table
      if (anEvent instanceof KeyEvent
        && anEvent.getSource() instanceof JTable) {
        if (isEditingKey((KeyEvent) anEvent)) {
          return false;
        }
      }
      return super.isCellEditable(anEvent);
    }

    /**
     * The argument is treated as a view row index and converted to the model row. That row's
     * object is returned after the owner mapper.
     */
    @Override
    protected Object getRowValue(JTable table, int viewRow)
    {
      // The bean id is the referenced row object
      int row = table.convertRowIndexToModel(viewRow);
      SortableTableModel model = (SortableTableModel) table.getModel();
      Object beanId = model.getRowObject(row);

      // Apply column owner mapper if set
      return owner.applyOwnerMapper(beanId);
    }

    @Override
    protected ElementInfo findHandler(Object obj)
    {
      PropertySource propertySource = getValueHolder(obj);
      return (propertySource != null) ? owner.findProperty(propertySource) : null;
    }
  }

  /**
   * Detects key events that should not start editing.
   * <p>
   * These are any keys pressed with Ctrl, Meta or Alt held down, and the Meta and Windows keys.
   * </p>
   *
   * @param ke the key event
   * @return true if the given event should not start editing
   */
  private static boolean isEditingKey(KeyEvent ke)
  {
    // Any key with Ctrl, Meta or Alt down returns true. Without modifiers only the Meta and
    // Windows keys do. Ctrl+C gives true, a plain letter false.
    if (!ke.isControlDown() && !ke.isMetaDown() && !ke.isAltDown()) {
      switch (ke.getKeyCode()) {
      case KeyEvent.VK_META:
      case KeyEvent.VK_WINDOWS:
        return true;
      default:
        return false;
      }
    }
    return true;
  }

  // Editor Implementations -->
}
