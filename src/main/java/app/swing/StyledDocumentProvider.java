/*
 * Supplies a styled text document for a given value.
 */
package app.swing;

import javax.swing.text.StyledDocument;

public interface StyledDocumentProvider {
	public StyledDocument getStyledDocument(Object value);
}
