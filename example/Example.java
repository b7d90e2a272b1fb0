/*
 * Starts a small Swing demo. main prepares shared settings and then builds the whole window on the
 * event dispatch thread through invokeAndWait. show loads the menu texts from a properties file
 * relative to the working directory and hands them to UIFactory for the menu bar and the "main"
 * toolbar. It then puts three figures in one container on the canvas and selects the rectangle.
 * The static status label is the only state the two nested commands share with the window:
 * GreetCommand writes to it, and show places it at the bottom of the frame.
 */
package example;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.PropertyResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import app.swing.ArrowLine;
import app.swing.CommandLogger;
import app.swing.DrawingCanvas;
import app.swing.FigureContainer;
import app.swing.JudeProperties;
import app.swing.MultiLineText;
import app.swing.RectangleNode;
import app.swing.ResourceBundleChain;
import app.swing.ResourceConfig;
import app.swing.ThemeManager;
import app.swing.UIFactory;
import app.swing.Viewport;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Vector2D;
import net.dalvavo.golf.widget.Style;
import net.dalvavo.golf.widget.WidgetFactory;
import net.dalvavo.jomt.jutil.EdtUtil;

/**
 * The caller's part: settings, look and feel, a window with menus and a toolbar built from
 * ExampleMenus.properties, and a canvas with a few figures. Run from the project root.
 */
public class Example {

    /**
     * Starts as a single space rather than an empty string, so the label gets a text height when
     * the frame is packed.
     */
    static JLabel status = new JLabel(" ");

    /** The example's own command, which the menus reach through the CommandManager. */
    public static class GreetCommand extends AbstractCommand {
        /**
         * Defaults to an empty string, so execute before any setArgument shows "Hello ".
         */
        private String argument = "";

        @Override
        public void setArgument(String argument) {
            this.argument = argument;
        }

        @Override
        public void execute() {
            // The label is changed on the event dispatch thread through invokeLater, whatever
            // thread calls execute.
            SwingUtilities.invokeLater(() -> status.setText("Hello " + argument));
        }
    }

    public static class QuitCommand extends AbstractCommand {
        @Override
        public void execute() {
            // Ends the JVM at once, without disposing the frame.
            System.exit(0);
        }
    }

    public static void main(String[] args) throws Exception {
        ResourceConfig.load();
        CommandLogger.settings = new JudeProperties();
        EdtUtil.setQueueing(false);
        // invokeAndWait blocks main until show returns. An exception from show reaches main
        // wrapped in an InvocationTargetException.
        SwingUtilities.invokeAndWait(Example::show);
    }

    static void show() {
        ThemeManager.setupLookAndFeel();
        ResourceBundleChain menus = new ResourceBundleChain();
        try (InputStream in = Files.newInputStream(Path.of("example", "ExampleMenus.properties"))) {
            menus.addBundle(new PropertyResourceBundle(in));
        } catch (IOException e) {
            // show cannot throw checked exceptions, so an unreadable menu file becomes an
            // unchecked exception and stops startup before any window appears.
            throw new IllegalStateException(e);
        }
        UIFactory factory = new UIFactory(menus);

        DrawingCanvas canvas = new DrawingCanvas();
        canvas.setPreferredSize(new Dimension(480, 320));
        WidgetFactory styles = WidgetFactory.getInstance();
        canvas.setHandles(new Style[] {styles.getStyleFor(Color.DARK_GRAY), styles.getStyleFor(Color.BLUE)});
        FigureContainer figures = new FigureContainer(new Viewport());
        RectangleNode box = new RectangleNode(40, 40, 160, 90);
        MultiLineText text = new MultiLineText("A rectangle\nwith two lines", new Font(Font.SANS_SERIF, Font.PLAIN, 14));
        text.setOrigin(55, 75);
        ArrowLine arrow = new ArrowLine(new Vector2D[] {new Vector2D(200, 85), new Vector2D(380, 220)},
            ArrowLine.STYLE_PLAIN, ArrowLine.STYLE_FILLED_ARROW);
        figures.addChildFigure(box);
        figures.addChildFigure(text);
        figures.addChildFigure(arrow);
        canvas.addItem(figures);
        // the rectangle listens to its own selection and shows its knobs
        box.setFlags((byte) 1);
        box.addSelectionListener(box);
        // The listener is added first, so the box is told of this selection.
        canvas.setSelection(List.of(box));

        JFrame frame = new JFrame("Swing UI toolkit example");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setJMenuBar(factory.createMenuBar());
        frame.add(factory.createToolBar("main"), BorderLayout.NORTH);
        frame.add(canvas, BorderLayout.CENTER);
        frame.add(status, BorderLayout.SOUTH);
        // pack sizes the frame from the children's preferred sizes, such as the canvas's 480 by
        // 320. This must come before setLocationRelativeTo(null), which centres the frame using
        // that size.
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
