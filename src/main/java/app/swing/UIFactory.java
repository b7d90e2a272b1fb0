/*
 * Builds Swing menu bars, menus, toolbars and popup menus from whitespace-separated id lists held
 * in a resource bundle chain, where each id plus a ResourceKeys suffix names its label, icon,
 * action, accelerator, tooltip, OS filter or color. Menus flow through createMenuBar, createMenu
 * and createMenuItem, which recurses for "%" submenus and embeds button panels; toolbars go
 * through createToolBar and createButton; popups reuse createMenuItem. Icons are resolved by
 * createIcon, which tries IconFactory first, then an ".image" file chosen per state, optionally
 * tinted. Actions come from a shared map; when one is missing a CommandAction is created and
 * stored there, so later components with the same key share it. The static Mac flag and visibility
 * filter apply to every instance.
 */
package app.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.MenuListener;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.widget.Marker2;
import net.dalvavo.golf.widget.PopupMenu;
import net.dalvavo.golf.widget.ToolBarModel;

import org.eclipse.emf.common.util.URI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Toolkit for creation of a menu bar, toolbars and popup menu.
 */
public class UIFactory implements ResourceKeys {
    /**
     * Source of every string this class reads; getString delegates to it, so it must be set before
     * any create call.
     */
    private ResourceBundleChain messages;

    /**
     * Passed to createIcon: DISABLED and ROLLOVER select the "_d.png" and "_r.png" files, and
     * DISABLED also fixes the tint color to light gray.
     */
    public enum IconState {NORMAL, DISABLED, ROLLOVER}

    /**
     * Registry of actions keyed by action key or user id; createButton and bindAction look keys up
     * here and store any CommandAction they create, so two components bound to the same key share
     * one Action. A map given to setActions must accept these additions.
     */
    private Map<? super String, Action> actions = new HashMap<>();
    /**
     * Shared by all instances and fixed at class load; when true, mnemonics are not set, "($X)"
     * markers are removed whole, the first "control" in an accelerator becomes "meta" and HTML
     * tags are dropped from menu tooltips.
     */
    private static boolean macLayout = false;
    /**
     * Shared by all instances; in the dark theme it picks which panel buttons and drop-down
     * buttons get a light gray background. Null turns this off.
     */
    private static Predicate<String> visibilityFilter;

    private static final Border toolbarBorder = new EmptyBorder(4, 4, 4, 4);

    private static final Logger log = LoggerFactory.getLogger(UIFactory.class);

    static {
        // Only a name containing "mac" and not "windows" turns on the Mac layout; any other OS
        // keeps the default.
        String osName = System.getProperty("os.name").toLowerCase();
        if (osName.indexOf("windows") == -1) {
            if (osName.indexOf("mac") != -1) {
                macLayout = true; // assumes a Mac-line OS
            }
        }
    }

    public UIFactory(ResourceBundleChain bundle) {
        setMessages(bundle);
    }

    public void setMessages(ResourceBundleChain bundle) {
        messages = bundle;
    }

    public void setActions(Map<? super String, Action> actions) {
        this.actions = actions;
    }

    /**
     * Builds one JMenu per id in the whitespace-separated "managementview.menubar" value, in that
     * order.
     */
    public JMenuBar createMenuBar() {
        JMenuBar mb = new JMenuBar();
        // Outside the system look and feel the bar gets a 2-pixel bottom line in the
        // "Borders.color" UI default.
        if (!ThemeManager.isCurrentSystemLaf()) {
            Insets insets = new Insets(0, 0, 2, 0);
            mb.setBorder(new MatteBorder(insets, UIManager.getColor("Borders.color")));
        }

        String[] menus = ImageUtils.splitWhitespace(getString("managementview.menubar"));
        for (int i = 0; i < menus.length; i++) {
            JMenu m = createMenu(menus[i]);
            // Menus stay transparent so the bar's own background and border show through.
            m.setOpaque(false);
            mb.add(m);
        }
        return mb;
    }

