/*
 * A color chooser panel offering 25 fixed colors as a 5×5 grid of buttons. Each button's
 * background is its color, and one shared action copies the clicked button's background into the
 * chooser's selection model. The panel does not show which color is currently selected.
 */
package app.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.colorchooser.AbstractColorChooserPanel;

class PaletteChooserPanel extends AbstractColorChooserPanel {
  private static final long serialVersionUID = 8550802287988870110L;

  @Override
  public void buildChooser () {
    // Listed in reading order, five per grid row.
    Color[] colors = new Color[] { new Color(0xFF,0x29,0x66),new Color(0xFF, 0xCC, 0x29), 
        new Color(0x99,0xFF,0x66), new Color(0x29,0xCC,0xFF), new Color(0x99,0x99,0xFF),
        new Color(0x99,0x66,0x29), new Color(0xCC,0xCC,0x66), new Color(0xFF, 0xCC, 0x66), new Color(0xFF, 0xCC, 0x29), new Color(0xCC , 0x66,0x00),
        new Color(0xFF, 0xFF, 0x99), new Color(0xCC, 0xFF, 0xCC), new Color(0xCC, 0xFF, 0xFF), new Color(0xFF,0x99,0x66), new Color(0xFF,0xCC,0x00),
        new Color(0xCC,0xCC,0xFF), new Color(0x99,0xCC,0xFF), new Color(0x99,0x99,0xFF), new Color(0x29,0x66,0xFF),new Color(0x29,0x29,0xFF),
        new Color(0xFF,0xCC,0xCC), new Color(0xFF,0x99,0x99), new Color(0xFF,0x99,0x29), new Color(0xFF,0xFF,0x29), new Color(0xFF, 0xFF, 0xCC)
    };
    
    setLayout(new GridLayout(5,5));
    for (int i = 0; i < 5; i++) {
      for (int j = 0; j < 5; j++) {
        // GridLayout fills row by row, so index j+i*5 places colors[j+i*5] at row i, column j.
        addColorButton(colors[j+i*5]);
      }
    }
  }

  @Override
  public void updateChooser() {
  }

  @Override
  public String getDisplayName() {
    return "MyChooserPanel";
  }

  @Override
  public Icon getSmallDisplayIcon() {
    return null;
  }

  @Override
  public Icon getLargeDisplayIcon() {
    return null;
  }

  private void addColorButton(Color color) {
    JButton button = new JButton();
    button.setPreferredSize(new Dimension(50, 30));
    button.setBackground(color);
    // The action has no name or icon, so the button shows only its background color.
    button.setAction(colorAction);
    add(button);
  }

  Action colorAction = new AbstractAction() {
    private static final long serialVersionUID = -1246650565264280869L;

    @Override
    public void actionPerformed(ActionEvent evt) {
      // The action is shared by all buttons, so the source tells which color was clicked.
      JButton button = (JButton) evt.getSource();
      getColorSelectionModel().setSelectedColor(button.getBackground());
    }
  };

}
