/*
 * Renders tree nodes from a label provider and returns a transparent panel that holds this label
 * followed by a second label for an optional extra icon. Each call starts from the default tree
 * renderer. It then applies the provider's text, icon, extra icon, colours and font where the
 * provider implements the matching interface, and finally copies the resulting foreground and
 * background onto the panel. Font and colour property changes are mirrored onto the panel as they
 * fire, and updateUI rebuilds the panel on every look-and-feel change. When the current theme is
 * dark, provider backgrounds are darkened before use.
 */
package app.swing;

import com.formdev.flatlaf.util.ColorFunctions;
import com.google.common.base.Strings;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.LayoutManager;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

import app.swing.CellColorProvider.MutableCellColorProvider;
import app.swing.CellFontProvider.MutableCellFontProvider;

import org.eclipse.emf.edit.provider.IDisposable;

public class LabelProviderTreeCellRenderer extends DefaultTreeCellRenderer implements IDisposable {

    private static final long serialVersionUID = 1L;

    /**
     * Amount, from 0 to 1, by which FlatLaf's darken lowers the lightness of provider backgrounds
     * when the current theme is dark.
     */
    private static final float DARKEN_FACTOR = 0.6f;

    protected final LabelProvider labelProvider;

    /**
     * Rebuilt by updateUI. It holds this renderer followed by extraIconLabel and is the component
     * handed back to the tree.
     */
    protected JPanel wrapperPanel;
    /**
     * Second label in the panel. The left-aligned flow layout places it right after this label,
     * and it shows only the extra icon.
     */
    protected JLabel extraIconLabel;


    public LabelProviderTreeCellRenderer(final LabelProvider labelProvider) {
        // The JLabel constructor already calls updateUI, so the panel and the extra-icon label are
        // built before the provider is stored. Field initialisers on them would wipe that work.
        super();
        Objects.requireNonNull(labelProvider, "labelProvider");
        this.labelProvider = labelProvider;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        this.setOpaque(false);
        final JLabel label = new JLabel();
        label.setOpaque(false);
        label.setForeground(Color.GRAY);
        this.extraIconLabel = label;
        // Zero gaps put the extra icon directly after the main label.
        final LayoutManager layout = new FlowLayout(FlowLayout.LEFT, 0, 0);
        final JPanel panel = new JPanel(layout);
        panel.setOpaque(false);
        // Only values set explicitly on this label are copied. Unset values stay null, so the
        // panel inherits them from its own parent.
        panel.setFont(this.isFontSet() ? getFont() : null);
        panel.setForeground(this.isForegroundSet() ? getForeground() : null);
        panel.setBackground(this.isBackgroundSet() ? getBackground() : null);
        this.wrapperPanel = panel;
        // Adding this label to the new panel takes it out of any panel built by an earlier
        // updateUI call.
        panel.add(this);
        panel.add(label);
    }

    public Icon getExtraIcon() {
        return this.extraIconLabel.getIcon();
    }

    public void setExtraIcon(final Icon icon) {
        final JLabel label = this.extraIconLabel;
        final Icon oldIcon = label.getIcon();
        label.setIcon(icon);
        // The test is by identity, so setting the same icon again fires nothing.
        if (oldIcon != icon) {
            this.firePropertyChange("extraImage", oldIcon, icon);
        }
    }

    @Override
    public void dispose() {
        this.labelProvider.dispose();
    }

    public LabelProvider getLabelProvider() {
        return this.labelProvider;
    }