    private JMenu createMenu(String menuId) {
        Map<String, ButtonGroup> bgHash = new HashMap<>();
        String[] items = ImageUtils.splitWhitespace(getString(menuId));
        String labelStr = getString(menuId + LABEL_SUFFIX);
        if (labelStr == null) {
            return null;
        }
        // After stripMnemonic removes the "$", the letter that followed it sits at this index;
        // "$File" gives 0 and "File", so 'F' becomes the mnemonic.
        int mnemonicIndex = labelStr.indexOf('$');
        String label = labelStr;
        label = stripMnemonic(label);

        JMenu mi = new JMenu(label);
        mi.setName(menuId);
        setMnemonic(mi, mnemonicIndex);
        // findMenu matches menus by this command.
        mi.setActionCommand(menuId);

        // The ".menu_listener" and ".menu_listener2" values are class names built with their
        // no-argument constructor; a class that is missing, cannot be built or is not a
        // MenuListener is skipped silently, leaving the menu without that listener.
        String className = getString(menuId + MENU_LISTENER_SUFFIX);
        if (className != null) {
            try {
                MenuListener ml = (MenuListener) Class.forName(className).newInstance();
                if (ml != null) mi.addMenuListener(ml);
            } catch (Exception e) {
                /* failed to instantiate the MenuListener */
            }
        }
        className = getString(menuId + MENU_LISTENER2_SUFFIX);
        if (className != null) {
            try {
                MenuListener ml = (MenuListener) Class.forName(className).newInstance();
                if (ml != null) mi.addMenuListener(ml);
            } catch (Exception e) { /* noop */
            }
        }

        // Menus take only the normal-state icon; no disabled or rollover icons are looked up for
        // them.
        Icon icon = getIcon(menuId);

        if (icon != null) {
            mi.setHorizontalTextPosition(SwingConstants.RIGHT);
            mi.setIcon(icon);
        }

        // "-" entries become separators; other entries are item ids, optionally suffixed "@group".
        for (int n = 0; n < items.length; n++) {
            if (items[n].equals("-")) {
                mi.addSeparator();
            } else {

                // allows to bind menu items to radio buttons.
                // automatically recognizes if a MenuItem is bound with a button group or not.
                String item = items[n];
                String group = null;
                int position = item.indexOf('@');

                // "zoom@scale" splits into item "zoom" and group "scale"; a trailing "@" with
                // nothing after it keeps the whole entry as the id, with no group.
                if (position != -1 && ((item.length() - position) > 1)) {
                    item = items[n].substring(0, position);
                    group = items[n].substring(position + 1);
                }
                // Null (filtered by OS or without a label) means the entry is skipped; a submenu
                // or an embedded panel may also come back.
                Component mit = createMenuItem(item);

                if (mit != null) {
                    mi.add(mit);
                    // Only button components join a group; an embedded panel is added to the menu
                    // but never grouped.
                    if (group != null && (mit instanceof AbstractButton)) {
                        AbstractButton btn = (AbstractButton) mit;
                        ButtonGroup bg = bgHash.get(group);
                        if (bg == null) {
                            bg = new ButtonGroup();
                            bgHash.put(group, bg);
                        }
                        bg.add(btn);
                    }
                }
            }
        }

        return mi;
    }

    private static int findMnemonicIndex(String text) {
        return text.indexOf('$');
    }

    /**
     * Removes the first "$" marker when at least one character follows it. With the Mac layout a
     * bracketed marker goes whole, so "File($F)" becomes "File", while elsewhere it becomes
     * "File(F)". A "$" as the last character is kept.
     */
    public static String stripMnemonic(String text) {
        int index = findMnemonicIndex(text);
        if (index != -1 && ((text.length() - index) > 1)) {
            if (macLayout && index > 0
                    && text.charAt(index - 1) == '('
                    && index < text.length() - 2
                    && text.charAt(index + 2) == ')') {
                text = text.substring(0, index - 1)
                        .concat(text.substring(index + 3));
            } else {
                text = text.substring(0, index).concat(text.substring(index + 1));
            }
        }
        return text;
    }

    /**
     * バインドされたニーモニックをmenuItemに設定します
     */
    private void setMnemonic(JMenuItem menuItem, int mnemonicIndex) {
        // Mac ではニーモニックを表示しない
        if (macLayout) return;

        // The index comes from the raw label; a negative value (no marker) or one past the end of
        // the stripped text leaves the item without a mnemonic.
        if (mnemonicIndex < 0 || mnemonicIndex >= menuItem.getText().length()) return;

        // ニーモニックを設定
        menuItem.setMnemonic(Character.toLowerCase(menuItem.getText().charAt(mnemonicIndex)));
        menuItem.setDisplayedMnemonicIndex(mnemonicIndex);
    }

