package app.swing;

import net.dalvavo.golf.geom2D.SerializableLine;
import net.dalvavo.golf.geom2D.Vector2D;
import net.dalvavo.golf.geom2D.SerializableRectangle;

/**
 * Static geometry helpers for polylines given as ordered point arrays and for rectangles. Methods
 * that walk segments pair points[i] with points[i + 1].
 */
public class GeometryUtil {

	/**
	 * The index of the start point of a line segment
	 */
	public static final int ENDPOINT_START = 0;

	/**
	 * The index of the end point of a line segment
	 */
	public final static int ENDPOINT_END = 1;

	public final static double HANDLE_SIZE = 14.0;

	private final static int HIT_BOX_SIZE = 10;
	private static final double ANGLE_TOLERANCE = 0.2;

	/**
	 * Computes a Vector starting from the centre of the given
	 * <CODE>Rectangle</CODE> and ending on its perimeter, on the line towards
	 * the other point.
	 * 
	 * @param rect       the Rectangle that the line starts or ends in
	 * @param otherPoint the point at the other end of the line (from the middle of
	 *                   the rectangle)
	 * @return the clipped point
	 */
	public static Vector2D clipFromCenter(SerializableRectangle rect, Vector2D otherPoint) {
		// The ray starts at the rectangle's centre, so the result lies on the perimeter in the
		// direction of otherPoint.
		return rayRectIntersection(rect, rect.getCenterX(), rect.getCenterY(), otherPoint);
	}

	/**
	 * Finds the point on the perimeter of the given <CODE>Rectangle</CODE> where
	 * the first segment of the polyline that crosses it intersects it.
	 * 
	 * @param rect   The Rectangle that the line starts or ends in
	 * @param points array of points in the figure
	 * @return the first point
	 */
	public static Vector2D firstIntersection(SerializableRectangle rect, Vector2D[] points) {
		Vector2D result = null;

		// Stops one short of the end so points[i + 1] stays in range. With fewer than two points
		// no segment is tested and null is returned.
		for (int i = 0; i < points.length - 1; i++) {
			if (rect.intersectsLine(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y)) {
				result = intersectSegment(rect, points[i], points[i + 1]);
				break;
			}
		}
		return result;
	}

	public static Vector2D findBoundaryCrossing(final SerializableRectangle rect, final Vector2D[] points, boolean forward) {
		Vector2D result = null;
		if (!forward) {
			// Walks from the last segment back. Each segment is passed with its later point first,
			// so the crossing is measured from the end of the line.
			for (int i = points.length - 1; i > 0; i--) {
				if (rect.intersectsLine(points[i].x, points[i].y, points[i - 1].x, points[i - 1].y)) {
					return intersectSegment(rect, points[i], points[i - 1]);
				}
			}
		} else {
			result = firstIntersection(rect, points);
		}
		return result;
	}

	/**
	 * Clips a polyline to remove any sections that lie within either of the
	 * supplied <CODE>Rectangle</CODE>s, so that only the parts in between them
	 * remain.
	 * 
	 * @param rectOne The Rectangle for the beginning of the line
	 * @param rectTwo The Rectangle for the end of the line
	 * @param polyline The line as an ordered array of points
	 * @return the clipped polyline, or null if it cannot be clipped
	 */
	public static Vector2D[] clipPolyline(SerializableRectangle rectOne, SerializableRectangle rectTwo,
			Vector2D[] polyline) {
		Vector2D[] result = null;

		if (rectOne != null && rectTwo != null && polyline != null) {
			int firstExitIndex;
			Vector2D firstExit = firstExitPoint(rectOne, polyline);
			if (firstExit == null) {
				// The line never leaves rectOne, so the original start point is kept and copying
				// begins at index 1.
				firstExit = polyline[ENDPOINT_START];
				firstExitIndex = ENDPOINT_START + 1;
			} else {
				firstExitIndex = firstExitIndex(rectOne, polyline);
			}

			int lastEnterIndex;
			Vector2D lastEnter = lastEntryPoint(rectTwo, polyline);
			if (lastEnter == null) {
				// The line never enters rectTwo, so the original end point is kept and copying
				// stops at the second-to-last point.
				lastEnter = polyline[polyline.length - 1];
				lastEnterIndex = polyline.length - 1 - ENDPOINT_END;
			} else {
				lastEnterIndex = lastEnterIndex(rectTwo, polyline);
			}

			// This is the number of original vertices kept between the two clip points. If it is
			// negative the ends overlap and null is returned. Example: firstExitIndex 1 and
			// lastEnterIndex 3 keep 3 vertices, giving a result of length 5.
			if (firstExit != null && lastEnter != null && lastEnterIndex - firstExitIndex + 1 >= 0) {
				result = new Vector2D[1 + (lastEnterIndex - firstExitIndex + 1) + 1];

				// the elements in between are unchanged
				result[0] = firstExit;
				result[result.length - 1] = lastEnter;

				// Copies polyline[firstExitIndex..lastEnterIndex] inclusive into
				// result[1..length-2].
				for (int i = firstExitIndex, j = 1; i < lastEnterIndex + 1; i++, j++) {
					result[j] = polyline[i];
				}
			}

		}
		return result;
	}

