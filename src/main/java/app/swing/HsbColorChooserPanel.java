package app.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Color chooser panel for selecting a color by HSB or RGB values
 * including transparency, with preset and favorite colors.
 * The color square and the strip are rendered by image producers.
 */
public class HsbColorChooserPanel extends AbstractColorChooserPanel implements HierarchyListener {

    private static final long serialVersionUID = 1405646029730621789L;

    /** Maximum number of favorite colors that can be stored */
    public static final int PALETTE_SIZE = 10;

    /** The favorite colors added by the user */
    private static final Color[] favoriteColors = new Color[PALETTE_SIZE];

    /** Index of the next empty/free slot in {@link #favoriteColors} */
    private static int nextFavoriteSlot = 0;

    /** Color used for the checked background in the menu items in the favorite colors section */
    private final Color checkerColor = new Color(204, 204, 204);

    /** Menu items used for the favorite color section */
    private JMenuItem[] swatchItems = new JMenuItem[PALETTE_SIZE];

    // UI components
    private GradientImageSource squareSource;
    private GradientImageSource stripSource;

    private Image squareImage;
    private Image stripImage;

    private JSlider mainSlider;

    private JSpinner hueSpinner;
    private JSpinner saturationSpinner;
    private JSpinner brightnessSpinner;

    private JSpinner redSpinner;
    private JSpinner greenSpinner;
    private JSpinner blueSpinner;

    private JSlider alphaSlider;
    private JSpinner alphaSpinner;

    private boolean updating = false;
    private Point selectorPoint = new Point();

    private JLabel squareLabel;
    private JLabel stripLabel;

    private JRadioButton hueRadio, satRadio, brightRadio;

    /**
     * The size is scaled once for the display and shared by the square image, the selector math
     * and the slider height.
     */
    private static final int squareSize = IconFactory.scalePixels(200);

    /**
     * Spinner ranges are 0..359 for hue and 0..100 for saturation and brightness. The HSB
     * fractions are scaled by these values.
     */
    private static final int MAX_HUE = 359, MAX_SATURATION = 100, MAX_BRIGHTNESS = 100;

    /** Current mode for color selecting: one of {@link #MODE_HUE}, {@link #MODE_SATURATION} and {@link #MODE_BRIGHTNESS} */
    private int colorMode = 0;

    private static final int MODE_HUE = 0, MODE_SATURATION = 1, MODE_BRIGHTNESS = 2;

    private ResourceBundleChain resources = null;
    private TypedProperties preferences = null;

    /** Listen for changes in the HSB value spinners */
    private final HsbSpinnerListener hsbSpinnerListener;

    /** Listen for changes in the RGB value spinners */
    private final RgbSpinnerListener rgbListener;

    /** Listen for changes in the main slider */
    private final MainSliderListener mainSliderListener;

    /** Selects the whole content when an input field gains focus */
    private final FocusListener selectAllOnFocus;

    /** Logger for the class */
    private static final Logger LOG = LoggerFactory.getLogger(HsbColorChooserPanel.class);


