package net.dalvavo.golf.model;

import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;

/**
 * eObject 随時追加,削除可能.
 *
 * <br>
 *  <br>
 */

public interface EObjectContainer {

    /**
     * 全要素のクリアを行います。
     */
    public void clear2();

	/**
	 * 空か否か?
	 *
	 * @return true: 空の場合
	 */
	@Deprecated
	public boolean isEmpty();

	/**
	 * EObject を追加します。
	 *
	 * @param object EObject のインスタンス
	 */
	@Deprecated
	public void addObject(EObject object);

	/**
	 * EObject を削除します。
	 *
	 * @param object EObject のインスタンス
	 */
	@Deprecated
	public void removeObject(EObject object);

	/**
	 * 指定のEObjectが存在するかを判断します。
	 *
	 * @param object EObject のインスタンス
	 * @return 存在する場合 true
	 */
	@Deprecated
	public boolean containsObject(EObject object);

	/**
	 * EObjectの列挙子を返します。
	 *
	 * @return EObjectの列挙子
	 */
	@Deprecated
	public Iterator<EObject> objectIterator();

}
