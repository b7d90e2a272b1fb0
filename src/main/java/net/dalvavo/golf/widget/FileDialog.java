/*
 * Declares a file chooser widget that hands back one chosen File or several selected files. It is
 * set up through file filters, single or multiple selection, a files-only flag, the dialog type
 * and the texts of its buttons.
 */
package net.dalvavo.golf.widget;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public interface FileDialog extends BoundedWidget
{
    public File getFile();
    public void setSelectedFile(File file);
    public boolean isMultiSelection();
	public boolean isDirectoryMode();
	public boolean isFilesOnly();
	public boolean isAcceptAll();
	public FileFilter getFileFilter();
    /**
     * Filters come either from one extension string or from an array of extensions, each with a
     * display label.
     */
    public void addFilter(String exts, String label);
    public void addFilters(String[] exts, String label);
    public void setFilterName(String name, String label);
    public void setFilterExtensions(String[] exts, String label);
    public void setMultiSelection(boolean isMulti);
    public int getDialogType();
    public void setDialogType(int type);
    public void setToolTipText(String text);
    public void setApproveText(String text);
    public void setCancelText(String text);
    public void setCurrentFile(File file);
    public void setOkText(String okText);
    public void setFilesOnly(boolean isFilesOnly);
    public File[] getSelectedFiles();
}
