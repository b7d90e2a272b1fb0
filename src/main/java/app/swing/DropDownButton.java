package app.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.widget.Container2;
import net.dalvavo.golf.widget.PopupMenu;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Class of Dropbutton .
 *
 */
public class DropDownButton extends JButton implements ActionListener,
    PropertyChangeListener, ChangeListener, PopupMenuListener {

  private static final long serialVersionUID = 4667948396687328662L;

  /**
   * The button which displays the text that the user can change at runtime.
   */
  private JButton button = this;

  /**
   * The arrow button that brings up the popup when it's pressed.
   */
  private JButton arrowButton = new JButton();

  /**
   * Indicates whether or not the popup is visible.
   */
  private boolean popupVisible = false;

  /**
   * Keeps track of the key.
   */
  private String key;

  /**
   * Whether the tooltip of the chosen menu item is taken over.
   */
  private boolean tooltipsEnabled = false;

  /**
   * True when the last state change came from the arrow button.
   */
  private boolean armed;

  /**
   * This must be set before any menu use, because getMenu calls it unconditionally.
   */
  private Supplier<PopupMenu> menuSupplier;

  private static final Logger log = LoggerFactory.getLogger(DropDownButton.class);
  /**
   * Instantiates a new menu button with no text or icon.
   */
  public DropDownButton() {
    this(null, null);
  }

  /**
   * Instantiates a new menu button with an icon.
   *
   * @param icon the icon
   */
  public DropDownButton(Icon icon) {
    this(null, icon);
  }

  /**
   * Instantiates a new menu button with text.
   *
   * @param text the text
   */
  public DropDownButton(String text) {
    this(text, null);
  }

  /**
   * Instantiates a new menu button with text and an icon.
   *
   * @param text the text
   * @param icon the icon
   */
  public DropDownButton(String text, Icon icon) {
    button.setRolloverEnabled(true);
    button.setText(text);
    button.setIcon(icon);
    button.getModel().addChangeListener(this);
    button.setFocusable(false);

    // The arrow is a fifth of the main button's width as sized by the text and icon just set,
    // rounded up. For example, 37 px gives 8 px.
    Dimension buttonSize = new Dimension(
        (int) Math.ceil(getPreferredSize().getWidth() / 5),
        getPreferredSize().height);
    arrowButton.setIcon(new TriangleIcon(buttonSize.width, buttonSize.height));
    arrowButton.setName("arrow");
    // Both button models report to stateChanged, which tells them apart by the event source.
    arrowButton.getModel().addChangeListener(this);
    arrowButton.addActionListener(this);
    arrowButton.setMaximumSize(buttonSize);
    arrowButton.setMinimumSize(buttonSize);
    arrowButton.setMargin(new Insets(3, 0, 3, 0));
    arrowButton.setFocusable(false);

    // Keeps the arrow's enabled state in step with the main button.
    button.addPropertyChangeListener("enabled", this);
  }

  /**
   * Gets the arrow button.
   *
   * @return the arrow button
   */
  public JButton getArrowButton() {
    return arrowButton;
  }

  /**
   * Checks if are tooltips enabled.
   *
   * @return true if tooltips are enabled
   */
  public boolean isTooltipsEnabled() {
    return tooltipsEnabled;
  }

  /**
   * Sets whether the tooltip of the chosen menu item is shown on this button.
   *
   * @param tooltipsEnabled true if tooltips are to be enabled
   */
  public void setTooltipsEnabled(boolean tooltipsEnabled) {
    this.tooltipsEnabled = tooltipsEnabled;
  }

  /* (non-Javadoc)
   * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    arrowButton.setEnabled(button.isEnabled());
  }

  /**
   * (non-Javadoc).
   *
   * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
   */
  @Override
  public void stateChanged(ChangeEvent event) {
    // Press and arm states on the main button are mirrored onto the arrow so the pair looks like
    // one button.
    if (event.getSource() == button.getModel()) {
      armed = false;
      // While the popup is open, only rollover changes pass through, so hovering over the menu
      // does not unpress the arrow.
      if (popupVisible && !button.getModel().isRollover()) {
        // don't allow mouse over state change to be transferred to the left button model
        return;
      }
      arrowButton.getModel().setArmed(button.getModel().isArmed());
      arrowButton.getModel().setPressed(button.getModel().isPressed());
    } else {
      // A change on the arrow model marks it as the source, and the arrow stays selected while the
      // popup is open.
      armed = true;
      if (popupVisible && !arrowButton.getModel().isSelected()) {
        arrowButton.getModel().setSelected(true);
      }
    }
  }

  /**
   * (non-Javadoc).
   *
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == arrowButton) {
      // The popup opens only when the last model change came from the arrow button.
      if (!armed) {
        return;
      }
      PopupMenu popupMenu = getMenu();

      if (popupMenu != null) {
        // The popup listener is removed again when the popup becomes invisible.
        popupMenu.addPopupListener(this);
        // listen for menu item actions
        popupMenu.addActionListener(this);
        // The popup opens directly below the main button, aligned with its left edge.
        popupMenu.show(button, 0, button.getHeight());
      }
    } else if (event.getSource() instanceof AbstractButton) {
      // Any other button source is taken to be a menu item, so getMenu must return a menu here.
      getMenu().setVisible(false);
      handleMenuItem((AbstractButton) event.getSource());
    }
  }

  private void handleMenuItem(AbstractButton mItem) {
    String sItemKey = mItem.getActionCommand();
    // Only commands starting with "*c" are handled. For "*cColor%abc", applyColorOrIcon receives
    // "abc" and performAction receives "Color%abc".
    if (sItemKey.startsWith("*c")) {
      if (sItemKey.indexOf("Color%") != -1 || sItemKey.indexOf("AddMMIcon%") != -1) {
        applyColorOrIcon(sItemKey.substring(sItemKey.indexOf("%") + 1), mItem);
        performAction(sItemKey.substring(2));
      } else {
        // Other items make the main button take over the item's icons, its CommandAction and its
        // name, so clicking it repeats the last chosen item.
        copyIcons(mItem);
        bindListener(findListener(mItem));
        setName(mItem.getName());
      }
      updateToolTip(mItem);
    }
  }

  /**
   * Selects the menu item whose action has the given name, if there is one.
   *
   * @param actionName the action name
   */
  public void selectItem(String actionName) {
    // A null or unknown name leaves the button unchanged.
    AbstractButton mItem = findItem(actionName);
    if (mItem == null) {
      return;
    }
    copyIcons(mItem);
    bindListener(findListener(mItem));
    updateToolTip(mItem);
  }

  private AbstractButton findItem(String actionName) {
    if (actionName == null) {
      return null;
    }

    for (AbstractButton item : getMenuItems()) {
      CommandAction aItem = findListener(item);
      log.debug("sItem={}", item.getActionCommand());
      log.debug("aItem={}" , aItem.getName());
      if (actionName.equals(aItem.getName())) {
        return item;
      }
    }
    return null;
  }

  public AbstractButton[] getMenuItems() {
    List<AbstractButton> items = new ArrayList<>();
    // With no menu, the result is an empty array.
    PopupMenu mi = getMenu();
    if (mi == null) {
      return items.toArray(new AbstractButton[0]);

    }
    for (Container2 child : mi.getMenuItems()) {
      // Only JMenuItems wrapped in MenuElementWrapper are returned, and other children are
      // skipped.
      if (child instanceof MenuElementWrapper) {
        MenuElement wrapped = MenuElementWrapper.class.cast(child).getElement();
        if (wrapped instanceof JMenuItem) {
          items.add(JMenuItem.class.cast(wrapped));
        }
      }
    }
    return items.toArray(new AbstractButton[0]);
  }

  private void updateToolTip(AbstractButton mi) {
    String tipText = mi.getToolTipText();
    // The item's tooltip is copied only when tooltipsEnabled is true.
    if (tooltipsEnabled) {
      setToolTipText(tipText);
    }
  }

  /**
   * Applies the color in the given value to the button icon, or copies the icons of the menu item.
   *
   * @param value the color value, optionally following a "|".
   */
  public void applyColorOrIcon(String value, AbstractButton mItem) {
    Color nColor = null;
    // The text after the first "|" is the color, otherwise the whole value is. For example, "a|b"
    // is parsed as "b".
    int indexValue = value.indexOf("|");
    if (indexValue != -1) {
      String colorCode = value.substring(indexValue + 1);
      nColor = ImageUtils.parseColor(colorCode);
    } else {
      nColor = ImageUtils.parseColor(value);
    }

    // The icon is recolored only when the color parses and the icon is a ColoredIcon. Otherwise
    // the item's icons are copied.
    if (nColor != null && button.getIcon() instanceof ColoredIcon) {
      ((ColoredIcon) button.getIcon()).setColor(nColor);

      // 無効状態時のアイコンは灰色にする。
      ColoredIcon buttonDisabledIcon = (ColoredIcon) button
          .getDisabledIcon();
      if (buttonDisabledIcon != null) {
        buttonDisabledIcon.setColor(Color.LIGHT_GRAY);
        button.setDisabledIcon(buttonDisabledIcon);
      }

      ColoredIcon buttonRollIcon = (ColoredIcon) button
          .getRolloverIcon();
      if (buttonRollIcon != null) {
        buttonRollIcon.setColor(nColor);
        button.setRolloverIcon(buttonRollIcon);
      }

      // updateUI is called so the changed icons are shown.
      button.updateUI();
    } else {
      copyIcons(mItem);
    }

  }

  private void copyIcons(AbstractButton mItem) {
    button.setIcon(mItem.getIcon());
    button.setDisabledIcon(mItem.getDisabledIcon());
    button.setRolloverIcon(mItem.getRolloverIcon());
    button.updateUI();
  }

  /**
   * Sets the action name on the first CommandAction of the button.
   *
   * @param actionName the action name
   */
  public void performAction(String actionName) {
    // Only the first CommandAction listener is renamed.
    for (int i = 0; i < button.getActionListeners().length; i++) {
      if (button.getActionListeners()[i] instanceof CommandAction) {
        ((CommandAction) button.getActionListeners()[i]).setActionName(actionName);
        break;
      }
    }
  }

  public void bindListener(CommandAction actionListenerToApp) {
    ActionListener[] listeners = button.getActionListeners();
    // Every existing listener is removed, so afterwards the button runs only the given action, and
    // the action command becomes its name.
    for (int i = 0; i < listeners.length; i++) {
      button.removeActionListener(listeners[i]);
    }
    button.addActionListener(actionListenerToApp);
    button.setActionCommand(actionListenerToApp.getName());
  }

  private CommandAction findListener(AbstractButton menuItem) {
    for (int i = 0; i < menuItem.getActionListeners().length; i++) {
      if (menuItem.getActionListeners()[i] instanceof CommandAction) {
        return (CommandAction) menuItem.getActionListeners()[i];
      }
    }
    return null;
  }

  /**
   * (non-Javadoc).
   *
   * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
   */
  @Override
  public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
    // While the popup is visible, the main button is held in rollover and the arrow stays
    // selected.
    popupVisible = true;
    button.getModel().setRollover(true);
    arrowButton.getModel().setSelected(true);
  }

  /**
   * (non-Javadoc).
   *
   * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
   */
  @Override
  public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
    popupVisible = false;
    button.getModel().setRollover(false);
    arrowButton.getModel().setSelected(false);
    ((JPopupMenu) evt.getSource()).removePopupMenuListener(this);
  }

  /**
   * (non-Javadoc).
   *
   * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
   */
  @Override
  public void popupMenuCanceled(PopupMenuEvent evt) {
    popupVisible = false;
  }

  /**
   * Method attachToToolBar - in Class DropDownButton.
   *
   * @param toolBar the tool bar to add the button to
   * @return the main button
   */
  public JButton attachToToolBar(final JToolBar toolBar) {
    JToolBar buttonBar = new JToolBar();
    buttonBar.setOpaque(false);
    buttonBar.setAlignmentX(Component.LEFT_ALIGNMENT);
    buttonBar.setRollover(true);

    Dimension min = findButtonSize(toolBar);
    if (min != null) {
      button.setPreferredSize(min);
      // The main button takes the square size of the first tool bar button, and the arrow is that
      // width divided by 2.5, rounded up. For example, 24x24 gives an arrow of 10x24.
      int tWidth = (int) Math.ceil(min.width / 2.5);
      int tHeight = min.height;
      TriangleIcon icon = new TriangleIcon(tWidth, tHeight);
      arrowButton.setIcon(icon);
      Dimension size = new Dimension(tWidth, tHeight);
      arrowButton.setPreferredSize(size);
      arrowButton.setMaximumSize(size);
      arrowButton.setMinimumSize(size);
    }

    // A nested, non-floatable tool bar keeps the two buttons next to each other.
    buttonBar.add(button);
    buttonBar.add(arrowButton);
    buttonBar.setFloatable(false);
    buttonBar.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));

    toolBar.add(buttonBar);
    // This is the DropDownButton itself.
    return button;
  }

  /**
   * Try to guess the standard size of toolbar button. If standard size not found, return null.
   *
   * @param toolBar tool bar
   * @return the standard size of toolbar button or <b>null</b> in other cases
   */
  private Dimension findButtonSize(JToolBar toolBar) {
    final Component[] components = toolBar.getComponents();
    for (Component component : components) {
      // Other DropDownButtons are skipped. The first plain or toggle button decides the size, with
      // the width set to the height, so 30x24 becomes 24x24.
      if (!(component instanceof DropDownButton)) {
        final Dimension dim = component.getPreferredSize();
        dim.width = dim.height; // use a square size
        if (component instanceof JButton
            || component instanceof JToggleButton) {
          return dim;
        }
      }
    }
    return null;
  }

  /**
   * Method setKey - in Class DropDownButton.
   *
   * @param key the key
   */
  public void setKey(String key) {
    this.key = key;
  }

  /**
   * Method getKey - in Class DropDownButton.
   *
   * @return the key
   */
  public String getKey() {
    return key;
  }

  /**
   * Method setToolTipText - in Class DropDownButton.
   *
   * @param text the text of Tip.
   */
  @Override
  public void setToolTipText(String text) {
    super.setToolTipText(text);
    // The arrow shows the same tooltip as the main button.
    arrowButton.setToolTipText(text);
  }

  public PopupMenu getMenu() {
    // The supplier is called on every use, so it may hand out a new menu each time.
    return menuSupplier.get();
  }

  public void setMenuSupplier(Supplier<PopupMenu> menuSupplier) {
    this.menuSupplier = menuSupplier;
  }

  public Supplier<PopupMenu> getMenuSupplier() {
    return menuSupplier;
  }
}
