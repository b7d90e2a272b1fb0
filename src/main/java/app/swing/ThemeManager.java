/*
 * Chooses the Swing look and feel from saved settings and tunes UIManager defaults for trees,
 * tables, tabs and file choosers. A static block registers four bundled FlatLaf themes and points
 * FlatLaf at a native library folder next to the code location. setupLookAndFeel installs the
 * theme list, caches the colors of the LAF current at that moment, switches to the saved LAF or
 * falls back to FlatLightLaf, and keeps window decorations in step with later LAF changes.
 * getLafColorOverrides and restoreColors work as a pair: the first applies colors and returns the
 * values they replaced, the second puts those values back.
 */
package app.swing;

import com.formdev.flatlaf.FlatDarculaLaf;
import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatIntelliJLaf;
import com.formdev.flatlaf.FlatLaf;
import com.formdev.flatlaf.FlatLightLaf;
import com.formdev.flatlaf.intellijthemes.FlatAllIJThemes;
import com.formdev.flatlaf.intellijthemes.FlatAllIJThemes.FlatIJLookAndFeelInfo;
import com.formdev.flatlaf.ui.FlatTableCellBorder;
import com.formdev.flatlaf.util.ColorFunctions;
import com.sun.jna.Platform;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.plaf.ColorUIResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets up the current LAF and installs the LAF defaults for components.
 * 
 */
public class ThemeManager {
    private static final Logger logger = LoggerFactory.getLogger(ThemeManager.class);

    /**
     * Theme instances used here only to build their look-and-feel infos; they are not themselves
     * installed as the active LAF.
     */
    private static final List<FlatLaf> flatLafs = new ArrayList<>();

    static {
        flatLafs.add(new FlatDarculaLaf());
        flatLafs.add(new FlatDarkLaf());
        flatLafs.add(new FlatIntelliJLaf());
        flatLafs.add(new FlatLightLaf());

        // Set library path for FlatLaf
        URL baseUrl = ResourceLocator.getCodeLocation(ThemeManager.class);
        // The property names the JNA platform resource-prefix folder beside the parent of the code
        // location; when the location is unknown nothing is set.
        try {
            Path basePath = baseUrl != null ? Paths.get(baseUrl.toURI()) : null;
            if (basePath != null) {
                System.setProperty("flatlaf.nativeLibraryPath", basePath.getParent().resolve(Platform.RESOURCE_PREFIX).toString());
            }
        } catch (URISyntaxException e) {
            // A bad URI is only logged at debug level, leaving the property unset.
            logger.debug("Failed to get file path for '" + baseUrl + "'", e);
        }
    }

    /** check current LAF is system LAF */
    public static boolean isCurrentSystemLaf() {
        return isSystemLaf(UIManager.getLookAndFeel());
    }

    /**
     * Matches by class name against UIManager's system LAF class; a null LAF is never the system
     * one.
     */
    public static boolean isSystemLaf(LookAndFeel laf) {
        if (laf == null) {
            return false;
        }
        String className = UIManager.getSystemLookAndFeelClassName();
        return className != null && className.equals(laf.getClass().getName());
    }

    /** check current LAF is dark theme */
    public static boolean isCurrentDark() {
        return isDark2(UIManager.getLookAndFeel());
    }

    /**
     * Only FlatLaf themes can be dark or light here; any other LAF, including a system one, makes
     * both isDark2 and isLight return false.
     */
    public static boolean isDark2(LookAndFeel laf) {
        return laf instanceof FlatLaf flatLaf && flatLaf.isDark();
    }

    /** check current LAF is normal theme (light color) */
    public static boolean isCurrentLight() {
        return isLight(UIManager.getLookAndFeel());
    }

    public static boolean isLight(LookAndFeel laf) {
        return laf instanceof FlatLaf flatLaf && !flatLaf.isDark();
    }

    /**
     * Return installed look and feel infos.
     * The first element is system look and feel, if it is installed.
     * 
     * @return installed look and feel infos.
     */
    public static List<LookAndFeelInfo> getLookAndFeelInfos() {
        // Callers get an unmodifiable list; the system entry stays in front and is not part of the
        // sort applied to the rest.
        List<LookAndFeelInfo> infoList = new ArrayList<>();

        // add system LAF
        LookAndFeelInfo systemLafInfo = getSystemLookAndFeelInfo();
        if (systemLafInfo != null) {
            infoList.add(systemLafInfo);
        }

        // add others
        infoList.addAll(getAllLookAndFeelInfos());

        return Collections.unmodifiableList(infoList);
    }

