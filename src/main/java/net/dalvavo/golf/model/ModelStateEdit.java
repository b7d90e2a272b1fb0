package net.dalvavo.golf.model;

import java.util.Hashtable;

import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;

/**
 * 状態の操作に対して関連付けられたUndoListenerに通知します。
 */
public class ModelStateEdit extends StateEdit {

	private static final long serialVersionUID = -1656682939935556899L;


	/**
	 * クラスコンストラクタです。
	 *
	 * @param object 状態クラスの実態
	 */
	public ModelStateEdit(EditableState object) {
		super(object);
	}

	/**
	 * クラスコンストラクタです。
	 *
	 * @param object 状態クラスの実体
	 * @param operationName Undoメニューに表示するための名前
	 */
	public ModelStateEdit(StateEditable object, String operationName) {
		super(object, operationName);
	}

	/**
	 * undo情報を取得します。
	 *
	 * @return undo
	 */
	protected Hashtable<Object, Object> getPreState() {
		// Returns StateEdit's own table, not a copy; changing it changes what undo restores.
		return this.preState;
	}

	/**
	 * redo情報を取得します。
	 *
	 * @return redo
	 */
	protected Hashtable<Object, Object> getPostState() {
		// Stays null until end() has been called.
		return this.postState;
	}
}
