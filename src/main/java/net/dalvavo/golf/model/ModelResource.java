/*
 * A deprecated interface for an object that pairs an EMF model object with a name, a type, a path
 * and a comment, each with a getter and a setter. The TYPE_ constants give the type strings
 * "file", "url" and "model". The name and path accessors and setType are also deprecated one by
 * one.
 */
package net.dalvavo.golf.model;

import org.eclipse.emf.ecore.EObject;

@Deprecated
public interface ModelResource {
	// Model type check
	public static final String TYPE_FILE = "file";

	public static final String TYPE_URL = "url";

	public static final String TYPE_MODEL = "model";

	// setters and getters

	public abstract EObject getModel();

	@Deprecated
	public abstract String getName();

	public abstract String getType();

	@Deprecated
	public abstract String getPath();

	public abstract String getComment();

	public abstract void setModel(EObject model);

	@Deprecated
	public abstract void setName(String name);

	@Deprecated
	public abstract void setType(String type);

	@Deprecated
	public abstract void setPath(String path);

	public abstract void setComment(String comment);

}