    /**
     * Scans whatever list UIManager holds as installed at call time, so after installLookAndFeels
     * it searches the list built here; returns null when the system class is absent.
     */
    private static LookAndFeelInfo getSystemLookAndFeelInfo() {
        String className = UIManager.getSystemLookAndFeelClassName();
        for (LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            if (info != null && info.getClassName() != null && info.getClassName().equals(className)) {
                return new LookAndFeelInfo(info.getName(), className);
            }
        }
        return null;
    }

    static List<LookAndFeelInfo> getAllLookAndFeelInfos() {
        List<LookAndFeelInfo> infoList = new ArrayList<>();

        // add bundled FlatLaf look and feels
        for (FlatLaf laf : flatLafs) {
            // FlatIJLookAndFeelInfo carries the dark flag alongside the name and class name.
            infoList.add(new FlatIJLookAndFeelInfo(laf.getName(), laf.getClass().getName(), laf.isDark()));
        }

        // add other intellij themes
        infoList.addAll(Arrays.asList(FlatAllIJThemes.INFOS));

        // sort
        infoList.sort(Comparator.comparing(LookAndFeelInfo::getName));

        // Sorted by display name, mixing bundled themes with the IntelliJ theme infos; the
        // returned list is mutable.
        return infoList;
    }

    /**
     * Set size related LAF parameters.
     */
    public static void applySizeDefaults() {
        // Set UI sizes
        UIManager.put("SplitPane.oneTouchButtonSize", 6);
        UIManager.put("SplitPane.oneTouchButtonOffset", 2);
        UIManager.put("SplitPane.dividerSize", 10);

        // tree row height and child indents
        UIManager.put("Tree.rowHeight", 18);
        UIManager.put("Tree.leftChildIndent", 7);
        UIManager.put("Tree.rightChildIndent", 13);
    }

