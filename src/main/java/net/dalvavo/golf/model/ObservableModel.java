/*
 * A marker type that joins EditableState, EditableModel and EMF's Notifier and adds no members of
 * its own.
 */
package net.dalvavo.golf.model;

import org.eclipse.emf.common.notify.Notifier;

@SuppressWarnings("rawtypes")
public interface ObservableModel extends EditableState, EditableModel, Notifier {

}