	private static int lastEnterIndex(SerializableRectangle rectTwo, Vector2D[] polyline) {
		for (int i = polyline.length - 1; i > ENDPOINT_START; i--) {
			if (rectTwo.contains(polyline[i]) && !rectTwo.contains(polyline[i - 1])) {
				// Returns the outside vertex just before the last entry, which is the last
				// original vertex to keep.
				return i - 1;
			}
		}
		// clipPolyline calls this only after lastEntryPoint found a crossing, so it never gets
		// this 0 from here.
		return 0;
	}

	private static Vector2D lastEntryPoint(SerializableRectangle rectTwo, Vector2D[] polyline) {
		for (int i = polyline.length - 1; i > ENDPOINT_START; i--) {
			if (rectTwo.contains(polyline[i]) && !rectTwo.contains(polyline[i - 1])) {
				return intersectSegment(rectTwo, polyline[i], polyline[i - 1]);
			}
		}
		return null;
	}

	private static Vector2D firstExitPoint(SerializableRectangle rectOne, Vector2D[] polyline) {
		for (int i = 0; i < polyline.length - 1; i++) {
			if (rectOne.contains(polyline[i]) && !rectOne.contains(polyline[i + 1])) {
				return intersectSegment(rectOne, polyline[i], polyline[i + 1]);
			}
		}
		return null;
	}

	private static int firstExitIndex(SerializableRectangle rectOne, Vector2D[] polyline) {
		for (int i = 0; i < polyline.length - 1; i++) {
			if (rectOne.contains(polyline[i]) && !rectOne.contains(polyline[i + 1])) {
				// Returns the first vertex outside rectOne, which is the first original vertex to
				// keep.
				return i + 1;
			}
		}
		return 0;
	}

	private static Vector2D intersectSegment(SerializableRectangle rect, Vector2D p1, Vector2D p2) {
		// p2 only sets the direction of the ray from p1. The perimeter point is found from p1's
		// side.
		return rayRectIntersection(rect, p1.x, p1.y, p2);
	}