    /**
     * Order matters: defaults are cached before the saved LAF is applied, so cacheDefaultColors
     * records the colors of whichever LAF was active before this call, not the one chosen from
     * settings.
     */
    public static void setupLookAndFeel() {
        // install LAF infos to UIManager
        installLookAndFeels();
        cacheDefaultColors();

        // set current LAF at UIManager
        String lafClassName = CommandLogger.settings.getString("ui.look_and_feel");
        String version = CommandLogger.settings.getString("product.version");
        // set LAF class. Fallback default is light theme.
        if (lafClassName == null || version == null) {
            // Falls back when either the saved LAF or the product version is missing, even if a
            // LAF name is present.
            fallbackToLightLaf();
        } else if (!lafClassName.equals(UIManager.getLookAndFeel().getClass().getName())) {
            try {
                // Runs only when the saved class differs from the current LAF; any failure to load
                // or apply it falls back to FlatLightLaf.
                UIManager.setLookAndFeel(lafClassName);
            } catch (Exception e) {
                fallbackToLightLaf();
            }
        }

        // apply window decorations policy for current LAF
        applyWindowDecorations();
        // Each call to setupLookAndFeel registers one more listener, so later LAF switches
        // re-apply decorations once per registration.
        UIManager.addPropertyChangeListener(evt -> {
            if ("lookAndFeel".equals(evt.getPropertyName())) {
                applyWindowDecorations();
            }
        });

        UIManager.put("Tree.wideSelection", false); // disabled "full row selection"
        // Inactive tree selection reuses the active selection colors, read from the LAF set above.
        UIManager.put("Tree.selectionInactiveForeground", UIManager.getColor("Tree.selectionForeground"));
        UIManager.put("Tree.selectionInactiveBackground", UIManager.getColor("Tree.selectionBackground"));
        
        UIManager.put("Table.showHorizontalLines", true);
        UIManager.put("Table.showVerticalLines", true);
        UIManager.put("Table.showTrailingVerticalLine", false);
        UIManager.put("Table.intercellSpacing", new Dimension(2, 2));
        // A null value replaces any LAF border for focused selected cells; for non-system LAFs the
        // block below puts a FlatLaf border there instead.
        UIManager.put("Table.focusSelectedCellHighlightBorder", null);

        // apply required properties in custom LAF
        if (!isCurrentSystemLaf()) {
            // Grid lines, header separators and header text all take the table text color.
            Color lineColor = UIManager.getColor("Table.foreground");
            UIManager.put("Table.gridColor", lineColor);
            UIManager.put("TableHeader.separatorColor", lineColor);
            UIManager.put("TableHeader.bottomSeparatorColor", lineColor);
            UIManager.put("Table.cellMargins", new Insets(1, 1, 1, 1));
            UIManager.put("Table.cellNoFocusBorder", new FlatTableCellBorder.Default());
            UIManager.put("Table.focusCellHighlightBorder", new FlatTableCellBorder.Focused());
            UIManager.put("Table.focusSelectedCellHighlightBorder", new FlatTableCellBorder.Selected());
            UIManager.put("Table.selectionInactiveForeground", UIManager.getColor("Table.selectionForeground"));
            UIManager.put("Table.selectionInactiveBackground", UIManager.getColor("Table.selectionBackground"));
            UIManager.put("TableHeader.foreground", lineColor);
            Color tableBackground = UIManager.getColor("Table.background");
            // Headers stand out from the table body by 10 percent: lighter on dark themes, darker
            // on light ones, and darker on any non-FlatLaf LAF because isCurrentDark is false
            // there.
            Color tableHeaderBackground = isCurrentDark()
                    ? ColorFunctions.lighten(tableBackground, 0.1f)
                    : ColorFunctions.darken(tableBackground, 0.1f);
            UIManager.put("TableHeader.background", tableHeaderBackground);
            UIManager.put("TableHeader.height", 0);
        }

        UIManager.put("TextArea.margin", new Insets(2, 2, 2, 2));
        
        // setup TabbedPane
        UIManager.put("TabbedPane.tabInsets", new Insets(0, 6, 0, 6));
        UIManager.put("TabbedPane.tabHeight", 20);
        // Takes the title pane's close-hover color as it stands after the LAF was chosen.
        UIManager.put("TabbedPane.closeHoverBackground", UIManager.getColor("TitlePane.closeHoverBackground"));
        UIManager.put("TabbedPane.showTabSeparators", true);
        UIManager.put("TabbedPane.scrollButtonsPlacement", "trailing");
        
        UIManager.put("TitlePane.menuBarEmbedded", false);
        
        UIManager.put("ToolBar.floatable", true);
        
        // check background of menu items uses the list selection color
        UIManager.put("MenuItem.checkBackground", UIManager.getColor("List.selectionBackground"));

        // File chooser labels.
        // update Look in label
        String message = getBundleString("file_chooser.look_in_label");
        // Each file chooser label here follows the same rule: a localized string replaces the LAF
        // text only when the bundle has the key; otherwise the LAF default stays.
        if (message != null) {
            UIManager.put("FileChooser.lookInLabelText", message);
        }
        // update Save in label
        message = getBundleString("file_chooser.save_in_label");
        if (message != null) {
            UIManager.put("FileChooser.saveInLabelText", message);
        }
        // update File name label
        message = getBundleString("file_chooser.file_name_label");
        if (message != null) {
            UIManager.put("FileChooser.fileNameLabelText", message);
        }
        // update Files of type label
        message = getBundleString("file_chooser.files_of_type_label");
        if (message != null) {
            UIManager.put("FileChooser.filesOfTypeLabelText", message);
        }
        // update up folder tool tip text
        message = getBundleString("file_chooser.up_folder_tool_tip");
        if (message != null) {
            UIManager.put("FileChooser.upFolderToolTipText", message);
        }
        // update home folder tool tip text
        message = getBundleString("file_chooser.home_folder_tool_tip");
        if (message != null) {
            UIManager.put("FileChooser.homeFolderToolTipText", message);
        }
        // update new folder tool tip text
        message = getBundleString("file_chooser.new_folder_tool_tip");
        if (message != null) {
            UIManager.put("FileChooser.newFolderToolTipText", message);
        }
        // update list view button tool tip text
        message = getBundleString("file_chooser.list_view_button_tool_tip");
        if (message != null) {
            UIManager.put("FileChooser.listViewButtonToolTipText", message);
        }
        // update detailed view button tool tip text
        message = getBundleString("file_chooser.details_view_button_tool_tip");
        if (message != null) {
            UIManager.put("FileChooser.detailsViewButtonToolTipText", message);
        }
        // Table header texts for name, size and date are set only on Linux.
        if (ImageUtils.isLinux()) {
            // update file name table header
            message = getBundleString("file_chooser.file_name_header");
            if (message != null) {
                UIManager.put("FileChooser.fileNameHeaderText", message);
            }
            // update file size table header
            message = getBundleString("file_chooser.file_size_header");
            if (message != null) {
                UIManager.put("FileChooser.fileSizeHeaderText", message);
            }
            // update file date table header
            message = getBundleString("file_chooser.file_date_header");
            if (message != null) {
                UIManager.put("FileChooser.fileDateHeaderText", message);
            }
        }
        // update View menu label
        message = getBundleString("file_chooser.view_menu_label");
        if (message != null) {
            UIManager.put("FileChooser.viewMenuLabelText", message);
        }
        // update refresh action label
        message = getBundleString("file_chooser.refresh_action_label");
        if (message != null) {
            UIManager.put("FileChooser.refreshActionLabelText", message);
        }
        // update new folder action label
        message = getBundleString("file_chooser.new_folder_action_label");
        if (message != null) {
            UIManager.put("FileChooser.newFolderActionLabelText", message);
        }
        // update list view action label
        message = getBundleString("file_chooser.list_view_action_label");
        if (message != null) {
            UIManager.put("FileChooser.listViewActionLabelText", message);
        }
        // update details view action label
        message = getBundleString("file_chooser.details_view_action_label");
        if (message != null) {
            UIManager.put("FileChooser.detailsViewActionLabelText", message);
        }
    }