    /**
     * Constructor.
     *
     * @param resources Localization resources to use
     * @param preferences Application preferences
     */
    public HsbColorChooserPanel(ResourceBundleChain resources, TypedProperties preferences) {
        this.resources = resources;
        this.preferences = preferences;
        // The listeners exist before building, since the components are created later, when the
        // chooser installs this panel.
        this.hsbSpinnerListener = new HsbSpinnerListener();
        this.rgbListener = new RgbSpinnerListener();
        this.mainSliderListener = new MainSliderListener();
        this.selectAllOnFocus = new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                final JTextComponent textField = (JTextComponent)e.getSource();
                // Deferring the selection lets it run after the current focus or mouse handling,
                // which could otherwise place the caret and clear it.
                EventQueue.invokeLater(()-> textField.selectAll());
            }
        };

    }


    /**
     * Adds the listeners to the main square for selecting a color.
     */
    private void addSquareListeners() {
        squareLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                float[] hsb = new float[3];
                squareSource.computeHsb(e.getX(), e.getY(), hsb);
                float alpha = (float)alphaSlider.getValue() / 100f;
                setHsbColor(hsb[0], hsb[1], hsb[2], alpha);
            }
        });
        squareLabel.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                int w = squareLabel.getWidth();
                int h = squareLabel.getHeight();

                int x = e.getX();
                int y = e.getY();

                // The drag point is clamped into the label, since dragging can leave the
                // component. For example, x = -5 becomes 0 and x = w becomes w - 1.
                if (x >= w)
                    x = w - 1;
                if (y >= h)
                    y = h - 1;
                if (x < 0)
                    x = 0;
                if (y < 0)
                    y = 0;

                float[] hsb = new float[3];
                squareSource.computeHsb(x, y, hsb);
                float alpha = (float)alphaSlider.getValue() / 100f;
                setHsbColor(hsb[0], hsb[1], hsb[2], alpha);
            }
        });
    }


    /**
     * Determine selector placement based on passed-in values.
     * The values depend on {@link #colorMode}.
     *
     * @param hue The hue to use for selecting the square area
     * @param saturation The saturation to use for selecting the square area
     * @param brightness The brightness to use for selecting the square area
     */
    private void updateSelector(float hue , float saturation , float brightness) {
        int x = 0, y = 0;

        if (colorMode == MODE_HUE) {

            // The square is regenerated only when its fixed component changes. Dragging inside the
            // square just moves the selector.
            if (hue != squareSource.getHue()) {
                squareSource.setHue(hue);
                squareSource.signalUpdate();
            }

            // Saturation 1 maps to the left edge and brightness 1 to the top. For example, with a
            // size of 200, saturation 0.25 gives x = 150.
            x = squareSize - (int)(saturation * squareSize);
            y = squareSize - (int)(brightness * squareSize);

        } else if (colorMode == MODE_SATURATION) {

            if (saturation != squareSource.getSaturation()) {
                squareSource.setSaturation(saturation);
                squareSource.signalUpdate();
            }

            x = (int)(hue*squareSize);
            y = squareSize - (int)(brightness * squareSize);

        } else if (colorMode == MODE_BRIGHTNESS) {

            if (brightness != squareSource.getBrightness()) {
                squareSource.setBrightness(brightness);
                squareSource.signalUpdate();
            }

            x = (int)(hue*squareSize);
            y = squareSize - (int)(saturation * squareSize);

        }

        selectorPoint.setLocation(x, y);
        squareLabel.repaint();
    }


    /**
     * Merely a helper method to set the main slider position based
     * on color values and the strip image source to the current hue
     * (may trigger a screen repaint if the hue has changed).
     *
     * @param hue The hue to use for selecting the color strip
     * @param saturation The saturation to use for selecting the color strip
     * @param brightness The brightness to use for selecting the color strip
     */
    private void updateStripSlider(float hue , float saturation , float brightness) {
        // In hue mode the strip always shows the full hue range. In the other modes it shows one
        // hue, so it must follow the current hue.
        if (colorMode != MODE_HUE) {
            if (hue != stripSource.getHue()) {
                stripSource.setHue(hue);
                stripSource.signalUpdate();
            }
        }

        float factor = 0;

        if (colorMode == MODE_HUE) {
            factor = hue;
        }

        if (colorMode == MODE_SATURATION) {
            factor = saturation;
        }

        if (colorMode == MODE_BRIGHTNESS) {
            factor = brightness;
        }

        // For example, hue 0.5 with a maximum of 359 gives round(179.5) = 180.
        int position = Math.round(factor * mainSlider.getMaximum());
        mainSlider.setValue(position);
    }

    /**
     * Updates the HSB value (spinner) controls.
     */
    private void updateHsbSpinners(float hue, float saturation, float brightness) {
        int h = Math.round(hue * MAX_HUE);
        int s = Math.round(saturation * MAX_SATURATION);
        int b = Math.round(brightness * MAX_BRIGHTNESS);

        // Only spinners whose value differs are set, so unchanged spinners fire no change events.
        if((Integer)hueSpinner.getValue() != h) {
            hueSpinner.setValue(h);
        }

        if((Integer)saturationSpinner.getValue() != s) {
            saturationSpinner.setValue(s);
        }

        if((Integer)brightnessSpinner.getValue() != b) {
            brightnessSpinner.setValue(b);
        }
    }


    /**
     * Updates the RGB value (spinner) controls.
     */
    private void updateRgbSpinners(int r, int g, int b) {
        redSpinner.setValue(r);
        greenSpinner.setValue(g);
        blueSpinner.setValue(b);
    }


    /**
     * Sets the given color in all controls of this panel and in the
     * selection model.
     *
     * @param hue The hue of the new color
     * @param saturation  The saturation of the new color
     * @param brightness  The brightness of the new color
     * @param alpha  The transparency of the new color
     */
    private void setHsbColor(float hue, float saturation, float brightness, float alpha) {
        // Setting spinners, sliders and the model fires listeners that call back into this method
        // and into updateChooser. The flag turns those nested calls into no-ops, so each change is
        // applied once.
        if (!updating) {
            updating = true;

            updateSelector(hue, saturation, brightness);
            updateStripSlider(hue, saturation, brightness);
            updateHsbSpinners(hue, saturation, brightness);

            // The percentage is truncated. For example, a model alpha of 128 gives 0.50196078,
            // which shows as 50.
            alphaSlider.setValue((int)(alpha * 100));

            Color c = Color.getHSBColor(hue, saturation, brightness);
            updateRgbSpinners(c.getRed(), c.getGreen(), c.getBlue());

            // Alpha is floored to 0..255 from the float's exact binary value. For example, 0.5
            // gives 127 and 1.0 gives 255.
            BigDecimal factor = new BigDecimal(255);
            int ai = factor.multiply(new BigDecimal(alpha)).setScale(0, RoundingMode.FLOOR).intValue();
            Color color = new Color(c.getRed(), c.getGreen(), c.getBlue(), ai);
            getColorSelectionModel().setSelectedColor(color);

            updating = false;
        }
    }


    /**
     * Called by JColorChooser when the selected color changes.
     * Refreshes all controls from the current color of the model.
     */
    @Override
    public void updateChooser() {
        // While the panel is not displayable its image sources are gone; it is refreshed when it
        // becomes displayable again.
        if (!updating && squareSource != null) {
            float[] hsb = currentHsba();
            setHsbColor(hsb[0], hsb[1], hsb[2], hsb[3]);
        }
    }


    /**
     * Called by the JColorChooser to install this panel.
     */
    @Override
    public void installChooserPanel(JColorChooser colorChooser) {
        super.installChooserPanel(colorChooser);
        // The superclass builds the panel here, so image sources already exist when this listener
        // starts tracking displayability.
        addHierarchyListener(this);
    }


    /**
     * Called when the JColorChooser is no longer displaying this panel.
     */
    @Override
    public void uninstallChooserPanel(JColorChooser colorChooser) {
        super.uninstallChooserPanel(colorChooser);
        disposeImageSources();
        removeAll();
        removeHierarchyListener(this);
    }


    /**
     * Merely a helper method to fetch the current RGB values and
     * convert them into hsb using the java.awt.Color static method.
     */
    private float[] currentHsba() {
        Color color = getColorFromModel();
        float[] hsb = new float[3];
        Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsb);

        // Eight digits rounded down still give exactly 1 for an alpha of 255. An alpha of 128
        // becomes 0.50196078.
        BigDecimal alpha = new BigDecimal(color.getAlpha()).divide(new BigDecimal(255), 8, RoundingMode.FLOOR);
        return new float[] {hsb[0], hsb[1], hsb[2], alpha.floatValue()};
    }


    /**
     * Merely a helper method to fetch the current alpha-aware
     * RGB color values.
     */
    private int[] currentRgba() {
        Color c = getColorFromModel();
        // The percentage is truncated. For example, 128 gives 50 and 255 gives 100.
        return new int[] {c.getRed(), c.getGreen(), c.getBlue(), (int)((double)c.getAlpha() / 255 * 100)};
    }


    /**
     * The JColorChooser class wants to call this method to create and assemble
     * the chooser panel components.
     */
    @Override
    protected void buildChooser() {
        setLayout(new BorderLayout());
        add(createSquarePanel(), BorderLayout.CENTER);
        add(createControlsPanel(), BorderLayout.EAST);
        add(createPresetPanel(), BorderLayout.WEST);
        add(createSwatchPanel(), BorderLayout.SOUTH);
    }


    /**
     * Creates the user interface region for swatches.
     */
    private JPanel createSwatchPanel() {
        JPanel bottom = new JPanel(new GridLayout(1, PALETTE_SIZE));
        TitledBorder title = BorderFactory.createTitledBorder(localize("ui.color_chooser_dialog.favories.label"));
        bottom.setBorder(title);

        for(int i=0; i < PALETTE_SIZE; i++) {
            String key = String.format("ui.user_prefered_color.%s", i);
            String value = preferences.getString(key);

            // The string lookup only tests whether the key exists. The value is then read as an
            // int, including alpha.
            if(value != null) {
                int rgb = preferences.getDefaultInt(key);
                favoriteColors[i] = new Color(rgb, true);
            }
        }

        for(int i=0; i < PALETTE_SIZE; ++i) {
            swatchItems[i] = new JMenuItem() {
                private static final long serialVersionUID = -1179466845127331991L;

                @Override
                protected void paintComponent(Graphics g) {
                    // For translucent colors, a tiled checkerboard of 5-pixel cells is painted
                    // first, and the background color is drawn over it so the transparency shows.
                    if(!isOpaque() && getBackground().getAlpha() < 0xFF) {
                        final int cellSize = 5;
                        final int imageSize = 2 * cellSize;
                        BufferedImage img = new BufferedImage(imageSize, imageSize, BufferedImage.TYPE_INT_ARGB);

                        Graphics2D gfx = img.createGraphics();
                        Rectangle rect = new Rectangle(0, 0, imageSize, imageSize);
                        gfx.setColor(Color.WHITE);
                        gfx.fillRect(0, 0, cellSize, cellSize);
                        gfx.fillRect(cellSize, cellSize, cellSize, cellSize);
                        gfx.setColor(checkerColor);
                        gfx.fillRect(cellSize, 0, cellSize, cellSize);
                        gfx.fillRect(0, cellSize, cellSize, cellSize);

                        TexturePaint paint = new TexturePaint(img, rect);
                        ((Graphics2D)g).setPaint(paint);
                        ((Graphics2D)g).fillRect(0, 0, getWidth(), getHeight());
                        ((Graphics2D)g).setColor(getBackground());
                        ((Graphics2D)g).fillRect(0, 0, getWidth(), getHeight());
                    } else {
                        super.paintComponent(g);
                    }
                }
            };

            swatchItems[i].setPreferredSize(new Dimension(30, 25));
            swatchItems[i].setBackground(favoriteColors[i]);
            swatchItems[i].setAction(swatchAction);
            swatchItems[i].setContentAreaFilled(false);
            // Empty slots and opaque colors are painted by the normal item painting.
            swatchItems[i].setOpaque(favoriteColors[i] == null || favoriteColors[i].getAlpha() >= 0xFF);

            bottom.add(swatchItems[i]);
        }

        return bottom;
    }


    /** Stack layout for the preset color sections */
    private JPanel createPresetPanel() {
        String[] presetNames = new String[] {"Aqua", "Earth", "Nature", "Spring", "Passion", "Winter"};
        Color[][] presetColors = presetColors();

        JPanel webPanel = new JPanel();
        webPanel.setLayout(new BoxLayout(webPanel, BoxLayout.Y_AXIS));
        JPanel colorPanel;

        // presetNames and presetColors must both have six entries, and each color row needs at
        // least five colors.
        for(int i = 0; i < 6; i++) {
            colorPanel = new JPanel();
            TitledBorder colorTitle = BorderFactory.createTitledBorder(null, presetNames[i]);
            colorPanel.setBorder(colorTitle);
            // When rows is nonzero, GridLayout derives the column count from the five swatches
            // added, and the column argument is not used.
            colorPanel.setLayout(new GridLayout(1, 6));

            for(int j = 0; j < 5; j++) {
                addPresetSwatch(colorPanel, presetColors[i][j]);
            }

            webPanel.add(colorPanel);
        }

        return webPanel;
    }


    /**
     * Creates the end of the panel where the controls
     * for fine-tuning a color are located.
     */
    private JPanel createControlsPanel() {
        JPanel controls = new JPanel(new GridCellLayout(1, 5));

        JComponent hsbPanel = createHsbPanel();
        controls.add(hsbPanel);

        JLabel spacer = new JLabel(" ");
        controls.add(spacer);

        JComponent rgbPanel = createRgbPanel();
        controls.add(rgbPanel);

        JComponent alphaPanel = createAlphaSlider();
        controls.add(alphaPanel);

        final JButton addColor = new JButton();
        controls.add(addColor);

        addColor.setAction(addColorAction);
        addColor.setText(localize("ui.color_chooser_dialog.button.add_color.label"));

        controls.setBorder(new EmptyBorder(10, 5, 10, 5));

        return controls;
    }

    /** Action for adding the current color to the favorite list. */
    private final Action addColorAction = new AbstractAction() {
        private static final long serialVersionUID = -7684360715610859848L;

        @Override
        public void actionPerformed(ActionEvent e) {
            Color color = getColorSelectionModel().getSelectedColor();
            // The first empty slot is used. Once all are full, slots are overwritten in rotation.
            // For example, if nextFavoriteSlot is 9, slot 9 is replaced and the next target is 0.
            int index = findFreeSlot(favoriteColors);

            swatchItems[index].setBackground(color);
            // Only translucent colors take the checkerboard painting path of the swatch item.
            swatchItems[index].setOpaque(color == null || color.getAlpha() >= 0xFF);
            favoriteColors[index] = color;

            nextFavoriteSlot = (index + 1) % PALETTE_SIZE;
            // getRGB includes alpha, which the swatch panel restores with new Color(rgb, true).
            preferences.setInt("ui.user_prefered_color." + index, favoriteColors[index].getRGB());
        }

        /**
         * Returns the index of the next empty slot in the given color array.
         *
         * @param colors Color array to search for an empty position
         * @return Index of the first empty slot, or {@link #nextFavoriteSlot} if all are used
         */
        private int findFreeSlot(Color[] colors) {
            for(int i=0; i < colors.length; ++i) {
                if(colors[i] == null) {
                    return i;
                }
            }

            return nextFavoriteSlot;
        }
    };


    /**
     * Localizes the given key.
     *
     * @param key String to localize
     * @return Localized string or the input key if no localization was found
     */
    protected String localize(String key) {
        // A missing key returns the key itself, so labels never show as null.
        String value = resources.getString(key);

        if (value == null) {
            return key;
        }

        return value;
    }


    /**
     * Constructs the primary square panel, handles the big square
     * color chooser and the vertical strip.
     */
    private JPanel createSquarePanel() {
        JPanel panel = new JPanel();
        panel.add(createMainPanel());

        return panel;
    }


    private Color[][] presetColors() {
        return new Color[][] {
                { new Color(204, 204, 255), new Color(153, 204, 255), new Color(153, 153, 255), new Color(41, 102, 255), new Color(41, 41, 255) },
                { new Color(153, 102, 41), new Color(204, 204, 102), new Color(255, 204, 102), new Color(255, 204, 41), new Color(204, 102, 0) },
                { new Color(255, 255, 153), new Color(204, 255, 204), new Color(102, 255, 41), new Color(102, 204, 255), new Color(204, 255, 255) },
                { new Color(255, 204, 204), new Color(255, 153, 153), new Color(255, 153, 41), new Color(255, 255, 41), new Color(255, 255, 204) },
                { new Color(255, 41, 102), new Color(255, 204, 41), new Color(153, 255, 102), new Color(41, 204, 255), new Color(153, 153, 255) },
                { new Color(0, 0, 0), new Color(153, 153, 153), new Color(162, 172, 175), new Color(230, 230, 230), new Color(255, 255, 255) }
        };
    }


    private void addPresetSwatch(JPanel panel, Color color) {
        JMenuItem item = new JMenuItem();

        int width = IconFactory.scalePixels(20);
        int height = IconFactory.scalePixels(12);

        item.setPreferredSize(new Dimension(width, height));
        item.setBackground(color);
        item.setForeground(color);
        item.setAction(swatchAction);
        item.setContentAreaFilled(false);
        item.setOpaque(true);

        panel.add(item);
    }


    /**
     * Creates the panel with the RGB and alpha value spinners.
     * Hidden radio buttons keep the columns aligned with the HSB panel.
     */
    private JComponent createRgbPanel() {
        // The hidden buttons reuse the hue label text so they take the same width as the HSB radio
        // buttons, keeping the columns of both panels aligned.
        String rgbRedText = UIManager.getString("ColorChooser.hsbHueText");

        JLabel hLabel = new JLabel("R");
        JLabel sLabel = new JLabel("G");
        JLabel bLabel = new JLabel("B");
        JLabel aLabel = new JLabel("A");

        int rgba[] = currentRgba();
        redSpinner = new JSpinner(new SpinnerNumberModel(rgba[0], 0, 255, 1) );
        greenSpinner = new JSpinner(new SpinnerNumberModel(rgba[1], 0, 255, 1) );
        blueSpinner = new JSpinner(new SpinnerNumberModel(rgba[2], 0, 255, 1) );
        alphaSpinner = new JSpinner(new SpinnerNumberModel(rgba[3], 0, 100, 1) );

        redSpinner.addChangeListener(rgbListener);
        greenSpinner.addChangeListener(rgbListener);
        blueSpinner.addChangeListener(rgbListener);
        alphaSpinner.addChangeListener(rgbListener);
        // The slider and spinner mirror each other, and the equality check stops them from
        // updating each other endlessly. Swing notifies change listeners last-added first, so this
        // sync runs before rgbListener reads the slider's alpha.
        alphaSpinner.addChangeListener((ChangeEvent ev)-> {
            int value = (Integer)((JSpinner)ev.getSource()).getValue();

            if(value == alphaSlider.getValue()) {
                return;
            }

            alphaSlider.setValue(value);
        });

        addFocusSelectAll(redSpinner);
        addFocusSelectAll(greenSpinner);
        addFocusSelectAll(blueSpinner);
        addFocusSelectAll(alphaSpinner);

        JRadioButton hueButton = new JRadioButton(rgbRedText);
        hueButton.setVisible(false);
        hueButton.setSelected(false);

        JRadioButton saturationButton = new JRadioButton(rgbRedText);
        saturationButton.setVisible(false);
        saturationButton.setSelected(false);

        JRadioButton brightnessButton = new JRadioButton(rgbRedText);
        brightnessButton.setVisible(false);
        brightnessButton.setSelected(false);

        JRadioButton alphaButton = new JRadioButton(rgbRedText);
        alphaButton.setVisible(false);
        alphaButton.setSelected(false);

        JRadioButton boButton = new JRadioButton(rgbRedText);
        boButton.setVisible(false);
        boButton.setSelected(false);

        JPanel rgbPanel = new JPanel(new GridCellLayout(3, 5));

        rgbPanel.add(hueButton);
        rgbPanel.add(hLabel);
        rgbPanel.add(redSpinner);

        rgbPanel.add(saturationButton);
        rgbPanel.add(sLabel);
        rgbPanel.add(greenSpinner);

        rgbPanel.add(brightnessButton);
        rgbPanel.add(bLabel);
        rgbPanel.add(blueSpinner);

        // This blank row lines the alpha spinner up below the HSB panel's rows.
        rgbPanel.add(alphaButton);
        rgbPanel.add(new JLabel(" "));
        rgbPanel.add(new JLabel(" "));

        rgbPanel.add(boButton);
        rgbPanel.add(aLabel);
        rgbPanel.add(alphaSpinner);

        return rgbPanel;
    }


    /**
     * Creates the panel containing radio buttons to choose between
     * the HSB color selection modes and the HSB value spinners.
     */
    private JComponent createHsbPanel() {
        String hsbHueText = UIManager.getString("ColorChooser.hsbHueText");
        String hsbSaturationText = UIManager.getString("ColorChooser.hsbSaturationText");
        String hsbBrightnessText = UIManager.getString("ColorChooser.hsbBrightnessText");

        ModeRadioListener radioListener = new ModeRadioListener();

        JLabel hLabel = new JLabel("H");
        JLabel sLabel = new JLabel("S");
        JLabel bLabel = new JLabel("V");

        hueRadio = new JRadioButton(hsbHueText);
        hueRadio.addActionListener(radioListener);
        hueRadio.setSelected(true);

        satRadio = new JRadioButton(hsbSaturationText);
        satRadio.addActionListener(radioListener);

        brightRadio = new JRadioButton(hsbBrightnessText);
        brightRadio.addActionListener(radioListener);

        ButtonGroup bg = new ButtonGroup();
        bg.add(hueRadio);
        bg.add(satRadio);
        bg.add(brightRadio);

        float[] hsba = currentHsba();
        // The initial values are truncated, and setHsbColor later rounds. For example, hue 0.5
        // starts at 179 here.
        hueSpinner = new JSpinner(new SpinnerNumberModel((int)(hsba[0] * MAX_HUE), 0, MAX_HUE, 1) );
        saturationSpinner = new JSpinner(new SpinnerNumberModel((int)(hsba[1] * MAX_SATURATION), 0, MAX_SATURATION, 1) );
        brightnessSpinner = new JSpinner(new SpinnerNumberModel((int)(hsba[2] * MAX_BRIGHTNESS), 0, MAX_BRIGHTNESS, 1) );
        hueSpinner.addChangeListener(hsbSpinnerListener);
        saturationSpinner.addChangeListener(hsbSpinnerListener);
        brightnessSpinner.addChangeListener(hsbSpinnerListener);

        addFocusSelectAll(hueSpinner);
        addFocusSelectAll(saturationSpinner);
        addFocusSelectAll(brightnessSpinner);

        JPanel hsbPanel = new JPanel(new GridCellLayout(3, 3));

        hsbPanel.add(hueRadio);
        hsbPanel.add(hLabel);
        hsbPanel.add(hueSpinner);

        hsbPanel.add(satRadio);
        hsbPanel.add(sLabel);
        hsbPanel.add(saturationSpinner);

        hsbPanel.add(brightRadio);
        hsbPanel.add(bLabel);
        hsbPanel.add(brightnessSpinner);

        return hsbPanel;
    }


    /**
     * Attaches a listener which selects all content in the input field
     * whenever it gains focus.
     *
     * @param spinner Spinner component to add a focus gain listener to
     */
    private void addFocusSelectAll(JSpinner spinner) {
        // Each spinner's children are editors, and the text field sits one level below them. Only
        // those text fields get the listener.
        Arrays.stream(spinner.getComponents())
                .map(JComponent.class::cast)
                .flatMap((JComponent component) -> Arrays.stream(component.getComponents()))
                .filter((Component component) -> component instanceof JTextComponent)
                .map(JTextComponent.class::cast)
                .forEach((JTextComponent component) -> component.addFocusListener(selectAllOnFocus));
    }


    /**
     * Creates the horizontal transparency slider.
     */
    private JComponent createAlphaSlider() {
        alphaSlider = new JSlider(0, 0, 100, 100);
        BasicSliderUI alphaUI = new BasicSliderUI(alphaSlider) {
            @Override
            protected Dimension getThumbSize() {
                return new Dimension(10, 15);
            }
        };
        alphaSlider.setUI(alphaUI);
        alphaSlider.addChangeListener(rgbListener);
        // This mirrors the spinner listener above. Because it is added last, it runs before
        // rgbListener.
        alphaSlider.addChangeListener((ChangeEvent ev)-> {
            int value = ((JSlider)ev.getSource()).getValue();

            if(value == (Integer)alphaSpinner.getValue()) {
                return;
            }

            alphaSpinner.setValue(value);
        });
        alphaSlider.setPreferredSize(new Dimension(100, alphaSlider.getPreferredSize().height));
        return alphaSlider;
    }


    private class ModeRadioListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            if (event.getSource() instanceof JRadioButton button) {
                if (button == hueRadio) {
                    selectMode(MODE_HUE);
                } else if (button == satRadio) {
                    selectMode(MODE_SATURATION);
                } else if (button == brightRadio) {
                    selectMode(MODE_BRIGHTNESS);
                }
            }
        }
    }


    private void selectMode(int mode) {
        if (colorMode == mode)
            return;

        // setMaximum and setInverted can fire slider changes, and this flag makes
        // MainSliderListener ignore them while the mode is being switched.
        updating = true;
        colorMode = mode;
        float[] hsba = currentHsba();

        if (colorMode == MODE_HUE) {
            mainSlider.setInverted(true);
            mainSlider.setMaximum(MAX_HUE);
            // In hue mode the square keeps the current hue, and the strip shows every hue at full
            // saturation and brightness.
            squareSource.configure(GradientImageSource.MODE_SATURATION_BRIGHTNESS, hsba[0], 1, 1);
            stripSource.configure(GradientImageSource.MODE_HUE, 0, 1, 1);

        } else if (colorMode == MODE_SATURATION) {
            mainSlider.setInverted(false);
            mainSlider.setMaximum(MAX_SATURATION);
            squareSource.configure(GradientImageSource.MODE_HUE_BRIGHTNESS, hsba[0], hsba[1], 1);
            stripSource.configure(GradientImageSource.MODE_SATURATION, hsba[0], 1, 1);

        } else if (colorMode == MODE_BRIGHTNESS) {
            mainSlider.setInverted(false);
            mainSlider.setMaximum(MAX_BRIGHTNESS);
            squareSource.configure(GradientImageSource.MODE_HUE_SATURATION, hsba[0], 1, hsba[2]);
            stripSource.configure(GradientImageSource.MODE_BRIGHTNESS, hsba[0], 1, 1);
        }

        // The flag must be cleared first, or updateChooser would skip the refresh that moves the
        // slider and selector into the new mode's layout.
        updating = false;
        squareSource.signalUpdate();
        stripSource.signalUpdate();
        updateChooser();
    }


    protected JComponent createMainPanel() {
        // These start values match the initial hue mode: maximum 359, inverted.
        mainSlider = new JSlider(JSlider.VERTICAL, 0, 359, 0);
        BasicSliderUI mainSliderUI = new BasicSliderUI(mainSlider) {
            @Override
            protected Dimension getThumbSize() {
                return new Dimension(10, 15);
            }
        };
        mainSlider.setUI(mainSliderUI);
        mainSlider.setInverted(true);
        mainSlider.setPaintTrack(false);
        // The extra 15 pixels match the thumb height set above.
        mainSlider.setPreferredSize(new Dimension(mainSlider.getPreferredSize().width, squareSize + 15));
        mainSlider.addChangeListener(mainSliderListener);
        squareLabel = createSelectorLabel();
        addSquareListeners();
        stripLabel =  new JLabel();
        JPanel panel = new JPanel();
        panel.add(squareLabel);
        panel.add(mainSlider);
        panel.add(stripLabel);

        // This must run after squareLabel and stripLabel exist, since it sets their icons.
        createImageSources();
        return panel;
    }


    private void createImageSources() {
        // Both createMainPanel and a displayability change can call this, so it builds only once
        // until disposed.
        if (squareSource != null)
            return; // already done

        float[] hsba = currentHsba();

        squareSource = new GradientImageSource(GradientImageSource.MODE_SATURATION_BRIGHTNESS, squareSize, squareSize, hsba[0], 1, 1);
        // The strip is 16 pixels wide and as tall as the square, so its rows line up with the
        // slider.
        stripSource = new GradientImageSource(GradientImageSource.MODE_HUE, 16, squareSize, 0, 1, 1);

        squareImage = Toolkit.getDefaultToolkit().createImage(squareSource);
        stripImage = Toolkit.getDefaultToolkit().createImage(stripSource);

        squareLabel.setIcon(new ImageIcon(squareImage));
        stripLabel.setIcon(new ImageIcon(stripImage));
    }

    private void disposeImageSources() {
        if (squareSource == null)
            return; // already disposed
        // A frame blocked at row 0 wakes up and produces nothing, and the sources are dropped so a
        // later displayability change builds fresh ones.
        squareSource.aborted = true;
        stripSource.aborted = true;
        squareSource.signalUpdate();
        stripSource.signalUpdate();
        squareSource = null;
        stripSource = null;
        squareImage = null;
        stripImage = null;
        squareLabel.setIcon(null);
        stripLabel.setIcon(null);
    }


    protected JLabel createSelectorLabel() {
        return new JLabel() {
            private static final long serialVersionUID = -4446458156840913579L;
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.setColor(Color.white);
                // An 8-pixel circle is drawn centered on the selector point.
                g.drawOval(selectorPoint.x - 4, selectorPoint.y - 4, 8, 8);
            }
        };
    }


    /**
     * Called by JColorChooser to get the name of this panel.
     */
    @Override
    public String getDisplayName() {
        return UIManager.getString("ColorChooser.hsbNameText");
    }


    /**
     * Called by JColorChooser to read the mnemonic character to use.
     */
    @Override
    public int getMnemonic() {
        return readIntProperty("ColorChooser.hsbMnemonic", -1);
    }


    private int readIntProperty(Object name, int defaultValue) {
        Object mnemonic = UIManager.get(name);

        // The mnemonic may be stored as an Integer or as a numeric String. Anything else yields
        // the default.
        if (mnemonic instanceof Integer) {
            return (Integer)mnemonic;
        }

        if (mnemonic instanceof String) {
            try {
                return Integer.parseInt((String)mnemonic);
            } catch (NumberFormatException e) {
                LOG.error("error has occurred.", e);
            }
        }

        return defaultValue;
    }


    /**
     * Called by JColorChooser to read the index of the mnemonic character to use.
     */
    @Override
    public int getDisplayedMnemonicIndex() {
        return readIntProperty("ColorChooser.hsbDisplayedMnemonicIndex", -1);
    }


    /**
     * Called by JColorChooser to get the small icon for this panel.
     * This panel has none.
     */
    @Override
    public Icon getSmallDisplayIcon() {
        return null;
    }


    /**
     * Called by JColorChooser to get the large icon for this panel.
     * This panel has none.
     */
    @Override
    public Icon getLargeDisplayIcon() {
        return null;
    }


    /**
     * Image producer rendering the HSB gradients of the color square and the strip.
     */
    class GradientImageSource extends SyntheticImageProducer {

        protected float hue = 0, saturation = 0, brightness = 0;
        protected float[] hsbBuffer = new float[3];
        protected boolean ready = true;
        protected int cachedKey, cachedRgb;
        protected int mode;

        private static final int MODE_SATURATION_BRIGHTNESS = 0;
        private static final int MODE_HUE_BRIGHTNESS = 1;
        private static final int MODE_HUE_SATURATION = 2;
        private static final int MODE_HUE = 3;
        private static final int MODE_SATURATION = 4;
        private static final int MODE_BRIGHTNESS = 5;

        protected GradientImageSource(int mode, int width, int height, float hue, float saturation, float brightness) {
            super(width, height);
            configure(mode, hue, saturation, brightness);
        }


        public void configure(int mode, float hue, float saturation, float brightness) {
            this.mode = mode;
            // No row index is negative, so after a reconfigure the first row always misses the
            // cache.
            cachedKey = -1;
            cachedRgb = 0;
            setHue(hue);
            setSaturation(saturation);
            setBrightness(brightness);
        }

        public final void setHue(float hue) {
            this.hue = hue;
        }

        public final void setSaturation(float saturation) {
            this.saturation = saturation;
        }

        public final void setBrightness(float brightness) {
            this.brightness = brightness;
        }

        public final float getHue() {
            return hue;
        }

        public final float getSaturation() {
            return saturation;
        }

        public final float getBrightness() {
            return brightness;
        }


        @Override
        protected boolean isStatic() {
            return false;
        }


        /**
         * This must be synchronized to own the monitor that notifyAll needs. It wakes the fillRow
         * call waiting for row 0.
         */
        synchronized public void signalUpdate() {
            ready = true;
            notifyAll();
        }


        @Override
        synchronized public void addConsumer(ImageConsumer ic) {
            ready = true;
            super.addConsumer(ic);
        }


        /**
         * Strip modes give every pixel of a row the same color, so a row's color is computed once
         * and reused for the rest of the row. Square modes recompute every pixel but still refresh
         * the cache, which the strip check ignores.
         */
        private int pixelRgb(int x, int y) {
            // strip modes have one color per row, so the last row's color is reused
            if (mode >= MODE_HUE) {
                if (y == cachedKey)
                    return cachedRgb;
            }

            computeHsb(x, y, hsbBuffer);
            cachedKey = y;
            cachedRgb = Color.HSBtoRGB(hsbBuffer[0], hsbBuffer[1], hsbBuffer[2]);

            return cachedRgb;
        }


        public void computeHsb(int x, int y, float[] hsb) {
            if (mode == MODE_SATURATION_BRIGHTNESS)
                computeSaturationBrightness(x, y, hsb);
            else if (mode == MODE_HUE_BRIGHTNESS)
                computeHueBrightness(x, y, hsb);
            else if (mode == MODE_HUE_SATURATION)
                computeHueSaturation(x, y, hsb);
            else if (mode == MODE_HUE)
                computeHueOnly(y, hsb);
            else if (mode == MODE_SATURATION)
                computeSaturationOnly(y, hsb);
            else if (mode == MODE_BRIGHTNESS)
                computeBrightnessOnly(y, hsb);
        }

        private void computeBrightnessOnly(int y, float[] hsb) {
            float dy = (float)y / height;

            hsb[0] = hue;
            hsb[1] = saturation;
            hsb[2] = brightness - dy;
        }

        /**
         * Saturation is configured as 1, so the strip runs from full saturation at the top toward
         * 0 at the bottom. This matches the non-inverted vertical slider, whose maximum is at the
         * top.
         */
        private void computeSaturationOnly(int y, float[] hsb) {
            float dy = (float)y / height;

            hsb[0] = hue;
            hsb[1] = saturation - dy;
            hsb[2] = brightness;
        }

        /**
         * Row 0 is hue 0. The main slider is inverted in hue mode, which puts its value 0 at the
         * top next to this row.
         */
        private void computeHueOnly(int y, float[] hsb) {
            hsb[0] = y * (1f / height);
            hsb[1] = saturation;
            hsb[2] = brightness;
        }

        /**
         * This is the square in brightness mode. Brightness stays fixed at the configured value,
         * and saturation falls from 1 at the top.
         */
        private void computeHueSaturation(int x, int y, float[] hsb) {
            float dy = (float)y / height;

            hsb[0] = x * (1f / width);
            hsb[1] = 1f - dy;
            hsb[2] = brightness;
        }

        /**
         * This is the square in saturation mode. Saturation stays fixed at the configured value,
         * and brightness falls from 1 at the top.
         */
        private void computeHueBrightness(int x, int y, float[] hsb) {
            float dy = (float)y / height;

            hsb[0] = x * (1f / width);
            hsb[1] = saturation;
            hsb[2] = 1f - dy;
        }

        /**
         * The fixed saturation and brightness are both configured as 1, so the top left is fully
         * saturated and bright. For example, with a width of 200, x = 50 gives saturation 1 - 0.25
         * = 0.75. This matches updateSelector in hue mode.
         */
        private void computeSaturationBrightness(int x, int y, float[] hsb) {
            float dx = (float)x / width;
            float dy = (float)y / height;

            hsb[0] = hue;
            hsb[1] = saturation - dx;
            hsb[2] = brightness - dy;
        }


        /**
         * Frames are produced on demand. Row 0 blocks until signalUpdate or addConsumer sets
         * ready, and clearing ready afterwards means each signal yields exactly one new frame.
         */
        @Override
        protected void fillRow(int y, int[] row) {
            // wait for an update signal before producing a new frame
            if (y == 0) {
                synchronized (this) {
                    try {
                        while (!ready) {
                            wait();
                        }
                    }catch (InterruptedException e) {
                    }

                    ready = false;
                }
            }

            // disposeImageSources sets aborted and then signals, so a thread blocked at row 0
            // wakes up and fills no pixels.
            if (!aborted) {
                for (int x = 0; x < row.length; x++) {
                    row[x] = pixelRgb(x, y);
                }
            }
        }


    }


    private class MainSliderListener implements ChangeListener {
        /*this handles the vertical slider to the right of the main color square*/
        @Override
        public void stateChanged(ChangeEvent ce) {
            // A value is applied only when the drag ends, not at every intermediate thumb
            // position.
            if (ce.getSource() == mainSlider && !mainSlider.getModel().getValueIsAdjusting() && !updating) {
                float value = (float)mainSlider.getValue() / mainSlider.getMaximum();
                float[] hsba = currentHsba();

                if (colorMode == MODE_HUE) {
                    setHsbColor(value, hsba[1], hsba[2], hsba[3]);
                } else if (colorMode == MODE_SATURATION) {
                    setHsbColor(hsba[0], value, hsba[2], hsba[3]);
                } else if (colorMode == MODE_BRIGHTNESS) {
                    setHsbColor(hsba[0], hsba[1], value, hsba[3]);
                }
            }
        }
    }

    /**
     * Listens for new HSB values.
     */
    private class HsbSpinnerListener implements ChangeListener {
        @Override
        public void stateChanged(ChangeEvent e) {
            // Dividing by 359 makes the top spinner value 1.0, which Color treats the same as hue
            // 0. For example, 180 gives about 0.5014.
            float h = (float)(Integer)hueSpinner.getValue() / MAX_HUE;
            float s = (float)(Integer)saturationSpinner.getValue() / MAX_SATURATION;
            float b = (float)(Integer)brightnessSpinner.getValue() / MAX_BRIGHTNESS;
            float a = (float)alphaSlider.getValue() / 100f;
            setHsbColor(h, s, b, a);
        }
    }

    /**
     * Listens for new RGB and alpha value updates.
     */
    private class RgbSpinnerListener implements ChangeListener {
        @Override
        public void stateChanged(ChangeEvent e) {
            int r = (Integer)redSpinner.getValue();
            int g = (Integer)greenSpinner.getValue();
            int b = (Integer)blueSpinner.getValue();
            float a = (float)alphaSlider.getValue() / 100f;
            float[] hsb = Color.RGBtoHSB(r, g, b, null);
            setHsbColor(hsb[0], hsb[1], hsb[2], a);
        }
    }


    @Override
    public void hierarchyChanged(HierarchyEvent e) {
        // The image sources exist only while the panel is displayable. They are rebuilt whenever
        // it becomes displayable again.
        if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
            if (isDisplayable()) {
                createImageSources();
                // New sources start in hue-mode layout: the current mode is set up on them again,
                // which also shows a colour set while the panel was hidden.
                final int mode = colorMode;
                colorMode = -1;
                selectMode(mode);
            } else
                disposeImageSources();
        }
    }


    /**
     * Selects the color of the clicked swatch, using the alpha of the transparency slider.
     */
    private final Action swatchAction = new AbstractAction() {
        private static final long serialVersionUID = -7434143221338014919L;

        @Override
        public void actionPerformed(ActionEvent e) {
            AbstractButton button = (AbstractButton) e.getSource();
            // Slider percent is rounded to 0..255. For example, 50 gives (12750 + 50) / 100 = 128.
            // Only the swatch's RGB is used, and its own alpha is dropped.
            int alpha = (255 * alphaSlider.getValue() + 50) / 100;
            int rgb = button.getBackground().getRGB() & 0x00FFFFFF;
            Color color = new Color(alpha << 24 | rgb, true);
            getColorSelectionModel().setSelectedColor(color);
        }

    };


    /**
     * Returns the favorite colors shown in the swatch section.
     */
    public Color[] getFavoriteColors() {
        // This returns the shared static array itself, so writes go straight into the favorite
        // slots.
        return favoriteColors;
    }


    /**
     * Sets the current color.
     */
    public void setColor(Color color) {
        getColorSelectionModel().setSelectedColor(color);
    }

}
