package net.dalvavo.jomt.jview;

import javax.swing.tree.TreeModel;

/**
 * The model of a TreeTable: a tree whose nodes have a value in each column. The column whose class
 * is TreeTableModel.class shows the tree itself.
 */
public interface TreeTableModel extends TreeModel {

    public int getColumnCount();

    public String getColumnName(int column);

    public Class<?> getColumnClass(int column);

    public Object getValueAt(Object node, int column);

    public boolean isCellEditable(Object node, int column);

    public void setValueAt(Object value, Object node, int column);
}
