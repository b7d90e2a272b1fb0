/*
 * Builds a Swing font picker with three columns (family, style and size). Each column is a
 * read-only text field above a list, and a sample field below previews the chosen font. The picker
 * can be shown in a modal dialog that returns OK or Cancel. setSizeRange assembles the layout and
 * must run before the chooser is shown; setSelectedFont then selects the starting values. List
 * selections flow through SelectionSync into the fields and then into updatePreview, while key
 * listeners on the fields move the lists, which cannot take focus. When currentValue is set it is
 * prepended to every list, and choosing it fixes that column to its configured default.
 * releaseComponents takes the panels apart after the dialog closes.
 */
package app.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FontChooser extends JComponent {

    private static final Logger LOG = LoggerFactory.getLogger(FontChooser.class);

    private static final long serialVersionUID = 1888473582855156672L;

    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    public static final int UNDEFINED_OPTION = -1;
    /**
     * Kept in the same order as the labels from getStyleLabels. Font.PLAIN, BOLD and ITALIC are 0,
     * 1 and 2, and BOLD|ITALIC is 3, so each index here equals its style code; getStyleCode relies
     * on that.
     */
    private static final int[] STYLE_CODES = {
            Font.PLAIN,
            Font.BOLD,
            Font.ITALIC,
            Font.BOLD | Font.ITALIC
    };

    /**
     * Shared by the three lists and the dialog buttons; its pixel size comes from
     * IconFactory.scalePixels(10).
     */
    private static final Font UI_FONT = new Font("Dialog", Font.PLAIN, IconFactory.scalePixels(10));
    /**
     * Preset sizes in ascending order. getSizeChoices keeps only those inside minSize..maxSize,
     * and MIN_SIZE and MAX_SIZE equal the first and last entries.
     */
    private static final String[] FONT_SIZES = {
            "6",
            "8",
            "9",
            "10",
            "12",
            "14",
            "16",
            "18",
            "20",
            "24",
            "26",
            "28",
            "32",
            "36",
            "40",
            "44",
            "48",
            "54",
            "60",
            "66",
            "72",
            "80",
            "88",
            "96"
    };

    public static final int MIN_SIZE = 6;
    public static final int MAX_SIZE = 96;

    /**
     * Inclusive bounds checked by isValidSize and used in the OK error message; they change only
     * through setSizeRange.
     */
    private int minSize = MIN_SIZE;
    private int maxSize = MAX_SIZE;

    /**
     * Logical families placed, sorted, near the top of the family list by populateFamilies.
     */
    private static final String[] DEFAULT_FAMILIES = 
            {"Dialog", "DialogInput", "Serif", "SansSerif", "Monospaced"};
    /**
     * Loaded on the first getMessage call and then shared by every instance.
     */
    private static ResourceBundle BUNDLE;

    public int getCancelOption() {
        return CANCEL_OPTION;
    }

    public int getUndefinedOption() {
        return UNDEFINED_OPTION;
    }

    /**
     * Every visible label and message text is looked up here by key; the bundle is loaded on first
     * use.
     */
    protected static String getMessage(String key) {
        if (BUNDLE == null) {
            BUNDLE = ResourceBundle.getBundle(
                    "net.dalvavo.jomt.resource.FontChooser");
        }

        String message = BUNDLE.getString(key);
        if (message == null) {
            return key;
        }
        return message;
    }

    private static String[] styleLabels = null;

    /**
     * The array is static, so it is built once and shared by all instances. Its order (plain,
     * bold, italic, bold italic) matches STYLE_CODES. styleIndex reads the static array directly,
     * so this method must have run first; populateStyles calls it when the style list is created.
     */
    protected String[] getStyleLabels() {
        if (styleLabels == null) {
            int index = 0;
            styleLabels = new String[4];
            styleLabels[index++] = getMessage("font_chooser.plain.label");
            styleLabels[index++] = getMessage("font_chooser.bold.label");
            styleLabels[index++] = getMessage("font_chooser.italic.label");
            styleLabels[index++] = getMessage(
                    "font_chooser.bolditalic.label");
        }

        return styleLabels;
    }

    /**
     * Result of the last showDialog. showDialog resets it to UNDEFINED_OPTION; OkAction,
     * CancelAction or WindowCloseListener then set OK_OPTION or CANCEL_OPTION before the dialog
     * closes.
     */
    protected int option = UNDEFINED_OPTION;

    /**
     * The fields are created non-editable with a HiddenCaret. They show the column's current value
     * and take keyboard focus on behalf of the lists, which are not focusable.
     */
    private JTextField familyField = null;
    private JTextField styleField = null;
    private JTextField sizeField = null;

    private JList<String> familyList = null;
    private JList<String> styleList = null;
    private JList<String> sizeList = null;

    private JPanel familyPanel = null;
    private JPanel stylePanel = null;
    private JPanel sizePanel = null;
    private JPanel samplePanel = null;
    private JPanel contentPanel = null;

    private JCheckBox underlineBox = null;
    private JCheckBox strikeBox = null;

    private JPanel familyBody = null;
    private JPanel styleBody = null;
    private JPanel sizeBody = null;
    private JTextField familyInput = null;
    private JScrollPane familyScroll = null;
    private JScrollPane styleScroll = null;
    private JScrollPane sizeScroll = null;
    private JPanel familyLabelRow = null;
    private JPanel styleLabelRow = null;
    private JPanel sizeLabelRow = null;

    private JTextField sampleField = null;

    /**
     * When styleDisabled is true, getStylePanel disables the whole style column. effectsEnabled
     * must be set before setSizeRange for the checkboxes to be built, and isUnderlined and
     * isStrikeThrough read the checkboxes only when it is true.
     */
    private boolean styleDisabled = false;
    private boolean effectsEnabled = false;
    private boolean underlined = false;
    private boolean strikeThrough = false;
    /**
     * A fixed column reports its default value instead of the list selection. updateFixedState
     * sets these flags from the selected row.
     */
    private boolean familyFixed = false;
    private boolean styleFixed = false;
    private boolean sizeFixed = false;

    /**
     * Used when a column is fixed, when forceRefresh is on, and, for the family, as the fallback
     * of getSelectedFamilyKey. defaultStyle is expected as PLAIN, BOLD, ITALIC or BOLDITALIC, the
     * names selectStyleName recognises.
     */
    private String defaultFamily = "Dialog";
    private String defaultStyle = "PLAIN";
    private int defaultSize = 12;

    /**
     * When true, refreshFamily, refreshStyle and refreshSize reselect the defaults even for
     * columns that are not fixed.
     */
    private boolean forceRefresh = false;

    private String sampleString = getMessage(
            "font_chooser.sample_string.label");

    /**
     * Set to this by setSizeRange; releaseComponents uses it to remove contentPanel from the
     * chooser.
     */
    private FontChooser parentChooser = null;
    JPanel topPanel = null;

    private String[] availableFamilies = null;

    /**
     * Maps each English family name (the key) to the name shown in the list (the value).
     * populateFamilies lists the values, and getSelectedFamilyKey maps a selected value back to
     * its key.
     */
    private Map<String, String> familyMap = null;

    /**
     * Extra entry placed first in all three lists. Selecting it fixes the column, and isValidSize
     * accepts it as a size.
     */
    private String currentValue = null;

    public void setCurrentValue(String value) {
        this.currentValue = value;
    }

    /**
     * Refreshes immediately, so fixing the column reselects the default family once the family
     * column exists.
     */
    public void setFamilyFixed(boolean beFixed) {
        this.familyFixed = beFixed;
        refreshFamily();
    }

    public boolean isFamilyFixed() {
        return familyFixed;
    }

    public void setStyleFixed(boolean beFixed) {
        this.styleFixed = beFixed;
        refreshStyle();
    }

    public boolean isStyleFixed() {
        return styleFixed;
    }

    public void setSizeFixed(boolean beFixed) {
        this.sizeFixed = beFixed;
        refreshSize();
    }

    public boolean isSizeFixed() {
        return sizeFixed;
    }

    public void setEffectsEnabled(boolean enabled) {
        this.effectsEnabled = enabled;
    }

    public void setDefaultFamily(String family) {
        this.defaultFamily = family;
    }

    public void setDefaultStyle(String style) {
        this.defaultStyle = style;
    }

    public void setDefaultSize(int size) {
        this.defaultSize = size;
    }

    public void setStyleDisabled(boolean beDisabled) {
        this.styleDisabled = beDisabled;
    }

    /**
     * Besides storing the bounds, this builds the whole component on every call. It makes a new
     * topPanel holding the family, style and size columns, plus the effects column when enabled.
     * It then wraps topPanel and the sample panel in contentPanel and adds that to the chooser.
     * The getXPanel calls repopulate their lists, so a narrower range shows at once in the size
     * list. contentPanel is created only when null, which after releaseComponents means it is
     * rebuilt.
     */
    public void setSizeRange(int min, int max) {
        this.minSize = min;
        this.maxSize = max;

        topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel,
                BoxLayout.X_AXIS));

        topPanel.add(getFamilyPanel());
        topPanel.add(getStylePanel());
        topPanel.add(getSizePanel());

        // The checkboxes appear only if setEffectsEnabled(true) was called before this method.
        if (effectsEnabled) {
            JPanel effectsPanel = new JPanel();
            effectsPanel.setLayout(new BoxLayout(effectsPanel,
                    BoxLayout.Y_AXIS));
            effectsPanel.add(getUnderlineBox());
            effectsPanel.add(getStrikeBox());
            topPanel.add(effectsPanel);
        }

        topPanel.setEnabled(true);

        if (contentPanel == null) {
            contentPanel = new JPanel();
            // GridLayout gives the top row and the sample row equal height and places children in
            // the order added; the BorderLayout constraints passed below do not change their
            // position.
            contentPanel.setLayout(new GridLayout(2, 1));
            contentPanel.add(topPanel, BorderLayout.NORTH);
            contentPanel.add(getSamplePanel(), BorderLayout.CENTER);
        }

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(contentPanel);

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        parentChooser = this;
    }

    public void resetSizeRange() {
        setSizeRange(MIN_SIZE, MAX_SIZE);
    }

    /**
     * familyField is assigned before getFamilyList is called for the KeyNavigator. getFamilyList
     * in turn calls getFamilyField for its SelectionSync, which then returns this same field, so
     * the mutual lazy creation ends after one round. The style and size getters follow the same
     * pattern.
     */
    public JTextField getFamilyField() {
        if (familyField == null) {
            familyField = new JTextField();
            familyField.setEditable(false);
            familyField.setCaret(new HiddenCaret());
            familyField.addFocusListener(new FocusSelector(familyField));
            familyField.addKeyListener(new KeyNavigator(getFamilyList()));
        }
        return familyField;
    }

    public JTextField getStyleField() {
        if (styleField == null) {
            styleField = new JTextField();
            styleField.setEditable(false);
            styleField.setCaret(new HiddenCaret());
            styleField.addFocusListener(new FocusSelector(styleField));
            styleField.addKeyListener(new KeyNavigator(getStyleList()));
        }
        return styleField;
    }

    public JTextField getSizeField() {
        if (sizeField == null) {
            sizeField = new JTextField();
            sizeField.setEditable(false);
            sizeField.setCaret(new HiddenCaret());
            sizeField.addFocusListener(new FocusSelector(sizeField));
            sizeField.addKeyListener(new KeyNavigator(getSizeList()));
        }
        return sizeField;
    }

    /**
     * familyMap has to exist before populateFamilies fills the list from its values, so it is
     * resolved first.
     */
    public JList<String> getFamilyList() {
        if (familyMap == null) {
            familyMap = getFamilyMap();
        }

        if (familyList == null) {
            final Border border = BorderFactory.createEmptyBorder(0, 5,
                    0, 5);
            familyList = new JList<String>() {
                @Override
                public void updateUI() {
                    setCellRenderer(null);
                    super.updateUI();
                    final ListCellRenderer<? super String> cellRenderer = getCellRenderer();
                    setCellRenderer(new ListCellRenderer<String>() {
                        @Override
                        public Component getListCellRendererComponent(JList<? extends String> list, String value,
                                int index, boolean isSelected, boolean cellHasFocus) {
                            JLabel rend = (JLabel) cellRenderer.getListCellRendererComponent(
                                list, value, index, isSelected, cellHasFocus);
                            rend.setBorder(border);
                            return rend;
                        }
                    });
                }
            };

            populateFamilies();

            familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            familyList.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    // Focus goes to the field because the list is not focusable, so arrow keys
                    // continue through KeyNavigator from the clicked row.
                    familyField.requestFocus();
                }
            });
            familyList.addListSelectionListener(
                    new SelectionSync(getFamilyField()));

            // Wraps the padded renderer. Rows rejected by isSelectableFamily are drawn as not
            // selected and not focused, and disabled, so they never look chosen.
            final ListCellRenderer<? super String> defaultRenderer = familyList
                    .getCellRenderer();
            familyList.setCellRenderer(new ListCellRenderer<String>() {
                @Override
                public Component getListCellRendererComponent(JList<? extends String> list, String value, int index, boolean isSelected,
                        boolean cellHasFocus) {
                    if (isSelectableFamily(value)) {
                        return defaultRenderer.getListCellRendererComponent(
                                list, value, index, isSelected, cellHasFocus);
                    }
                    Component comp = defaultRenderer
                            .getListCellRendererComponent(
                            list, value, index, false, false);
                    comp.setEnabled(false);
                    return comp;
                }
            });

            familyList.setFont(UI_FONT);
            // The list can only be driven from the keyboard through the KeyNavigator attached to
            // familyField.
            familyList.setFocusable(false);
        }

        return familyList;
    }

    public JList<String> getStyleList() {
        if (styleList == null) {
            final Border border = BorderFactory.createEmptyBorder(
                    0, 5, 0, 5);
            styleList = new JList<String>() {
                @Override
                public void updateUI() {
                    setCellRenderer(null);
                    super.updateUI();
                    final ListCellRenderer<? super String> cellRenderer = getCellRenderer();
                    setCellRenderer(new ListCellRenderer<String>() {
                        @Override
                        public Component getListCellRendererComponent(JList<? extends String> list, String value, int index, boolean isSelected, boolean cellHasFocus) {
                            JLabel rend = (JLabel) cellRenderer.getListCellRendererComponent(
                                list, value, index, isSelected, cellHasFocus);
                            rend.setBorder(border);
                            return rend;
                        }
                    });
                }
            };

            populateStyles();

            styleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            styleList.addListSelectionListener(
                    new SelectionSync(getStyleField()));
            styleList.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    styleField.requestFocus();
                }
            });
            styleList.setFont(UI_FONT);
            styleList.setFocusable(false);
        }

        return styleList;
    }

    public JList<String> getSizeList() {
        if (sizeList == null) {
            final Border border = BorderFactory.createEmptyBorder(
                    0, 5, 0, 5);
            sizeList = new JList<String>() {

                @Override
                public void updateUI() {
                    setCellRenderer(null);
                    super.updateUI();
                    final ListCellRenderer<? super String> cellRenderer = getCellRenderer();
                    setCellRenderer(new ListCellRenderer<String>() {
                        @Override
                        public Component getListCellRendererComponent(JList<? extends String> list, String value, int index, boolean isSelected, boolean cellHasFocus) {
                            JLabel rend = (JLabel) cellRenderer.getListCellRendererComponent(
                                    list, value, index, isSelected, cellHasFocus);
                            rend.setBorder(border);
                            return rend;
                        }
                    });
                }
            };
            populateSizes();

            sizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            sizeList.addListSelectionListener(
                    new SelectionSync(getSizeField()));
            sizeList.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    sizeField.requestFocus();
                }
            });
            sizeList.setFont(UI_FONT);
            sizeList.setFocusable(false);
        }

        return sizeList;
    }

    /**
     * Reverse lookup: finds the English key whose display name equals the selected row. When
     * currentValue, a row starting with "---", or nothing is selected, no entry matches and
     * defaultFamily is returned. If two keys share one display name, HashMap iteration order
     * decides which is found.
     */
    public String getSelectedFamilyKey() {
        Optional<Entry<String, String>> first = familyMap.entrySet().stream()
                 .filter(entry -> entry.getValue().equals(familyList.getSelectedValue()))
                 .findFirst();
        if (!first.isPresent()) {
            return defaultFamily;
        }
        return first.get().getKey();
    }

    /**
     * Returns the matching label's index, which equals the Font style code; for example, the bold
     * label gives 1, which is Font.BOLD. Text that is none of the four labels gives -1.
     */
    public int getStyleCode() {
        return styleIndex(getStyleField().getText());
    }

    /**
     * The field is corrected as a side effect. For example, a field holding "abc" with "14"
     * selected in the list is rewritten to "14" and returns 14. A field holding "0" with "12"
     * selected returns 12. With no list selection, parseInt(null) throws and the loop ends with
     * size still 1.
     */
    public int getSizeValue() {
        int size = 1;
        String value = getSizeField().getText();
        // falls back to the list selection while the field holds no positive number
        while (true) {
            try {
                size = Integer.parseInt(value);
                if (size <= 0) {
                    value = getSizeList().getSelectedValue();
                    getSizeField().setText(value);
                    size = Integer.valueOf(value);
                }
                break;
            } catch (NumberFormatException e) {
                // Neither the field nor the list holds a size: the default is kept.
                if (value == null) {
                    break;
                }
                value = getSizeList().getSelectedValue();
                getSizeField().setText(value);
            }
        }
        return size;
    }

    /**
     * Static and shared by every chooser. Keys are "family,style,size" strings such as
     * "Serif,1,12", and entries are never removed.
     */
    private static Map<Object, Object> FONT_CACHE = new HashMap<>();

    /**
     * Assembles the font from the English family key, the style index and the parsed size, reusing
     * a cached Font when the same combination was built before.
     */
    public Font getSelectedFont() {
        String family = getSelectedFamilyKey();
        int style = getStyleCode();
        int size = getSizeValue();
        String key = family + ',' + String.valueOf(style) + ',' + String.valueOf(size);
        Font font = (Font) FONT_CACHE.get(key);
        if (font == null) {
            font = new Font(family, style, size);
            FONT_CACHE.put(key, font);
        }
        return font;
    }

    /**
     * underlineBox exists only if setSizeRange ran with effects enabled; the underlined field
     * seeds only the box's initial state.
     */
    public boolean isUnderlined() {
        if (effectsEnabled) {
            return underlineBox.isSelected();
        }
        return false;
    }

    public boolean isStrikeThrough() {
        if (effectsEnabled) {
            return strikeBox.isSelected();
        }
        return false;
    }

    /**
     * A fixed family selects the currentValue row and writes the mapped display name of familyKey
     * into the field. Otherwise it selects that display name and lets SelectionSync fill the
     * field. getFamilyList is called first so familyMap and familyList exist.
     */
    private void selectFamily(String familyKey) {
        getFamilyList();
        String current = familyMap.get(familyKey);

        if (isFamilyFixed()) {
            familyList.setSelectedValue(currentValue, true);
            familyField.setText(current);
        } else {
            familyList.setSelectedValue(current, true);
        }
    }

    /**
     * Non-fixed: for one of the four codes in STYLE_CODES, selects the list row equal to
     * styleName(code); any other code leaves the selection unchanged. Fixed: selects the
     * currentValue row and shows defaultStyle in the field.
     */
    private void selectStyle(int seletedStyle) {
        if (isStyleFixed()) {
            getStyleList().setSelectedValue(currentValue, true);
            styleField.setText(defaultStyle);
        } else {
            for (int index = 0; index < STYLE_CODES.length; index++) {
                if (STYLE_CODES[index] == seletedStyle) {
                    getStyleList().setSelectedValue(styleName(seletedStyle), true);
                    break;
                }
            }
        }
    }

    /**
     * Matching ignores case. An unrecognised name leaves style at 0, which is Font.PLAIN.
     */
    private void selectStyleName(String seletedStyleName) {
        int style = 0;
        if (seletedStyleName.equalsIgnoreCase("PLAIN")) {
            style = Font.PLAIN;
        } else if (seletedStyleName.equalsIgnoreCase("BOLD")) {
            style = Font.BOLD;
        } else if (seletedStyleName.equalsIgnoreCase("ITALIC")) {
            style = Font.ITALIC;
        } else if (seletedStyleName.equalsIgnoreCase("BOLDITALIC")) {
            style = Font.BOLD + Font.ITALIC;
        }
        
        selectStyle(style);
    }

    /**
     * Exact, case-sensitive match against the cached labels; no match gives -1.
     */
    private int styleIndex(String name) {
        for (int index = 0; index < styleLabels.length; index++) {
            if (name.equals(styleLabels[index]))
                return index;
        }
        return -1;
    }

    /**
     * Inverse of selectStyleName's name set; any other code gives null.
     */
    private String styleName(int style) {
        switch (style) {
        case Font.PLAIN:
            return "PLAIN";
        case Font.BOLD:
            return "BOLD";
        case Font.ITALIC:
            return "ITALIC";
        case Font.BOLD + Font.ITALIC:
            return "BOLDITALIC";
        default:
            return null;
        }
    }

    /**
     * For a size outside the presets, for example 13, no row matches and the list selection stays
     * as it was, but the field still shows "13". When the column is fixed, the list selects
     * currentValue and the field shows defaultSize.
     */
    private void selectSize(int seletedSize) {
        if (isSizeFixed()) {
            getSizeList().setSelectedValue(currentValue, true);
            sizeField.setText(String.valueOf(defaultSize));
        } else {
            String value = String.valueOf(seletedSize);
            String[] sizeChoices = getSizeChoices();
            for (int index = 0; index < sizeChoices.length; index++) {
                String size = sizeChoices[index];
                if (size.equals(value)) {
                    getSizeList().setSelectedValue(String.valueOf(
                            seletedSize),
                            true);
                    break;
                }
            }
            // Always show size here.
            getSizeField().setText(value);
        }
    }

    /**
     * Stores the flag and refreshes the preview. The flag only seeds the checkbox if the checkbox
     * is created afterwards.
     */
    public void setUnderlined(boolean b) {
        underlined = b;
        updatePreview();
    }

    public void setStrikeThrough(boolean b) {
        strikeThrough = b;
        updatePreview();
    }

    /**
     * The family is passed as its English name so it matches the familyMap keys. Family, style and
     * size are applied in turn before one final preview update.
     */
    public void setSelectedFont(Font font) {
        selectFamily(font.getFamily(Locale.ENGLISH));
        selectStyle(font.getStyle());
        selectSize(font.getSize());
        updatePreview();
    }

    /**
     * The dialog is modal, so setVisible(true) blocks until an action hides it or the window
     * closes. The dialog is then disposed and whatever option those handlers set is returned.
     * okPattern is the MessageFormat pattern used for the invalid-size message.
     */
    public int showDialog(Component parent, String okPattern) {

        // Create and display a dialog
        option = UNDEFINED_OPTION;
        JDialog dialog = createDialog(parent, okPattern);
        dialog.addWindowListener(new WindowCloseListener());
        dialog.setVisible(true);
        dialog.dispose();
        dialog = null;

        return option;
    }

    class WindowCloseListener extends WindowAdapter {

        @Override
        public void windowClosing(WindowEvent e) {
            // Closing through the window frame counts as Cancel and also releases the panels.
            option = CANCEL_OPTION;
            releaseComponents();
        }
    }

    /**
     * When currentValue is set, index 0 is the row it was prepended to, and a selection there, or
     * no selection at all (-1), marks the column fixed. The setXFixed call refreshes the column,
     * which can change the list selection again and re-enter SelectionSync.
     */
    private void updateFixedState(final JList<String> list) {
        // Example: with currentValue set, selecting row 0 fixes the column and selecting row 3
        // unfixes it; with currentValue null the column is never fixed.
        final boolean beFixed = currentValue != null && list.getSelectedIndex() <= 0;
        if (list == familyList) {
            setFamilyFixed(beFixed);
        } else if (list == styleList) {
            setStyleFixed(beFixed);
        } else if (list == sizeList) {
            setSizeFixed(beFixed);
        }
    }
        
    /**
     * Dispatches on list identity; a fixed column yields its default rather than the list
     * selection.
     */
    private String selectedValueOf(final JList<String> list) {
        if (list == familyList) {
            return getSelectedFamily();
        } else if (list == styleList) {
            return getSelectedStyle();
        } else if (list == sizeList) {
            return getSelectedSize();
        }
        return null;
    }

    private String getSelectedFamily() {
        if (isFamilyFixed()) {
            return defaultFamily;
        }
        return familyList.getSelectedValue();
    }

    private String getSelectedStyle() {
        if (isStyleFixed()) {
            return defaultStyle;
        }
        return styleList.getSelectedValue();
    }
    
    private String getSelectedSize() {
        if (isSizeFixed()) {
            return String.valueOf(defaultSize);
        }
        return sizeList.getSelectedValue();
    }
    
    /**
     * Copies the list's selection into its paired field, focuses that field and refreshes the
     * preview.
     */
    protected class SelectionSync implements ListSelectionListener {

        private JTextComponent _target;

        SelectionSync(JTextComponent target) {
            _target = target;
        }

        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Intermediate events, for example during a mouse drag, are ignored; only the final
            // selection is applied.
            if (!e.getValueIsAdjusting()) {
                @SuppressWarnings("unchecked")
                final JList<String> list = (JList<String>) e.getSource();
                // The fixed state is updated first so selectedValueOf already returns the default
                // when the currentValue row was chosen.
                updateFixedState(list);
                final String newValue = selectedValueOf(list);
                // add for not selecting unselectable family 
                if (list == familyList && !isSelectableFamily(newValue)) {
                    return;
                }
                
                String text = _target.getText();
                // The comparison ignores case. Text that differs only in case is left alone,
                // avoiding a needless selectAll and focus move.
                if (!text.equalsIgnoreCase(newValue)) {
                    _target.setText(newValue);
                    _target.selectAll();
                    _target.requestFocus();
                }
                updatePreview();
            }
        }
    }

    /**
     * Selects the whole field text on focus. On losing focus it clears the selection and refreshes
     * the preview.
     */
    protected class FocusSelector extends FocusAdapter {

        private JTextComponent _target;

        public FocusSelector(JTextComponent target) {
            _target = target;
        }

        @Override
        public void focusGained(FocusEvent e) {
            _target.selectAll();
        }

        @Override
        public void focusLost(FocusEvent e) {
            _target.select(0, 0);
            FontChooser.this.updatePreview();
        }
    }

    /**
     * Up and Down move the list selection by one row and scroll it into view; all other keys are
     * ignored. In the family list, rows rejected by isSelectableFamily are skipped, and when no
     * selectable row remains in that direction the selection stays where it was.
     */
    protected class KeyNavigator extends KeyAdapter {

        private JList<?> _list;

        public KeyNavigator(JList<?> list) {
            _list = list;
        }

        @Override
        public void keyPressed(KeyEvent e) {
            @SuppressWarnings("unused")
            int first = _list.getSelectedIndex();
            switch (e.getKeyCode()) {
            case KeyEvent.VK_UP:
                // With no selection (-1) or row 0 selected, the target is row 0. For example, if
                // row 5 is selected and row 4 starts with "---", the family loop moves on to row
                // 3.
                int previous = (_list.getSelectedIndex() > 0)
                               ? _list.getSelectedIndex() - 1 :
                               0;
                // add for not selecting unselectable family 
                if (_list == familyList) {
                    while (!isSelectableFamily((String)_list.getModel().getElementAt(previous))) {
                        if (previous == 0) {
                            previous = _list.getSelectedIndex(); 
                            break;
                        }
                        previous--;
                    }
                }
                _list.setSelectedIndex(previous);
                _list.ensureIndexIsVisible(previous);
                break;
            case KeyEvent.VK_DOWN:
                // At the last row the target stays on the last row. For example, with 10 rows and
                // row 9 selected, next is 9.
                int limit = _list.getModel().getSize();
                int next = (_list.getSelectedIndex() < (limit - 1))
                           ? _list.getSelectedIndex() + 1 :
                           limit - 1;
                // add for not selecting unselectable family 
                if (_list == familyList) {
                    while (!isSelectableFamily((String)_list.getModel().getElementAt(next))) {
                        if (next == limit - 1) {
                            next = _list.getSelectedIndex(); 
                            break;
                        }
                        next++;
                    }
                }
                _list.setSelectedIndex(next);
                _list.ensureIndexIsVisible(next);
                break;
            default:
                break;
            }
        }
    }

    /**
     * On any document change, reads the full text and scrolls the list to the first row that
     * starts with it, searching from row 0. With no match it scrolls to the top. The selection is
     * not changed.
     */
    protected class SearchListener implements DocumentListener {

        JList<?> _list;

        public SearchListener(JList<?> list) {
            _list = list;
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            updateMatch(e);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            updateMatch(e);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            updateMatch(e);
        }

        private void updateMatch(DocumentEvent e) {
            String text = "";
            try {
                Document doc = e.getDocument();
                text = doc.getText(0, doc.getLength());
            } catch (BadLocationException ble) {
                LOG.error("error has occurred", ble);
            }
            if (text.length() > 0) {
                int ind = _list.getNextMatch(
                        text, 0, Position.Bias.Forward);
                ind = ind < 0 ? 0 : ind;
                _list.ensureIndexIsVisible(ind);
            }
        }

        /**
         * Selects the stored row index in the outer listener's list when run.
         */
        public class ScrollToIndex implements Runnable {

            private int _ind;

            public ScrollToIndex(int ind) {
                _ind = ind;
            }

            @Override
            public void run() {
                _list.setSelectedIndex(_ind);
            }
        }
    }

    /**
     * The DEFAULT value "OK" doubles as the key under which createDialog registers this action for
     * the Enter key.
     */
    protected class OkAction extends AbstractAction {

        private static final long serialVersionUID = 6642837116372216373L;
        private JDialog _dialog;
        private String _okPattern;

        protected OkAction(JDialog dialog, String okPattern) {
            _dialog = dialog;
            _okPattern = okPattern;
            putValue(Action.DEFAULT, "OK");
            putValue(Action.NAME, getMessage("font_chooser.ok.label"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // An invalid size keeps the dialog open. For example, the pattern "Size must be {0} to
            // {1}" with range 6..96 shows "Size must be 6 to 96".
            if (!isSizeFieldValid()) {
                String pattern = _okPattern;
                MessageFormat mf = new MessageFormat(pattern);
                String msg = mf.format(new String[]{String.valueOf(minSize),
                                                    String.valueOf(maxSize)});
                JOptionPane.showMessageDialog(_dialog, msg, 
                        "Alert",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // OK_OPTION is set before hiding because hiding returns control to showDialog, which
            // reads option.
            option = OK_OPTION;
            _dialog.setVisible(false);
            releaseComponents();
        }
    }

    protected class CancelAction extends AbstractAction {

        private static final long serialVersionUID = -1167059794022710195L;
        private JDialog _dialog;

        protected CancelAction(JDialog dialog) {
            _dialog = dialog;
            putValue(Action.DEFAULT, "Cancel");
            putValue(Action.NAME, 
                    getMessage("font_chooser.cancel.label"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // CANCEL_OPTION is set before hiding, as in OkAction.
            option = CANCEL_OPTION;
            _dialog.setVisible(false);
            releaseComponents();
        }
    }

    /**
     * The owner is the parent itself when it is a Frame, or otherwise the nearest enclosing Frame,
     * and the dialog is modal. The chooser fills the center while the OK and Cancel buttons sit at
     * the top of the east side.
     */
    protected JDialog createDialog(Component parent, String okPattern) {
        Frame frame = (parent instanceof Frame)
                      ? (Frame) parent
                      : (Frame) SwingUtilities.getAncestorOfClass(
                              Frame.class, parent);

        JDialog dialog = new JDialog(
                frame, 
                getMessage("font_chooser.select_font.label"), 
                true);

        dialog.addWindowListener(new DialogCloseListener());

        Action okAction = new OkAction(dialog, okPattern);
        Action cancelAction = new CancelAction(dialog);

        JButton okButton = new JButton(okAction);
        okButton.setFont(UI_FONT);

        JButton cancelButton = new JButton(cancelAction);
        cancelButton.setFont(UI_FONT);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(2, 1));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(
                25, 0, 10, 10));
        // Both actions are stored under their DEFAULT values ("OK", "Cancel"). The Escape and
        // Enter bindings use WHEN_IN_FOCUSED_WINDOW, so they work while any field in the dialog
        // has focus.
        ActionMap actions = buttonPanel.getActionMap();
        actions.put(cancelAction.getValue(Action.DEFAULT), cancelAction);
        actions.put(okAction.getValue(Action.DEFAULT), okAction);
        InputMap inputs = buttonPanel.getInputMap(
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputs.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                cancelAction.getValue(Action.DEFAULT));
        inputs.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                okAction.getValue(Action.DEFAULT));

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(buttonPanel, BorderLayout.NORTH);

        dialog.getContentPane().add(this, BorderLayout.CENTER);
        dialog.getContentPane().add(mainPanel, BorderLayout.EAST);

        // Packing before setLocationRelativeTo gives the dialog its size, so the centering on the
        // frame uses real dimensions.
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        dialog.pack();
        dialog.setResizable(true);
        return dialog;
    }

    /**
     * Leaves the sample font unchanged while the size text is out of range or not a number, for
     * example "200" when maxSize is 96.
     */
    protected void updatePreview() {
        if (!isSizeFieldValid()) {
            return;
        }

        Font font = getSelectedFont();
        Font sampleFont = new Font(
                font.getName(), font.getStyle(),
                (int) Math.ceil(font.getSize()));
        getSampleField().setFont(sampleFont);
    }

    /**
     * Returns the predefined sizes that lie within the allowed range.
     */
    private String[] getSizeChoices() {
        // For example, with range 8..20 this yields 8, 9, 10, 12, 14, 16, 18, 20.
        List<String> sizes = new ArrayList<>();
        for (int index = 0; index < FONT_SIZES.length; index++) {
            String size = FONT_SIZES[index];
            if (isValidSize(size)) {
                sizes.add(size);
            }
        }
        return sizes.toArray(new String[0]);
    }

    private boolean isSizeFieldValid() {
        return isValidSize(getSizeField().getText());
    }

    /**
     * With range 8..72, "6" gives false, "72" gives true, "abc" gives false, and the currentValue
     * text gives true before any parsing.
     */
    private boolean isValidSize(String size) {
        try {
            if (size.equals(currentValue)) {
                return true;
            }
            int sz = Integer.parseInt(size);
            if (sz < minSize || sz > maxSize) {
                return false;
            }
        } catch (NumberFormatException err) {
            return false;
        }

        return true;
    }

    /**
     * The panel and its parts are built once, but the list is repopulated on every call. Since
     * releaseComponents keeps familyScroll and familyBody, a rebuild reuses them and only
     * recreates the panel and its label row.
     */
    protected JPanel getFamilyPanel() {
        if (familyPanel == null) {
            familyPanel = new JPanel();
            familyPanel.setLayout(new BorderLayout());
            familyPanel.setBorder(BorderFactory.createEmptyBorder(
                    5, 5, 5, 5));

            // Get the components to use in the panel.
            if (familyScroll == null) {
                familyScroll = new JScrollPane();
                // One arrow click on the scroll bar moves 100 pixels.
                familyScroll.getVerticalScrollBar().setUnitIncrement(100);
                familyScroll.setViewportView(getFamilyList());
            }
            familyScroll.getVerticalScrollBar().setFocusable(false);
            familyScroll.setVerticalScrollBarPolicy(
                    JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            JLabel strikeLabel = new JLabel(getMessage(
                    "font_chooser.font_name.label"));
            strikeLabel.setHorizontalAlignment(JTextField.LEFT);
            strikeLabel.setHorizontalTextPosition(JTextField.LEFT);
            // Pressing the F mnemonic moves focus to the family field.
            strikeLabel.setLabelFor(getFamilyField());
            strikeLabel.setDisplayedMnemonic('F');

            if (familyLabelRow == null) {
                familyLabelRow = new JPanel();
                familyLabelRow.setLayout(new BoxLayout(
                        familyLabelRow, BoxLayout.X_AXIS));
                familyLabelRow.add(strikeLabel);
            }
            if (familyBody == null) {
                familyBody = new JPanel();
                familyBody.setLayout(new BorderLayout());
                if (familyInput == null) {
                    familyInput = getFamilyField();
                }
                familyBody.add(familyInput, BorderLayout.NORTH);
                familyBody.add(familyScroll, BorderLayout.CENTER);
            }

            // Layout the panel.
            familyPanel.add(familyLabelRow, BorderLayout.NORTH);
            familyPanel.add(familyBody, BorderLayout.CENTER);
        }

        populateFamilies();
        return familyPanel;
    }

    /**
     * Does nothing until the family column is built. updateUI on familyBody reapplies the look and
     * feel to that panel.
     */
    protected void refreshFamily() {
        if (familyBody != null) {
            if (familyFixed || forceRefresh) {
                selectFamily(defaultFamily);
            }

            familyBody.updateUI();
        }
    }

    /**
     * Resulting order with currentValue X: X, the logical-font heading text, Dialog, DialogInput,
     * Monospaced, SansSerif, Serif, the physical-font heading text, then every other display name
     * in case-sensitive sorted order. The heading texts come from ResourceConfig's project view
     * cache.
     */
    private void populateFamilies() {
        List<String> families = new ArrayList<>();
        if (currentValue != null) {
            families.add(currentValue);
        }
        families.add(ResourceConfig
                .getProjectViewCache().getString("ui.font.logical_font"));
        families.addAll(Arrays.asList(DEFAULT_FAMILIES).stream().sorted().collect(Collectors.toList()));
        families.add(ResourceConfig
                .getProjectViewCache().getString("ui.font.physical_font"));

        // Names already in the head of the list are dropped, so each logical family appears only
        // once.
        List<String> sortedFontNames = familyMap.values().stream().sorted().filter(family -> !families.contains(family)).collect(Collectors.toList());
        List<String> all = new ArrayList<>(families);
        all.addAll(sortedFontNames);
        familyList.setListData(all.toArray(new String[0]));
    }

    /**
     * Built once like the family panel. Every call repopulates the styles and reapplies
     * styleDisabled, which also re-enables the column when the flag is false.
     */
    protected JPanel getStylePanel() {
        if (stylePanel == null) {
            stylePanel = new JPanel();
            stylePanel.setLayout(new BorderLayout());
            stylePanel.setBorder(BorderFactory.createEmptyBorder(
                    5, 5, 5, 5));

            // Get the components to use in the panel.
            if (styleScroll == null) {
                styleScroll = new JScrollPane(getStyleList());
                styleScroll.getVerticalScrollBar().setUnitIncrement(100);
                styleScroll.getVerticalScrollBar().setFocusable(false);
                styleScroll.setVerticalScrollBarPolicy(
                        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            }
            JLabel styleLabel = new JLabel(getMessage(
                    "font_chooser.font_style.label"));
            styleLabel.setHorizontalAlignment(JTextField.LEFT);
            styleLabel.setHorizontalTextPosition(JTextField.LEFT);
            styleLabel.setLabelFor(getStyleField());
            styleLabel.setDisplayedMnemonic('Y');

            if (styleLabelRow == null) {
                styleLabelRow = new JPanel();
                styleLabelRow.setLayout(new BoxLayout(
                        styleLabelRow, BoxLayout.X_AXIS));
                styleLabelRow.add(styleLabel);
            }
            if (styleBody == null) {
                styleBody = new JPanel();
                styleBody.setLayout(new BorderLayout());
                styleBody.add(getStyleField(), BorderLayout.NORTH);
                styleBody.add(styleScroll, BorderLayout.CENTER);
            }

            // Layout the panel.
            stylePanel.add(styleLabelRow, BorderLayout.NORTH);
            stylePanel.add(styleBody, BorderLayout.CENTER);
        }

        populateStyles();
        setEnabledRecursively(stylePanel, styleDisabled);
        return stylePanel;
    }

    private void refreshStyle() {
        if (styleBody != null) {
            if (styleFixed || forceRefresh) {
                selectStyleName(defaultStyle);
            }

            styleBody.updateUI();
        }
    }
    
    /**
     * The row order is currentValue (when set) followed by the four labels, so a label's row index
     * is one higher than its style code when currentValue is present.
     */
    private void populateStyles() {
        List<String> list = new ArrayList<String>();
        if (currentValue != null) {
            list.add(currentValue);
        }
        list.addAll(Arrays.asList(getStyleLabels()));
        styleList.setListData(list.toArray(new String[0]));
    }
    
    /**
     * With disable true, every descendant is disabled and wheel scrolling is turned off in scroll
     * panes; false reverses both. The container passed in is not changed itself.
     */
    private void setEnabledRecursively(JComponent comp, boolean disable) {
        Component[] descendants = comp.getComponents();
        for (int index = 0; index < descendants.length; index++) {
            Component desc = descendants[index];
            if (disable) {
                desc.setEnabled(false);
                if (desc instanceof JScrollPane) {
                    ((JScrollPane) desc).setWheelScrollingEnabled(
                            false);
                }
            } else {
                desc.setEnabled(true);
                if (desc instanceof JScrollPane) {
                    ((JScrollPane) desc).setWheelScrollingEnabled(
                            true);
                }
            }
            if (desc instanceof JComponent) {
                setEnabledRecursively((JComponent) desc, disable);
            }
        }
    }

    /**
     * Built once like the family panel; every call repopulates the sizes, so a new range from
     * setSizeRange takes effect.
     */
    protected JPanel getSizePanel() {
        if (sizePanel == null) {
            sizePanel = new JPanel();
            sizePanel.setLayout(new BorderLayout());
            sizePanel.setBorder(BorderFactory.createEmptyBorder(
                    5, 5, 5, 5));

            // Get the components to use in the panel.
            if (sizeScroll == null) {
                sizeScroll = new JScrollPane(getSizeList());
                sizeScroll.getVerticalScrollBar().setUnitIncrement(100);
                sizeScroll.getVerticalScrollBar().setFocusable(false);
                sizeScroll.setVerticalScrollBarPolicy(
                        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            }
            JLabel sizeLabel = new JLabel(getMessage(
                    "font_chooser.font_size.label"));
            sizeLabel.setHorizontalAlignment(JTextField.LEFT);
            sizeLabel.setHorizontalTextPosition(JTextField.LEFT);
            sizeLabel.setLabelFor(getSizeField());
            sizeLabel.setDisplayedMnemonic('S');

            if (sizeLabelRow == null) {
                sizeLabelRow = new JPanel();
                sizeLabelRow.setLayout(new BoxLayout(
                        sizeLabelRow, BoxLayout.X_AXIS));
                sizeLabelRow.add(sizeLabel);
            }
            if (sizeBody == null) {
                sizeBody = new JPanel();
                sizeBody.setLayout(new BorderLayout());
                sizeBody.add(getSizeField(), BorderLayout.NORTH);
                sizeBody.add(sizeScroll, BorderLayout.CENTER);
            }

            // Layout the panel.
            sizePanel.add(sizeLabelRow, BorderLayout.NORTH);
            sizePanel.add(sizeBody, BorderLayout.CENTER);
        }

        populateSizes();
        return sizePanel;
    }

    /**
     * Does nothing until the size column is built; otherwise a fixed column or forceRefresh
     * reselects defaultSize.
     */
    private void refreshSize() {
        if (sizeBody != null) {
            if (sizeFixed || forceRefresh) {
                selectSize(defaultSize);
            }

            sizeBody.updateUI();
        }
    }
    
    /**
     * For example, currentValue "keep" with range 8..12 gives the rows keep, 8, 9, 10, 12.
     */
    private void populateSizes() {
        List<String> list = new ArrayList<String>();
        if (currentValue != null) {
            list.add(currentValue);
        }
        list.addAll(Arrays.asList(getSizeChoices()));
        sizeList.setListData(list.toArray(new String[0]));
    }

    /**
     * The initial state comes from the underlined field at creation; later setUnderlined calls do
     * not change an existing box.
     */
    private JCheckBox getUnderlineBox() {
        if (underlineBox == null) {
            underlineBox = new JCheckBox(getMessage(
                    "font_chooser.underlined.label"), underlined);
        }

        return underlineBox;
    }

    private JCheckBox getStrikeBox() {
        if (strikeBox == null) {
            strikeBox = new JCheckBox(getMessage(
                    "font_chooser.struckThrough.label"), strikeThrough);
        }

        return strikeBox;
    }

    /**
     * A titled etched border around 5/10/10/10 padding, with the editable sample field filling the
     * center.
     */
    protected JPanel getSamplePanel() {
        if (samplePanel == null) {
            CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                            BorderFactory.createEtchedBorder(),
                            getMessage("font_chooser.sample.label")),
                    BorderFactory.createEmptyBorder(5, 10, 10, 10));

            samplePanel = new JPanel();
            samplePanel.setLayout(new BorderLayout());
            samplePanel.setBorder(compoundBorder);
            samplePanel.add(getSampleField(), BorderLayout.CENTER);
        }

        return samplePanel;
    }

    /**
     * Null or blank input falls back to the bundle's sample text. The field is updated only if it
     * already exists; otherwise getSampleField picks up the value when it creates the field.
     */
    public void setSampleString(String sample) {
        if (sample == null || sample.trim().equals("")) {
            sampleString = getMessage("font_chooser.sample_string.label");
        } else {
            sampleString = sample;
        }
        if (sampleField != null) {
            sampleField.setText(sampleString);
        }
    }

    /**
     * sampleString is null after releaseComponents, so the bundle text is used again.
     */
    private String getSampleString() {
        if (sampleString != null) {
            return sampleString;
        }

        return getMessage("font_chooser.sample_string.label");
    }

    protected JTextField getSampleField() {
        if (sampleField == null) {
            Border border = BorderFactory.createLoweredBevelBorder();
            // Editable, so the user can type their own text to preview.
            sampleField = new JTextField(getSampleString());
            sampleField.setBorder(border);
            sampleField.setEditable(true);
        }

        return sampleField;
    }

    /**
     * Uses English names so the familyMap keys do not depend on the default locale; the result is
     * cached per instance.
     */
    protected String[] getAvailableFamilies() {
        if (availableFamilies == null) {
            GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
            availableFamilies = env.getAvailableFontFamilyNames(Locale.ENGLISH);
        }

        return availableFamilies;
    }
    
    /**
     * Maps each English family name to its name in the default locale.
     */
    protected Map<String, String> getFamilyMap() {
        if (familyMap != null)
            return familyMap;

        familyMap = new HashMap<>();

        List<String> availableFamilies = Arrays.asList(getAvailableFamilies());
        for (String family : availableFamilies) {
            familyMap.put(family, family);
        }
        // Only the language code is compared, so any English default locale such as en_US or en_GB
        // keeps the English-to-English identity map.
        if (Locale.getDefault().getLanguage().equals(
                new Locale(Locale.ENGLISH.getLanguage(), "", "").getLanguage()))
            return familyMap;

        // Each value becomes the family name that Font.getFamily() reports for the default locale,
        // so the list shows localized names while the keys stay English.
        familyMap.clear();
        for (String family : availableFamilies) {
            Font font = new Font(family, Font.PLAIN, IconFactory.scalePixels(12));
            familyMap.put(family, font.getFamily());
        }
        return familyMap;
    }

    protected String[] getDefaultFamilies() {
        return DEFAULT_FAMILIES;
    }

    /**
     * Release dispensable components from memory.
     */
    public void releaseComponents() {
        familyPanel.remove(familyLabelRow);
        familyLabelRow = null;
        stylePanel.remove(styleLabelRow);
        styleLabelRow = null;
        sizePanel.remove(sizeLabelRow);
        sizeLabelRow = null;
        topPanel.remove(familyPanel);
        familyPanel = null;
        topPanel.remove(stylePanel);
        stylePanel = null;
        topPanel.remove(sizePanel);
        sizePanel = null;
        contentPanel.remove(topPanel);
        topPanel = null;
        parentChooser.remove(contentPanel);
        contentPanel = null;
        sampleField = null;
        samplePanel = null;
        sampleString = null;
    }
    
    /**
     * Sets forceRefresh value.
     * 
     * @param forceRefresh forceRefresh for setting.
     */
    public void setForceRefresh(boolean forceRefresh) {
        // Only read by the refresh methods, which run from setFamilyFixed, setStyleFixed and
        // setSizeFixed.
        this.forceRefresh = forceRefresh;
    }

    /**
     * Null, meaning no selection, is not selectable, and neither is any row whose text starts with
     * "---".
     */
    private boolean isSelectableFamily(String family) {
        return family != null && !family.startsWith("---");
    }
}
