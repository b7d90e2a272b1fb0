package app.swing;

/**
 * A type inspector.
 */
public interface TypeInspector
{
    /**
     * Returns true if the node is an instance of the given type.
     */
    public abstract boolean isInstanceOf (Object node, Class type);

    /**
     * Returns the type of the given node.
     */
    public abstract Class typeOf (Object node);

}