    /**
     * Builds one item, returning null when its ".os" list matches no OS or it has no ".label";
     * "%id" yields the submenu for id. A label may start with "*", a type letter and a state
     * digit: c checkbox, r radio, p plain item, t embedded button panel; 1 or 0 sets the
     * selection.
     */
    private Component createMenuItem(String menuItemId) {
        // Automatically excludes an item marked with .os != system.os
        if (getString(menuItemId + OS_SUFFIX) != null) {
            // Possibly OR-variables.
            String[] os = ImageUtils.splitWhitespace(getString(menuItemId + OS_SUFFIX));
            // ".os" holds whitespace-separated OS names; the item is built when
            // ImageUtils.isOsName accepts any one of them, so several names act as an OR.
            if (os.length > 0 && Arrays.stream(os).noneMatch(ImageUtils::isOsName)) return null; // don't create
        }

        // Detect the following special MenuItem first.
        if (menuItemId.startsWith("%")) {
            // Sub Menu.
            return createMenu(menuItemId.substring(1)); // strip "%"-mark
        }

        JMenuItem mi = null;

        String labelStr = getString(menuItemId + LABEL_SUFFIX);
        if (labelStr == null) {
            return null;
        }
        int mnemonicIndex = labelStr.indexOf('$');
        String label = labelStr;
        label = stripMnemonic(label);

        // Special cases: [*+type+state+label]
        if (label.startsWith("*") && !label.equals("*")) {
            // "*c1Show grid" gives type "c", state "1" and text "Show grid": a selected checkbox
            // item.
            String groupCode = label.substring(1, 2);
            String text = label.substring(3); // strip "*" + type + state
            // Dropping the three prefix characters moves the "$" index back by three; "*c1$Grid"
            // gives 3 - 3 = 0, the 'G' of "Grid".
            mnemonicIndex -= 3;
            if (groupCode.equals("c")) {
                mi = new JCheckBoxMenuItem(text);
            } else if (groupCode.equals("t")) {
                return createButtonPanel(menuItemId); // embedded
            } else if (groupCode.equals("r")) {
                mi = new JRadioButtonMenuItem(text);
            } else if (groupCode.equals("p")) {
                mi = new JMenuItem(text);
            } else {
                ErrorReporter.failImpossibleAction("impossible action. syntax error in resource file");
            }

            groupCode = label.substring(2, 3);
            if (groupCode.equals("1")) {
                mi.setSelected(true);
            } else if (groupCode.equals("0")) {
                mi.setSelected(false);
            } else {
                ErrorReporter.failImpossibleAction("impossible action. syntax error in resource file");
            }
        } else {
            // push button
            mi = new JMenuItem(label);
        }

        if (mi == null) {
            log.debug("UIFactory: failed to create a MenuItem. key = {}", menuItemId);
        }
        // Icons and action binding are shared with panel buttons through applyIconsAndAction.
        applyIconsAndAction(menuItemId, mi);

        // accelerator keys
        String keyStr = getString(menuItemId + KEY_SUFFIX);
        // The ".key" value uses KeyStroke.getKeyStroke syntax, e.g. "control S"; with the Mac
        // layout this becomes "meta S".
        if (keyStr != null) {
            log.debug("keyString = {}", keyStr);
            if (macLayout) {
                keyStr = keyStr.replaceFirst("control", "meta");

                if (log.isDebugEnabled()) {
                    String shortcutKeyMask = InputEvent.getModifiersExText(
                            Toolkit.getDefaultToolkit()
                                    .getMenuShortcutKeyMask());
                    log.debug("shortcutKeyMask = {}", shortcutKeyMask);
                }
            }
            // A string the parser rejects yields null, and the item then has no accelerator.
            KeyStroke ks = KeyStroke.getKeyStroke(keyStr);
            if (ks != null) {
                mi.setAccelerator(ks);
            } else {
                log.debug("KeyStr = {} is invalid", keyStr);
            }
        }

        mi.setName(menuItemId); // resource key

        setMnemonic(mi, mnemonicIndex);

        String tooltipKey = menuItemId + TOOLTIP_SUFFIX;
        String msg = getString(tooltipKey);
        if (msg != null) {
            // With the Mac layout "<html>Cut<br>text</html>" becomes "Cuttext", since line breaks
            // are removed without a space.
            if (macLayout) {
                msg = msg.replaceFirst("<html>", "")
                        .replaceFirst("</html>", "")
                        .replaceAll("<br>", "");
            }
            // Labelと同じ内容のTipは表示しない
            String simpleLabel = normalizeLabel(label);
            // Label "Save..." and tooltip "Save" both reduce to "save", so no tooltip is set.
            if (!msg.toLowerCase().equals(simpleLabel)) {
                mi.setToolTipText(msg);
            }
        }
        return mi;
    }

    /**
     * "Open File... (Ctrl+O)" loses "...", then "(Ctrl+O)" through the lazy pattern, and is
     * trimmed and lowercased to "open file"; each bracketed group is removed on its own, so text
     * between two groups survives.
     */
    private String normalizeLabel(String label) {
        return label.replace("*p0", "")
                .replace("...", "")
                .replaceAll("\\(.*?\\)", "")
                .trim()
                .toLowerCase();
    }

    /**
     * Used for menu items and panel buttons. Each state icon that createIcon cannot find leaves
     * the button's default. The action key is the ".action" value or, if absent, the id itself;
     * ".action_name" supplies an optional user id.
     */
    private void applyIconsAndAction(String menuItemId, AbstractButton mi) {
        // decide a default icon
        Icon icon = createIcon(menuItemId, IconState.NORMAL);
        if (icon != null) {
            mi.setHorizontalTextPosition(SwingConstants.RIGHT);
            mi.setIcon(icon);
        }

        // Disabled Icon
        Icon disabledIcon = createIcon(menuItemId, IconState.DISABLED);
        if (disabledIcon != null) mi.setDisabledIcon(disabledIcon);

        // Rollover Icon
        Icon rolloverIcon = createIcon(menuItemId, IconState.ROLLOVER);
        if (rolloverIcon != null) mi.setRolloverIcon(rolloverIcon);

        // set up actions
        String key = menuItemId + ACTION_SUFFIX;
        String action = getString(key);
        if (action == null) {
            action = menuItemId;
        }
        bindAction(mi, getString(menuItemId + ACTION_NAME_SUFFIX), action, icon);
    }

