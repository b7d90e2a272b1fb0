/*
 * Renders a table cell as a word-wrapped text area inside a panel. Base rendering runs first to
 * set up this label's colors, font, border and opacity, and the panel and text area copy them. The
 * text comes from the document provider's styled document, flattened to plain text, or else from a
 * String value. Any other value falls back to the base component.
 */
package app.swing;

import java.awt.Component;
import java.util.Objects;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableColumn;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.text.StyledDocument;

import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.StyledString;

// Renders text areas into tables
public abstract class TextAreaRenderer extends AbstractImageRenderer {
  public TextAreaRenderer(TableColumnBinder.PropertyColumn propertyColumn, PropertySourceProvider model,
      StyledDocumentProvider dataSource) {
    super(model);
    documentSource = dataSource;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {

    // first render the default component
    Component selectionBackground = super.getTableCellRendererComponent(table,
        value, isSelected, hasFocus, row, column);

    // Then render a text area wrapped in a panel that matches
    // the default visual styles.
    Object thisValue = value;

    if (value instanceof IItemPropertySource) {
      IItemPropertySource prop = (IItemPropertySource) value;
      // For an item property source, its editable value is rendered instead.
      thisValue = prop.getEditableValue(value);
    }
    Document doc = null;
    StyledDocument styledDocument = documentSource.getStyledDocument(thisValue);
    if (styledDocument != null) {
      doc = toPlainDocument(styledDocument);
    } else if (thisValue instanceof String) {
      doc = createDocument((String) thisValue);
    } else {
      // Neither a styled document nor a String is available, so the base component is shown as is.
      return selectionBackground;
    }
    JPanel p = new JPanel();
    BoxLayout m = new BoxLayout(p, BoxLayout.Y_AXIS);
    p.setFont(super.getFont());
    p.setLayout(m);
    if (table != null) {
      p.setForeground(super.getForeground());
      p.setBackground(super.getBackground());
      p.setOpaque(super.isOpaque());
      if (showBorder) {
        p.setBorder(super.getBorder());
      } else {
        p.setBorder(null);
      }
      // Clearing it on the label keeps the border from being drawn twice.
      super.setBorder(null); // the panel carries the border instead
    }
    JTextArea textArea = new ColumnSizedTextField();
    textArea.setDocument(doc);
    textArea.setFont(super.getFont());
    textArea.setBackground(super.getBackground());
    textArea.setForeground(super.getForeground());
    // The first character's logical style colors the text only on unselected cells whose style is
    // not NO_STYLE.
    if (styledDocument != null && !isSelected && (!Objects.equals(StyledString.Style.NO_STYLE.toString(),
        styledDocument.getLogicalStyle(0).getName()))) {
      textArea.setForeground(styledDocument.getForeground(styledDocument.getLogicalStyle(0)));
    }
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    TableColumn tableColumn = table.getColumnModel().getColumn(column);
    // The width is the column width minus MARGIN, e.g. 100 gives 97. The zero height is replaced
    // once doLayout works out how many lines wrapping needs.
    textArea.setSize(tableColumn.getWidth() - MARGIN, 0);
    textArea.doLayout();
    p.add(textArea);
    return p;
  }

  /**
   * Drops all styling and keeps only the characters.
   */
  private Document toPlainDocument(StyledDocument styledDocument) {
    try {
      return createDocument(styledDocument.getText(0, styledDocument.getLength()));
    } catch (BadLocationException e) {
      return null;
    }
  }

  private Document createDocument(String value) {
    Document doc;
    doc = new PlainDocument();
    try {
      doc.insertString(0, value, null);
      return doc;
    } catch (BadLocationException e) {
      return null;
    }
  }

  /**
   * Returns this, so the call can be chained after construction.
   */
  public TextAreaRenderer setShowBorder(boolean showBorder) {
    this.showBorder = showBorder;
    return this;
  }

  private final static int MARGIN = 3;

  private final StyledDocumentProvider documentSource;

  private static final long serialVersionUID = -56100811460017346L;

  protected boolean showBorder = true;

}
