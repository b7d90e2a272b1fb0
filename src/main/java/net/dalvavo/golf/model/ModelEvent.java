/*
 * Event raised from a Document2 for one model change. It carries an operation code, the
 * OperationNotifier entries for the change, the related Figure items, and dirty and saved flags
 * that start false and can be set afterwards. toString prints the operation name, then each
 * notifier on its own line.
 */
package net.dalvavo.golf.model;

import app.swing.Figure;

import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;

/**
 * イベント通知の為のイベントオブジェクトです。 <br>
 *  <br>
 */
public class ModelEvent extends EventObject {

	private static final long serialVersionUID = -8494178262687878072L;

	/**
	 * 変更を表す操作タイプです。
	 */
	public static final int CHANGE = 0;

	/**
	 * Operation codes double as indexes into operationNames, so a new code needs a matching name
	 * appended there, or toString throws ArrayIndexOutOfBoundsException.
	 */
	public static final int CLEAR_ALL = 1;

	public static final int RELOAD = 2;


	/**
	 * 操作タイプです。
	 */
	protected int operation;

	/**
	 * 操作タイプの名称配列です。
	 */
	protected String[] operationNames = { "CHANGE", "CLEARALL", "RELOAD" };


	/**
	 * 操作通知情報の配列です。
	 */
	protected OperationNotifier[] notifiers;

	private boolean dirty;

	private boolean saved;

	private final Collection<Figure> items;

	/**
	 * クラスコンストラクタです。
	 *
	 * @param document イベントの発生元ドキュメント
	 * @param notifiers 操作通知情報オブジェクトの配列
	 * @param items 関連する要素のコレクション
	 */
	public ModelEvent(Document2 document, OperationNotifier[] notifiers, Collection<Figure> items) {
		// EventObject rejects a null source with IllegalArgumentException, so document must not be
		// null.
		super(document);
		this.dirty = false;
		this.saved = false;
		this.operation = CHANGE;
		this.notifiers = notifiers;
		this.items = items;
	}

	/**
	 * クラスコンストラクタです。
	 *
	 * @param document イベントの発生元ドキュメント
	 * @param operation 操作タイプ
	 */
	public ModelEvent(Document2 document, int operation) {
		super(document);
		this.dirty = false;
		this.saved = false;
		this.operation = operation;
		this.notifiers = null;
		// Uses an immutable empty list, so items returned by getItems for these events cannot be
		// added to.
		this.items = Collections.emptyList();
	}

	/**
	 * クラスコンストラクタです。
	 *
	 * @param document イベントの発生元ドキュメント
	 * @param notifiers 操作通知情報オブジェクトの配列
	 */
	public ModelEvent(Document2 document, OperationNotifier[] notifiers) {
		// Leaves items null, unlike the (document, operation) constructor, which uses an empty
		// list; getItems callers must allow for both.
		this(document, notifiers, null);
	}

	/**
	 * 操作タイプを返します。
	 *
	 * @return 操作タイプ
	 */
	public int getOperation() {
		return this.operation;
	}

	/**
	 * 操作通知オブジェクトの配列を返します。
	 *
	 * @return 通知オブジェクトの配列
	 */
	public OperationNotifier[] getNotifiers() {
		// Returns the stored array itself, so changes a caller makes to it are seen by this event.
		return this.notifiers;
	}

	/**
	 * インスタンスの文字列表現を返します。
	 */
	@Override
	public String toString() {
		String lineSeparator = System.getProperty("line.separator");
		StringBuilder firstBuf = new StringBuilder();

		firstBuf.append("* ");
		firstBuf.append(this.operationNames[this.operation]);
		firstBuf.append(" *" + lineSeparator);

		// Events built from only an operation have null notifiers and print just the header; a
		// CHANGE event with two notifiers prints three lines: "* CHANGE *", then each notifier's
		// toString.
		if (this.notifiers != null) {
			int coun = 0;
			while (coun < this.notifiers.length) {
				OperationNotifier prefix = this.notifiers[coun];
				String buffer = prefix.toString();

				firstBuf.append(buffer + lineSeparator);

				coun++;
			}
		}
		return firstBuf.toString();
	}

	public void setDirty(boolean val) {
		this.dirty = val;
	}

	public boolean isDirty() {
		return this.dirty;
	}

	public void setSaved(boolean val) {
		this.saved = val;
	}

	public boolean isSaved() {
		return this.saved;
	}

	public Collection<Figure> getItems() {
		return this.items;
	}
}
