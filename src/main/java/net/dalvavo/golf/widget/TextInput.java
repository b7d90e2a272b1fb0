/*
 * Text holder that declares no members of its own.
 */
package net.dalvavo.golf.widget;

public interface TextInput
extends TextHolder {
}