    /**
     * Grid of buttons for a "*t" menu item; the item's own key lists the button ids, with "-"
     * between rows. Buttons with a ".color" value become color swatches, others get a zero margin
     * and an optional tooltip; all get icons and actions by their own ids.
     */
    private Component createButtonPanel(String menuItemId) {
        String[] group = ImageUtils.splitWhitespace(getString(menuItemId));
        JPanel panel = new JPanel();
        panel.setName(menuItemId);
        // Rows come from countGroups and columns from maxGroupSize; "a b - c" gives 2 rows and 2
        // columns. With no "-" the column count is 0, which GridLayout accepts, deriving columns
        // from the row count.
        panel.setLayout(new GridLayout(countGroups(group), maxGroupSize(group)));

        for (int n = 0; n < group.length; n++) {

            // Separators only shape the grid and take no cell.
            if (group[n].equals("-")) {
                continue;
            }

            String key = group[n];
            // A null name leaves the color button without text.
            String name = getString(key + LABEL_SUFFIX);
            JButton btn;
            String rgb = getString(group[n] + COLOR_SUFFIX);

            if (rgb != null) {
                btn = createColorButton(name, ImageUtils.parseColor(rgb));
            } else {
                btn = new JButton();
                btn.setMargin(new Insets(0, 0, 0, 0));
                String tip = getString(group[n] + TOOLTIP_SUFFIX);
                if (tip != null) {
                    btn.setToolTipText(tip);
                }

                if (ThemeManager.isCurrentDark()) {
                    // The filter is tested with the panel's key, not the button's, so every plain
                    // button of one panel is marked alike.
                    if (visibilityFilter != null && visibilityFilter.test(menuItemId))
                        btn.setBackground(Color.LIGHT_GRAY);
                }
            }
            btn.setName(group[n]);
            applyIconsAndAction(group[n], btn);
            panel.add(btn);
        }
        return panel;
    }

    /**
     * Creates a colored button.
     *
     * @param name button text
     * @param rgb  background and foreground color
     * @return JButton
     */
    private JButton createColorButton(String name, Color rgb) {
        JButton btn = new JButton();
        Border bevelBorder = BorderFactory.createRaisedBevelBorder();
        btn.setBorder(bevelBorder);
        if (name != null) {
            btn.setText(name);
        }
        if (rgb != null) {
            btn.setBackground(rgb);
            btn.setForeground(rgb);
            // Content-area filling is turned off only under the system look and feel, while
            // setOpaque keeps the background painted; text uses the fill color too.
            btn.setContentAreaFilled(ThemeManager.isCurrentSystemLaf() ? false : true);
            btn.setOpaque(true);
            btn.setRolloverEnabled(false);
        }
        btn.setPreferredSize(new Dimension(20, 20));
        return btn;
    }

    // includes the separators
    private int maxGroupSize(String[] str) {
        // "a b - c" returns 2; a list with no "-" returns 0.
        int max = 0;
        if (str != null) {
            int size = 0;
            for (int n = 0; n < str.length; n++) {
                if (str[n].equals("-")) {
                    max = Math.max(max, size);
                    size = 0;
                }
                size++;
            }
        }
        return max;
    }

    private int countGroups(String[] str) {
        if (str == null) {
            return 0;
        }
        // Starts at one group and each "-" not in last place adds one, so "a - b -" gives 2; a
        // null list gives 0.
        int groups = 1;
        for (int n = 0; n < str.length; n++) {
            if (n != str.length - 1 && str[n].equals("-")) {
                groups++;
            }
        }
        return groups;
    }

