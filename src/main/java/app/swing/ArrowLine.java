/*
 * Draws a polyline whose first and last points can carry end markers such as arrowheads, diamonds,
 * squares, crosses and forks. One style code is stored per end. setStartStyle and setEndStyle
 * rebuild an end: they remove the old marker nodes as children, let applyStyle build new ones from
 * the end point and the angle of the end segment, then add the new ones. Most builders also pull
 * the outer end of the first or last line segment back so the line stops at the marker. Setters
 * for width, colour, alpha, depth and handle style forward the value to the markers, and setPoints
 * rebuilds both ends.
 */
package app.swing;

import java.awt.geom.AffineTransform;

import net.dalvavo.golf.geom2D.Vector2D;
import net.dalvavo.golf.widget.Style;

public class ArrowLine extends PolylineNode {

	/**
	 * STYLE_NONE shares the value 0 with STYLE_PLAIN, so applyStyle's STYLE_NONE case also handles
	 * plain ends by clearing that end's markers.
	 */
	public static final int STYLE_NONE = 0;
	public static final int STYLE_OPEN_ARROW_START = 1;

	// Style codes.
	public static final int STYLE_PLAIN = 0;		///< ------
	public static final int STYLE_OPEN_ARROW= 1		///< --->
	,		STYLE_FILLED_ARROW = 2
	,		STYLE_TRIANGLE = 3
	,		STYLE_DIAMOND = 4
	,		STYLE_CIRCLE = 5
	,		STYLE_BAR = 6
	,		STYLE_BAR_ARROW = 7
	,		STYLE_DIAMOND_FILLED = 8
	,		STYLE_SQUARE = 9
	,		STYLE_SQUARE_BAR = 10
	,		STYLE_CROSS_ARROW = 11
	,		STYLE_FORK = 12
	,		STYLE_FILLED_TRIANGLE = 13
	,		STYLE_NARROW_TRIANGLE = 14
	,		STYLE_HALF_ARROW = 15
	,		STYLE_CHEVRON = 16
	,		STYLE_HOLLOW_CHEVRON = 17
	,		STYLE_SPIKE = 18
	,		STYLE_HOLLOW_SPIKE = 19;

	/**
	 * Style codes are kept even when there are fewer than two points, so setPoints can build the
	 * markers later.
	 */
	int startStyle = STYLE_PLAIN;
	int endStyle = STYLE_PLAIN;

	static final double SQRT_2 = 1.4142135623730951;
	static final double HALF_SQRT_3 = 0.8660254037844386;

	/**
	 * Arm length used by the open-arrow and fan builders; setArrowSize only affects markers built
	 * after it is called.
	 */
	double arrowSize = 12.0;		///< length of the arms of an open arrowhead.

	static final double CIRCLE_RADIUS_LARGE = 13.0;
	static final double HEAD_WIDTH_LARGE = 10.0;
	static final double HEAD_WIDTH_SMALL = 8.0;
	static final double HEAD_WIDTH_MEDIUM = 10.0;
	static final double HEAD_LENGTH_LONG = 38.0;
	static final double HEAD_LENGTH_MEDIUM = 14.0;
	static final double HEAD_LENGTH_NORMAL = 12.0;
	static final double HEAD_LENGTH_SHORT = 8.0;
	static final double HEAD_HALF_WIDTH = 8.0;
	static final double BAR_HALF_WIDTH = 10.0;
	static final double BAR_LENGTH = 11.0;
	static final double NARROW_HEAD_LENGTH = 11.0;

	private StyledNode[] startMarkers; ///< markers drawn at the first point
	private StyledNode[] endMarkers; ///< markers drawn at the last point

	public ArrowLine(){
		super();
	}

	/**
	 * The points are set first because every marker builder reads them; index 0 selects the first
	 * point and 1 the last.
	 */
	public ArrowLine(Vector2D[] points, int startStyle, int endStyle){
		super(points);
		setStyleAt(0, startStyle);
		setStyleAt(1, endStyle);
	}

	/**
	 * The transform writes into v and returns it, so the caller's vector changes in place; pass a
	 * copy when the original is still needed.
	 */
	private static Vector2D rotatePoint(Vector2D center, double angle, Vector2D v){
		return (Vector2D) AffineTransform.getRotateInstance(angle, center.x, center.y).transform(v, v);
	}

	/**
	 * Rotates each vector of the array in place about center and returns the same array.
	 */
	private static Vector2D[] rotatePoints(Vector2D center, double angle, Vector2D[] vs){
		AffineTransform.getRotateInstance(angle, center.x, center.y).transform(vs, 0, vs, 0, vs.length);
		return vs;
	}

	private static Vector2D[] rotatedTriangleHead(Vector2D tip, double angle){
		return rotatePoints(tip, angle, triangleHeadPoints(tip));
	}

	private static Vector2D[] rotatedOpenHead(Vector2D tip, double angle){
		return rotatePoints(tip, angle, openHeadPoints(tip));
	}

