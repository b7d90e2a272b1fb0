package app.swing;

import net.dalvavo.golf.geom2D.MutableVector2D;
import net.dalvavo.golf.geom2D.SerializableRectangle;
import net.dalvavo.golf.geom2D.Vector2D;

public class NobGeometry {

	/**
	 * Returns moved size of dragged nob.
	 *
	 * @param nodeBounds When calculate transformation of nob, only old bounds of node necessary.
	 * @param nobIndex index of nob being dragged
	 * @param dragVector amount the nob is dragged by
	 *
	 * @return new width and height of the node
	 */
	public static Vector2D dragNob(StyledShape node, SerializableRectangle nodeBounds,
			int nobIndex, MutableVector2D dragVector) {

		// The result is a size, not bounds. Applying a position is left to the caller.
		return resizedSize(nodeBounds, node, nobIndex, dragVector);

	} // dragNob()

	/**
	 * Returns the new bounds of the shape.
	 *
	 * @param node shape that is moved nob
	 * @param nodeBounds bounds of node. This is used to calculate rectangle of node that is flipped
	 * @param nobIndex index of the nob
	 * @param nobCurrentPoint point that nob is put
	 *
	 * @return the new bounds of the shape
	 */
	public static SerializableRectangle dragBounds(StyledShape node,
			SerializableRectangle nodeBounds, int nobIndex, Vector2D nobCurrentPoint) {

		// placeNob overwrites nobCurrentPoint and returns that same object.
		Vector2D resizedCurrentPoint = placeNob(nodeBounds, nobIndex, nobCurrentPoint);

		return nobBounds(node, nobIndex, resizedCurrentPoint.x,
				resizedCurrentPoint.y);

	}

	static SerializableRectangle nobBounds(StyledShape shape,
			int nobIndex, double nobCurrentX, double nobCurrentY) {

		Vector2D[] currentNobs = shape.getPoints();
		// Relies on the corner order of getPoints, where index + 2 mod 4 is the opposite corner.
		Vector2D nobOpposite = currentNobs[(nobIndex + 2) % 4];

		SerializableRectangle result = null;
		switch (nobIndex) {
		case 0:
			result = rectNorthWest(nobOpposite, nobCurrentX, nobCurrentY);
			break;
		case 1:
			result = rectNorthEast(nobOpposite, nobCurrentX, nobCurrentY);
			break;
		case 2:
			result = rectSouthEast(nobOpposite, nobCurrentX, nobCurrentY);
			break;
		case 3:
			result = rectSouthWest(nobOpposite, nobCurrentX, nobCurrentY);
			break;
		default:
			// After the report, null is returned.
			ErrorReporter.failImpossibleAction();
			break;
		}
		return result;
	}

	static SerializableRectangle rectNorthWest(Vector2D oppositeNob,
			double nobCurrentX, double nobCurrentY) {

		double nX = nobCurrentX;
		double nY = nobCurrentY;
		double nW = oppositeNob.x - nobCurrentX;
		double nH = oppositeNob.y - nobCurrentY;

		return new SerializableRectangle(nX, nY, nW, nH);
	}

	static SerializableRectangle rectNorthEast(Vector2D oppositeNob,
			double nobCurrentX, double nobCurrentY) {

		double nX = nobCurrentX;
		double nY = nobCurrentY;
		double nW = oppositeNob.x - nobCurrentX;
		double nH = oppositeNob.y - nobCurrentY;
		nX = nobCurrentX;
		// Width and height are not normalized. Dragging past the opposite corner gives negative
		// values.
		nY = oppositeNob.y;
		nW = oppositeNob.x - nobCurrentX;
		nH = nobCurrentY - oppositeNob.y;

		return new SerializableRectangle(nX, nY, nW, nH);
	}

	static SerializableRectangle rectSouthEast(Vector2D oppositeNob,
			double nobCurrentX, double nobCurrentY) {

		double nX = nobCurrentX;
		double nY = nobCurrentY;
		double nW = oppositeNob.x - nobCurrentX;
		double nH = oppositeNob.y - nobCurrentY;
		nX = oppositeNob.x;
		nY = oppositeNob.y;
		nW = nobCurrentX - oppositeNob.x;
		nH = nobCurrentY - oppositeNob.y;

		return new SerializableRectangle(nX, nY, nW, nH);
	}

	static SerializableRectangle rectSouthWest(Vector2D oppositeNob,
			double nobCurrentX, double nobCurrentY) {

		double nX = nobCurrentX;
		double nY = nobCurrentY;
		double nW = oppositeNob.x - nobCurrentX;
		double nH = oppositeNob.y - nobCurrentY;
		nX = oppositeNob.x;
		nY = nobCurrentY;
		nW = nobCurrentX - oppositeNob.x;
		nH = oppositeNob.y - nobCurrentY;

		return new SerializableRectangle(nX, nY, nW, nH);
	}

	/**
	 * Returns resized point
	 *
	 * @param original original point
	 * @param bounds where point is placed
	 * @param nobIndex index of nob which is moved
	 *
	 * @return resized point
	 */
	static Vector2D placeNob(SerializableRectangle bounds,
			int nobIndex, Vector2D original) {

		double x = original.getX();
		double y = original.getY();

		// Indices outside 0 to 3 throw here, whereas nobBounds reports them and returns null.
		switch (nobIndex) {
		case 0: // NORTH_WEST
			// Example: bounds (10, 10, 100, 50) and original (20, 5) become (10 + 80, 10 + 45) =
			// (90, 55).
			x = bounds.getWidth() - original.getX();
			y = bounds.getHeight() - original.getY();
			break;
		case 1: // NORTH_EAST
			x = bounds.getWidth() - original.getX();
			break;
		case 2: // SOUTH_EAST
			break;
		case 3: // SOUTH_WEST
			y = bounds.getHeight() - original.getY();
			break;
		default:
			throw new IllegalArgumentException("draggedNobIndex is illegal value.");
		}

		// flip and resize mouse position
		original.setCoordinates(bounds.getMinX() + x, bounds.getMinY() + y);

		// return value is flipped and resized

		return original;
	}

	/**
	 * Returns resized size.
	 *
	 * @return resized size
	 */
	static Vector2D resizedSize(SerializableRectangle nodeBounds, StyledShape node,
			int draggedNobIndex, MutableVector2D delta) {

		Vector2D nob = node.getPoints()[draggedNobIndex];
		Vector2D releasePos = new Vector2D(nob.x + delta.x, nob.y + delta.y);

		// Both start as the drag delta. Each case negates the axis where that drag shrinks the
		// node.
		double newWidth = releasePos.getX() - nob.getX();
		double newHeight = releasePos.getY() - nob.getY();
		switch (draggedNobIndex) {
		case 0: // NORTH_WEST
			newWidth = -releasePos.getX() + nob.getX();
			newHeight = -releasePos.getY() + nob.getY();
			break;
		case 1: // NORTH_EAST
			newWidth = -releasePos.getX() + nob.getX();
			break;
		case 2: // SOUTH_EAST
			break;
		case 3: // SOUTH_WEST
			newHeight = -releasePos.getY() + nob.getY();
			break;
		default:
			throw new IllegalArgumentException("draggedNobIndex is illegal value. " + draggedNobIndex);
		}
		// Example: old size 100 x 50, index 0, drag (10, 5) gives 90 x 45. With index 2 the same
		// drag gives 110 x 55.
		return new Vector2D(nodeBounds.getWidth() + newWidth,
				nodeBounds.getHeight() + newHeight);
	} // resizedSize()

} // end of class