    public JToolBar createToolBar(String toolbarId) {
        JToolBar toolbar;
        Map<String, ButtonGroup> bgHash = new HashMap<>();
        boolean opaque;

        toolbar = new JToolBar();
        toolbar.setOpaque(false);
        String keyStr = getString(toolbarId);
        String[] items = ImageUtils.splitWhitespace(keyStr);
        // Opacity and toggle borders follow ToolBarPreferences, read once per toolbar.
        opaque = isToolbarOpaque();

        for (String item : items) {
            if (item.equals("-")) {
                toolbar.add(Box.createRigidArea(new Dimension(5, 3)));
            } else if (item.equals("|")) {
                toolbar.addSeparator();
            } else {
                // allows to bind a toolbar item with a radio button in the same way as menu.
                String itemId = item;
                String group = null;
                int position = itemId.indexOf('@');

                if (position != -1 && ((itemId.length() - position) > 1)) {
                    itemId = item.substring(0, position);
                    group = item.substring(position + 1);
                }
                AbstractButton btn = createButton(itemId);

                // set a border
                if (needsToolbarBorder(btn)) {
                    btn.setBorder(toolbarBorder);
                }
                btn.setOpaque(opaque);

                // A drop-down button adds itself and its arrow via attachToToolBar instead of
                // toolbar.add, and in the dark theme it turns light gray when the filter accepts
                // its id.
                if (btn instanceof DropDownButton) {
                    DropDownButton b = ((DropDownButton) btn);
                    b.getArrowButton().setBorderPainted(false);
                    b.attachToToolBar(toolbar);
                    if (ThemeManager.isCurrentDark() && visibilityFilter != null &&
                            visibilityFilter.test(itemId)) {
                        b.setBackground(Color.LIGHT_GRAY);
                    }
                } else {
                    toolbar.add(btn);
                }

                // Within one ButtonGroup, selecting a button deselects the others.
                if (group != null) {
                    ButtonGroup bg = bgHash.get(group);
                    if (bg == null) {
                        bg = new ButtonGroup();
                        bgHash.put(group, bg);
                    }
                    bg.add(btn);
                }
            }
        }

        toolbar.add(Box.createHorizontalGlue());
        return toolbar;
    }

    /**
     * Toggle buttons keep their look-and-feel border when the preference turns toggle borders off;
     * every other button gets the 4-pixel empty border.
     */
    private boolean needsToolbarBorder(AbstractButton btn) {
        if (ToolBarPreferences.isToggleButtonBorderDisabled() && btn instanceof JToggleButton) {
            return false;
        }
        return true;
    }

    private boolean isToolbarOpaque() {
        return ToolBarPreferences.isOpaque();
    }

    /**
     * ReplaceIconにはButtonのIconとkeyを渡す。
     * toolbarにaddされたbuttonだけ、Iconを検索して見つかったものだけIcon変更。
     *
     * @param toolbar  toolbar
     * @param oldMenuItemId oldMenuItemId
     * @param newMenuItemId newMenuItemId
     */
    public void replaceIcon(ToolBarModel toolbar, String oldMenuItemId, String newMenuItemId) {
        // Only toolbars wrapped by ToolBarWrapper are handled; any other ToolBarModel is left
        // alone.
        if (!(toolbar instanceof ToolBarWrapper)) return;

        // Walks the wrapped JToolBar's components by index and compares each button's icon, using
        // equals, with the icon freshly resolved for oldMenuItemId; only the first match gets the
        // new icon, then the loop stops.
        for (int i = 0; i < ((JToolBar) ((ToolBarWrapper) toolbar).getComponent()).getComponentCount(); i++) {
            Component toolcomp = ((ComponentAdapter2) toolbar.getToolAt(i)).getComponent();
            AbstractButton btn = null;
            if (toolcomp instanceof AbstractButton
                    && (btn = (AbstractButton) toolcomp) != null
                    && btn.getIcon() != null
                    && btn.getIcon().equals(getIcon(oldMenuItemId))) {
                btn.setIcon(getIcon(newMenuItemId));
                break;
            }
        }

    }

