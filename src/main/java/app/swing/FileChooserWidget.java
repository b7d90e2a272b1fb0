/*
 * FileChooserWidget adapts a JFileChooser to the FileDialog interface. Its concrete methods cast
 * the inherited component to JFileChooser and forward selection, filter, dialog type and directory
 * calls to it. Building filters and answering the mode queries are left abstract for subclasses.
 */
package app.swing;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import net.dalvavo.golf.widget.FileDialog;

public abstract class FileChooserWidget
    extends ComponentWidget2 
    implements FileDialog{
    public FileChooserWidget(JFileChooser jFileChooser) {
        super(jFileChooser);
    }
    @Override
    public File getFile() {
        // Returns the chooser's single selected file, which is null when nothing has been
        // selected.
        return ((JFileChooser)component).getSelectedFile();
    }
    @Override
    public void setSelectedFile(File f) {
        ((JFileChooser)component).setSelectedFile(f);
    }
    @Override
    abstract public void addFilter(String name, String ext);
    
    /**
     * Makes the filter the active one, whereas addChoosableFileFilter below only adds a filter to
     * the list the user can pick from.
     */
    public void setFileFilter(FileFilter filter) {
        ((JFileChooser)component).setFileFilter(filter);
    }
    @Override
    public FileFilter getFileFilter() { 
        return ((JFileChooser)component).getFileFilter(); 
    }

    @Override
    abstract public void setFilterExtensions(String[] ext, String name);
    @Override
    abstract public void setFilterName(String name, String ext);
    @Override
    abstract public void addFilters(String[] exts, String name);

    public void addChoosableFileFilter(FileFilter filter) {
        ((JFileChooser)component).addChoosableFileFilter(filter);
    }
    
    @Override
    public void setMultiSelection(boolean multi) { 
        ((JFileChooser)component).setMultiSelectionEnabled(multi); 
    }
    @Override
    abstract public boolean isMultiSelection();
    @Override
    abstract public boolean isFilesOnly();
    @Override
    abstract public boolean isDirectoryMode();

    /**
     * Passes JFileChooser's own dialog type constants through unchanged, so setDialogType expects
     * those same values.
     */
    @Override
    public int getDialogType() {
        return ((JFileChooser)component).getDialogType();
    }
    
    @Override
    public void setDialogType(int pType) {
        ((JFileChooser)component).setDialogType(pType);
    }
    
    @Override
    public void setCancelText(String buttonText) {
        ((JFileChooser)component).setApproveButtonToolTipText(buttonText);
    }

    @Override
    abstract public boolean isAcceptAll();

    public int getDefaultResult() {
        return 0;
    }

    /**
     * The argument becomes the chooser's current directory, not its selected file; setSelectedFile
     * is what sets the selection.
     */
    @Override
    public void setCurrentFile(File currentDir) {
        ((JFileChooser)component).setCurrentDirectory(currentDir);
    }
}
