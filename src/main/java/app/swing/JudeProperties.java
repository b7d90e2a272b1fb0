/*
 * Holds the user's settings as a properties table backed by a file in the user configuration
 * folder, with defaults drawn from CoreProperties and a resource bundle chain. The constructor
 * loads the resource configuration, picks the file name from the target letter, loads the file
 * when it exists and migrates older key names. saveProperties adds product details and writes the
 * table back. Typed getters read the user's own entry first and otherwise fall back to lookup,
 * which tries CoreProperties and then the resources.
 */
package app.swing;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.core.CoreProperties;
import net.dalvavo.core.product.Feature;
import net.dalvavo.core.product.Product;
import net.dalvavo.golf.widget.Style;
import net.dalvavo.jomt.RunMode;
import net.dalvavo.jomt.jutil.StringCodec;

import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JudeProperties extends TypedProperties {


    private static final long serialVersionUID = 2112802985319599664L;

    /**
     * Full path of the settings file, set once by the constructor and reused by saveProperties, so
     * saving writes to the same file that was loaded.
     */
    protected String propertyFile = null;
    /**
     * Static, so it is shared by every instance, and the most recently constructed instance
     * decides how many stereotype slots findStereotypeColor scans.
     */
    private static int stereotypeCount = 0;
    /**
     * The resource bundle chain consulted after CoreProperties for default values; it is assigned
     * in setResources before any lookup runs.
     */
    private ResourceBundleChain resources;
    /**
     * Created lazily by the first addPropertyChangeListener call and null until then.
     */
    private PropertyChangeSupport propertyChangeSupport;
    private static final Logger log = LoggerFactory.getLogger(JudeProperties.class);


    public JudeProperties() {
        // The resource configuration is loaded first, because the main cache and the target below
        // are both read from ResourceConfig.
        ResourceConfig.load();
        // Registers EMF extensions found through the EcorePlugin class loader before any settings
        // are read.
        EcorePlugin.ExtensionProcessor.process(EcorePlugin.class.getClassLoader());
        setResources(ResourceConfig.getMainCache());

        // Each recognised target letter maps to its own file name, and any other value falls back
        // to SystemConfiguration.properties; the target must not be null, since equals is called
        // on it.
        String target = ResourceConfig.getTarget();
        if (target.equals("J")) {
            propertyFile = getLocation() + File.separator + "Jude.properties";
        } else if (target.equals("T")) {
            propertyFile = getLocation() + File.separator + "JudeT.properties";
        } else if (target.equals("U")) {
            propertyFile = getLocation() + File.separator + "JudeU.properties";
        } else if (target.equals("P")) {
            propertyFile = getLocation() + File.separator + "JudeP.properties";
        } else if (target.equals("H")) {
            propertyFile = getLocation() + File.separator + "JudeH.properties";
        } else if (target.equals("N")) {
            propertyFile = getLocation() + File.separator + "JudeN.properties";
        } else if (target.equals("B")) {
            propertyFile = getLocation() + File.separator + "JudeB.properties";
        } else if (target.equals("E")) {
            propertyFile = getLocation() + File.separator + "JudeE.properties";
        } else if (target.equals("Y")) {
            propertyFile = getLocation() + File.separator + "JudeY.properties";
        } else if (target.equals("G")) {
            propertyFile = getLocation() + File.separator + "JudeG.properties";
        } else {
            propertyFile = getLocation() + File.separator + "SystemConfiguration.properties";
        }

        // Load failures are logged and then ignored, so the object is still built with an empty
        // table and defaults come from lookup.
        try {
            log.debug("jude property file = {}", propertyFile);
            File file = new File(propertyFile);
            if (file.exists()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    load(in);
                }
            } else {
                // A missing file is not an error: saveProperties creates it later by writing the
                // current table.
                log.info("jude property file not found. It is created at the time of the end of application.");
            }
        } catch (Exception ex) {
            log.error("error has occurred.", ex);
        }
        // Legacy renames must run before the right-angle conversion, because they move, for
        // example, uml.classdiagram.right_angle to uml.class_diagram.right_angle, which is the
        // name renameRightAngleKeys looks for; this brings the oldest files to the newest form in
        // one pass.
        renameLegacyKeys();
        renameRightAngleKeys();
    }


    /**
     * Moves values stored under old key names to their current names; each pair is handled by
     * renameKey and is skipped when the old key is absent.
     */
    private void renameLegacyKeys() {
        renameKey("jude.recentfilenum", "jude.recent_file_number");
        renameKey("jude.recentfile0", "jude.recent_file_0");
        renameKey("jude.recentfile1", "jude.recent_file_1");
        renameKey("jude.recentfile2", "jude.recent_file_2");
        renameKey("jude.recentfile3", "jude.recent_file_3");
        renameKey("jude.recentfile4", "jude.recent_file_4");
        renameKey("basic.confirm_deletingelements_on_diagram", "basic.confirm_deleting_elements_on_diagram");
        renameKey("basic.allow_LineWrap_in_baseDefinition", "basic.allow_line_wrap_in_base_definition");
        renameKey("basic.editor.zoom_operation_as_IE", "basic.editor.zoom_operation_as_ie");
        renameKey("uml.instance.classname_visibility", "uml.instance.class_name_visibility");
        renameKey("uml.instance.attributeLink_visibility", "uml.instance.attribute_link_visibility");
        renameKey("uml.instance.attributeLink_value_visibility", "uml.instance.attribute_link_value_visibility");
        renameKey("uml.instance.noValueAttributeLink_visibility", "uml.instance.no_value_attribute_link_visibility");
        renameKey("uml.classifierRole.name_visibility", "uml.classifier_role.name_visibility");
        renameKey("uml.classifierRole.classname_visibility", "uml.classifier_role.class_name_visibility");
        renameKey("uml.object.classname_visibility", "uml.object.class_name_visibility");
        renameKey("uml.messageCL.index_visibility", "uml.message_collaboration.index_visibility");
        renameKey("uml.messageCL.method_param_visibility", "uml.message_collaboration.method_param_visibility");
        renameKey("uml.messageCL.stereotype_visibility", "uml.message_collaboration.stereotype_visibility");
        renameKey("uml.nodeInstance.name_visibility", "uml.node_instance.name_visibility");
        renameKey("uml.nodeInstance.type_visibility", "uml.node_instance.type_visibility");
        renameKey("uml.componentInstance.name_visibility", "uml.component_instance.name_visibility");
        renameKey("uml.componentInstance.type_visibility", "uml.component_instance.type_visibility");
        renameKey("uml.color.nodeInstance", "uml.color.node_instance");
        renameKey("uml.color.componentInstance", "uml.color.component_instance");
        renameKey("uml.color.compositestate", "uml.color.composite_state");
        renameKey("uml.color.actionstate", "uml.color.action_state");
        renameKey("uml.color.objectflowstate", "uml.color.object_flow_state");
        renameKey("uml.classdiagram.right_angle", "uml.class_diagram.right_angle");
        renameKey("uml.usecasediagram.right_angle", "uml.usecase_diagram.right_angle");
        renameKey("uml.activitydiagram.right_angle", "uml.activity_diagram.right_angle");
        renameKey("uml.sequencediagram.right_angle", "uml.sequence_diagram.right_angle");
        renameKey("uml.statechartdiagram.right_angle", "uml.state_chart_diagram.right_angle");
        renameKey("uml.collaborationdiagram.right_angle", "uml.collaboration_diagram.right_angle");
        renameKey("uml.componentdiagram.right_angle", "uml.component_diagram.right_angle");
        renameKey("uml.deploymentdiagram.right_angle", "uml.deployment_diagram.right_angle");
        renameKey("view.toolpalette", "view.tool_palette");
        renameKey("file.create_backupfile_projectfile", "file.create_backup_file_project_file");
        renameKey("file.create_backupfile_imagefile", "file.create_backup_file_image_file");
        renameKey("basic.remove_invalid_recent_filenames", "basic.remove_invalid_recent_file_names");
        renameKey("file.ImportJavaCharset", "file.import_java_char_set");
        renameKey("file.ExportJavaCharset", "file.export_java_char_set");
        renameKey("file.ExportObfuscatedXMI", "file.export_obfuscated_xmi");
        renameKey("file.ExportObfuscatedXMI", "file.export_obfuscated_xmi");
        renameKey("basic.print.item.totalPage", "basic.print.item.total_page");
        renameKey("view.toolpalette.top", "view.tool_palette.top");
        renameKey("view.toolpalette.bottom", "view.tool_palette.bottom");
        renameKey("view.toolpalette.left", "view.tool_palette.left");
        renameKey("view.toolpalette.right", "view.tool_palette.right");
    }


    private void renameRightAngleKeys() {
        renameRightAngleKey("uml.class_diagram.right_angle", "uml.class_diagram.line_shape");
        renameRightAngleKey("uml.usecase_diagram.right_angle", "uml.usecase_diagram.line_shape");
        renameRightAngleKey("uml.activity_diagram.right_angle", "uml.activity_diagram.line_shape");
        renameRightAngleKey("uml.sequence_diagram.right_angle", "uml.sequence_diagram.line_shape");
        renameRightAngleKey("uml.state_chart_diagram.right_angle", "uml.state_chart_diagram.line_shape");
        renameRightAngleKey("uml.collaboration_diagram.right_angle", "uml.collaboration_diagram.line_shape");
        renameRightAngleKey("uml.component_diagram.right_angle", "uml.component_diagram.line_shape");
        renameRightAngleKey("uml.deployment_diagram.right_angle", "uml.deployment_diagram.line_shape");
        renameRightAngleKey("uml.compositestructure_diagram.right_angle", "uml.compositestructure_diagram.line_shape");
        renameRightAngleKey("uml.er_diagram.right_angle", "uml.er_diagram.line_shape");
        renameRightAngleKey("uml.flow_chart.right_angle", "uml.flow_chart.line_shape");
    }


    /**
     * Copies the value to newKey and then removes oldKey, only when oldKey holds a value. An
     * existing newKey entry is overwritten by the old value. Once the old key has been removed,
     * running the same rename again changes nothing.
     */
    private void renameKey(String oldKey, String newKey) {
        Object value = get(oldKey);
        if (value != null) {
            put(newKey, value);
            remove(oldKey);
        }
    }


    // Converts an old boolean right-angle setting into a line shape value.
    private void renameRightAngleKey(String oldKey, String newKey) {
        // For example, uml.er_diagram.right_angle=true becomes
        // uml.er_diagram.line_shape=line_right_angle plus the same value under
        // line_shape.selected. Any other text, including "TRUE", maps to line.
        Object value = get(oldKey);
        if (value != null) {
            if (value.toString().equals("true")) {
                put(newKey, "line_right_angle");
                put(newKey + ".selected", "line_right_angle");
            } else {
                put(newKey, "line");
                put(newKey + ".selected", "line");

            }
            remove(oldKey);
        }
    }


    /**
     * The directory that holds the settings file, as reported by ResourceConfig.
     */
    private String getLocation() {
        return ResourceConfig.getUserConfigPath();
    }


    /**
     * Product details are written into the table before storing, so every saved file carries them.
     * The output stream replaces any existing file, and a failure is only logged, so callers
     * cannot tell whether the save worked.
     */
    public void saveProperties() {
        setProductInfo();
        try {
            log.info("file: {}", propertyFile);
            try (FileOutputStream out = new FileOutputStream(propertyFile)) {
                store(out, null);
            }
        } catch (Exception ex) {
            log.error("error has occurred.", ex);
        }
    }


    private void setProductInfo() {
        // Uses only the first product that has the RUN feature; when none exists, no product keys
        // are written and any earlier values stay as they are.
        Iterator iterator = Product.getProducts(new Feature[]{RunMode.RUN}).iterator();
        if (iterator.hasNext()) {
            Product product = (Product) iterator.next();
            put("product.label", product.getDisplayName());
            put("product.version", product.getVersion());
            // The release date is written in ISO form, for example 2020-03-15.
            put("product.release_date", DateTimeFormatter.ISO_LOCAL_DATE.format(product.getRelease()));
        }
    }


    /**
     * Looks up key plus ".type" among the defaults and falls back to "text". The user's own
     * entries are not consulted, and the same holds for the constraint, label, value and
     * controller helpers below.
     */
    public String getType(String key) {
        return getValueOrDefault(key + ".type", "text");
    }


    public String getConstraint(String key) {
        // For example, getConstraint("a.b") looks for a.b.constraint and, when it is missing,
        // returns "a.b" itself.
        return getValueOrDefault(key + ".constraint", key);
    }


    public String getLabel(String key) {
        return getValueOrDefault(key + ".label", key);
    }


    public String getValue(String key) {
        return getValueOrDefault(key + ".value", key);
    }


    /**
     * Scans slots 0 to stereotypeCount−1, skips slots whose name is empty or missing, and returns
     * the colour of the first slot whose name matches, ignoring case. It returns null when nothing
     * matches. name must be non-null once a named slot is reached.
     */
    public Style findStereotypeColor(String name) {
        for (int i = 0; i < stereotypeCount; i++) {
            String sname = getDisplayString("uml.stereotype.name." + i);
            if (sname == null || sname.equals("")) {
                continue;
            }
            Style scolor = getColorValue("uml.stereotype.color." + i);
            if (name.equalsIgnoreCase(sname)) {
                return scolor;
            }
        }
        return null;
    }


    /**
     * resources has to be assigned before getIntValue runs, because lookup reads it. The count
     * comes from the defaults, not from the user file, which has not been loaded yet at this
     * point; a negative count is clamped to 0.
     */
    private void setResources(ResourceBundleChain rbc) {
        this.resources = rbc;
        stereotypeCount = getIntValue("uml.stereotype.num");
        if (stereotypeCount < 0) {
            stereotypeCount = 0;
        }
    }


    public ResourceBundleChain getResources() {
        return resources;
    }


    /**
     * Defaults take precedence in this order: CoreProperties first, then the resource chain. The
     * user's own table is never read here.
     */
    public String lookup(String key) {
        String str = CoreProperties.getProperties().get(key);
        if (str == null) {
            str = resources.getString(key);
        }
        return str;
    }


    /**
     * Same search as lookup, but a missing key yields defaultValue instead of null.
     */
    public String getValueOrDefault(String key, String defaultValue) {
        String value = CoreProperties.getProperties().get(key);
        if (value == null) {
            value = resources.getString(key);
        }
        return value == null ? defaultValue : value;
    }


    public String getStringValue(String key) {
        return lookup(key);
    }


    public int getIntValue(String key) {
        return parseInt(lookup(key));
    }


    public boolean getBooleanValue(String key) {
        return parseBoolean(lookup(key));
    }


    /**
     * The base colour comes from key and the optional alpha from key.alpha, read as hexadecimal.
     * For example, "80" gives alpha 128 on the parsed red, green and blue values, wrapped in a
     * ColorAdapter; without an alpha entry the parsed colour is returned as it is.
     */
    public Style getDefaultColor(String key) {
        String c = lookup(key);
        String a = lookup(key + ".alpha");
        if (a != null) {
            Style style = parseColor(c);
            Color color = new Color(style.getRed(), style.getGreen(), style.getBlue(),
                                 Integer.parseInt(a, 16));
            return new ColorAdapter(color);
        } else {
            return parseColor(c);
        }
    }


    /**
     * Resets one user entry to its default, found in CoreProperties or the resource chain. Any
     * exception is swallowed, so a failing step quietly leaves the remaining steps undone.
     */
    public void restoreProperty(String name) {
        try {
            String value = CoreProperties.getProperties().get(name);
            if (value == null) {
                value = resources.getString(name);
            }
            setProperty(name, value);
            // Only names where "color" appears after the first character qualify, such as
            // uml.color.x. Their alpha default is taken from CoreProperties alone.
            if (name.indexOf("color") > 0) {
                String alpha = name + ".alpha";
                alpha = CoreProperties.getProperties().get(alpha);
                setProperty(name + ".alpha", alpha);
            }
        } catch (Exception ex) {}
    }


    /**
     * The user's own entry wins; otherwise the default search through CoreProperties and the
     * resources applies. The numeric, boolean and decoded getters below follow the same two-step
     * order.
     */
    public String getDisplayString(String key) {
        String value = getString(key);
        if (value == null) {
            value = getStringValue(key);
        }
        return value;
    }


    public String getDecodedString(String key) {
        String value = getString(key);
        if (value == null) {
            value = getStringValue(key);
        }
        // The value found is handed to StringCodec.decrypt rather than returned as it is stored.
        return StringCodec.decrypt(value);
    }


    /**
     * Prefers the user's colour with alpha and falls back to getDefaultColor when that yields
     * null.
     */
    public Style getColorValue(String key) {
        Style color = getColorWithAlpha(key);
        if (color == null) {
            color = getDefaultColor(key);
        }
        return color;
    }


    @Override
    public int getDefaultInt(String key) {
        String value = getString(key);
        if (value == null) {
            value = getStringValue(key);
        }
        return parseInt(value);
    }


    public double getDouble(String key) {
        String value = getString(key);
        if (value == null) {
            value = getStringValue(key);
        }
        return parseDouble(value);
    }


    public boolean getBool(String key) {
        String value = getString(key);
        if (value == null) {
            value = getStringValue(key);
        }
        return parseBoolean(value);
    }


    /**
     * Joins the CoreProperties keys with the resource keys. A key present in both appears twice,
     * and keys that exist only in the user file are not listed.
     */
    public List<String> getAllKeys() {
        List<String> list = new ArrayList<String>(CoreProperties.getProperties().keySet());
        list.addAll(resources.getKeys());
        return list;
    }


    public String[] getStringArray(String key) {
        String s = getStringValue(key);
        // A missing value gives null rather than an empty array.
        return s != null ? ImageUtils.splitWhitespace(s) : null;
    }


    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        propertyChangeSupport.addPropertyChangeListener(listener);
    }


    /**
     * Before the first listener is added there is no support object, so removing a listener and
     * firing events both do nothing.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.removePropertyChangeListener(listener);
        }
    }


    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }


    public String getControllerName(String key) {
        return getValueOrDefault(key + ".controller", key);
    }


    /**
     * Cached value of view.main_menu. It stays false until updateMainMenuFlag is called and does
     * not follow later changes on its own.
     */
    private boolean mainMenuEnabled = false;


    public void updateMainMenuFlag() {
        mainMenuEnabled = getBool("view.main_menu");
    }


    public boolean isMainMenuEnabled() {
        return mainMenuEnabled;
    }


    // Returns the keys in sorted order so that stored files are stable.
    @Override
    public Enumeration keys() {
        // Takes a snapshot of the current keys and sorts it in natural order; every key must be
        // mutually comparable, such as all Strings, or the sort throws ClassCastException.
        List list = Collections.list(super.keys());
        Collections.sort(list);
        return Collections.enumeration(list);
    }
}
