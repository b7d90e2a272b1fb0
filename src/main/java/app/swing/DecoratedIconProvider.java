package app.swing;

import javax.swing.Icon;

/**
 * Provider decorator that also supplies decorated extra icons.
 *
 */
public class DecoratedIconProvider extends ProviderDecorator implements ExtraIconProvider {

  /**
   * Constructor that wraps another LabelProvider/ILabelDecorator.
   *
   * @param provider the label provider, never null
   */
  public DecoratedIconProvider(LabelProvider provider, DecoratingLabelProvider decorator) {
    super(provider, decorator);
  }

  @Override
  public Icon getExtraIcon(Object object) {
    // The decorator's overlay gets null when the provider has no extra icon.
    Icon extraIcon = null;

    if (getProvider() instanceof ExtraIconProvider) {
      extraIcon = ((ExtraIconProvider) getProvider()).getExtraIcon(object);
    }

    if (getDecorator() instanceof DecoratingIconProvider) {
      Icon decoratedIcon = ((DecoratingIconProvider) getDecorator()).overlayIcon(extraIcon, object);
      // When the overlay returns null, the provider's icon is kept, the same fallback as in
      // getIcon.
      if (decoratedIcon != null) {
        extraIcon = decoratedIcon;
      }
    }

    return extraIcon;
  }
}
