/*
 * Text field whose setText skips the document's filter: it installs a pass-through DocumentFilter,
 * sets the text, then puts back the filter it found.
 */
package app.swing;

import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

public class UnfilteredTextField extends ValueTextField {
  private static final long serialVersionUID2 = -1735471805232886802L;

  public UnfilteredTextField() {
    super();
  }
  public UnfilteredTextField(String text) {
    super(text);
  }

  public UnfilteredTextField(int columns) {
    super(columns);
  }
  public UnfilteredTextField(String text, int columns) {
    super(text, columns);
  }
  public UnfilteredTextField(Document doc, String text, int columns) {
    super(doc, text, columns);
  }

  @Override
  public void setText(String text) {
    Document doc = getDocument();
    DocumentFilter f = null;
    if (doc instanceof AbstractDocument) {
      f = new DocumentFilter();
      // Saved so the caller's filter comes back once the text is in place.
      f = ((AbstractDocument) doc).getDocumentFilter();
      // a plain filter lets the text through unchanged
      DocumentFilter currentFilter = new DocumentFilter();
      ((AbstractDocument) doc).setDocumentFilter(currentFilter);
      super.setText(text);
      ((AbstractDocument) doc).setDocumentFilter(f);
    } else {
      // Documents that are not an AbstractDocument offer no filter hook here, so the text is set
      // directly.
      super.setText(text);
    }
  }
}
