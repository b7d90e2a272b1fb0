/*
 * Reflection-based type checks: isInstanceOf tests whether the source's runtime class is
 * assignable to the given class, with null giving false, and typeOf returns the runtime class.
 */
package app.swing;

public class TypeChecker implements TypeInspector {

	public TypeChecker() {
		super();
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean isInstanceOf(Object source, Class destination) {
		if(source == null) return false;
		return destination.isAssignableFrom(source.getClass());
	}

	@Override
	@SuppressWarnings("unchecked")
	public Class typeOf(Object source) {
		// Unlike isInstanceOf, a null source throws NullPointerException here.
		return source.getClass();
	}

}
