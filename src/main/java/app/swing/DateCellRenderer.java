/*
 * Turns table or list cell values into label text and an icon: Temporal values go through the
 * formatter, which defaults to a medium localized date. Any other non-null value uses its
 * toString, and null shows the configurable null text.
 */
package app.swing;

import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.temporal.Temporal;
import java.util.Objects;

import javax.swing.Icon;

import net.dalvavo.golf.widget.ListenerRegistry;

public class DateCellRenderer extends ListenerRegistry implements LabelProvider {
	
	private DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);
	private Icon icon;
	private String nullText;
	
	public DateCellRenderer() {
	}
	
	public DateTimeFormatter getFormatter() {
		return formatter;
	}
	
	public void setFormatter(DateTimeFormatter formatter) {
		// Null is rejected here, so getText can always format a Temporal without checking the
		// formatter.
		this.formatter = Objects.requireNonNull(formatter, "formatter");
	}
	
	public Icon getIcon() {
		return icon;
	}
	
	public void setIcon(Icon icon) {
		this.icon = icon;
	}
	
	public String getNullText() {
		return nullText;
	}
	
	public void setNullText(String text) {
		this.nullText = text;
	}

	@Override
	public String getText(Object value) {
		if (value instanceof Temporal) {
			// A Temporal without date fields, such as a LocalTime under the default date
			// formatter, makes format throw rather than fall back to toString.
			return getFormatter().format((Temporal) value);
		}
		
		// For a null value this returns nullText, which is itself null until setNullText is
		// called.
		return Objects.toString(value, getNullText());
	}

	@Override
	public Icon getIcon(Object value) {
		// The cell value is ignored, so every cell shows the same icon.
		return getIcon();
	}
	
	
	
}
