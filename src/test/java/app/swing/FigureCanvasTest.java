/*
 * Drives a real DrawingCanvas inside a shown 640 x 480 frame. Each test adds figures to a
 * FigureContainer that maps through a Viewport, renders on the Swing event thread into the
 * canvas's offscreen image, and checks pixels, picking, selection knobs, events or geometry
 * helpers. openCanvas builds the frame, handle styles and container anew for every test, and close
 * disposes the frame. The resources and settings loaded in settings() are static and shared, so
 * tests that change shared settings or styles put them back in finally blocks.
 */
package app.swing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.dalvavo.golf.geom2D.SerializableRectangle;
import net.dalvavo.golf.geom2D.SerializableRoundRectangle;
import net.dalvavo.golf.geom2D.Vector2D;
import net.dalvavo.golf.widget.Style;
import net.dalvavo.golf.widget.WidgetFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FigureCanvasTest {

    /**
     * These are recreated by openCanvas for each test. The container maps through this viewport,
     * so scaling it changes where figures are drawn and where they are picked.
     */
    private JFrame frame;
    private DrawingCanvas canvas;
    private FigureContainer container;
    private Viewport viewport;

    @BeforeAll
    static void settings() {
        // Runs once for the class. knobNodesWhenRoundKnobsAreChosen writes a key into this shared
        // property set and removes it afterwards.
        ResourceConfig.load();
        CommandLogger.settings = new JudeProperties();
    }

    @BeforeEach
    void openCanvas() throws Exception {
        // invokeAndWait blocks until the frame is built and shown on the event thread, so every
        // test starts with a realized canvas.
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame("canvas");
            canvas = new DrawingCanvas();
            canvas.setPreferredSize(new Dimension(640, 480));
            frame.add(canvas);
            frame.pack();
            frame.setVisible(true);
            WidgetFactory styles = WidgetFactory.getInstance();
            // The two handle styles are black and then blue. The palette test expects index 0 to
            // draw black and index 1 to draw with more blue than red.
            canvas.setHandles(new Style[] {styles.getStyleFor(Color.BLACK), styles.getStyleFor(Color.BLUE)});
            viewport = new Viewport();
            container = new FigureContainer(viewport);
            canvas.addItem(container);
        });
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /**
     * Clears the canvas and redraws all items on the event thread. The image is read only after
     * invokeAndWait returns, so the redraw is complete; the cast assumes the offscreen image is a
     * BufferedImage.
     */
    private BufferedImage draw() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            canvas.clear();
            canvas.drawItemsToImage();
        });
        return (BufferedImage) canvas.getOffscreenImage();
    }

    /**
     * Returns true at the first pixel in r that is not pure white, ignoring alpha by masking to
     * the low 24 bits. For example, black 0xFF000000 masks to 0. r must lie inside the image, or
     * getRGB throws.
     */
    private static boolean inked(BufferedImage image, Rectangle r) {
        for (int x = r.x; x < r.x + r.width; x++) {
            for (int y = r.y; y < r.y + r.height; y++) {
                if ((image.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Pairs flat x, y values into vectors: points(10, 10, 70, 50) gives (10, 10) and (70, 50). An
     * odd trailing value is dropped by the integer division.
     */
    private static Vector2D[] points(double... xy) {
        Vector2D[] result = new Vector2D[xy.length / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Vector2D(xy[2 * i], xy[2 * i + 1]);
        }
        return result;
    }

    /**
     * Builds a 20 x 10 image filled with opaque red, so its exact RGB can be found wherever an
     * image figure draws it.
     */
    private static ImageIconHolder redImage() {
        BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 20, 10);
        g.dispose();
        return new ImageIconHolder(new ImageIcon(image));
    }

    @Test
    void everyShapeKindIsDrawnInItsCell() throws Exception {
        List<Figure> shapes = new ArrayList<>();
        shapes.add(new RectangleNode(10, 10, 60, 40));
        shapes.add(new RoundRectNode(new SerializableRoundRectangle(10, 10, 60, 40, 30, 30)));
        shapes.add(new ArcShape(10, 10, 60, 40, 0, 180, 0));
        shapes.add(new RectangleFigure(10, 10, 60, 40));
        shapes.add(new PolygonFigure(points(10, 10, 70, 10, 40, 50)));
        shapes.add(new PolygonShape(points(10, 10, 70, 10, 40, 50)));
        shapes.add(new PolylineNode(points(10, 10, 70, 50)));
        PolylineShape polylineShape = new PolylineShape();
        polylineShape.setPoints(points(10, 10, 40, 50, 70, 10));
        shapes.add(polylineShape);
        ArrowLine arrow = new ArrowLine(points(20, 30, 60, 30), ArrowLine.STYLE_FILLED_ARROW, ArrowLine.STYLE_DIAMOND);
        shapes.add(arrow);
        shapes.add(new CurvedPolylineNode(points(10, 10, 40, 50, 70, 10)));
        shapes.add(new CurveShape(10, 10, 30, 0, 50, 0, 70, 10, 10, 50, 30, 60, 50, 60, 70, 50));
        MultiLineText text = new MultiLineText("Ab\nCd", new Font(Font.SANS_SERIF, Font.PLAIN, 14));
        text.setOrigin(10, 30);
        shapes.add(text);
        GridPattern grid = new GridPattern(10, 10, 20, 20);
        shapes.add(grid);
        ImageShape image = new ImageShape(redImage());
        image.setOrigin(10, 10);
        shapes.add(image);
        ThemeImage themed = new ThemeImage(redImage(), "label", ThemeImage.THEME_LIGHT);
        themed.setOrigin(10, 10);
        shapes.add(themed);
        FitImage fit = new FitImage(redImage());
        fit.setOrigin(10, 10);
        fit.setWidth(60);
        fit.setHeight(40);
        shapes.add(fit);

        // each shape in its own 80 x 80 cell, seven to a row
        for (int i = 0; i < shapes.size(); i++) {
            GroupNode cell = new GroupNode();
            // Shape i goes to column i % 7 and row i / 7; the last of the sixteen shapes, i = 15,
            // sits at (80, 160).
            cell.addDecorator(new OffsetPainter(80 * (i % 7), 80 * (i / 7)));
            cell.appendChild(shapes.get(i));
            container.addChildFigure(cell);
        }
        // The grid is given the same origin and spacing again on the event thread, now that it
        // sits in the figure tree, before the draw.
        SwingUtilities.invokeAndWait(() -> grid.configure(10, 10, 20, 20));
        BufferedImage drawn = draw();
        for (int i = 0; i < shapes.size(); i++) {
            // This uses the same cell arithmetic as the offsets, so each assertion sees only the
            // shape placed in that cell.
            Rectangle cell = new Rectangle(80 * (i % 7), 80 * (i / 7), 80, 80);
            assertTrue(inked(drawn, cell), shapes.get(i) + " is drawn");
        }
        // (90, 10) is the round rectangle's top-left corner: cell offset 80 plus origin 10. With
        // 30 x 30 arcs that corner is cut away, while a square corner would ink it.
        assertFalse(inked(drawn, new Rectangle(90, 10, 3, 3)), "the round rectangle keeps its own arcs");
        // both arrow markers are children of the line
        assertEquals(2, arrow.getChildren().size());

        // This is a second rendering path: the same items are drawn through a Graphics2DCanvas
        // onto a white RGB image, and the first cell must show ink there too.
        BufferedImage export = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = export.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 480);
        SwingUtilities.invokeAndWait(() -> canvas.drawItemsWith(new Graphics2DCanvas(g)));
        assertTrue(inked(export, new Rectangle(0, 0, 80, 80)));
    }

    @Test
    void gradientFillOfFiguresAddedStraightToTheContainer() throws Exception {
        RectangleNode first = new RectangleNode(10, 10, 50, 40);
        // first is locked and filled with the blue style. Shadow style 1 is static, so the finally
        // block resets it to 0.
        first.setLocked(true);
        first.setFillColor(WidgetFactory.getInstance().getStyleFor(Color.BLUE));
        container.addChildFigure(first);
        container.addChildFigure(new RectangleNode(100, 10, 50, 40));
        StyledShape.setShadowStyle((byte) 1);
        try {
            BufferedImage image = draw();
            // (12, 12) and (57, 47) lie near opposite corners inside the filled rectangle, so they
            // differ only if the fill varies across it.
            assertNotEquals(image.getRGB(12, 12), image.getRGB(57, 47), "a gradient");
            // The second rectangle runs from 100 to 150 and from 10 to 50 including its edges,
            // hence the 51 x 41 area.
            assertTrue(inked(image, new Rectangle(100, 10, 51, 41)), "the figure after it is drawn too");
        } finally {
            StyledShape.setShadowStyle((byte) 0);
        }
    }

    @Test
    void paletteColoursLineStylesAndFittedImages() throws Exception {
        RectangleNode box = new RectangleNode(10, 10, 50, 40);
        box.setLocked(true);
        box.setStrokeColorIndex((byte) 0);
        box.setFillColorIndex((byte) 1);
        container.addChildFigure(box);
        FitImage fit = new FitImage(redImage());
        fit.setOrigin(100, 10);
        fit.setWidth(200);
        fit.setHeight(20);
        container.addChildFigure(fit);
        BufferedImage image = draw();
        // (10, 30) lies on the box's left edge at x = 10, so it shows the stroke colour and not
        // the fill.
        assertEquals(Color.BLACK.getRGB(), image.getRGB(10, 30), "the stroke in palette colour 0");
        Color inside = new Color(image.getRGB(35, 30));
        assertTrue(inside.getBlue() > inside.getRed(), "the fill in palette colour 1, not " + inside);
        // The fitted image is 200 x 20 at (100, 10), so (200, 20) falls inside it and must be the
        // exact red, stretched from 20 x 10.
        assertEquals(Color.RED.getRGB(), image.getRGB(200, 20), "the image fills the item's height");
        // The image ends at y = 30, so the area from y = 32 down must stay white: the height is
        // fitted, not the aspect ratio.
        assertFalse(inked(image, new Rectangle(100, 32, 200, 60)), "and no more");

        box.setStyle(StyledNode.STYLE_DASH_DOT);
        // A dash-dot pattern has four entries: dash, gap, dot, gap.
        assertEquals(4, box.getStroke().getDashArray().length, "a dash and a dot");
        // Pins the serial version id of the vector base class, so a change that alters its
        // serialized form fails here.
        assertEquals(-9113352173891309436L,
            java.io.ObjectStreamClass.lookup(net.dalvavo.golf.geom2D.AbstractVector2D.class).getSerialVersionUID());
    }

    @Test
    void underlinedTextWithWindowsLineBreaks() throws Exception {
        // Draws the text with CRLF breaks, then with LF only, and compares the top-left 100 x 100
        // pixels. The carriage return must change nothing, the underline included.
        MultiLineText text = new MultiLineText("Ab\r\nCd", new Font(Font.SANS_SERIF, Font.PLAIN, 14));
        text.setUnderlined(true);
        text.setOrigin(10, 30);
        container.addChildFigure(text);
        BufferedImage crlf = draw();
        int[] drawn = crlf.getRGB(0, 0, 100, 100, null, 0, 100);
        text.setText("Ab\nCd");
        assertArrayEquals(drawn, draw().getRGB(0, 0, 100, 100, null, 0, 100));
    }

    @Test
    void pickQueryAndSelectionWithKnobs() throws Exception {
        RectangleNode a = new RectangleNode(10, 10, 50, 40);
        RectangleNode b = new RectangleNode(200, 200, 50, 40);
        // Only b is put in group 4, so the query with mask 4 returns b alone; pickItems with -1
        // still finds a, whose mask was left unset.
        b.setGroupMask(4);
        container.addChildFigure(a);
        container.addChildFigure(b);
        viewport.setScale(2);
        draw();
        // device (40, 40) is world (20, 20)
        assertEquals(List.of(a), canvas.pickItems(new Rectangle(40, 40, 1, 1), -1));
        // Device (300, 300) is world (150, 150), which lies between a and b, so nothing is picked.
        assertEquals(List.of(), canvas.pickItems(new Rectangle(300, 300, 1, 1), -1));
        assertEquals(List.of(b), canvas.queryItems(new Rectangle(0, 0, 640, 480), 4));

        List<ListChangeEvent> changes = new ArrayList<>();
        canvas.addListener(changes::add);
        // Flags 1, 2 and 8 are set before selecting. The assertions below expect selection to add
        // four ResizeKnobs, a ghost child and a shadow decorator.
        a.setFlags((byte) (1 | 2 | 8));
        // a is registered as its own selection listener; the child and decorator counts below
        // depend on it.
        a.addSelectionListener(a);
        canvas.setSelection(List.of(a));
        // The first change event carries the new selection, and the second, after deselectAll,
        // carries an empty one.
        assertEquals(List.of(a), changes.get(0).getNewItems());
        List<Figure> knobs = new ArrayList<>();
        for (Figure child : a.getChildren()) {
            if (child instanceof ResizeKnob) {
                knobs.add(child);
            }
        }
        assertEquals(4, knobs.size());
        assertEquals(5, a.getChildren().size(), "four knobs and a ghost");
        assertEquals(1, a.decorators.size(), "the shadow");

        a.setOrigin(100, 100);
        ResizeKnob first = null;
        for (Figure child : a.getChildren()) {
            if (child instanceof ResizeKnob && ((ResizeKnob) child).getIndex() == 0) {
                first = (ResizeKnob) child;
            }
        }
        // After the origin moves to (100, 100), knob 0 sits at x = 97, three pixels left of the
        // figure's corner.
        assertEquals(97.0, first.getOriginX(), "knobs follow the figure");

        canvas.deselectAll();
        assertEquals(List.of(), changes.get(1).getNewItems());
        // Deselecting removes every knob, the ghost and the shadow.
        assertEquals(0, a.getChildren().size());
        assertEquals(0, a.decorators.size());
    }

    @Test
    void knobNodesWhenRoundKnobsAreChosen() {
        // Knob style 1 in the shared settings makes selection handles KnobNodes. The key is
        // removed in finally, so other tests see the default.
        CommandLogger.settings.setInt("diagram.editor.knob.selected", 1);
        try {
            RectangleNode a = new RectangleNode(10, 10, 50, 40);
            a.setFlags((byte) 1);
            a.updateShadow(true);
            assertEquals(4, a.getChildren().size());
            assertTrue(a.getChildren().get(0) instanceof KnobNode);
            // The knob is expected to take blue, the colour of the second handle style set in
            // openCanvas.
            assertEquals(Color.BLUE, ((KnobNode) a.getChildren().get(0)).getFillColor());
        } finally {
            CommandLogger.settings.remove("diagram.editor.knob.selected");
        }
    }

    @Test
    void dragBoundsOfTheFarCorner() {
        RectangleNode a = new RectangleNode(10, 10, 50, 40);
        // Dragging corner 2 with (70, 80) leaves x and y at 10 and yields width 70 and height 80.
        SerializableRectangle moved = NobGeometry.dragBounds(a, new SerializableRectangle(10, 10, 50, 40), 2,
            new Vector2D(70, 80));
        assertEquals(new SerializableRectangle(10, 10, 70, 80), moved);
    }

    @Test
    void depthOrderAndRedrawOnFigureEvent() throws Exception {
        GroupNode parent = new GroupNode();
        RectangleNode low = new RectangleNode(10, 10, 50, 40);
        RectangleNode high = new RectangleNode(30, 30, 50, 40);
        // The depths are set before the children are appended. Raising high to 9 afterwards must
        // reorder the parent's list, putting the higher depth first.
        low.setDepth(5);
        high.setDepth(3);
        parent.appendChild(low);
        parent.appendChild(high);
        container.addChildFigure(parent);
        high.setDepth(9);
        assertSame(high, parent.getChildren().get(0));

        // With the canvas listening to the container, a fired FigureEvent redraws into the same
        // offscreen image.
        container.addListener(canvas);
        BufferedImage image = draw();
        RectangleNode late = new RectangleNode(300, 300, 20, 20);
        container.addChildFigure(late);
        // late is added after the draw, so the image lacks it until the event causes a redraw.
        assertFalse(inked(image, new Rectangle(300, 300, 21, 21)));
        SwingUtilities.invokeAndWait(() -> container.fireEvent(new FigureEvent(container, 0, 0)));
        // This checks the image returned earlier, so it passes only if the redraw writes into that
        // same buffer.
        assertTrue(inked(image, new Rectangle(300, 300, 21, 21)));
    }

    @Test
    void figureTreeChangesWhileInUse() {
        // a listener that removes itself while an event is fired
        List<String> heard = new ArrayList<>();
        FigureListener once = new FigureListener() {
            @Override
            public void handleEvent(FigureEvent event) {
                heard.add("once");
                // A listener removing itself during dispatch must neither skip nor repeat the
                // other one: the first fire is heard by both, the second only by "always".
                container.removeListener(this);
            }
        };
        container.addListener(once);
        container.addListener(event -> heard.add("always"));
        container.fireEvent(new FigureEvent(container, 0, 0));
        container.fireEvent(new FigureEvent(container, 0, 0));
        assertEquals(List.of("once", "always", "always"), heard);

        GroupNode group = new GroupNode();
        RectangleNode child = new RectangleNode(0, 0, 5, 5);
        // The same child is added twice. Removal must finish within five seconds and leave the
        // child with no parent, so the duplicate cannot cause a loop.
        group.addGroupChild(child);
        group.addGroupChild(child);
        assertTimeoutPreemptively(Duration.ofSeconds(5), group::removeAllGroupChildren);
        assertEquals(null, child.getParent());
    }

    @Test
    void viewportMapsWorldAndDevice() {
        Viewport v = new Viewport();
        v.setScale(2);
        v.setDeviceOffset(10, 20);
        v.setOrigin(5, 5);
        // With scale 2, device offset (10, 20) and origin (5, 5), world x 20 gives (20 - 5) * 2 +
        // 10 = 40 and world y 20 gives (20 - 5) * 2 + 20 = 50. toWorldCoordX inverts this.
        assertEquals(40, v.toDeviceCoordX(20));
        assertEquals(50, v.toDeviceCoordY(20));
        assertEquals(20.0, v.toWorldCoordX(40));
        v.pan(10, 0);
        // Panning shifts the device position, but the round trip must still return the world
        // value.
        assertNotEquals(40, v.toDeviceCoordX(20));
        assertEquals(20.0, v.toWorldCoordX(v.toDeviceCoordX(20)));
    }

    @Test
    void geometryOnAPolyline() {
        Vector2D[] line = points(0, 0, 100, 0, 100, 100);
        // (100, 50) lies on segment 1, from (100, 0) to (100, 100).
        assertEquals(1, GeometryUtil.hitSegmentIndex(new Vector2D(100, 50), line));
        // (99, 98) is close enough to vertex 2 at (100, 100). (90, 90) is too far from every
        // vertex, so the result is -1.
        assertEquals(2, GeometryUtil.nearestVertex(new Vector2D(99, 98), line));
        assertEquals(-1, GeometryUtil.nearestVertex(new Vector2D(90, 90), line));
        Vector2D snapped = new Vector2D();
        // (50, 7) projects straight down onto the first segment at (50, 0).
        GeometryUtil.snapToPolyline(line, new Vector2D(50, 7), snapped);
        assertEquals(new Vector2D(50, 0), snapped);
        GeometryUtil.snapToPolyline(line, new Vector2D(0, 0), snapped);
        assertEquals(new Vector2D(0, 0), snapped, "a point on the first vertex stays there");
        // (110, 5) lies near the second segment and on the line through the first
        assertEquals(1, GeometryUtil.closestSegmentIndex(new Vector2D(110, 5), line));
        // Clipping from the centre (10, 10) of the 20 x 20 box toward (110, 10) stops at its right
        // edge, (20, 10).
        Vector2D clipped = GeometryUtil.clipFromCenter(new SerializableRectangle(0, 0, 20, 20), new Vector2D(110, 10));
        assertEquals(new Vector2D(20, 10), clipped);
    }

    @Test
    void widgetFigurePlacesItsComponent() throws Exception {
        JButton button = new JButton("b");
        KeyForwarder figure = new KeyForwarder();
        figure.setWidget(new ComponentAdapter2(button));
        // At scale 2 the world origin (50, 60) maps to device (100, 120), while the 80 x 30 size
        // stays as set. setAddEnabled(true) comes before the draw that makes the canvas the
        // button's parent.
        figure.setBounds(50, 60, 80, 30);
        container.addChildFigure(figure);
        viewport.setScale(2);
        canvas.setAddEnabled(true);
        draw();
        assertSame(canvas, button.getParent());
        assertEquals(new Rectangle(100, 120, 80, 30), button.getBounds());
    }

    @Test
    void gridCellLayoutPlacesChildrenInCells() {
        JPanel panel = new JPanel(new GridCellLayout(2, 2));
        JButton[] buttons = new JButton[4];
        for (int i = 0; i < 4; i++) {
            panel.add(buttons[i] = new JButton("" + i));
        }
        // Only button 3 is enlarged. It shares column 1 with button 1 and row 1 with button 2, so
        // those take its 70 width and 40 height.
        buttons[3].setPreferredSize(new Dimension(70, 40));
        // Sizing the panel to its preferred size before doLayout leaves no slack, so the cells
        // come from the preferred sizes alone.
        panel.setSize(panel.getPreferredSize());
        panel.doLayout();
        // each column as wide, each row as high, as its largest child, 2 pixels apart
        assertEquals(new Rectangle(0, 0, buttons[0].getPreferredSize().width, buttons[0].getPreferredSize().height),
            buttons[0].getBounds());
        assertEquals(buttons[0].getWidth() + 2, buttons[1].getX());
        assertEquals(buttons[0].getHeight() + 2, buttons[2].getY());
        assertEquals(70, buttons[1].getWidth());
        assertEquals(40, buttons[2].getHeight());
    }

    @Test
    void boundsAndHitTestsFollowTheDrawnGeometry() throws Exception {
        MultiLineText text = new MultiLineText("Ab\nCd\nEf", new Font(Font.SERIF, Font.PLAIN, 40));
        text.setOrigin(10, 100);
        // A graphics context from a 1 x 1 image is enough to supply the font metrics that
        // measuring the text needs.
        SerializableRectangle bounds = text.computeBounds(new GraphicsCanvas(new BufferedImage(1, 1,
            BufferedImage.TYPE_INT_RGB).getGraphics()));
        // Three lines at 40 points must give a height of at least 120.
        assertTrue(bounds.height >= 3 * 40, "three 40pt lines, not " + bounds.height);

        CurveShape curve = new CurveShape(10, 10, 30, 0, 50, 0, 70, 10, 10, 50, 30, 60, 50, 60, 70, 50);
        container.addChildFigure(curve);
        draw();
        // At scale 1, (40, 30) lies between the curve's upper and lower edges, and the pick there
        // must find it.
        assertEquals(List.of(curve), canvas.pickItems(new Rectangle(40, 30, 1, 1), -1));
        assertEquals(List.of(), canvas.pickItems(new Rectangle(300, 300, 1, 1), -1));
    }
}
