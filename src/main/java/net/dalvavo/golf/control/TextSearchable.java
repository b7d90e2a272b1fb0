package net.dalvavo.golf.control;

import java.util.regex.Pattern;

/**
 * Text holder that a search can match against a regex pattern.
 */
public interface TextSearchable {
	boolean matchesPattern(Pattern pattern);
	
	String getText();
	
	boolean isMatchingEnabled();
	
	void setMatchingEnabled(boolean enabled);
}
