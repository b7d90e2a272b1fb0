package app.swing;

import java.awt.Graphics;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * Text area that uses the text field font under native look-and-feel families. It prefers
 * ImageUtils wrapped-text drawing over the default painting.
 */
public class FontAwareTextArea extends JTextArea {

	private static final long serialVersionUID = -5255812960803378286L;

	/**
	 * Constructs a new TextArea. A default model is set, the initial string is
	 * null, and rows/columns are set to 0.
	 */
	public FontAwareTextArea() {
		// Every constructor ends with initFont, so the override is applied after JTextArea has set
		// its defaults.
		initFont();
	}

	/**
	 * Constructs a new TextArea initialized with the specified text. A default
	 * model is created and rows/columns are set to 0.
	 *
	 * @param text
	 *               the text to be displayed, or <code>null</code>
	 */
	public FontAwareTextArea(String text) {
		super(text);
		initFont();
	}

	/**
	 * Constructs a new empty TextArea with the specified number of rows and columns.
	 * A default model is created, and the initial string is null.
	 *
	 * @param rows
	 *                the number of rows &gte;= 0
	 * @param columns
	 *                the number of columns &gte; 0
	 *
	 * @exception IllegalArgumentException
	 *                                         if the rows or columns arguments are
	 *                                         negative.
	 */
	public FontAwareTextArea(int rows, int columns) {
		super(rows, columns);
		initFont();
	}

	/**
	 * Constructs a new TextArea with the specified text and number of rows and
	 * columns. A default model is created.
	 *
	 * @param text
	 *                the text to be displayed, or <code>null</code>
	 * @param rows
	 *                the number of rows &gte;= 0
	 * @param columns
	 *                the number of columns &gte; 0
	 *
	 * @exception IllegalArgumentException
	 *                                         if the rows or columns arguments are
	 *                                         negative.
	 */
	public FontAwareTextArea(String text, int rows, int columns) {
		super(text, rows, columns);
		initFont();
	}

	/**
	 * Constructs a new JTextArea with the given document model, and defaults for
	 * all of the other arguments (null, 0, 0).
	 *
	 * @param doc
	 *                the model to use
	 */
	public FontAwareTextArea(Document doc) {
		super(doc);
		initFont();
	}

	/**
	 * Constructs a new JTextArea with the specified number of rows and columns, and
	 * the given model.
	 *
	 * @param doc
	 *                   the model to use, or create a default one if null
	 * @param text
	 *                   the text to be displayed, null if none
	 * @param rows
	 *                   the number of rows &gte;= 0
	 * @param columns
	 *                   the number of columns &gte; 0
	 *
	 * @exception IllegalArgumentException
	 *                                         if the rows or columns arguments are
	 *                                         negative.
	 */
	public FontAwareTextArea(Document doc, String text, int rows, int columns) {
		super(doc, text, rows, columns);
		initFont();
	}

	private void initFont() {
		// Outside the native family, JTextArea keeps its own default font.
		if (!LookAndFeelUtils.isNativeFamily())
			return;
		// A throwaway JTextField yields the font the look and feel gives text fields, so this area
		// matches single-line fields.
		JTextField textField = new JTextField();
		setFont(textField.getFont());
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		// drawWrappedText reports whether it drew the text. Default painting runs only when it did
		// not, so the text is painted exactly once.
		if (!ImageUtils.drawWrappedText(g, this, getText()))
			super.paintComponent(g);
	}

}