    // manage default colors

    private static final Map<Object, Color> defaultColors = new HashMap<>();

    /**
     * Cache default colors of the current LAF.
     */
    private static void cacheDefaultColors() {
        // Reads from the LAF's own defaults rather than UIManager, so values put on UIManager
        // earlier are not included.
        UIDefaults laf = UIManager.getLookAndFeel().getDefaults();
        // Iterates over a copy of the key set; getColor returns null for values that are not
        // colors, and those keys are skipped. Entries are added or overwritten and never cleared.
        for (Object key : List.copyOf(laf.keySet())) {
            Color c = laf.getColor(key);
            if (c != null) {
                defaultColors.put(key, c);
            }
        }
    }

    /** Looks up a localized string. */
    private static String getBundleString(String key) {
        // Delegates to ResourceConfig's project view cache; callers treat a null result as a
        // missing key.
        return ResourceConfig.getProjectViewCache().getString(key);
    }

    private static void applyWindowDecorations() {
        // combo box colors follow the text field colors
        UIManager.put("ComboBox.foreground", new ColorUIResource(UIManager.getColor("TextField.foreground")));
        UIManager.put("ComboBox.background", new ColorUIResource(UIManager.getColor("TextField.background")));

        // The flags apply to frames and dialogs created afterwards, not to windows already on
        // screen.
        boolean winDecorEnabled = UIManager.getLookAndFeel().getSupportsWindowDecorations();
        JFrame.setDefaultLookAndFeelDecorated(winDecorEnabled);
        JDialog.setDefaultLookAndFeelDecorated(winDecorEnabled);
    }

    private static void installLookAndFeels() {
        List<LookAndFeelInfo> lafInfos = getLookAndFeelInfos();
        // Replaces UIManager's installed list with the system entry plus all bundled and IntelliJ
        // themes.
        UIManager.setInstalledLookAndFeels(lafInfos.toArray(new LookAndFeelInfo[lafInfos.size()]));
    }

    private static void fallbackToLightLaf() {
        // fallback to FlatLightLaf
        String fallbackLafClassName = FlatLightLaf.class.getName();
        try {
            // A failure here is ignored; the setting below is then overwritten with the class of
            // whatever LAF is active, whether or not the switch succeeded.
            UIManager.setLookAndFeel(fallbackLafClassName);
        } catch (Exception e) {
        }

        // reset settings for updated LAF
        CommandLogger.settings.put("ui.look_and_feel", UIManager.getLookAndFeel().getClass().getName());
    }

    /**
     * Sets the key filter of UIFactory for icon keys.
     */
    public static void suppressIconLogs() {
        // The predicate accepts only non-null keys containing one of three fixed fragments; every
        // other key is rejected.
        UIFactory.setVisibilityFilter(key -> {
            return key != null && (key.indexOf("AddMMIcon") >= 0
                    || key.indexOf("managementview.tool_button.drop_down_add_icon") >= 0
                    || key.indexOf("managementview.icon_table") >= 0
            );
        });
    }

    // manage color overrides

    public static Map<Object, Color> getLafColorOverrides() {
        Map<Object, Color> colors = new HashMap<>();

        // For non-system LAFs the cached startup colors are first put back, with the values they
        // replace saved into the map.
        if (!isCurrentSystemLaf()) {
            // restore cached default colors
            defaultColors.forEach((k, v) -> overrideColor(colors, k, v));
        }

        // These three then override the table colors; because overrideColor uses putIfAbsent, a
        // key already saved keeps its first original value. For example, if TableHeader.background
        // was X and the cache put C, the map keeps X while the UI now shows 240,240,240.
        overrideColor(colors, "TableHeader.foreground", Color.BLACK);
        overrideColor(colors, "TableHeader.background", new Color(240, 240, 240));
        overrideColor(colors, "Table.gridColor", Color.GRAY);
        return Collections.unmodifiableMap(colors);
    }

    private static void overrideColor(Map<Object, Color> colors, Object key, Color value) {
        // Keys UIManager has no color for are neither saved nor changed.
        Color origColor = UIManager.getColor(key);
        if (origColor != null) {
            colors.putIfAbsent(key, origColor);
            UIManager.put(key, value);
        }
    }

    /**
     * Puts each saved value back, undoing getLafColorOverrides when passed its returned map.
     */
    public static void restoreColors(Map<Object, Color> colors) {
        colors.forEach((key, value) -> {
            UIManager.put(key, value);
        });
    }
}
