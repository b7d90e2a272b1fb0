/*
 * Declares the contract for a document that holds EObjects, opens from a path or stream, saves
 * with or without a backup or progress monitor, groups edits into transactions, and registers
 * model, command, undo and property-change listeners. It extends EObjectContainer, so
 * implementations also supply that interface's add, remove, contains, iterate and clear members.
 * Only three members carry code here: startTransaction forwards to beginTransaction,
 * onObjectChanged does nothing, and getDomain throws. The name-keyed lookup, size, object list and
 * legacy-list members are marked deprecated.
 */
package net.dalvavo.golf.model;

import app.swing.AppException;
import app.swing.OperationException;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.UndoableEditListener;

import net.dalvavo.golf.widget.WidgetNode;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;

public interface Document2
extends EObjectContainer {

    public static final short DEFAULT_TYPE = 238;

    public static final short DEFAULT_VERSION = 1;

    public static final String NO_TITLE = "no_title";

    public static final String MODIFIED = "modified";

    public static final String EMPTY = "empty";

    public static final String DOCUMENT_NAME = "documentName";

    public void setModifiedFlag(boolean checkModified);

    public void open(String path)
            throws IOException, ClassNotFoundException,
            ModelLeaf, AppException, OperationException;

    /**
     * Takes the same checked exceptions as open(String), plus an Eclipse IProgressMonitor, the
     * runtime's standard type for reporting and cancelling long work; writeFile and
     * saveWithMonitor take one as well.
     */
    public void openWithMonitor(String path,
            IProgressMonitor monitor)
            throws IOException, ClassNotFoundException, ModelLeaf,
            AppException, OperationException;

    public void writeFile(String fileName, IProgressMonitor monitor)
            throws IOException;

    public void saveWithMonitor(IProgressMonitor monitor)
            throws IOException;

    public void open(InputStream pins)
            throws IOException, ClassNotFoundException, ModelLeaf, AppException, OperationException;

    public void save()
            throws IOException, ModelLeaf, ModelNode;

    public void saveWithBackup(String fileName, boolean backup)
            throws IOException, ModelLeaf, ModelNode;

    public void saveAs(String path)
            throws IOException, ModelLeaf, ModelNode;

    public void setName(String name);

    public boolean isModified();

    public void setAutoSave(boolean autoSave);

    public boolean isAutoSave();

    public void setNotifyEnabled(boolean notifyEnabled);

    public void setUndoEnabled(boolean undoEnabled);

    public void beginTransaction()
            throws ModelLeaf;

    /**
     * Only forwards, so an implementation that overrides beginTransaction changes this call too,
     * including which ModelLeaf it may throw.
     */
    default void startTransaction()
            throws ModelLeaf {
        beginTransaction();
    }

    public boolean isInTransaction();

    public boolean commitTransaction()
            throws ModelLeaf;

    public boolean hasPendingChanges();

    public void abortTransaction()
            throws ModelLeaf;

    public String getName();

    /**
     * Empty default, so an implementation needs to override it only if it reacts to a single
     * changed object.
     */
    default void onObjectChanged(EObject changedObject) {
    }

    @Deprecated
    public void putObject(String key, EObject object);

    @Deprecated
    public EObject getObjectByName(String name);

    public EObject getObjectAt(int index);

    public int indexOfObject(EObject targetObject);

    @Deprecated
    public Iterator<String> objectNameIterator();

    public void addModelListener(ModelEventListener2 listener);

    public void addCommandListener(ModelListener listener);

    public void addUndoListener(UndoableEditListener listener);

    public void removeModelListener(ModelEventListener2 listener);

    public void removeCommandListener(ModelListener listener);

    public void removeUndoListener(UndoableEditListener listener);

    public void addPropertyChangeListener(String propertyName,
            PropertyChangeListener listener);

    public void removePropertyChangeListener(String propertyName,
            PropertyChangeListener listener);

    @Deprecated
    public int size();

    @Deprecated
    public LegacyEObjectList getLegacyList();

    @Deprecated
    public void setLegacyList(LegacyEObjectList model);

    @Deprecated
    public LegacyEObjectList loadLegacyList(String aFilePath)
            throws ClassNotFoundException, IOException, AppException, OperationException;

    public Object loadObject(String path)
            throws ClassNotFoundException, IOException;

    public WidgetNode getView();

    public void resetHistory();

    public void refreshViews();

    @Deprecated
    public List<EObject> getObjects();

    public void setView(WidgetNode view);

    /**
     * Default throws UnsupportedOperationException, so call it only on implementations known to
     * override it.
     */
    default EditingDomain getDomain() {
        throw new UnsupportedOperationException();
    }
}
