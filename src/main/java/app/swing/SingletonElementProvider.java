/*
 * Turns an input into a collection of elements through one lazily created shared instance.
 */
package app.swing;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class SingletonElementProvider implements ElementProvider {

	private static SingletonElementProvider instance;

	public static SingletonElementProvider getInstance() {		
		synchronized (SingletonElementProvider.class) {
			if (instance == null)
				instance = new SingletonElementProvider();
			return instance;
		}
	}

	@Override
	public Collection<?> getElements(Object input) {
		// Arrays come back as a fixed-size list backed by the array, collections are returned as
		// they are, and anything else, including null, gives an empty immutable list.
		if (input instanceof Object[])
			return Arrays.asList((Object[]) input);
		else if (input instanceof Collection)
			return (Collection<?>) input;
		return Collections.emptyList();
	}

}