	/**
	 * Two arm ends 14 units along +x from the tip and 7 either side of it, so once rotated the
	 * polyline through them is a bar 14 units in, the same distance as HEAD_LENGTH_MEDIUM.
	 */
	private static Vector2D[] openHeadPoints(Vector2D tip){
		return new Vector2D[]{
				new Vector2D(tip.x + 14.0, tip.y + 7.0),
				new Vector2D(tip.x + 14.0, tip.y - 7.0)};
	}

	/**
	 * Tip plus a base 11.258330249197702 units along +x with half-width 6.5; buildArrowStyle pulls
	 * the line back by the same distance so the line ends at the base.
	 */
	private static Vector2D[] triangleHeadPoints(Vector2D tip){
		return new Vector2D[]{
				new Vector2D(tip.x, tip.y),
				new Vector2D(tip.x + 11.258330249197702, tip.y + 6.5),
				new Vector2D(tip.x + 11.258330249197702, tip.y - 6.5)};
	}

	private static Vector2D[] rotatedDiamondHead(Vector2D tip, double angle){
		return rotatePoints(tip, angle, diamondHeadPoints(tip));
	}

	/**
	 * Tip, two side points half-way out and a far vertex 14.142135623730951 units along +x; the
	 * side points sit length / 1.5, about 4.71, off the axis.
	 */
	private static Vector2D[] diamondHeadPoints(Vector2D tip){
		double length = 7.071067811865475;
		return new Vector2D[]{
				new Vector2D(tip.x, tip.y),
				new Vector2D(tip.x + length, tip.y + length / 1.5),
				new Vector2D(tip.x + 14.142135623730951, tip.y),
				new Vector2D(tip.x + length, tip.y - length / 1.5)};
	}

	private static Vector2D[] rotatedNarrowHead(Vector2D tip, double angle){
		return rotatePoints(tip, angle, narrowHeadPoints(tip));
	}

	/**
	 * Tip plus a base 11 units along +x with half-width 4.5, the same 11 as NARROW_HEAD_LENGTH,
	 * which shortens the line.
	 */
	private static Vector2D[] narrowHeadPoints(Vector2D tip){
		return new Vector2D[]{
				new Vector2D(tip.x, tip.y),
				new Vector2D(tip.x + 11.0, tip.y + 4.5),
				new Vector2D(tip.x + 11.0, tip.y - 4.5)};
	}

	/**
	 * Only 0 and 1 are valid; other values go to ErrorReporter.failImpossibleAction. Override
	 * colours are reapplied after the rebuild because the builders create fresh marker nodes.
	 */
	public void setStyleAt(int endNumber, int style){
		switch(endNumber){
			case 0:
				setStartStyle(endNumber, style);
				if(startMarkers != null)
					applyOverrideColors(startMarkers);
				break;
			case 1:
				setEndStyle(endNumber, style);
				if(endMarkers != null)
					applyOverrideColors(endMarkers);
				break;
			default:
				ErrorReporter.failImpossibleAction();
		}
	}

	private void applyOverrideColors(StyledNode[] ends){
		for(StyledNode end : ends){
			end.setStrokeOverrideColor(strokeOverrideColor);
			end.setFillOverrideColor(fillOverrideColor);
		}
	}

	/**
	 * The old markers must be removed before applyStyle replaces the endMarkers reference;
	 * otherwise they would stay attached as children with no reference left to remove them.
	 */
	public void setEndStyle(int whichEnd, int style) throws ToolFailure{
		this.endStyle = style;
		// With fewer than two points there is no end segment, so only the style code is stored.
		if(points.length > 1){
			if(endMarkers != null)
				removeChildren(endMarkers);
			applyStyle(whichEnd, style);
			if(endMarkers != null)
				addChildren(endMarkers);
		}
	}

	public void setStartStyle(int whichEnd, int style) throws ToolFailure{
		this.startStyle = style;
		if(points.length > 1){
			if(startMarkers != null)
				removeChildren(startMarkers);
			applyStyle(whichEnd, style);
			if(startMarkers != null)
				addChildren(startMarkers);
		}
	}

