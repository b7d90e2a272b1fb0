/*
 * Renders table cells from a label provider that is either index-based or per-element. For each
 * cell the wrapping renderer computes its default first, and then the provider's text, icon,
 * colours and font are laid on top, each only when the provider implements the matching interface.
 * Colours are skipped for selected or focused cells, so the highlight from super stays. Mutable
 * providers are given the current defaults before they are asked for their own values.
 */
package app.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import app.swing.CellColorProvider.MutableCellColorProvider;
import app.swing.CellFontProvider.MutableCellFontProvider;

import net.dalvavo.golf.widget.Selectable;

import org.eclipse.emf.edit.provider.IDisposable;

public class LabelProviderTableCellRenderer extends WrappingCellRenderer implements IDisposable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Typed as Selectable because it can hold either kind of provider; the rendering method
     * chooses a branch with instanceof.
     */
    protected final Selectable labelProvider;

    public LabelProviderTableCellRenderer(RowLabelProvider labelProvider) {
        super();
        // A null provider is rejected here with a NullPointerException that names it.
        Objects.requireNonNull(labelProvider, "labelProvider");
        this.labelProvider = labelProvider;
    }

    public LabelProviderTableCellRenderer(LabelProvider labelProvider) {
        super();
        Objects.requireNonNull(labelProvider, "labelProvider");
        this.labelProvider = labelProvider;
    }

    public Selectable getLabelProvider() {
        return this.labelProvider;
    }
    
    @Override
    public void dispose() {
        this.labelProvider.dispose();
    }
    
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        
        // Super sets the default text and colours first, from the table's colours; the provider
        // results below override them.
        this.setForeground(null);
        this.setBackground(null);
        // One renderer instance serves every cell, so both colours are cleared first; otherwise a
        // provider colour from the previous cell would carry into this one.
        final Component rendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
        // the per-index providers are queried with the column index
        if (this.labelProvider instanceof RowLabelProvider) {
            // A provider that implements both label interfaces takes this branch because it is
            // tested first. A provider that implements neither leaves super's text and icon
            // unchanged.
            final RowLabelProvider rowLabelProvider = (RowLabelProvider) this.labelProvider;
            // The provider's text replaces the text that super derived from the cell value.
            this.setValue(rowLabelProvider.getRowText(value, column));
            final Icon rowIcon = rowLabelProvider.getRowIcon(value, column);
            this.applyIcon(table, rowIcon);
        } else if (this.labelProvider instanceof LabelProvider) {
            final LabelProvider simpleLabelProvider = (LabelProvider) this.labelProvider;
            this.setValue(simpleLabelProvider.getText(value));
            final Icon icon = simpleLabelProvider.getIcon(value);
            this.applyIcon(table, icon);
        }
        
        // Providers are asked for colours only for plain cells; selected or focused cells keep the
        // colours from super.
        if (!isSelected && !hasFocus) {
            // A mutable provider first receives the colours that super just computed, before it is
            // asked for this element's colours.
            if (labelProvider instanceof MutableCellColorProvider) {
                final MutableCellColorProvider mutableColors = (MutableCellColorProvider) labelProvider;
                final Color fg = this.getForeground();
                if (fg != null) {
                    mutableColors.setForeground(fg);
                }
                final Color bg = this.getBackground();
                if (bg != null) {
                    mutableColors.setBackground(bg);
                }
            }
            Color fg = null;
            Color bg = null;
            // As with labels, the row interface wins when both colour interfaces are implemented.
            // A null colour from either one leaves the default in place.
            if (labelProvider instanceof RowColorProvider) {
                final RowColorProvider colors = (RowColorProvider) labelProvider;
                fg = colors.getRowForeground(value, column);
                bg = colors.getRowBackground(value, column);
            }
            else if (labelProvider instanceof CellColorProvider) {
                final CellColorProvider colors = (CellColorProvider) labelProvider;
                fg = colors.getForeground(value);
                bg = colors.getBackground(value);
            }
            if (fg != null) {
                this.setForeground(fg);
            }
            if (bg != null) {
                this.setBackground(bg);
            }
        }
        
        // Fonts are applied in every selection state, unlike colours; a mutable font provider
        // first receives the current font.
        if (labelProvider instanceof MutableCellFontProvider) {
            final MutableCellFontProvider mutableFonts = (MutableCellFontProvider) labelProvider;
            final Font f = this.getFont();
            if (f != null) {
                mutableFonts.setFont(f);
            }
        }
        
        Font font = null;
        if (labelProvider instanceof RowFontProvider) {
            font = ((RowFontProvider) labelProvider).getRowFont(value, column);
        }
        else if (labelProvider instanceof CellFontProvider) {
            font = ((CellFontProvider) labelProvider).getFont(value);
        }
        if (font != null) {
            this.setFont(font);
        }
        
        return rendererComponent;
    }

    /**
     * An enabled table shows the icon as it is. A disabled table shows the look and feel's
     * disabled version, or the icon itself if the look and feel gives none. A null icon clears
     * both icons.
     */
    protected void applyIcon(final JTable table, final Icon newIcon) {
        if (newIcon != null) {
        	if (table.isEnabled()) {
	            setEnabled(true);
	            setIcon(newIcon);
        	}
        	else {
        		setEnabled(false);
        		final LookAndFeel laf = UIManager.getLookAndFeel();
        		final Icon disabledIcon = laf.getDisabledIcon(table, newIcon);
        		setDisabledIcon(disabledIcon != null ? disabledIcon : newIcon);
        	}
        }
        else {
            setIcon(null);
            setDisabledIcon(null);
        }
    }

}
