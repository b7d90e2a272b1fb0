package net.dalvavo.golf.widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.tree.TreePath;

/**
 * The elements are the last components of the paths. Each component is also mapped to every path
 * that ends in it.
 */
public class TreePathSelectionImpl extends ObjectSelection implements TreePathSelection
	{
	private static final TreePath[] EMPTY_PATHS = new TreePath[] {};
	private final TreePath[] paths;
	private final Map<Object,List<TreePath>> pathsByComponent;

	/**
	 * Creates a selection of one or more paths, using standard object equality.
	 *
	 * @param paths the selected paths
	 * @throws NullPointerException if {@code paths} is {@code null}
	 */
	public TreePathSelectionImpl(TreePath[] paths)
		{
		this(paths,null);
		}

	/**
	 * Creates a selection of one or more paths.
	 * <p>
	 * The selected elements are the last components of the paths. The
	 * {@code equality} parameter determines how those elements are compared;
	 * with {@link EqualityMode#IDENTITY} the paths of an element are also
	 * looked up by identity.
	 *
	 * @param paths the selected paths
	 * @param equality the equality mode for these tree paths
	 * @throws NullPointerException if {@code paths} is {@code null}
	 */
	public TreePathSelectionImpl(TreePath[] paths, EqualityMode equality)
		{
		// lastComponents also checks paths for null, before any other work. A null entry in the
		// array fails there as well.
		super(TreePathSelectionImpl.lastComponents(paths),equality);
		this.paths = TreePathSelectionImpl.copyPaths(paths);

		// create component-mapped path index
		this.pathsByComponent = (equality != null && equality == EqualityMode.IDENTITY
									? new IdentityHashMap<Object,List<TreePath>>()
									: new HashMap<Object,List<TreePath>>());
		// Paths are added in array order, so getPathsFor keeps selection order, and duplicate
		// paths stay duplicated.
		for (final TreePath path : paths)
			{
			final Object component = path.getLastPathComponent();
			List<TreePath> componentPaths = this.pathsByComponent.get(component);

			if (componentPaths == null)
				{
				componentPaths = new ArrayList<>();
				this.pathsByComponent.put(component,componentPaths);
				}
			componentPaths.add(path);
			}
		}

	/**
	 * Creates a singleton selection, using standard object equality.
	 * A {@code null} path gives an empty selection.
	 * @param path the selected path, or {@code null}
	 */
	public TreePathSelectionImpl(TreePath path)
		{
		// A null path shares EMPTY_PATHS. copyPaths keeps it shared, since it is empty.
		this((path != null? new TreePath[] { path } : TreePathSelectionImpl.EMPTY_PATHS),null);
		}

	/**
	 * Creates a singleton selection.
	 * A {@code null} path gives an empty selection.
	 * @param path the selected path, or {@code null}
	 * @param equality the equality mode for this tree path
	 */
	public TreePathSelectionImpl(TreePath path, EqualityMode equality)
		{
		this((path != null? new TreePath[] { path } : TreePathSelectionImpl.EMPTY_PATHS),equality);
		}

	@Override
	public TreePath[] getAllPaths()
		{
		// A copy is returned, so callers cannot reorder or replace the stored paths.
		return TreePathSelectionImpl.copyPaths(this.paths);
		}

	@Override
	public TreePath[] getPathsFor(Object object)
		{
		final List<TreePath> componentPaths = this.pathsByComponent.get(object);

		// Unknown objects get the shared zero-length array.
		if (componentPaths == null || componentPaths.isEmpty()) return TreePathSelectionImpl.EMPTY_PATHS;
		// Each call builds a new array, so callers may change it freely.
		return componentPaths.toArray(new TreePath[componentPaths.size()]);
		}

	@Override
	public boolean equals(Object obj)
		{
		// two tree path selections are equal when they hold equal paths
		// in the same order

		if (this == obj) return true;
		// Only TreePath.equals on the paths is used here. The equality mode is not consulted.
		if (!(obj instanceof TreePathSelection)) return false;

		if (obj instanceof TreePathSelectionImpl)
			{
			final TreePathSelectionImpl that = (TreePathSelectionImpl)obj;

			return Arrays.equals(this.paths,that.paths);
			}
		else
			{
			final TreePathSelection that = (TreePathSelection)obj;

			return Arrays.equals(this.paths,that.getAllPaths());
			}
		}

	@Override
	public int hashCode()
		{
		int result = 0;

		// Same formula as ObjectSelection, but over the paths, so equal path arrays hash alike.
		// For hashes 2 and 5 this gives 79.
		for (final TreePath path : this.paths)
			result = (result*37) + (path == null? 0 : path.hashCode());

		return result;
		}

	/**
	 * A null array fails with the message "paths", and a null entry fails on its lookup.
	 */
	static Object[] lastComponents(final TreePath[] paths)
		{
		Objects.requireNonNull(paths,"paths");

		final Object[] leaves = new Object[paths.length];

		for (int index = 0; index < paths.length; index++)
			leaves[index] = paths[index].getLastPathComponent();

		return leaves;
		}

	static TreePath[] copyPaths(final TreePath[] paths)
		{
		// An empty input gives the shared EMPTY_PATHS instead of a new array.
		return (paths.length > 0? paths.clone() : TreePathSelectionImpl.EMPTY_PATHS);
		}
	}