    /**
     * A label without "*" gives a JButton showing the icon if one exists, else the label text. A
     * "*" label uses a type letter and state digit as in menus but with other meanings: c
     * checkbox, t toggle, r radio, p RepeatButton, d DropDownButton keyed by the button id.
     * Returns null when ".label" is missing or the letter or digit is unknown.
     */
    private AbstractButton createButton(String buttonId) {
        // Decides an icon and indentifies the button type.
        Icon icon = getIcon(buttonId);

        String action = getString(buttonId + ACTION_SUFFIX);
        if (action == null) {
            action = buttonId;
        }

        String labelStr = getString(buttonId + LABEL_SUFFIX);
        if (labelStr == null) {
            return null;
        }

        AbstractButton btn;

        if (!labelStr.startsWith("*")) {
            String name = labelStr;
            if (icon != null) {
                btn = new JButton(icon);
            } else {
                btn = new JButton(name);
            }
        } else {
            String groupCode = labelStr.substring(1, 2);
            // "*t1Grid" gives a toggle button, initially selected, showing "Grid" unless an icon
            // is found.
            String name = labelStr.substring(3);

            if (groupCode.equals("c")) {
                if (icon != null) {
                    btn = new JCheckBox(icon);
                } else if (name != null) {
                    btn = new JCheckBox(name);
                } else {
                    btn = new JCheckBox(action);
                }
            } else if (groupCode.equals("t")) {
                if (icon != null) {
                    btn = new JToggleButton(icon);
                    // A look-and-feel hint set only on toggles that show an icon.
                    btn.putClientProperty("JButton.buttonType", "tab");
                } else if (name != null) {
                    btn = new JToggleButton(name);
                } else {
                    btn = new JToggleButton(action);
                }
            } else if (groupCode.equals("r")) {
                if (icon != null) {
                    btn = new JRadioButton(icon);
                } else if (name != null) {
                    btn = new JRadioButton(name);
                } else {
                    btn = new JRadioButton(action);
                }
            } else if (groupCode.equals("p")) {
                if (icon != null) {
                    btn = new RepeatButton(icon);
                } else if (name != null) {
                    btn = new RepeatButton(name);
                } else {
                    btn = new RepeatButton(action);
                }
            } else if (groupCode.equals("d")) {
                // Dropdown
                if (icon != null) {
                    btn = new DropDownButton(icon);
                } else if (name != null) {
                    btn = new DropDownButton(name);
                } else {
                    btn = new DropDownButton(action);
                }
                ((DropDownButton) btn).setKey(buttonId);
            } else {
                ErrorReporter.failImpossibleAction("impossible action. syntax error in resource file");
                return null;
            }

            groupCode = labelStr.substring(2, 3);
            if (groupCode.equals("1")) {
                btn.setSelected(true);
            } else if (groupCode.equals("0")) {
                btn.setSelected(false);
            } else {
                ErrorReporter.failImpossibleAction("impossible action. syntax error in resource file");
                return null;
            }
        }

        // set cosmetic attributes
        btn.setRequestFocusEnabled(false);
        // The button never takes keyboard focus, so clicking it leaves focus where it was.
        btn.setFocusable(false);
        btn.setMargin(new Insets(1, 1, 1, 1));

        // Disabled Icon
        Icon disabledIcon = createIcon(buttonId, IconState.DISABLED);
        if (disabledIcon != null) {
            btn.setDisabledIcon(disabledIcon);
        }

        // Rollover Icon
        Icon rolloverIcon = createIcon(buttonId, IconState.ROLLOVER);
        if (rolloverIcon != null) {
            btn.setRolloverIcon(rolloverIcon);
        }

        // bind the action
        Action act = findAction(action);
        // The name is the resource key; the command is the action key, replaced below by the user
        // id when one is created.
        btn.setName(buttonId);
        btn.setActionCommand(action);

        if (act == null) {
            // Attempts to get a userdefined action
            String key = buttonId + ACTION_NAME_SUFFIX;
            // With an ".action_name" id the new action is stored under that id and the command
            // becomes the id; otherwise it is stored under the action key. Either way later
            // lookups of that key reuse it.
            String id = getString(key);
            if (id != null && !id.equals("")) {
                act = new CommandAction(id, action);
                actions.put(id, act); // user-defined actions
                btn.setActionCommand(id);
            } else {
                act = new CommandAction(action);
                actions.put(action, act); // primary actions
            }
        }

        btn.addActionListener(act);
        // The overridable createPropertyListener supplies a listener that is registered for the
        // action's property changes.
        ButtonPropertyListener buttonChanger = createPropertyListener(btn);
        act.addPropertyChangeListener(buttonChanger);

        // set up a tooltip
        String key = buttonId + TOOLTIP_SUFFIX;
        String toolDescription = getString(key);
        if (toolDescription != null) {
            // A leading "*c" enables the tooltips of a drop-down button.
            if (toolDescription.startsWith("*c") && (btn instanceof DropDownButton)) {
                // "*cOpen recent" turns on the drop-down's tooltips and leaves "Open recent" as
                // the tooltip.
                DropDownButton ab = (DropDownButton) btn;
                ab.setTooltipsEnabled(true);
                toolDescription = toolDescription.substring(2);
            }
            btn.setToolTipText(toolDescription);
        }
        return btn;
    }

    /**
     * Creates a popup menu from the items registered under the given key.
     *
     * @param popupId resource key of the popup menu
     * @return JPopup Menu, or null if the key is not found
     */
    public JPopupMenu createPopupMenu(String popupId) {
        // No entry is excluded.
        return createPopupMenuExcluding(popupId, null);
    }

    /**
     * Skips the entry equal to excludedKey and any id createMenuItem rejects. Entries are not
     * split at "@", so no button groups form. Returns null when popupId has no value.
     */
    public JPopupMenu createPopupMenuExcluding(String popupId, String excludedKey) {
        // Cleared by a separator and set again only when an item is added, so a "-" straight after
        // a separator is not added as one; a leading "-" is still added because the flag starts
        // true.
        boolean separator = true;
        String popup_item_seq_no = getString(popupId);
        if (popup_item_seq_no == null) {
            return null;
        }
        String[] popup_item_seq = ImageUtils.splitWhitespace(popup_item_seq_no);

        String popup_metadata_no = popupId + LABEL_SUFFIX;
        String popup_metadata_str = getString(popup_metadata_no);
        // The title comes from ".label" and may be null.
        JPopupMenu popup = new JPopupMenu(popup_metadata_str); // .label

        for (int n = 0; n < popup_item_seq.length; n++) {
            String itemKey = popup_item_seq[n];
            log.trace("itemKey:'{}'", itemKey);
            if (itemKey.equals("-") && separator) {
                // Do not add consecutive separators
                popup.addSeparator();
                separator = false;
            } else if (!itemKey.equals(excludedKey)) {
                Component item = createMenuItem(
                        itemKey
                );
                if (item != null) {
                    popup.add(item);
                    separator = true;
                }
            }
        }

        return popup;
    }