	/**
	 * Each case builds a fresh marker array for this end and stores it with storeMarkers, and
	 * combined styles append the cross from buildCrossStyle to a head. Most builders also shorten
	 * the end segment, so calling this twice for the same end shortens it again from the points.
	 */
	private void applyStyle(int whichEnd, int style) throws ToolFailure{
		switch(style){
			case STYLE_NONE:
				if(whichEnd == 0)
					startMarkers = null;
				else
					endMarkers = null;
				break;
			case STYLE_OPEN_ARROW:
				storeMarkers(whichEnd, buildOpenArrowStyle(whichEnd));
				break;
			case STYLE_FILLED_ARROW:
				storeMarkers(whichEnd, buildArrowStyle(whichEnd, false));
				break;
			case STYLE_TRIANGLE:
				storeMarkers(whichEnd, buildTriangleStyle(whichEnd, false));
				break;
			case STYLE_DIAMOND:
				storeMarkers(whichEnd, buildTriangleStyle(whichEnd, true));
				break;
			case STYLE_CIRCLE:
				storeMarkers(whichEnd, buildCircleStyle(whichEnd, false));
				break;
			case STYLE_BAR:
				storeMarkers(whichEnd, buildCrossStyle(whichEnd));
				break;
			case STYLE_BAR_ARROW:
				storeMarkers(whichEnd,
						concatMarkers(buildTriangleStyle(whichEnd, false), buildCrossStyle(whichEnd)));
				break;
			case STYLE_DIAMOND_FILLED:
				storeMarkers(whichEnd,
							 concatMarkers(buildTriangleStyle(whichEnd, true), buildCrossStyle(whichEnd)));
				break;
			case STYLE_SQUARE:
				storeMarkers(whichEnd, buildOpenArrowShaftStyle(whichEnd));
				break;
			case STYLE_SQUARE_BAR:
				storeMarkers(whichEnd, buildOpenArrowSquareStyle(whichEnd));
				break;
			case STYLE_CROSS_ARROW:
				storeMarkers(whichEnd, buildOpenArrowForkStyle(whichEnd));
				break;
			case STYLE_FORK:
				storeMarkers(whichEnd, buildSquareForkStyle(whichEnd));
				break;
			case STYLE_FILLED_TRIANGLE:
				storeMarkers(whichEnd, buildCircleStyle(whichEnd, true));
				break;
			case STYLE_NARROW_TRIANGLE:
				storeMarkers(whichEnd, buildArrowStyle(whichEnd, true));
				break;
			case STYLE_HALF_ARROW:
				storeMarkers(whichEnd, buildFanStyle(whichEnd, true));
				break;
			case STYLE_CHEVRON:
				storeMarkers(whichEnd, buildOpenStyle(whichEnd, true));
				break;
			case STYLE_HOLLOW_CHEVRON:
				storeMarkers(whichEnd, buildFilledStyle(whichEnd, true));
				break;
			case STYLE_SPIKE:
				storeMarkers(whichEnd, buildNarrowStyle(whichEnd, false));
				break;
			case STYLE_HOLLOW_SPIKE:
				storeMarkers(whichEnd, buildNarrowStyle(whichEnd, true));
				break;
			default:
				ErrorReporter.failImpossibleAction();
		}
	}

	private StyledNode[] buildOpenArrowShaftStyle(int whichEnd){
		double angle = headAngle(whichEnd);
		Vector2D tip = endPoint(whichEnd);

		Vector2D[] vectors = rotatedOpenHead(tip, angle);
		PolylineNode firstLine = new PolylineNode(vectors);
		applyMarkerStyle(firstLine);
		Vector2D vectorA = offsetPoint(whichEnd, HEAD_LENGTH_MEDIUM);
		vectors = new Vector2D[]{tip, vectorA};
		PolylineNode secondLine = new PolylineNode(vectors);
		applyMarkerStyle(secondLine);

		return new StyledNode[]{firstLine, secondLine};
	}

	/**
	 * The same T plus an 8×8 square centred 18 units in (barPoint with 14 gives 4 + 14), so the
	 * square spans about 14 to 22 units along the segment; the line is pulled back 22 to start
	 * past it.
	 */
	private StyledNode[] buildOpenArrowSquareStyle(int whichEnd){
		double angle = headAngle(whichEnd);
		Vector2D tip = endPoint(whichEnd);

		Vector2D[] vectors = rotatedOpenHead(tip, angle);
		PolylineNode firstLine = new PolylineNode(vectors);
		applyMarkerStyle(firstLine);

		Vector2D vectorA = barPoint(whichEnd, HEAD_LENGTH_MEDIUM);
		RectangleFigure square = new RectangleFigure(vectorA.x - 4.0, vectorA.y - 4.0, 8.0, 8.0);
		applyMarkerStyle(square);
		adjustStartLine(whichEnd, 22);

		vectorA = offsetPoint(whichEnd, HEAD_LENGTH_MEDIUM);
		vectors = new Vector2D[]{tip, vectorA};
		PolylineNode secondLine = new PolylineNode(vectors);
		applyMarkerStyle(secondLine);

		return new StyledNode[]{firstLine, square, secondLine};
	}

	private StyledNode[] buildOpenArrowForkStyle(int whichEnd){
		double angle = headAngle(whichEnd);
		Vector2D tip = endPoint(whichEnd);

		Vector2D[] vectors = rotatedOpenHead(tip, angle);
		PolylineNode firstLine = new PolylineNode(vectors);
		applyMarkerStyle(firstLine);

		PolylineNode[] arms = buildArrowArms(tip, angle, whichEnd);
		applyMarkerStyle(arms[0]);
		applyMarkerStyle(arms[1]);
		applyMarkerStyle(arms[2]);

		return new StyledNode[]{firstLine, arms[0], arms[1], arms[2]};
	}

