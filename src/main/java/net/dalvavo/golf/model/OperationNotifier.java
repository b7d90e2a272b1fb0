package net.dalvavo.golf.model;

import org.eclipse.emf.common.notify.Notifier;

/**
 * 操作を通知情報クラスです。 <br>
 *  <br>
 */

public interface OperationNotifier {

	/**
	 * 追加を表す操作タイプです。
	 */
	public static final int ADD = 0;

	/**
	 * 削除を表す操作タイプです。
	 */
	public static final int REMOVE = 1;

	/**
	 * 新しい値を設定したことを表す操作タイプです。
	 */
	public static final int SET = 2;

	/**
	 * 操作が行われたオブジェクトを取得します。
	 *
	 * @return 操作が行われたオブジェクト
	 */
	public Notifier getNotifier();

	/**
	 * 操作のタイプを取得します。
	 *
	 * @return 操作のタイプ
	 */
	public int getOperation();
}