    /**
     * Wraps the Swing popup in PopupMenuWrapper to give a PopupMenu; null when popupId has no id
     * list.
     */
    public PopupMenu createPopup(String menuId) {
        JPopupMenu p = createPopupMenu(menuId);
        if (p == null) return null;

        return new PopupMenuWrapper(p);
    }

    /**
     * Creates a new listener.
     *
     * @param btn AbstractButton
     * @return ButtonPropertyListener
     */
    protected ButtonPropertyListener createPropertyListener(AbstractButton btn) {
        // Subclasses can override this to attach another listener type to each action.
        return new ButtonPropertyListener(btn);
    }

    /**
     * Searches and returns the corresponding Action if exists.
     *
     * @param actionKey String
     * @return Action
     */
    private Action findAction(String actionKey) {
        // A null map yields null, so callers create a new action.
        if (actions != null) {
            return actions.get(actionKey);
        }
        return null;
    }

    // i18n-localized methods.

    /**
     * Retrieves the message for the specified key.
     *
     * @param key String
     * @return Message
     */
    public String getString(String key) {
        // Callers treat a null result as an absent key.
        return messages.getString(key);
    }

    /**
     * Resolves the resource file registered under the key.
     *
     * @param key key
     * @return URL Returns null if not found.
     */
    protected URL getResource(String key) {
        // The value is a file name found with Class.getResource, relative to this class's package
        // unless it starts with "/".
        String fileName = getString(key);
        if (fileName != null) {
            return getClass().getResource(fileName);
        }
        return null;
    }

    /**
     * Obtains the common icon set for AbstractButtons.
     *
     * @param baseKey base Key
     * @param state   state State
     * @return Icon
     */
    private Icon createIcon(String baseKey, IconState state, boolean forceTinted) {

        // IconFactory is first asked with baseKey itself as a URI; when that succeeds the same
        // icon is returned for every state and forceTinted has no effect. Otherwise the ".image"
        // file name is adjusted per state; null when neither exists.
        Icon icon = null;
        URI source = null;

        IconFactory iconFactory = IconFactory.INSTANCE;

        source = URI.createURI(baseKey);
        icon = iconFactory.getIcon(source);
        if (icon != null) {
            return icon;
        }

        String key = baseKey + IMAGE_SUFFIX;
        String fileName = getString(key);
        if (fileName == null) {
            return null;
        }

        String path;

        if (state == IconState.DISABLED) {
            // "icons/cut.png" becomes "icons/cut_d.png"; String.replace swaps every ".png", not
            // only the last.
            path = fileName.replace(PNG_EXTENSION, DISABLED_IMAGE_SUFFIX);
        } else if (state == IconState.ROLLOVER) {
            path = fileName.replace(PNG_EXTENSION, ROLLOVER_IMAGE_SUFFIX);
        } else {
            path = fileName;
        }

        // The "*u" tint marker is checked after the state suffix is applied, and stripped before
        // loading. forceTinted tints an icon without the marker too.
        boolean tintIcon = isTinted(path);
        if (tintIcon) {
            // "*uicons/cut.png" in the rollover state becomes "*uicons/cut_r.png" and loads
            // "icons/cut_r.png", tinted.
            path = path.substring(2); // strip "*u"
        }

        source = URI.createURI(path);
        icon = iconFactory.getIcon(source);

        // tintIcon returns null for a null icon, so a failed load stays null.
        if (tintIcon || forceTinted) {
            icon = tintIcon(icon, baseKey, state);
        }

        return icon;
    }

    private boolean isTinted(String path) {
        // a recognized icon parameter
        return path.startsWith("*u");
    }

    private Icon tintIcon(Icon srcIcon, String baseKey, IconState state) {
        if (srcIcon == null) return null;

        // The tinted icon is a ColoredIcon wrapped around the loaded one.
        Color color = findIconColor(this.messages, baseKey, state);

        // Create a tinted-version
        return new ColoredIcon(srcIcon, color);
    }

    /**
     * Detects the icon color.
     *
     * @param mainResource mainResource
     * @param baseKey       baseKey
     * @param iconState    iconState
     * @return Color
     */
    private Color findIconColor(ResourceBundleChain mainResource, String baseKey, IconState iconState) {
        // Disabled icons are light gray whatever the action value says.
        if (iconState == IconState.DISABLED) {
            return Color.LIGHT_GRAY;
        }

        String actionKey = baseKey + ACTION_SUFFIX;
        String suffix = mainResource.getString(actionKey);

        // The color code follows "%" and, if present, "|" in the action value.
        String temp = suffix.substring(suffix.indexOf("%") + 1);
        // The color text is the ".action" value after the first "%", then after the first "|" if
        // any: "act%A|B" yields "B", "act%B" yields "B", and with no "%" the search starts at the
        // beginning.
        String rgbStr = temp;
        if (temp.indexOf("|") != -1) {
            rgbStr = temp.substring(temp.indexOf("|") + 1);
        }
        return ImageUtils.parseColor(rgbStr);
    }