	/**
	 * Rotates a bar of half-width 5 through the tip, then joins both of its ends and the tip to
	 * the point 14 units in, giving a fork that opens toward the end.
	 */
	private PolylineNode[] buildArrowArms(Vector2D tip, double angle, int whichEnd){
		Vector2D[] vectors;
		vectors = new Vector2D[]{
				new Vector2D(tip.x, tip.y + 5.0),
				new Vector2D(tip.x, tip.y - 5.0)};
		Vector2D[] bar = rotatePoints(tip, angle, vectors);
		Vector2D basePoint = offsetPoint(whichEnd, HEAD_LENGTH_MEDIUM);
		vectors = new Vector2D[]{basePoint, bar[0]};
		PolylineNode firstLine = new PolylineNode(vectors);

		Vector2D thirdPoint = offsetPoint(whichEnd, HEAD_LENGTH_MEDIUM);
		vectors = new Vector2D[]{tip, thirdPoint};
		PolylineNode secondLine = new PolylineNode(vectors);

		vectors = new Vector2D[]{basePoint, bar[1]};
		PolylineNode thirdLine = new PolylineNode(vectors);

		return new PolylineNode[]{firstLine, secondLine, thirdLine};
	}

	/**
	 * Square centred 18 units in, as in buildOpenArrowSquareStyle, with the fork from
	 * buildArrowArms between it and the tip.
	 */
	private StyledNode[] buildSquareForkStyle(int whichEnd){
		double angle = headAngle(whichEnd);
		Vector2D tip = endPoint(whichEnd);

		Vector2D vectorA = barPoint(whichEnd, HEAD_LENGTH_MEDIUM);
		RectangleFigure square = new RectangleFigure(vectorA.x - 4.0, vectorA.y - 4.0, 8.0, 8.0);
		applyMarkerStyle(square);

		adjustStartLine(whichEnd, 22);

		PolylineNode[] arms = buildArrowArms(tip, angle, whichEnd);
		applyMarkerStyle(arms[0]);
		applyMarkerStyle(arms[1]);
		applyMarkerStyle(arms[2]);

		return new StyledNode[]{square, arms[0], arms[1], arms[2]};
	}

	/**
	 * Head markers come first, so index 0 stays the head node that applyColorIndexToStart and
	 * applyColorIndexToEnd recolour for some styles.
	 */
	private StyledNode[] concatMarkers(StyledNode[] headMarkers, StyledNode[] extraMarkers){
		StyledNode[] combined = new StyledNode[headMarkers.length + extraMarkers.length];
		for(int i = 0; i < headMarkers.length; i++)
			combined[i] = headMarkers[i];
		for(int j = 0; j < extraMarkers.length; j++)
			combined[headMarkers.length + j] = extraMarkers[j];
		return combined;
	}

	/**
	 * Any end other than 0 is stored as the end markers.
	 */
	private void storeMarkers(int whichEnd, StyledNode[] styledNodes){
		if(whichEnd == 0)
			startMarkers = styledNodes;
		else
			endMarkers = styledNodes;
	}

	/**
	 * An 8×8 square centred 4 units in (barPoint with 0), spanning 0 to 8 along the segment; the
	 * line is pulled back 8 to meet its far side. When filled, the stroke colour fills it if one
	 * is set, otherwise the stroke index takes the fill index.
	 */
	private StyledNode[] buildCircleStyle(int whichEnd, boolean fill){
		Vector2D center = barPoint(whichEnd, 0.0d);

		StyledNode head = new RectangleFigure(center.x - 4.0, center.y - 4.0, 8.0, 8.0);
		if(fill){
			head.setLocked(true);
			if(strokeColor != null)
				head.setFillColor(new ColorAdapter(strokeColor));
			else
				head.setStrokeColorIndex(fillColorIndex);
		}

		applyMarkerStyle(head);
		adjustStartLine(whichEnd, 8.0);

		return new StyledNode[]{head};
	}

	/**
	 * The 20-unit stroke centred on the tip stays horizontal and is not rotated; only the two arms
	 * of length arrowSize turn to the segment angle ±30 degrees.
	 */
	private StyledNode[] buildFanStyle(int whichEnd, boolean fill){
		double angle = headAngle(whichEnd);
		Vector2D tip = endPoint(whichEnd);
		Vector2D vEnd = new Vector2D(tip.x + arrowSize, tip.y);

		Vector2D[] points;
		Vector2D thirdPoint;

		/// horizontal stroke through the tip
		points = new Vector2D[]{
				new Vector2D(tip.x - 10.0, tip.y),
				new Vector2D(tip.x + 10.0, tip.y)};
		PolylineNode firstLine = new PolylineNode(points);
		applyMarkerStyle(firstLine);

		/// \  upper stroke
		thirdPoint = rotatePoint(tip, angle + Math.PI / 6.0, new Vector2D(vEnd));
		points = new Vector2D[]{tip, thirdPoint};
		PolylineNode upperLine = new PolylineNode(points);
		applyMarkerStyle(upperLine);

		/// /  lower stroke
		thirdPoint = rotatePoint(tip, angle - Math.PI / 6.0, vEnd);
		points = new Vector2D[]{tip, thirdPoint};
		PolylineNode lowerLine = new PolylineNode(points);
		applyMarkerStyle(lowerLine);

		return new StyledNode[]{firstLine, upperLine, lowerLine};
	}

