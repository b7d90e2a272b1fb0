package net.dalvavo.golf.model;

import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;

/**
 * Returned by Document2.getLegacyList and loadLegacyList, both deprecated along with this type.
 */
@Deprecated
public interface LegacyEObjectList  {

	/**
	 * 全要素のクリアを行います。
	 */
	void clear();

	/**
	 * 空か否か?
	 *
	 * @return true: 空の場合
	 */
	boolean isEmpty();

	/**
	 * EObjectを追加します。
	 *
	 * @param object EObjectのインスタンス
	 */
	void addObject(EObject object);

	/**
	 * EObjectを削除します。
	 *
	 * @param object EObjectのインスタンス
	 */
	void removeObject(EObject object)
			throws ModelBranch;

	/**
	 * 指定のEObjectが存在するかを判断します。
	 *
	 * @param object EObjectのインスタンス
	 * @return 存在する場合 true
	 */
	boolean containsObject(EObject object);

	/**
	 * Stores object under key for getObjectByName; like removeObject, it can throw ModelBranch.
	 */
	void putObject(String key, EObject object) throws ModelBranch;
	/**
	 * 指定の名前をインデックスとするEObjectを取得します。
	 *
	 * @param name インデックス名
	 * @return EObjectのインスタンス
	 */
	EObject getObjectByName(String name);

	/**
	 * 指定の位置に格納されているEObjectを取得します。
	 *
	 * @param index 位置
	 * @return EObjectインスタンス
	 */
	EObject getObjectAt(int index);

	/**
	 * 指定のEObjectのインデックスを取得します。
	 *
	 * @param targetObject EObject のインスタンス
	 * @return EObject のインデックス
	 */
	int indexOfObject(EObject targetObject);

	/**
	 * EObjectの列挙子を返します。
	 *
	 * @return EObject の列挙子
	 */
	Iterator<EObject> objectIterator();

	/**
	 * EObjectの配列を返します。
	 *
	 * @return EObject の配列
	 */
	EObject[] toObjectArray();

	/**
	 * インデックス文字列の列挙子を返します。
	 *
	 * @return 名前列挙子
	 */
	Iterator<String> nameIterator();
}