	private static Vector2D rayRectIntersection(SerializableRectangle rect, double originX, double originY, Vector2D p) {
		Vector2D result = null;
		double rx = rect.x;
		double ry = rect.y;
		double rw = rect.width;
		double rh = rect.height;

		// When the origin's x equals the left edge or its y equals the top edge, the origin itself
		// is returned and no angles are computed.
		if ((rx - originX) == 0.0 || (ry - originY) == 0.0) {
			result = new Vector2D(originX, originY);
		} else {

			// angles from the origin to the four corners of the rectangle
			double r_angleWE = Math.atan2( ry - originY, rx - originX);
			double r_angleNS = Math.atan2( ry - originY, rx + rw - originX);
			double r_angleSN = Math.atan2( ry + rh - originY, rx + rw - originX);
			double r_angleEW = Math.atan2( ry + rh - originY, rx - originX);

			double p_angle_x = p.x - originX;
			double p_angle_y = p.y - originY;

			// atan2 returns values in (-PI, PI]. With the origin inside the rectangle, the corner
			// angles run top-left, top-right, bottom-right, bottom-left, and the seam at +/-PI
			// falls on the left side. That is why the West test joins two ranges.
			double p_angle = Math.atan2(p_angle_y, p_angle_x);

			if ((-1 * Math.PI) <= p_angle && p_angle < r_angleWE || 
					r_angleEW <= p_angle && p_angle <= Math.PI) { // intersection with West border.

				double delta_x = originX - rx;
				double delta_y = (p_angle_x == 0) ? ry : (p_angle_y * delta_x / p_angle_x);
				// Similar triangles along the ray. Example: origin (50,40), rect.x 0, p (30,30):
				// delta_x 50, delta_y = -10*50/-20 = 25, result (0,15).
				result = new Vector2D(rx, originY - delta_y);
			} else if (r_angleWE <= p_angle && p_angle < r_angleNS) { // intersection with North border.

				double delta_y = originY - ry;
				double delta_x = p_angle_x * delta_y / p_angle_y;
				result = new Vector2D(originX - delta_x, ry);
			} else if (r_angleNS <= p_angle && p_angle < r_angleSN) { // intersection with East border.

				double delta_x = rx + rw - originX;
				double delta_y = p_angle_y * delta_x / p_angle_x;
				result = new Vector2D(rx + rw, originY + delta_y);
			} else if (r_angleSN <= p_angle && p_angle < r_angleEW) { // intersection with South border.

				double delta_y = ry + rh - originY;
				double delta_x = p_angle_x * delta_y / p_angle_y;
				result = new Vector2D(originX + delta_x, ry + rh);
			} else {
				// No range matched. If this call returns, result is still null.
				ErrorReporter.failImpossibleAction();
			}
		}
		return result;
	}