	/// two crossing strokes a short distance back from the end
	private StyledNode[] buildCrossStyle(int whichEnd){
		double angle = headAngle(whichEnd);
		// The crossing point lies 19 units from the end point along headAngle, via projectPoint.
		Vector2D tip = offsetEndPoint(whichEnd, angle);
		Vector2D vEnd = new Vector2D(tip.x + 5.0, tip.y);
		Vector2D upperEnd = rotatePoint(tip, angle + Math.PI * 0.25, new Vector2D(vEnd));
		Vector2D lowerEnd = rotatePoint(tip, angle - Math.PI * 0.25, new Vector2D(vEnd));
		// Each diagonal runs from a point 5 units out at ±45 degrees to its reflection through the
		// crossing point, so both are 10 long and centred on it.
		Vector2D mirrorUpper = mirrorPoint(upperEnd, tip);
		Vector2D mirrorLower = mirrorPoint(lowerEnd, tip);

		/// first diagonal
		Vector2D[] points = new Vector2D[]{mirrorUpper, upperEnd};
		PolylineNode firstLine = new PolylineNode(points);
		applyMarkerStyle(firstLine);

		/// second diagonal
		points = new Vector2D[]{mirrorLower, lowerEnd};
		PolylineNode secondLine = new PolylineNode(points);
		applyMarkerStyle(secondLine);

		return new StyledNode[]{firstLine, secondLine};
	}

	/**
	 * Reflects vEnd through tip, e.g. tip (10, 0) and vEnd (13, 4) give (7, -4).
	 */
	private Vector2D mirrorPoint(Vector2D vEnd, Vector2D tip){
		return new Vector2D(tip.x * 2 - vEnd.x, tip.y * 2 - vEnd.y);
	}

	/**
	 * The outline is the diamond whatever fill is. fill only decides whether the fill takes the
	 * stroke colour or the stroke index takes the fill index. The line is pulled back to the
	 * diamond's far vertex.
	 */
	private StyledNode[] buildTriangleStyle(int whichEnd, boolean fill){
		double angle = headAngle(whichEnd);
		Vector2D vector = endPoint(whichEnd);
		Vector2D[] pts = rotatedDiamondHead(vector, angle);
		PolygonFigure head = new PolygonFigure(pts);
		head.setLocked(true);
		if(strokeColor != null){
			head.setStrokeColor(new ColorAdapter(strokeColor));
			if(fill)
				head.setFillColor(new ColorAdapter(strokeColor));
			else
				head.setStrokeColorIndex(strokeColorIndex);
		}else{
			if(fill)
				head.setStrokeColorIndex(fillColorIndex);
			else
				head.setStrokeColorIndex(strokeColorIndex);
		}

		applyMarkerStyle(head);
		adjustStartLine(whichEnd, 14.142135623730951);

		return new PolygonFigure[]{head};
	}

	/**
	 * The shape is the same triangle either way; narrow only switches between fill and
	 * stroke-index colouring. The base lies 11.258330249197702 from the tip, the distance the line
	 * is pulled back.
	 */
	private StyledNode[] buildArrowStyle(int whichEnd, boolean narrow){
		double angle = headAngle(whichEnd);
		Vector2D[] rotatedDiamondHead = rotatedTriangleHead(endPoint(whichEnd), angle);
		PolygonFigure head = new PolygonFigure(rotatedDiamondHead);
		head.setLocked(true);
		if(strokeColor != null){
			head.setStrokeColor(new ColorAdapter(strokeColor));
			if(narrow)
				head.setFillColor(new ColorAdapter(strokeColor));
			else
				head.setStrokeColorIndex(strokeColorIndex);
		}else{
			if(narrow)
				head.setStrokeColorIndex(fillColorIndex);
			else
				head.setStrokeColorIndex(strokeColorIndex);
		}

		applyMarkerStyle(head);
		adjustStartLine(whichEnd, 11.258330249197702);

		return new PolygonFigure[]{head};
	}

