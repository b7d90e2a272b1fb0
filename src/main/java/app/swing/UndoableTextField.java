/*
 * A single-line Swing text field that keeps its own undo and redo lists. Each undoable edit its
 * document reports is appended to the undo list and empties the redo list. The command modifier
 * plus Z undoes the newest edit and moves it to the redo list, and plus Y does the reverse.
 * Gaining focus wipes both lists unless the Activatable flag was set to true beforehand. Painting
 * goes through ImageUtils first, with the field's default painting as the fallback.
 */
package app.swing;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

import net.dalvavo.jomt.jutil.EdtUtil;
import net.dalvavo.jomt.jview.Activatable;

public class UndoableTextField extends JTextField implements FocusListener,Activatable{

    private static final long serialVersionUID = -4980073587854108998L;

    /**
     * Both lists act as stacks with the newest edit at the end, and only the key adapter moves
     * edits between them.
     */
    private final List<UndoableEdit> undoHistory = new ArrayList<UndoableEdit>();
    private final List<UndoableEdit> redoHistory = new ArrayList<UndoableEdit>();

    /**
     * Each constructor registers the same three listeners; a new constructor must do the same, or
     * the undo keys and the focus reset will not work.
     */
    public UndoableTextField() {
        super();
        getDocument().addUndoableEditListener(new UndoListener());
        addKeyListener(new UndoKeyAdapter());
        addFocusListener(this);
    }

    public UndoableTextField(int columns){
        super(columns);
        getDocument().addUndoableEditListener(new UndoListener());
        addKeyListener(new UndoKeyAdapter());
        addFocusListener(this);
    }

    public UndoableTextField(String text){
        super(text);
        getDocument().addUndoableEditListener(new UndoListener());
        addKeyListener(new UndoKeyAdapter());
        addFocusListener(this);
    }

    public UndoableTextField(String text, int columns) {
        super(text, columns);
        getDocument().addUndoableEditListener(new UndoListener());
        addKeyListener(new UndoKeyAdapter());
        addFocusListener(this);
    }

    final class UndoListener implements UndoableEditListener{
        public void undoableEditHappened(UndoableEditEvent ue){
            // A new edit empties the redo list because the edits in it were undone from text that
            // this edit has now changed.
            undoHistory.add(ue.getEdit());
            redoHistory.clear();
        }
    }

    final class UndoKeyAdapter extends KeyAdapter{

        public void keyPressed(KeyEvent ke){
            // Only key presses for which ShortcutKeys reports the command modifier are handled;
            // other keys pass through unchanged.
            if (ShortcutKeys.isCommandDown(ke)){
                if (ke.getKeyCode() == KeyEvent.VK_Z &&
                        !undoHistory.isEmpty()){
                    // Example: typing "a" then "b" gives undo [a, b]; Z undoes b, leaving undo [a]
                    // and redo [b]; Y redoes b and restores undo [a, b].
                    UndoableEdit undo = undoHistory.get(undoHistory.size()-1);
                    if (undo != null){
                        undo.undo();
                        undoHistory.remove(undo);
                        redoHistory.add(undo);
                        // Consuming the event keeps the field's own key bindings from also acting
                        // on the same shortcut.
                        ke.consume();
                    }
                }else if (ke.getKeyCode() == KeyEvent.VK_Y &&
                        !redoHistory.isEmpty()){
                    UndoableEdit redo = redoHistory.get(redoHistory.size()-1);
                    if (redo != null){
                        redo.redo();
                        redoHistory.remove(redo);
                        undoHistory.add(redo);
                        ke.consume();
                    }
                }
            }
        }
    }

    public void setTextPreservingHistory(String text, boolean undoable) {
        // setText fires edits that the listener appends. Each of those edits also clears the redo
        // list, so redo history is lost even when undoable is false.
        super.setText(text);
        // Drop the whole history so the change cannot be undone: the older edits no longer fit
        // the new text
        if (!undoable) {
            undoHistory.clear();
        }
    }

    /**
     * Opens a 20-column demo frame for trying undo and redo by hand.
     */
    public static void main(String[] args) {
        EdtUtil.invokeSafely(new Runnable() {
            public void run() {
                JFrame frame = new JFrame("Test undo on textfield");
                frame.getContentPane().add(new UndoableTextField(20), BorderLayout.CENTER);
                frame.pack();
                frame.setVisible(true);
            }
        });
    }

    public void focusGained(FocusEvent ev) {
        if(!keepHistory){
            undoHistory.clear();
            redoHistory.clear();
        }
        // keepHistory only covers one focus gain: the next focus gain resets both lists unless
        // setActivated(true) is called again.
        keepHistory = false;
    }

    public void focusLost(FocusEvent ev) {

    }


    protected void paintComponent(Graphics g) {
        // The default painting runs only when ImageUtils.drawTextLine reports it drew nothing.
        if (!ImageUtils.drawTextLine(g, this, getText(), getHorizontalAlignment() == SwingConstants.CENTER)){
            super.paintComponent(g);
        }
    }
    /**
     * Starts as false, so a newly built field clears its history on its first focus gain.
     */
    protected boolean keepHistory;

    @Override
    public void setActivated(boolean keepHistory) {
        this.keepHistory = keepHistory;
    }

    @Override
    public boolean isActivated() {
        return keepHistory;
    }
}