    @Override
    public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected, final boolean expanded,
            final boolean leaf, final int row, final boolean hasFocus) {
        // Super supplies the default text, the leaf or folder icon and the selection foreground;
        // the provider's values then replace them.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // Resetting to the tree's font for every node stops a provider font from an earlier node
        // carrying over.
        this.setFont(tree.getFont());
        // A null provider text shows as an empty label.
        this.setText(Strings.nullToEmpty(this.labelProvider.getText(value)));
        final Icon icon = this.labelProvider.getIcon(value);
        this.applyIcon(tree, icon);

        // For other providers setExtraIcon is never called here, so the extra label keeps whatever
        // icon was last set through setExtraIcon.
        if (this.labelProvider instanceof ExtraIconProvider) {
        	final Icon extraIcon = ((ExtraIconProvider) labelProvider).getExtraIcon(value);
        	this.setExtraIcon(extraIcon);
        }

        if (labelProvider instanceof CellColorProvider) {
            // Each row starts from the look and feel's background, so no row keeps the colour of
            // the one before.
            this.setBackgroundNonSelectionColor(UIManager.getColor("Tree.textBackground"));
            // A mutable provider first receives the label's current foreground and the background
            // that was just reset, before it is asked for this node's colours.
            if (labelProvider instanceof MutableCellColorProvider) {
                final MutableCellColorProvider mutableColors = (MutableCellColorProvider) labelProvider;
                final Color fg = this.getForeground();
                if (fg != null) {
                    mutableColors.setForeground(fg);
                }
                final Color bg = this.getBackgroundNonSelectionColor();
                if (bg != null) {
                    mutableColors.setBackground(bg);
                }
            }
            final CellColorProvider colors = (CellColorProvider) labelProvider;
            final Color fg = colors.getForeground(value);
            if (fg != null) {
                this.setForeground(fg);
            }
            Color bg = colors.getBackground(value);
            if (bg != null) {
                // Only a provider background is darkened; the reset background from the look and
                // feel is used unchanged.
                if (ThemeManager.isCurrentDark()) {
                    bg = ColorFunctions.darken(bg, DARKEN_FACTOR);
                }
                this.setBackgroundNonSelectionColor(bg);
            }
        }

        // A mutable font provider receives the tree font set above as its default.
        if (labelProvider instanceof CellFontProvider) {
            if (labelProvider instanceof MutableCellFontProvider) {
                final MutableCellFontProvider mutableFonts = (MutableCellFontProvider) labelProvider;
                final Font f = this.getFont();
                if (f != null) {
                    mutableFonts.setFont(f);
                }
            }
            final CellFontProvider fonts = (CellFontProvider) labelProvider;
            final Font f = fonts.getFont(value);
            if (f != null) {
                this.setFont(f);
            }
        }

        // The panel is what the tree paints, so it takes the final colours. It uses the
        // non-selection background even for selected nodes.
        this.wrapperPanel.setForeground(this.getForeground());
        this.wrapperPanel.setBackground(this.getBackgroundNonSelectionColor());
        // Lays the two labels out at their new preferred sizes before the panel is returned.
        this.wrapperPanel.doLayout();
        return this.wrapperPanel;
    }

    protected void applyIcon(final JTree tree, final Icon newIcon) {
        if (newIcon != null) {
        	if (tree.isEnabled()) {
	            setEnabled(true);
	            setIcon(newIcon);
        	}
        	else {
        		setEnabled(false);
        		final LookAndFeel laf = UIManager.getLookAndFeel();
        		final Icon disabledIcon = laf.getDisabledIcon(tree, newIcon);
        		setDisabledIcon(disabledIcon != null ? disabledIcon : newIcon);
        	}
        }
        else {
            setIcon(null);
            setDisabledIcon(null);
        }
    }

    /**
     * Mirrors font, foreground and background changes onto the wrapper panel before the normal
     * notification. The null checks cover changes fired during super.updateUI on the first call,
     * before the panel exists; on later calls the changes go to the old panel until it is
     * replaced.
     */
    @Override
    protected void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
        if ("font".equals(propertyName)) {
            if (this.wrapperPanel != null) {
                this.wrapperPanel.setFont((Font) newValue);
            }
        }
        else if ("foreground".equals(propertyName)) {
            if (this.wrapperPanel != null) {
                this.wrapperPanel.setForeground((Color) newValue);
            }
        }
        else if ("background".equals(propertyName)) {
            if (this.wrapperPanel != null) {
                this.wrapperPanel.setBackground((Color) newValue);
            }
        }
        super.firePropertyChange(propertyName, oldValue, newValue);
    }
}