	/// ->
	private StyledNode[] buildOpenArrowStyle(int whichEnd){
		double angle = headAngle(whichEnd);
		Vector2D tip = endPoint(whichEnd);
		Vector2D topEnd = new Vector2D(tip.x + arrowSize, tip.y);
		Vector2D[] pts;
		// topEnd is copied for the first arm because rotatePoint changes its argument; the second
		// arm then rotates topEnd itself.
		Vector2D vTop = rotatePoint(tip, angle + Math.PI / 6.0, new Vector2D(topEnd));
		pts = new Vector2D[]{tip, vTop};
		PolylineNode topArm = new PolylineNode(pts);
		applyMarkerStyle(topArm);
		Vector2D vBottom = rotatePoint(tip, angle - Math.PI / 6.0, topEnd);
		pts = new Vector2D[]{tip, vBottom};
		PolylineNode bottomArm = new PolylineNode(pts);
		applyMarkerStyle(bottomArm);

		return new StyledNode[]{topArm, bottomArm};
	}

	/**
	 * Uses narrowHeadAngle, which returns headAngle, and pulls the line back NARROW_HEAD_LENGTH to
	 * the base of the narrow head.
	 */
	private StyledNode[] buildNarrowStyle(int whichEnd, boolean fill){
		double angle = narrowHeadAngle(whichEnd);
		Vector2D[] pts = rotatedNarrowHead(endPoint(whichEnd), angle);
		PolygonFigure head = new PolygonFigure(pts);
		head.setLocked(true);
		if(strokeColor != null){
			head.setStrokeColor(new ColorAdapter(strokeColor));
			if(fill)
				head.setFillColor(new ColorAdapter(strokeColor));
			else
				head.setStrokeColorIndex(strokeColorIndex);
		}else{
			if(fill)
				head.setStrokeColorIndex(fillColorIndex);
			else
				head.setStrokeColorIndex(strokeColorIndex);
		}
		applyMarkerStyle(head);
		adjustStartLine(whichEnd, NARROW_HEAD_LENGTH);

		return new PolygonFigure[]{head};
	}

	/**
	 * Any selector other than 0 picks the last point.
	 */
	private Vector2D endPoint(int endSelector){
		return endSelector == 0 ? points[0] : points[points.length - 1];
	}

	private Vector2D offsetEndPoint(int endPoint, double angle){
		return endPoint == 0 ? projectPoint(points[0], angle) : projectPoint(points[points.length - 1], angle);
	}

	/**
	 * Moves 19 units from base in the direction of angle.
	 */
	private Vector2D projectPoint(Vector2D base, double angle){
		return new Vector2D(base.x + 19 * Math.cos(angle), base.y + 19 * Math.sin(angle));
	}

	/**
	 * Common setup for every marker: copies width, alphas and depth from the line, makes the
	 * marker unselectable, and uses the stroke colour if set, otherwise the fill index.
	 */
	private void applyMarkerStyle(StyledNode node){
		node.setLineWidth(lineWidth);
		node.setSelectable(false);
		if(strokeColor != null)
			node.setStrokeColor(new ColorAdapter(strokeColor));
		else
			node.setFillColorIndex(fillColorIndex);
		node.setAlpha(alpha);
		node.setStrokeAlpha(strokeAlpha);
		node.setHighlightAlpha(highlightAlpha);
		node.setDepth(depth);
	}

	/// angle of the end segment at the given end; 0 for fewer than two points or coinciding points
	double headAngle(int arrowHead){
		Vector2D tip, back;
		if(points.length >= 2){
			if(arrowHead == 0){
				tip = points[0];
				back = points[1];
			}else{
				tip = points[points.length - 1];
				back = points[points.length - 2];
			}
			// Near-coincident points give no direction, so 0 is returned for them.
			if(tip.distanceSq(back) < 1E-9)
				return 0.0d;
			return tip.angleTo(back);
		}
		return 0.0d;
	}

	/// angle used for the narrow head; the same as headAngle
	double narrowHeadAngle(int arrowHead){
		return headAngle(arrowHead);
	}

	// Moves the outer end of the first or last segment the given length
	// towards its neighbouring point, so the line stops at the marker.
	void adjustStartLine(int whichArrow, double length){

		Vector2D midPoint = new Vector2D();

		switch(whichArrow){
			case 0:
				// move the start of the first segment
				if(points[0].distance(points[1]) == 0)
					midPoint.interpolate(points[0], points[1], 1);
				else
					midPoint.interpolate(points[0], points[1], length / points[0].distance(points[1]));
				// Only the start of the first segment moves; its far end stays.
				segments[0].setLine(midPoint.x, midPoint.y, segments[0].x2, segments[0].y2);
				break;
			case 1:
				// move the end of the last segment
				if(points[points.length - 1].distance(points[points.length - 2]) == 0)
					midPoint.interpolate(points[points.length - 1], points[points.length - 2], 1);
				else
					midPoint.interpolate(points[points.length - 1], points[points.length - 2],
							length / points[points.length - 1].distance(points[points.length - 2]));
				// Only the outer end of the last segment moves; its inner end stays.
				segments[points.length - 2].setLine(segments[points.length - 2].x1,
						segments[points.length - 2].y1, midPoint.x, midPoint.y);
				break;
			default:
				ErrorReporter.failImpossibleAction();
		}

	}