    /**
     * Obtains the common icon set for AbstractButtons.
     *
     * @param baseKey String
     * @param state   State: one of IconState
     * @return Icon icon set
     */
    private Icon createIcon(String baseKey, IconState state) {
        return createIcon(baseKey, state, false);
    }

    /**
     * Obtains the default icon for AbstractButtons.
     *
     * @param baseKey resource key
     * @return Icon icon set
     */
    public Icon getIcon(String baseKey) {
        // Normal-state icon; replaceIcon also uses it to find the button to change.
        return createIcon(baseKey, IconState.NORMAL);
    }

    /**
     * Obtains the icon for the given key.
     *
     * @param baseKey key for icon
     * @return icon
     */
    public Icon getTintedIcon(String baseKey) {
        // Tints even without "*u", but only icons loaded from an ".image" file; an icon
        // IconFactory finds for the key itself comes back untinted.
        return createIcon(baseKey, IconState.NORMAL, true);
    }

    // i18n->

    /**
     * Finds the first menu whose action command equals the given name.
     *
     * @param elements menu elements to search
     * @param name     action command
     * @return the menu, or null if not found
     */
    public static JMenu findMenu(MenuElement[] elements, String name) {
        // Looks only at the given array, not inside submenus, and returns the first match.
        for (int e = 0; e < elements.length; e++) {
            MenuElement el = elements[e];
            if (el instanceof JMenu && ((JMenu) el).getActionCommand().equals(name)) {
                return (JMenu) el;
            }
        }

        return null;
    }

    /**
     * Finds the first menu item whose action command equals the given name.
     *
     * @param elements menu elements to search
     * @param name     action command
     * @return the menu item, or null if not found
     */
    public static JMenuItem findMenuItem(MenuElement[] elements, String name) {
        // JMenu extends JMenuItem, so a menu whose command matches can be returned here too.
        for (int e = 0; e < elements.length; e++) {
            MenuElement el = elements[e];
            if (el instanceof JMenuItem && ((JMenuItem) el).getActionCommand().equals(name)) {
                return (JMenuItem) el;
            }
        }

        return null;
    }

    /**
     * Creates a menu item associated with built-in actions.
     *
     * @param caption    Caption.
     * @param actionName action command
     * @param icon       Icon if wanted. Can be null.
     * @return MenuItem.
     */
    public static JMenuItem createActionMenuItem(String caption, String actionName, Marker2 icon) {
        // Its CommandAction is not stored in the actions map, so no other component shares it. A
        // non-null icon must be an IconHolder, or the cast throws ClassCastException.
        JMenuItem mi = new JMenuItem(caption);
        CommandAction action = new CommandAction(actionName);
        mi.setActionCommand(actionName);
        mi.addActionListener(action);
        if (icon != null) {
            mi.setIcon(((IconHolder) icon).getIcon());
        }
        mi.setEnabled(true);
        return mi;
    }

    /**
     * Binds a method with an Action instance.
     *
     * @param mi     button component. Usually JButton or DropDown.
     * @param user   action name
     * @param action action id in Action or external ActionListener.
     * @param icon   Icon
     */
    public void bindAction(AbstractButton mi, String user, String action, Icon icon) {
        if (icon != null) {
            // must be already set, but to make sure
            mi.setIcon(icon);
        }

        // The command is set before "*c" is stripped, so without a user id the item keeps "*ccopy"
        // as its command while the action is looked up as "copy".
        mi.setActionCommand(action);

        // set up actions
        if (action.startsWith("*c")) {
            action = action.substring(2);
        }

        Action act = findAction(action);

        // As in createButton: a user id gives CommandAction(id, action) stored under id and
        // replaces the command; otherwise CommandAction(action) is stored under the action key.
        if (act == null) { // attempts to get user attributes and initialize the action.
            String id = user;
            if (id == null || id.equals("")) {
                act = new CommandAction(action);
                actions.put(action, act);
            } else {
                act = new CommandAction(id, action);
                actions.put(id, act); // user-defined actions
                mi.setActionCommand(id);
            }
        }
        mi.addActionListener(act);

        ButtonPropertyListener buttonChanger = createPropertyListener(mi);
        act.addPropertyChangeListener(buttonChanger);
        // The component starts with the action's current enabled state.
        mi.setEnabled(act.isEnabled());
    }

    /**
     * Sets the filter choosing the items drawn with a light gray background in the dark theme.
     *
     * @param filter Filter predicate, or null to disable
     */
    public static void setVisibilityFilter(Predicate<String> filter) {
        // Static, so it affects every UIFactory, and only components created after the call.
        UIFactory.visibilityFilter = filter;
    }

}