	/**
	 * Checks whether the supplied point sits on the edge of the supplied
	 * rectangle.
	 * 
	 * @param agtVector2D       The point to check
	 * @param agtRectangle2D The rectangle to check against
	 * @return <CODE> true</CODE> if the point is on the edge of the rectangle,
	 *         <CODE>false</CODE> if it is not.
	 */
	public static boolean pointOnRectEdge(Vector2D agtVector2D, SerializableRectangle agtRectangle2D) {
		// Corners count as on the edge. Comparisons are exact doubles, so the point must lie
		// exactly on an edge line.
		if (((agtVector2D.x == agtRectangle2D.x) || (agtVector2D.x == agtRectangle2D.getMaxX()))
				&& (agtVector2D.y >= agtRectangle2D.y) && (agtVector2D.y <= agtRectangle2D.getMaxY())
				|| (((agtVector2D.y == agtRectangle2D.y) || (agtVector2D.y == agtRectangle2D.getMaxY()))
						&& (agtVector2D.x >= agtRectangle2D.x) && (agtVector2D.x <= agtRectangle2D.getMaxX()))) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the array index of the points in the array that is within the
	 * supplied distance from the given point, and that is also closest to the given
	 * point.
	 * 
	 * @param point The point of the handle that has been dragged
	 * @param points An array of points
	 * @param distance The maximum distance it can away from the point
	 *            that we are looking for. The larger the value, the more "sticky"
	 *            the point seems to be.
	 * @return the index of the nearest point, -1 if none is within the
	 *         specified distance.
	 */
	public static int nearestVertexWithin(Vector2D point, Vector2D[] points, double distance) {
		int result = -1;

		// The +1 widens the squared limit slightly. Example: distance 5 gives 26, so a point at
		// exactly 5 (25) still qualifies.
		double distance_2 = distance * distance + 1;
		if (points != null) {
			double new_2;
			double min_2 = distance_2;
			for (int i = 0; i < points.length; i++) {
				new_2 = points[i].distanceSq(point);
				// Strict comparison keeps the lowest index when distances tie.
				if ((new_2 < distance_2) && (new_2 < min_2)) {
					min_2 = new_2;
					result = i;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the array index of the points in the array that is within the default size
	 * of a knob from the given point, and that is also closest to the given point.
	 *
	 * @param point  the point that we want a nearest neighbor for
	 * @param points An array of points
	 * @return the index of the nearest point, -1 if none is within the
	 *         default knob size
	 */
	public static int nearestVertex(Vector2D point, Vector2D[] points) {
		// The search radius is half the default knob width.
		return nearestVertexWithin(point, points, KnobNode.getDefaultWidth() / 2.0);
	}

	public static int hitSegmentIndex(Vector2D eventPoint, Vector2D[] points) {
		// HIT_BOX_SIZE / 2 is integer division (10 / 2 = 5), giving a 10x10 box centred on the
		// event point.
		SerializableRectangle hitBox = new SerializableRectangle(eventPoint.x - HIT_BOX_SIZE / 2,
				eventPoint.y - HIT_BOX_SIZE / 2, HIT_BOX_SIZE, HIT_BOX_SIZE);

		for (int i = 0; i < points.length - 1; i++) {
			// Create a line for collision detection
			SerializableLine line = new SerializableLine(points[i], points[i + 1]);
			if (line.intersects(hitBox)) {
				// Returns the first segment that touches the box, not the nearest one.
				return i;
			}
		}
		return -1;
	}

	public static boolean isZigzag(Vector2D[] points) {
		// Only a line of exactly two segments can count as a zigzag.
		if (points.length == 3) {
			double bendAngleHorizontal = points[0].x - points[1].x;
			double bendAngleVertical = points[0].y - points[1].y;
			double lessAngleHorizontal = points[1].x - points[2].x;
			double lessAngleVertical = points[1].y - points[2].y;
			double j = Math.atan2(bendAngleVertical, bendAngleHorizontal);
			double k = Math.atan2(lessAngleVertical, lessAngleHorizontal);
			// Both segment directions must lie on the same side of the x axis, and their absolute
			// angles must differ by less than ANGLE_TOLERANCE radians. Example: 0.5 and 0.6
			// qualify, 0.5 and -0.5 do not.
			return !((j <= 0 && k > 0) || (j > 0 && k <= 0)) && Math.abs(Math.abs(j) - Math.abs(k)) < ANGLE_TOLERANCE;
		} else {
			return false;
		}
	}

	public static int segmentContainingPoint(Vector2D store, Vector2D[] points2d) {
		int segment = -1;
		for (int i = 0; i < points2d.length - 1; i++) {
			SerializableLine seg = new SerializableLine(points2d[i], points2d[i + 1]);
			// A zero-length line at store tests whether the point lies on the segment.
			if (seg.intersectsLine(store.getX(), store.getY(), store.getX(), store.getY())) {
				segment = i;
				break;
			}
		}
		return segment;
	}

	/**
	 * Finds the segment in the array closest to the point we are looking for.
	 * 
	 * @param click The point we are searching from
	 * @param points The array of points
	 * @return The index of the segment closest to the point we are searching from
	 */
	public static int closestSegmentIndex(Vector2D click, Vector2D[] points) {
		int index = 0;
		// Needs at least two points, otherwise points[1] is out of range.
		SerializableLine compared = new SerializableLine(points[0], points[1]);
		double oldDistance = compared.ptSegDist(click);
		double distance = 0;
		for (int i = 1; i < points.length - 1; i++) {
			compared = new SerializableLine(points[i], points[i + 1]);
			distance = compared.ptSegDist(click);
			// Strict comparison keeps the earliest segment on ties.
			if (distance < oldDistance) {
				index = i;
				oldDistance = distance;
			}
		}
		return index;
	}

	/**
	 * Fits a rectangle in a gap between rects, if any. Returns an empty rectangle otherwise.
	 * 
	 * @param rect0 A rectangle to fit in a gap between rects
	 * @param rect1 A rectangle to fit in a gap between rects
	 * @return The rect fitted between two rects, or an empty rect if it's impossible to fit the rect between two rects.
	 */
	public static SerializableRectangle gapBetweenRects(SerializableRectangle rect0, SerializableRectangle rect1) {
		// Returned unchanged when neither axis has a gap.
		SerializableRectangle rect = new SerializableRectangle();

		// We attempt to put the rectangle between region1 and region2.
		// First check horizontal intersection
		double left = Math.max(rect0.getMinX(), rect1.getMinX());
		double right = Math.min(rect0.getMaxX(), rect1.getMaxX());
		if (left <= right) {
			// Check that there is a vertical gap
			if (rect0.getMinY() >= rect1.getMaxY()) {
				rect = new SerializableRectangle(left, rect1.getMaxY(), right - left, rect0.getMinY() - rect1.getMaxY());
			} else if (rect0.getMaxY() <= rect1.getMinY()) {
				rect = new SerializableRectangle(left, rect0.getMaxY(), right - left, rect1.getMinY() - rect0.getMaxY());
			}
		}

		// Check vertical intersection
		double top = Math.max(rect0.getMinY(), rect1.getMinY());
		double bottom = Math.min(rect0.getMaxY(), rect1.getMaxY());
		// When both checks produce a gap, this later assignment wins.
		if (top <= bottom) {
			// Check that there is a horizontal gap
			if (rect0.getMinX() >= rect1.getMaxX()) {
				rect = new SerializableRectangle(rect1.getMaxX(), top, rect0.getMinX() - rect1.getMaxX(), bottom - top);
			} else if (rect0.getMaxX() <= rect1.getMinX()) {
				rect = new SerializableRectangle(rect0.getMaxX(), top, rect1.getMinX() - rect0.getMaxX(), bottom - top);
			}
		}
		return rect;
	}

	/**
	 * Checks whether the snapping point is on one of the borders of the rectangle
	 *
	 * @param rect The rectangle
	 * @param snapPoint The snapping point
	 * @return true if the point is on the border of the rectangle; false otherwise
	 */
	public static boolean onRectBorder(SerializableRectangle rect, Vector2D snapPoint) {
		if ((rect.getMinX() == snapPoint.x || rect.getMaxX() == snapPoint.x) && rect.getMinY() <= snapPoint.y
				&& rect.getMaxY() >= snapPoint.y) {
			return true;
		}
		if ((rect.getMinY() == snapPoint.y || rect.getMaxY() == snapPoint.y) && rect.getMinX() <= snapPoint.x
				&& rect.getMaxX() >= snapPoint.x) {
			return true;
		}
		return false;
	}
	
	/**
	 * Tests which one of the two points, nearest to the given point <code>p</code>.
	 * This returns integer that corresponds to the array index of the <code>Point[]</code> array.
	 *
	 * @param p The given point.
	 * @param point1 The left point.
	 * @param point2 The right end point
	 * @return <code>0</code> if left point is closer to the given point <code>p</code>; <code>1</code> otherwise
	 */
	public static int nearerPoint(Vector2D p, Vector2D point1, Vector2D point2) {
		double leftDist_2 = p.distanceSq(point1);
		double rightDist_2 = p.distanceSq(point2);
		int n = 1;
		// Equal distances return 1.
		if (leftDist_2 < rightDist_2) {
			n = 0;
		}
		return n;
	}

	/**
	 * Snaps the given <code>Point</code> to the nearest point in the line.
	 *
	 * @param points The points of the line.
	 * @param p The point to be checked.
	 * @param snapPoint The snapping point.
	 * @return The segment index in the line of the snapping point.
	 */
	public static int snapToPolyline(Vector2D[] points, Vector2D p, Vector2D snapPoint) {
		double dist = Double.MAX_VALUE; //distance from point to segment
		int lineSegment = 0; //local variable to store the line segment index
		//gets the line segment closest to <code>point</code>
		for (int n = 0; n < points.length - 1; n++) {
			double d = distanceToSegment(p, points[n], points[n + 1]);
			if (d < dist) {
				dist = d; //nearest distance from <code>p</code> to the segment
				lineSegment = n; //line segment index with the smallest distance.
			}
		}

		Vector2D left = points[lineSegment];
		Vector2D right = points[lineSegment + 1];
		double pMax = p.distance(left); //the distance from the <code>Point</code> in the line
		// This equals sqrt(pMax^2 - dist^2), the length along the segment from left. Example: pMax
		// 5, dist 3 gives px 4. A point on left itself gives 0.
		double px = pMax == 0 ? 0 : pMax * Math.cos(Math.asin(dist / pMax)); //the projection on the line
		double lineLen = left.distance(right);
		double t = px / lineLen;

		Vector2D ipoint = new Vector2D();
		// Projections at or beyond the segment's length snap to the right endpoint. Otherwise t
		// stays below 1.
		if (px < lineLen) {
			//snaps <code>snapPoint</code> to the projection of <code>p</code> on the segment.
			ipoint.interpolate(left, right, t);
			snapPoint.setLocation(ipoint);
		} else {
			snapPoint.setLocation(right);
		}
		return lineSegment;
	}

	private static double distanceToSegment(Vector2D p, Vector2D point1, Vector2D point2) {
		SerializableLine line = new SerializableLine(point1, point2);
		return line.ptSegDist(p);
	}

}