	/**
	 * Returns the point 4 + shortFactor units from the end toward its neighbour, since (8 +
	 * 2·shortFactor) / 2 = 4 + shortFactor; shortFactor 14 gives 18 units in. Unknown ends report
	 * an error and return null.
	 */
	Vector2D barPoint(int whichEnd, double shortFactor){
		Vector2D midPoint = new Vector2D();
		switch(whichEnd){
			case 0:
				midPoint.interpolate(points[0], points[1],
						(8.0 + 2.0 * shortFactor) / 2.0 / points[0].distance(points[1]));
				break;
			case 1:
				midPoint.interpolate(points[points.length - 1], points[points.length - 2],
						(8.0 + 2.0 * shortFactor) / 2.0 /
								points[points.length - 1].distance(points[points.length - 2]));
				break;
			default:
				ErrorReporter.failImpossibleAction();
				midPoint = null;
		}
		return midPoint;
	}

	/**
	 * Point amount units in from the chosen end along its segment; unknown ends report an error
	 * and return null.
	 */
	Vector2D offsetPoint(int whichEnd, double amount){
		Vector2D shifted = new Vector2D();

		switch(whichEnd){
			case 0:
				shifted.interpolate(points[0], points[1], amount / points[0].distance(points[1]));
				break;
			case 1:
				shifted.interpolate(points[points.length - 1], points[points.length - 2],
						amount / points[points.length - 1].distance(points[points.length - 2]));
				break;
			default:
				ErrorReporter.failImpossibleAction();
				shifted = null;
		}
		return shifted;
	}

	/// Get the current style code for an endpoint.
	public int getStyle(int whichEnd){
		return whichEnd == 0 ? startStyle : endStyle;
	}

	@Override
	public void setPoints(Vector2D[] points){
		// Both ends are rebuilt because marker positions and the shortened end segments depend on
		// the new points.
		super.setPoints(points);
		setStyleAt(0, startStyle);
		setStyleAt(1, endStyle);
	}

	@Override
	public void setLineWidth(int lineWidth){
		super.setLineWidth(lineWidth);
		if(startMarkers != null)
			for(int i = 0; i < startMarkers.length; i++)
				startMarkers[i].setLineWidth(lineWidth);
		if(endMarkers != null)
			for(int i = 0; i < endMarkers.length; i++)
				endMarkers[i].setLineWidth(lineWidth);
	}

	@Override
	public void setFillColorIndex(byte colorIndex){
		super.setFillColorIndex(colorIndex);
		applyColorIndexToStart(colorIndex);
		applyColorIndexToEnd(colorIndex);
	}

	private void applyColorIndexToEnd(byte colorIndex){
		if(endMarkers != null){
			for(int i = 0; i < endMarkers.length; i++){
				endMarkers[i].setFillColorIndex(colorIndex);
			}
			// For these style codes the first marker, the head, also takes the index as its stroke
			// colour; the other markers only get the fill index.
			if(endStyle == ArrowLine.STYLE_FILLED_TRIANGLE ||
					endStyle == ArrowLine.STYLE_HOLLOW_SPIKE ||
					endStyle == ArrowLine.STYLE_DIAMOND_FILLED ||
					endStyle == ArrowLine.STYLE_NARROW_TRIANGLE ||
					endStyle == ArrowLine.STYLE_DIAMOND){
				endMarkers[0].setStrokeColorIndex(colorIndex);
			}

		}
	}

	private void applyColorIndexToStart(byte colorIndex){
		if(startMarkers != null){
			for(int i = 0; i < startMarkers.length; i++){
				startMarkers[i].setFillColorIndex(colorIndex);
			}
			if(startStyle == ArrowLine.STYLE_FILLED_TRIANGLE ||
					startStyle == ArrowLine.STYLE_HOLLOW_SPIKE ||
					startStyle == ArrowLine.STYLE_DIAMOND_FILLED ||
					startStyle == ArrowLine.STYLE_NARROW_TRIANGLE ||
					startStyle == ArrowLine.STYLE_DIAMOND){
				startMarkers[0].setStrokeColorIndex(colorIndex);
			}
		}
	}

	@Override
	public void setStrokeColor(Style strokeStyle){
		// The colour is stored so markers built later pick it up through applyMarkerStyle;
		// existing markers get the style directly.
		strokeColor = strokeStyle.getColor();
		applyStrokeToStart(strokeStyle);
		applyStrokeToEnd(strokeStyle);
	}

	@Override
	public void setHighlightAlpha(float alpha){
		super.setHighlightAlpha(alpha);
		if(startMarkers != null)
			for(int i = 0; i < startMarkers.length; i++)
				startMarkers[i].setHighlightAlpha(alpha);
		if(endMarkers != null)
			for(int i = 0; i < endMarkers.length; i++)
				endMarkers[i].setHighlightAlpha(alpha);
	}

