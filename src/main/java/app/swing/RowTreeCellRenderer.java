/*
 * Renders tree nodes from an index-based label provider and passes every lookup the value from
 * getRowOffset, which is zero here and can be overridden by subclasses. Each call starts from the
 * default tree renderer. Provider text and icon are applied only when non-null, colours only for
 * unselected, unfocused nodes, and a font, each where the provider implements the matching
 * interface. The renderer returns itself, with no extra-icon panel and no theme darkening.
 */
package app.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

import app.swing.CellColorProvider.MutableCellColorProvider;
import app.swing.CellFontProvider.MutableCellFontProvider;

import org.eclipse.emf.edit.provider.IDisposable;

public class RowTreeCellRenderer extends DefaultTreeCellRenderer implements IDisposable {

    private static final long serialVersionUID = 1L;

    protected final RowLabelProvider labelProvider;

    public RowTreeCellRenderer(final RowLabelProvider labelProvider) {
        super();
        Objects.requireNonNull(labelProvider, "labelProvider");
        this.labelProvider = labelProvider;
    }

    public RowLabelProvider getLabelProvider() {
        return this.labelProvider;
    }

    @Override
    public void dispose() {
        this.labelProvider.dispose();
    }

    @Override
    public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected, final boolean expanded,
            final boolean leaf, final int row, final boolean hasFocus) {
        // The tree's row argument is never passed to the provider; every lookup uses this offset,
        // so per-row results need an override of getRowOffset.
        final int rowOffset = this.getRowOffset(tree);
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // Resetting to the tree font stops a provider font from an earlier node carrying over.
        this.setFont(tree.getFont());
        String text = this.labelProvider.getRowText(value, rowOffset);
        // A null text keeps the text that super derived from the value.
        if (text != null) {
            this.setText(text);
        }
        final Icon icon = this.labelProvider.getRowIcon(value, rowOffset);
        // For a null icon applyIcon is skipped, so super's leaf or folder icon stays.
        if (icon != null) {
            this.applyIcon(tree, icon);
        }
        if (!selected && !hasFocus && labelProvider instanceof RowColorProvider) {
            // Each row starts from the look and feel's background, so no row keeps the colour of
            // the one before.
            this.setBackgroundNonSelectionColor(UIManager.getColor("Tree.textBackground"));
            // A mutable provider first receives the current foreground and the reset background as
            // its defaults.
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
            final RowColorProvider colors = (RowColorProvider) labelProvider;
            final Color fg = colors.getRowForeground(value, rowOffset);
            if (fg != null) {
                this.setForeground(fg);
            }
            final Color bg = colors.getRowBackground(value, rowOffset);
            if (bg != null) {
                this.setBackgroundNonSelectionColor(bg);
            }
        }
        // Fonts are applied in every selection state; a mutable font provider first receives the
        // tree font.
        if (labelProvider instanceof RowFontProvider) {
            if (labelProvider instanceof MutableCellFontProvider) {
                final MutableCellFontProvider mutableFonts = (MutableCellFontProvider) labelProvider;
                final Font f = this.getFont();
                if (f != null) {
                    mutableFonts.setFont(f);
                }
            }
            final RowFontProvider fonts = (RowFontProvider) labelProvider;
            final Font f = fonts.getRowFont(value, rowOffset);
            if (f != null) {
                this.setFont(f);
            }
        }
        return this;
    }

    /**
     * Index passed to every provider call; this version always returns 0.
     */
    protected int getRowOffset(JTree tree) {
        return 0;
    }

    /**
     * An enabled tree shows the icon as it is. A disabled tree shows the look and feel's disabled
     * version, or the icon itself if there is none.
     */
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
    }
}
