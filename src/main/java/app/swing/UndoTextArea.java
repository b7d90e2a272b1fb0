package app.swing;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

import net.dalvavo.jomt.jview.Activatable;

public class UndoTextArea extends FontAwareTextArea implements FocusListener,
		Activatable {
	private static final long serialVersionUID = 634654500184011932L;

	/**
	 * The last element of each list is the top of the stack.
	 */
	final List<UndoableEdit> undoStack = new ArrayList<UndoableEdit>();
	final List<UndoableEdit> redoStack = new ArrayList<UndoableEdit>();

    /**
     * If true, the next call to focusGained keeps the undo history.
     */
	protected boolean preserveHistory;

	public UndoTextArea() {
		super();
		// Every document edit is recorded, and a new edit clears the redo stack.
		getDocument().addUndoableEditListener(new UndoRecorder());
		addKeyListener(new UndoKeyHandler());
		addFocusListener(this);
	}

	public UndoTextArea(int row, int column) {
		super(row, column);
		getDocument().addUndoableEditListener(new UndoRecorder());
		addKeyListener(new UndoKeyHandler());
		addFocusListener(this);
	}

	public UndoTextArea(String text) {
		super(text);
		getDocument().addUndoableEditListener(new UndoRecorder());
		addKeyListener(new UndoKeyHandler());
		addFocusListener(this);
	}

	public UndoTextArea(String text, int row, int column) {
		super(text, row, column);
		getDocument().addUndoableEditListener(new UndoRecorder());
		addKeyListener(new UndoKeyHandler());
		addFocusListener(this);
	}
	

	final class UndoRecorder implements UndoableEditListener {
		@Override
		public void undoableEditHappened(UndoableEditEvent editEvent) {
			undoStack.add(editEvent.getEdit());
			redoStack.clear();
		}
	}

	final class UndoKeyHandler extends KeyAdapter {
		@Override
		public void keyPressed(KeyEvent keyEvent) {
			if (ShortcutKeys.isCommandDown(keyEvent)) {
				// With the command modifier down, Z undoes and Y redoes the newest entry. The
				// event is consumed so the text area does not handle the key as well.
				if (keyEvent.getKeyCode() == KeyEvent.VK_Z
						&& !undoStack.isEmpty()) {
					UndoableEdit lastEdit = undoStack.get(undoStack.size() - 1);
					if (lastEdit != null) {
						lastEdit.undo();
						undoStack.remove(lastEdit);
						redoStack.add(lastEdit);
						keyEvent.consume();
					}
				} else if (keyEvent.getKeyCode() == KeyEvent.VK_Y
						&& !redoStack.isEmpty()) {
					UndoableEdit lastUndo = redoStack.get(redoStack.size() - 1);
					if (lastUndo != null) {
						lastUndo.redo();
						redoStack.remove(lastUndo);
						undoStack.add(lastUndo);
						keyEvent.consume();
					}
				}
			}
		}
	}

	/**
	 * Can be used to set a new text that part of the same text editing
	 * session.
	 * @param text the new text to put into the editor
	 * @param preserveHistory if false, the undo history is cleared, since its
	 * 		edits no longer fit the new text.
	 */
	public void setTextKeepingHistory(String text, boolean preserveHistory) {
		// The parameter shadows the field of the same name; the field is not changed here. The
		// redo stack is cleared by the recorder whenever setText produces edits.
		super.setText(text);
		if (!preserveHistory) {
			undoStack.clear();
		}
	}

	// for testing only
	public static void main(String[] s) {
		JFrame frame = new JFrame("Test undo on textArea");
		UndoTextArea ta = new UndoTextArea(5, 20);

		Container contentPane = frame.getContentPane();
		contentPane.add(ta, BorderLayout.CENTER);

		frame.pack();
		frame.setVisible(true);
	}

    @Override
    public void focusGained(FocusEvent e) {
		// History is cleared on every focus gain unless setActivated(true) came first. The flag is
		// then reset, so it covers one focus gain only.
		if (!preserveHistory) {
			undoStack.clear();
			redoStack.clear();
		}
		preserveHistory = false;
	}


	@Override
	public void focusLost(FocusEvent e) { }


    /**
     * If set true, the next call to focusGained keeps the undo history.
     */
    @Override
    public void setActivated(boolean b) {
        this.preserveHistory = b;
    }

	@Override
	public boolean isActivated() {
		return this.preserveHistory;
	}
}