	@Override
	public void setHandleStyle(byte handleStyle){
		super.setHandleStyle(handleStyle);
		if(startMarkers != null)
			for(int i = 0; i < startMarkers.length; i++)
				startMarkers[i].setHandleStyle(handleStyle);
		if(endMarkers != null)
			for(int i = 0; i < endMarkers.length; i++)
				endMarkers[i].setHandleStyle(handleStyle);
	}

	private void applyStrokeToEnd(Style strokeStyle){
		if(endMarkers != null)
			for(int i = 0; i < endMarkers.length; i++)
				endMarkers[i].setStrokeColor(strokeStyle);
	}

	private void applyStrokeToStart(Style strokeStyle){
		if(startMarkers != null)
			for(int i = 0; i < startMarkers.length; i++)
				startMarkers[i].setStrokeColor(strokeStyle);
	}

	@Override
	public void setAlpha(float alpha){
		super.setAlpha(alpha);
		if(startMarkers != null)
			for(int i = 0; i < startMarkers.length; i++)
				startMarkers[i].setAlpha(alpha);
		if(endMarkers != null)
			for(int i = 0; i < endMarkers.length; i++)
				endMarkers[i].setAlpha(alpha);
	}

	@Override
	public void setStrokeAlpha(float alpha){
		super.setStrokeAlpha(alpha);
		if(startMarkers != null)
			for(int i = 0; i < startMarkers.length; i++)
				startMarkers[i].setStrokeAlpha(alpha);
		if(endMarkers != null)
			for(int i = 0; i < endMarkers.length; i++)
				endMarkers[i].setStrokeAlpha(alpha);
	}

	@Override
	public void setDepth(int depth){
		super.setDepth(depth);
		if(startMarkers != null)
			for(int i = 0; i < startMarkers.length; i++)
				startMarkers[i].setDepth(depth);
		if(endMarkers != null)
			for(int i = 0; i < endMarkers.length; i++)
				endMarkers[i].setDepth(depth);
	}

	@Override
	public StyledNode createGhost(){
		// The copy builds its own markers from the same points and style codes; of the styling,
		// only the line width is copied.
		ArrowLine copy = new ArrowLine(points, startStyle, endStyle);
		copy.setLineWidth(lineWidth);
		copy.setHighlighted(true);
		return copy;
	}

	public void setArrowSize(double amount){
		this.arrowSize = amount;
	}

	/**
	 * Walks the children, skipping PolygonFigure children and recursing into nested ArrowLine
	 * children; other children are left unchanged.
	 */
	public void propagateColor(Style i_style){
		if(children != null)
			for(Object child : children){
				if(child instanceof PolygonFigure){
					continue;
				}else if(child instanceof ArrowLine){
					((ArrowLine) child).propagateColor(i_style);
				}
			}
	}

	/**
	 * A single bar of half-width 4 through the end point, rotated by headAngle; the line is not
	 * shortened.
	 */
	private StyledNode[] buildOpenStyle(int whichEnd, boolean wide){
		double angle = headAngle(whichEnd);
		Vector2D[] vectors = rotatedCrossbar(endPoint(whichEnd), angle);
		PolylineNode firstLine = new PolylineNode(vectors);
		applyMarkerStyle(firstLine);
		return new StyledNode[]{firstLine};
	}

	private Vector2D[] rotatedCrossbar(Vector2D tip, double angle){
		return rotatePoints(tip, angle, crossbarPoints(tip));
	}

	private Vector2D[] crossbarPoints(Vector2D tip){
		return new Vector2D[]{
				new Vector2D(tip.x, tip.y + 4.0),
				new Vector2D(tip.x, tip.y - 4.0)};
	}

	/**
	 * Small triangle whose base lies 6.928203230275509 from the tip with half-width 4; the line is
	 * pulled back to that base.
	 */
	private StyledNode[] buildFilledStyle(int whichEnd, boolean wide){
		double angle = headAngle(whichEnd);
		Vector2D[] pts = rotatedFilledHead(endPoint(whichEnd), angle);
		PolygonFigure head = new PolygonFigure(pts);
		head.setLocked(true);
		if(strokeColor != null){
			head.setStrokeColor(new ColorAdapter(strokeColor));
			if(wide)
				head.setFillColor(new ColorAdapter(strokeColor));
			else
				head.setStrokeColorIndex(strokeColorIndex);
		}else{
			if(wide)
				head.setStrokeColorIndex(fillColorIndex);
			else
				head.setStrokeColorIndex(strokeColorIndex);
		}
		applyMarkerStyle(head);
		adjustStartLine(whichEnd, 6.928203230275509);
		return new PolygonFigure[]{head};
	}

	private Vector2D[] rotatedFilledHead(Vector2D tip, double angle){
		return rotatePoints(tip, angle, filledHeadPoints(tip));
	}

	private Vector2D[] filledHeadPoints(Vector2D tip){
		return new Vector2D[]{
				new Vector2D(tip.x, tip.y),
				new Vector2D(tip.x + 6.928203230275509, tip.y + 4.0),
				new Vector2D(tip.x + 6.928203230275509, tip.y - 4.0)};
	}
}
