/*
 * Small text helpers: splitting text into lines, trimming one pair of surrounding brackets, and
 * converting em units to pixels using a component's font.
 */
package app.swing;

import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class TextUtils {
	public static String[] splitLines(String value) {
		// A null value is treated as empty and gives one empty line. Only "\n" separates lines, so
		// "a\nb\n" gives "a", "b" and "", and a "\r" before "\n" stays in its line.
		String line = (value == null) ? "" : value;

		String separator = "\n";
		List<String> lines = new ArrayList<String>();
		int from = 0;
		int pos = 0;
		while (true) {
			pos = line.indexOf(separator, from);
			if (pos != -1) {
				lines.add(line.substring(from, pos));
				from = pos + 1;
			} else {
				lines.add(line.substring(from));
				break;
			}
		}
		return lines.toArray(new String[lines.size()]);
	}

	/**
	 * Removes at most one leading "[" and one trailing "]", trimming before and after, so "[ x ]"
	 * gives "x". A null text throws NullPointerException.
	 */
	public static String stripBrackets(String text) {
		String value = text.trim();
		if (value.startsWith("["))
			value = value.substring(1);

		if (value.endsWith("]"))
			value = value.substring(0, value.length() - 1);

		value = value.trim();
		return value;
	}

	public static int widthOfEms(JComponent tableView, int units) {
		if (tableView == null)
			throw new IllegalArgumentException("component is null.");

		if (units < 0)
			throw new IllegalArgumentException("input more than 0.");

		FontMetrics fm = tableView.getFontMetrics(tableView.getFont());
		// The width of "m" in the component's current font, times units; zero units gives 0.
		return fm.stringWidth("m") * units;
	}
}
