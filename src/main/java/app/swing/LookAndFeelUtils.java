package app.swing;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utils to get the look and feel name.
 */
public class LookAndFeelUtils {
  private static final Logger log = LoggerFactory.getLogger(LookAndFeelUtils.class);

  private static final String metalClassName = "javax.swing.plaf.metal.MetalLookAndFeel";
  private static final String motifClassName = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
  private static final String windowsClassName = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
  private static final String windowsClassicClassName = "com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel";
  private static final String aquaClassName = "com.apple.laf.AquaLookAndFeel";
  private static final String gtkClassName = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
  private static final String nimbusClassName = "javax.swing.plaf.nimbus.NimbusLookAndFeel";

  /**
   * Nimbus is the only member of this family.
   */
  private static final List<String> nimbusFamilyClassNames
      = Arrays.asList(nimbusClassName);

  private static final List<String> nativeFamilyClassNames;

  static {
    // The list is built with newArrayList because the static block adds to it, and a list from
    // Arrays.asList cannot grow.
    nativeFamilyClassNames = Lists.newArrayList(windowsClassName, windowsClassicClassName, gtkClassName);
    // Except on a Mac, every look and feel that ThemeManager reports counts as native.
    if (!ImageUtils.isMac()) {
      for (UIManager.LookAndFeelInfo laf : ThemeManager.getAllLookAndFeelInfos()) {
        nativeFamilyClassNames.add(laf.getClassName());
      }
    }
  }

  /**
   * Indicate if the look and feel family of class is Nimbus.
   */
  public static boolean isNimbusFamily() {
    return nimbusFamilyClassNames.contains(getCurrentClassName());
  }

  /**
   * Indicate if the look and feel family of class is Native.
   */
  public static boolean isNativeFamily() {
    return nativeFamilyClassNames.contains(getCurrentClassName());
  }

  /**
   * Indicate if the current look and feel is Window's look and feel.
   */
  public static boolean isWindowsLookAndFeel() {
    return windowsClassName.equals(getCurrentClassName());
  }

  /**
   * Indicate if the current look and feel is Window's classic look and feel.
   */
  public static boolean isWindowsClassicLookAndFeel() {
    return windowsClassicClassName.equals(getCurrentClassName());
  }

  /**
   * Indicate if the current look and feel is Nimbus.
   */
  public static boolean isNimbusLookAndFeel() {
    return nimbusClassName.equals(getCurrentClassName());
  }

  /**
   * Indicate if the current look and feel is Metal.
   */
  public static boolean isMetalLookAndFeel() {
    return metalClassName.equals(getCurrentClassName());
  }

  /**
   * Indicate if the current look and feel is Motif.
   */
  public static boolean isMotifLookAndFeel() {
    return motifClassName.equals(getCurrentClassName());
  }

  /**
   * Indicate if the current look and feel is Aqua.
   */
  public static boolean isAquaLookAndFeel() {
    return aquaClassName.equals(getCurrentClassName());
  }

  /**
   * Indicate if the current look and feel is GTK
   */
  public static boolean isGtkLookAndFeel() {
    return gtkClassName.equals(getCurrentClassName());
  }

  /**
   * Get current look and feel class name.
   *
   * @return Look and feel class name or empty string
   */
  private static String getCurrentClassName() {
    // With no current look and feel this returns "", so none of the class-name checks match.
    LookAndFeel laf = UIManager.getLookAndFeel();
    if (laf == null) {
      log.debug("lookAndFeel is null.");
      return "";
    }
    String lookAndFeelName = laf.getName();
    log.debug("This look and feel name is {}.", lookAndFeelName);

    // The current look and feel is matched to an installed one by display name, because only the
    // installed entries carry the class name.
    for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
      String installedName = info.getName();
      String installedClassName = info.getClassName();
      log.trace("{} : {}", installedName, installedClassName);

      if (lookAndFeelName.equals(installedName)) {
        return info.getClassName();
      } else if (lookAndFeelName.equals("GTK look and feel")
          && installedName.equals("GTK+")) {
        return installedClassName;
      } else if ((lookAndFeelName.equals("Motif")
          || lookAndFeelName.equals("CDE"))
              && installedName.equals("CDE/Motif")) {
        return installedClassName;
      }
    }

    log.debug("LookAndFeelClassName is empty.");
    return "";
  }

}
