/*
 * Deserializes objects like a plain ObjectInputStream but, for class names in a set, substitutes
 * the locally loaded class descriptor whenever the stream's serialVersionUID differs, so such
 * objects still read despite a version mismatch. Names not in the set pass through unchanged.
 */
package app.swing;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ImageIcon;

/**
 * Object input stream that, for the listed classes, uses the local class
 * descriptor when the serialVersionUID of the stream differs from it.
 */
public class WhitelistObjectInputStream extends ObjectInputStream {
    private final Set<String> allowedClasses = new HashSet<>();

    public WhitelistObjectInputStream(final InputStream in) throws IOException {
        super(in);
        // ImageIcon and one more fixed class name are added on construction; allowClass can add
        // others later and returns false for a duplicate.
        allowClass(ImageIcon.class.getName());
        allowDefaultClasses();
    }

    private void allowDefaultClasses() {
        allowClass("JP.co.esm.caddies.jomt.jmodel.PinPresentation");
    }

    public boolean allowClass(final String className) {
        return allowedClasses.add(className);
    }

    @Override
    protected ObjectStreamClass readClassDescriptor()
            throws IOException, ClassNotFoundException {
        ObjectStreamClass osc = super.readClassDescriptor();
        String className = osc.getName();
        if (allowedClasses.contains(className)) {
            // resolveClass loads the local class, so it must be loadable here; equal UIDs keep the
            // stream's own descriptor.
            ObjectStreamClass osc2 = ObjectStreamClass.lookup(resolveClass(osc));
            if (osc.getSerialVersionUID() == osc2.getSerialVersionUID()) {
                return osc;
            } else {
                return osc2;
            }
        }
        return osc;
    }
}
