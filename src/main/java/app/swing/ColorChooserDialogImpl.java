/*
 * A modal color dialog built on a JColorChooser holding a single HsbColorChooserPanel. The calls
 * must come in order: initialize creates the panel and the button listeners, createDialog hands
 * those listeners to the dialog, and show opens it. Once show returns, getDialogResult tells OK
 * from cancel, and getColorValue wraps the color picked on OK.
 */
package app.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import net.dalvavo.golf.widget.Style;

public class ColorChooserDialogImpl implements ColorChooserDialog {
  /**
   * Stays null until OK is pressed, and a later cancel does not clear it.
   */
  private Color selectedColor = null;
  // 1 = approved, 2 = cancelled
  private int dialogResult = 2;
  private JColorChooser chooser = new JColorChooser();
  private JDialog dialog;

  public ColorChooserDialogImpl(ResourceBundleChain _devre,
    TypedProperties _settings) {

    resources = _devre;
    settings = _settings;

  } // constructor

  @Override
  public void show() {
    dialog.setVisible(true);
  } // show

  class OkListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      // The color is read when OK is clicked.
      selectedColor = chooser.getColor();
      dialogResult = 1;
    } // actionPerformed
  } // OkListener

  class CancelListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      dialogResult = 2;
    } // actionPerformed
  } // CancelListener

  @Override
  public void initialize() {
    HsbColorChooserPanel[] panels = new HsbColorChooserPanel[1];
    panels[0] = new HsbColorChooserPanel(resources, settings);
    chooser.setChooserPanels(panels);

    okListener = new OkListener();
    cancelListener = new CancelListener();
  } // initialize

  @Override
  public void createDialog(Component owner) {
    Component _owner = owner;
    if (_owner == null) {
      // With no owner given, the dialog is attached to the window that currently has focus.
      _owner = new DefaultKeyboardFocusManager().getFocusedWindow();
    }
    // okListener and cancelListener are still null unless initialize has run first.
    dialog = JColorChooser.createDialog(_owner, resources
        .getString("ui.dialog.color_chooser.title"), true, chooser,
      okListener, cancelListener);
    dialog.setResizable(false);
  } // createDialog

  @Override
  public void setTitle(String title) {
    dialog.setTitle(title);
  } // setTitle

  @Override
  public int getDialogResult() {
    return dialogResult;
  } // getDialogResult

  @Override
  public Style getColorValue() {
    return new ColorAdapter(selectedColor);
  } // getColorValue

  @Override
  public void setColor(Color aColor) {
    // The color goes only to HSB panels; the chooser's own selection model is left as it is.
    for (int i = 0; i < chooser.getChooserPanels().length; i++) {
      if (chooser.getChooserPanels()[i] instanceof HsbColorChooserPanel) {
        ((HsbColorChooserPanel) chooser.getChooserPanels()[i])
            .setColor(aColor);
      }
    }
  } // setColor

  @Override
  public void refreshUi() {
    // Restyles the dialog after a look-and-feel change; createDialog must have run.
    SwingUtilities.updateComponentTreeUI(dialog);
  } // refreshUi

  private ResourceBundleChain resources = null;
  private TypedProperties settings = null;

  private ActionListener okListener = null;
  private ActionListener cancelListener = null;
} // ColorChooserDialogImpl
