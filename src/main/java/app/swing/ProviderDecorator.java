/*
 * Combines a required label provider with an optional decorator. Text and icon come from the
 * provider and are replaced by the decorator's result whenever that result is non-null. Colors and
 * fonts go to the provider alone, and only when it supports them. Listener registration is
 * mirrored onto the decorator, and setDecorator moves every registered listener from the old
 * decorator to the new one before notifying them. dispose releases both.
 */
package app.swing;

import java.awt.Color;
import java.awt.Font;
import java.util.Objects;

import javax.swing.Icon;

import net.dalvavo.golf.widget.ElementEvent;
import net.dalvavo.golf.widget.ElementListener;
import net.dalvavo.golf.widget.ListenerRegistry;

import org.eclipse.emf.edit.provider.IDisposable;

/**
 * Label provider delegating to a wrapped provider and an optional decorator.
 *
 */
public class ProviderDecorator extends ListenerRegistry implements CellColorProvider.MutableCellColorProvider,
    CellFontProvider.MutableCellFontProvider, LabelProvider, IDisposable {

  private final LabelProvider provider;
  private DecoratingLabelProvider decorator;

  /**
   * Constructor that wraps another LabelProvider/ILabelDecorator.
   *
   * @param provider  the label provider, never null
   * @param decorator optional label decorator, can be null
   */
  public ProviderDecorator(LabelProvider provider, DecoratingLabelProvider decorator) {
    // A null provider is rejected at once; the decorator may be null, and every use of it checks
    // for that.
    Objects.requireNonNull(provider, "provider");
    this.provider = provider;
    this.decorator = decorator;
  }

  @Override
  public void dispose() {
    provider.dispose();
    if (decorator != null)
      decorator.dispose();
  }

  @Override
  public Icon getIcon(Object object) {

    final Icon providerIcon = provider.getIcon(object);
    if (decorator != null) {
      // The decorator receives the provider's icon, possibly null, and returns null to keep that
      // icon unchanged.
      final Icon decoratedIcon = decorator.decorateIcon(providerIcon, object);
      if (decoratedIcon != null) {
        return decoratedIcon;
      }
    }
    return providerIcon;
  }

  public DecoratingLabelProvider getDecorator() {
    return decorator;
  }

  public LabelProvider getProvider() {
    return provider;
  }

  @Override
  public String getText(Object object) {

    final String providerText = provider.getText(object);
    if (decorator != null) {
      final String decoratedText = decorator.decorateText(providerText, object);
      if (decoratedText != null) {
        return decoratedText;
      }
    }
    return providerText;
  }

  @Override
  public boolean canEdit(Object object, String context) {

    // An object is editable if either side allows it; the decorator is asked only when the
    // provider refuses.
    if (provider.canEdit(object, context))
      return true;
    if (decorator != null && decorator.canEdit(object, context))
      return true;
    return false;
  }

  @Override
  public void addListener(ElementListener listener) {
    // The listener is also kept in the inherited list, which setDecorator reads later to move
    // listeners across.
    super.addListener(listener);
    if (decorator != null)
      decorator.addListener(listener);
  }

  @Override
  public void removeListener(ElementListener listener) {
    super.removeListener(listener);
    if (decorator != null)
      decorator.removeListener(listener);
  }

  /**
   * Replaces the decorator, moving the registered listeners to the new one.
   *
   * @param decorator label decorator, can be null
   */
  public void setDecorator(DecoratingLabelProvider decorator) {

    final DecoratingLabelProvider old = this.decorator;
    // Setting the same decorator again changes nothing and fires no event.
    if (old != decorator) {
      if (old != null) {
        // Detaching from the old decorator first stops it from notifying listeners after it is
        // replaced.
        for (ElementListener l : listeners) {
          old.removeListener(l);
        }
      }
      this.decorator = decorator;
      if (decorator != null) {
        // Each listener already registered here is attached to the new decorator, so it keeps
        // receiving decorator events.
        for (ElementListener l : listeners) {
          decorator.addListener(l);
        }
      }
      // notify listeners of the change :
      fire(new ElementEvent(this));
    }
  }

  @Override
  public Color getForeground(Object object) {
    // The decorator is never consulted for colors, and null is returned when the provider has no
    // color support.
    if (provider instanceof CellColorProvider) {
      return ((CellColorProvider) provider).getForeground(object);
    }
    return null;
  }

  @Override
  public Color getBackground(Object object) {
    if (provider instanceof CellColorProvider) {
      return ((CellColorProvider) provider).getBackground(object);
    }
    return null;
  }

  @Override
  public void setForeground(Color color) {
    // If the provider cannot be changed, the color is dropped without an error; the font setter
    // below works the same way.
    if (provider instanceof CellColorProvider.MutableCellColorProvider) {
      ((CellColorProvider.MutableCellColorProvider) provider).setForeground(color);
    }
  }

  @Override
  public void setBackground(Color color) {
    if (provider instanceof CellColorProvider.MutableCellColorProvider) {
      ((CellColorProvider.MutableCellColorProvider) provider).setBackground(color);
    }
  }

  @Override
  public Font getFont(Object element) {
    // Fonts, like colors, come only from the provider and are null when it does not supply them.
    if (provider instanceof CellFontProvider)
      return ((CellFontProvider) provider).getFont(element);
    return null;
  }

  @Override
  public void setFont(Font font) {
    if (provider instanceof CellFontProvider.MutableCellFontProvider)
      ((CellFontProvider.MutableCellFontProvider) provider).setFont(font);
  }
}
