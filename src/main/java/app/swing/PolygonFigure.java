/*
 * Represents a closed polygon node whose vertices are kept twice: as the original double-precision
 * points, used for bounds, size estimates and hit tests, and as a rounded integer java.awt.Polygon
 * returned as the node's single shape. setPoints rebuilds both and marks the cached bounds stale,
 * and computeBounds refills them lazily. Hit testing first accepts any vertex inside the
 * rectangle, then either tests each edge through PolylineNode or checks bounding-box overlap.
 */
package app.swing;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Point2D;

import net.dalvavo.golf.geom2D.SerializableRectangle;
import net.dalvavo.golf.geom2D.Vector2D;

public class PolygonFigure extends StyledNode {
  Polygon polygon;
  Vector2D[] points;

  public PolygonFigure() {
    polygon = new Polygon();
    cachedBounds = new SerializableRectangle();
    Vector2D[] points1 = new Vector2D[1];
    points1[0] = new Vector2D();
    setPoints(points1);
  }

  public PolygonFigure(Vector2D[] points) {
    cachedBounds = new SerializableRectangle();
    polygon = new Polygon();
    setPoints(points);
  }

  /**
   * Each coordinate is rounded to the nearest int for the Polygon, so (1.6, 2.4) becomes (2, 2),
   * while the stored points keep the exact values.
   */
  public void setPoints(Vector2D[] points) {
    boundsDirty = true;
    polygon.reset();
    for (int i = 0; i < points.length; i++) {
      polygon.addPoint((int) Math.round(points[i].x), (int) Math.round(points[i].y));
    }
    this.points = points;
    invalidate();
  }

  public Vector2D[] getPoints3() {
    return points;
  }

  @Override
  public int getShapeCount() {
    return 1;
  }

  @Override
  public Shape getShape(int index) {
    return polygon;
  }

  @Override
  public Vector2D[] getPoints() {
    return points;
  }

  /**
   * Diagonal of the points' bounding box, scaled to the viewport: points (0,0) and (3,4) at scale
   * 2 give 5 × 2 = 10.
   */
  @Override
  public int getRenderData(PaintContext ctx) {
    return (int) Math.round(Point2D.distance(minX(), minY(), maxX(), maxY()) * ctx.viewport.scale);
  }

  /**
   * Each min/max helper reads points[0] first, so it needs at least one point.
   */
  double minX() {
    double d = points[0].x;
    for (int i = 1; i < points.length; i++) {
      if (points[i].x < d) {
        d = points[i].x;
      }
    }
    return d;
  }

  double minY() {
    double d = points[0].y;
    for (int i = 1; i < points.length; i++) {
      if (points[i].y < d) {
        d = points[i].y;
      }
    }
    return d;
  }

  double maxX() {
    double d = points[0].x;
    for (int i = 1; i < points.length; i++) {
      if (points[i].x > d) {
        d = points[i].x;
      }
    }
    return d;
  }

  double maxY() {
    double d = points[0].y;
    for (int i = 1; i < points.length; i++) {
      if (points[i].y > d) {
        d = points[i].y;
      }
    }
    return d;
  }

  @Override
  public StyledNode createGhost() {
    PolygonFigure ghost = new PolygonFigure(points);
    ghost.setLineWidth(lineWidth);
    return ghost;
  }

  public SerializableRectangle computeBounds() {
    if (!boundsDirty) {
      return cachedBounds;
    }
    // The box starts as a 1 × 1 rectangle at the first point and grows to cover each later one; it
    // stays cached until setPoints runs again.
    cachedBounds.setRect(0, 0, 0, 0);
    if (points[0] != null) {
      Vector2D pt = points[0];
      cachedBounds.setRect(pt.x, pt.y, 1.0, 1.0);
    }
    for (int i = 1; i < points.length; ++i) {
      cachedBounds.add(points[i]);
    }
    boundsDirty = false;
    return cachedBounds;
  }

  @Override
  public boolean hitTestShape(SerializableRectangle bounds) {
    // An empty test rectangle or a missing point array counts as a hit.
    if (bounds.isEmpty()) {
      return true;
    }
    if (points == null) {
      return true;
    }
    for (int i = 0; i < points.length; ++i) {
      if (bounds.contains(points[i])) {
        return true;
      }
    }
    if (isSegmentHitTest()) {
      // test each edge, including the closing one from the last point to the first
      for (int i = 0; i < points.length; ++i) {
        PolylineNode segment = new PolylineNode(
          new Vector2D[]{points[i], points[(i + 1) % points.length]});
        if (segment.hitTestShape(bounds)) {
          return true;
        }
      }
    } else {
      if (bounds.intersects(computeBounds())) {
        return true;
      }
    }
    return false;
  }
}
