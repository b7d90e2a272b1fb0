/*
 * Builds and holds the resource bundle chains that separate areas of the application read their
 * strings from, and offers path and label lookups over the main chain. load() or loadFrom() first
 * reads a property bundle for the default locale and takes two values from it: Target, decoded
 * through StringCodec, and a comma-separated Order list. loadBundles() then walks Order once per
 * area, resolves a bundle name for each entry from that property bundle, and appends every bundle
 * it finds to the area's chain, followed by the shared GUI bundle. All state is static: the
 * property bundle, target, order, thirteen chains, and the primary and secondary bundles set on
 * ResourceBundleChain. The string getters at the end read mainCache, which holds nothing until a
 * load has succeeded.
 */
package app.swing;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import net.dalvavo.jomt.jutil.StringCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the resource bundle chains used by the different parts of the application
 * and gives access to frequently used resource strings.
 */
public class ResourceConfig {

    /**
     * Keys in mainCache whose values name the product and config subdirectories under the user's
     * home. The path getters join them config dir first, then product dir.
     */
    public final static String PRODUCT_DIR_KEY = "user.config_product_dir";
    public final static String CONFIG_DIR_KEY = "user.config_dir";

    /**
     * Property bundle that maps Target, Order and the per-area bundle-name keys. Null means
     * nothing is loaded, which is what lets load() run again after reset().
     */
    private static ResourceBundle bundle = null;
    /**
     * Chain for general GUI strings, and the one every path and label getter below reads. It never
     * gets the system bundle appended; that bundle is stored in
     * ResourceBundleChain.secondaryBundle instead.
     */
    private static ResourceBundleChain mainCache = new ResourceBundleChain();

    /**
     * Per-area chains, each filled by loadBundles() from its own bundle-name key. Only the
     * management window, project view and diagram editor chains also get the system bundle at
     * their end.
     */
    private static ResourceBundleChain managementWindowCache = new ResourceBundleChain();

    private static ResourceBundleChain projectViewCache = new ResourceBundleChain();

    private static ResourceBundleChain diagramEditorCache = new ResourceBundleChain();

    private static ResourceBundleChain mindmapCache = new ResourceBundleChain();

    private static ResourceBundleChain collaborationCache = new ResourceBundleChain();

    private static ResourceBundleChain ucDescriptionCache = new ResourceBundleChain();

    private static ResourceBundleChain appMessageCache = new ResourceBundleChain();

    private static ResourceBundleChain umlMessageCache = new ResourceBundleChain();

    private static ResourceBundleChain erMessageCache = new ResourceBundleChain();

    /**
     * The ER data type and ER domain chains each take one fixed bundle name rather than one name
     * per Order entry.
     */
    private static ResourceBundleChain erDataTypeCache = new ResourceBundleChain();

    private static ResourceBundleChain erDomainCache = new ResourceBundleChain();

    private static ResourceBundleChain primitiveTypeCache = new ResourceBundleChain();

    /**
     * Decoded Target value, cached so that getTarget() stops reading the bundle once loading has
     * set it.
     */
    private static String target = null;
    /**
     * Parsed Order list. Once set by getOrder(), element 0 is the empty string, so each area's key
     * with no suffix is tried before any suffixed one.
     */
    private static String[] order = null;

    private static final Logger logger = LoggerFactory.getLogger(ResourceConfig.class);

    /**
     * Loads only once: a non-null bundle makes it return at once, so reset() is needed to force a
     * reload. If the property bundle cannot be found, the error is logged, bundle stays null, no
     * chains are filled, and the next call tries again.
     */
    public static void load() {
        if (bundle != null) {
            return;
        }
        
        Locale locale = Locale.getDefault();

        try {
            bundle = ResourceBundle.getBundle("net.dalvavo.jomt.resource.PropertyFile", locale);
            // target and order are still null at this point, so getTarget() and getOrder() read
            // fresh values from the bundle just assigned instead of returning cached ones. The
            // assignment to bundle must come first.
            target = StringCodec.decode(getTarget());
            order = getOrder();
        } catch(MissingResourceException e) {
            logger.error("error has occurred.", e);
            return;
        }

        loadBundles(locale);
    }
    /**
     * Drops the property bundle and swaps in new, empty chains so that the next load() rebuilds
     * everything. Chains already handed out by the getters are separate objects and keep their old
     * contents. ResourceBundleChain.primaryBundle and secondaryBundle are left as they were.
     */
    public static void reset() {
        bundle = null;
        mainCache = new ResourceBundleChain();
        managementWindowCache = new ResourceBundleChain();
        projectViewCache = new ResourceBundleChain();
        diagramEditorCache = new ResourceBundleChain();
        mindmapCache = new ResourceBundleChain();
        collaborationCache = new ResourceBundleChain();
        ucDescriptionCache = new ResourceBundleChain();
        appMessageCache = new ResourceBundleChain();
        umlMessageCache = new ResourceBundleChain();
        erMessageCache = new ResourceBundleChain();
        erDataTypeCache = new ResourceBundleChain();
        erDomainCache = new ResourceBundleChain();
        primitiveTypeCache = new ResourceBundleChain();
        target = null;
        order = null;
    }

    /**
     * Needs a non-null order; load() and loadFrom() ensure this by returning early when loading
     * fails. For each area it tries one bundle per Order entry, in Order's sequence, and silently
     * skips names whose bundle cannot be found. Example: Order "x" gives order ["", "x"], so the
     * project view chain gets the bundles named by ProjectViewProperty and ProjectViewPropertyx,
     * then the GUI bundle, then the system bundle.
     */
    private static void loadBundles(Locale locale) {
        String name = "";
        for (int i = 0; i < order.length; i++) {
            try {
                // An empty name comes from a key whose value is empty, or from getJudeBundleName
                // when no property bundle is set. Such a name is skipped rather than passed to
                // getBundle.
                name = getJudeBundleName(order[i]);
                if (!name.equals("")) {
                    mainCache.addBundle(ResourceBundle.getBundle(name, locale));
                }
            } catch(MissingResourceException e) {}
        }
        // The GUI bundle goes last in the main chain. It is also stored as the chain class's
        // static primary bundle, with the system bundle as secondary; these statics are shared by
        // every ResourceBundleChain instance.
        mainCache.addBundle(getDefaultBundle());
        ResourceBundleChain.primaryBundle = getDefaultBundle();
        ResourceBundleChain.secondaryBundle = getSystemBundle();

        for (int i = 0; i < order.length; i++) {
            try {
                name = getManagementWindowBundleName(order[i]);
                if (!name.equals("")) {
                    managementWindowCache.addBundle(ResourceBundle.getBundle(name, locale));
                }
            } catch(MissingResourceException e) {}
        }
        managementWindowCache.addBundle(getDefaultBundle());
        managementWindowCache.addBundle(getSystemBundle());

        for (int i = 0; i < order.length; i++) {
            try {
                name = getProjectViewBundleName(order[i]);
                if (!name.equals("")) {
                    projectViewCache.addBundle(ResourceBundle.getBundle(name, locale));
                }
            } catch(MissingResourceException e) {}
        }
        projectViewCache.addBundle(getDefaultBundle());
        projectViewCache.addBundle(getSystemBundle());

        for (int i = 0; i < order.length; i++) {
            try {
                String bundleName = getDiagramEditorBundleName(order[i]);
                if (!bundleName.equals("")) {
                    diagramEditorCache.addBundle(ResourceBundle.getBundle(bundleName, locale));
                }
            } catch(MissingResourceException e) {}
        }
        diagramEditorCache.addBundle(getDefaultBundle());
        diagramEditorCache.addBundle(getSystemBundle());

        for (int i = 0; i < order.length; i++) {
            try {
                String bundleName = getUcDescriptionBundleName(order[i]);
                if (!bundleName.equals("")) {
                    ucDescriptionCache.addBundle(ResourceBundle.getBundle(bundleName, locale));
                }
            } catch(MissingResourceException e) {}
        }
        ucDescriptionCache.addBundle(getDefaultBundle());

        for (int i = 0; i < order.length; i++) {
            try {
                String bundleName = getCollaborationBundleName(order[i]);
                if (!bundleName.equals("")) {
                    collaborationCache.addBundle(ResourceBundle.getBundle(bundleName, locale));
                }
            } catch(MissingResourceException e) {}
        }
        collaborationCache.addBundle(getDefaultBundle());

        for (int i = 0; i < order.length; i++) {
            try {
                String bundleName = getMindmapBundleName(order[i]);
                if (!bundleName.equals("")) {
                    mindmapCache.addBundle(ResourceBundle.getBundle(bundleName, locale));
                }
            } catch(MissingResourceException e) {}
        }
        mindmapCache.addBundle(getDefaultBundle());

        // The ER data type and domain names do not depend on Order. Each of these chains therefore
        // holds at most one looked-up bundle plus the GUI bundle.
        try {
            String bundleName = getErDataTypeBundleName();
            if (!bundleName.equals("")) {
                erDataTypeCache.addBundle(ResourceBundle.getBundle(bundleName, locale));
            }
        } catch(MissingResourceException e) {}
        erDataTypeCache.addBundle(getDefaultBundle());

        try {
            String bundleName = getErDomainBundleName();
            if (!bundleName.equals("")) {
                erDomainCache.addBundle(ResourceBundle.getBundle(bundleName, locale));
            }
        } catch(MissingResourceException e) {}
        erDomainCache.addBundle(getDefaultBundle());

        for (int i = 0; i < order.length; i++) {
            try {
                String bundleName = getPrimitiveTypeBundleName(order[i]);
                if (!bundleName.equals("")) {
                    primitiveTypeCache.addBundle(ResourceBundle.getBundle(bundleName, locale));
                }
            } catch(MissingResourceException e) {}
        }
        primitiveTypeCache.addBundle(getDefaultBundle());

        for (int i = 0; i < order.length; i++) {
            try {
                String bundleName = getAppMessageBundleName(order[i]);
                if (!bundleName.equals("")) {
                    appMessageCache.addBundle(ResourceBundle.getBundle(bundleName, locale));
                }
            } catch(MissingResourceException e) {}
        }
        appMessageCache.addBundle(getDefaultBundle());

        for (int i = 0; i < order.length; i++) {
            try {
                String bundleName = getUmlMessageBundleName(order[i]);
                if (!bundleName.equals("")) {
                    umlMessageCache.addBundle(ResourceBundle.getBundle(bundleName, locale));
                }
            } catch(MissingResourceException e) {}
        }
        umlMessageCache.addBundle(getDefaultBundle());

        for (int i = 0; i < order.length; i++) {
            try {
                String bundleName = getErMessageBundleName(order[i]);
                if (!bundleName.equals("")) {
                    erMessageCache.addBundle(ResourceBundle.getBundle(bundleName, locale));
                }
            } catch(MissingResourceException e) {}
        }
        erMessageCache.addBundle(getDefaultBundle());
    }

    /**
     * Like load(), but reads the named property bundle and always runs, even when a bundle is
     * already loaded. It clears bundle, target and order first, so getTarget() and getOrder() read
     * the new bundle, and on failure all three stay null. The chains are not replaced, so new
     * bundles are appended to whatever the chains already hold; reset() is what empties them.
     */
    public static void loadFrom(String name){
        bundle = null;
        target = null;
        order = null;

        Locale locale = Locale.getDefault();
        try {
            bundle = ResourceBundle.getBundle(name, locale);
            target = StringCodec.decode(getTarget());
            order = getOrder();
        } catch(MissingResourceException e) {
            logger.error("error has occurred.", e);
            return;
        }

        loadBundles(locale);
    }

    /**
     * Fetched from the ResourceManager singleton on each call; loadBundles() asks for it once per
     * chain.
     */
    @Deprecated
    private static ResourceBundle getDefaultBundle() {
        return ResourceManager.getInstance().getGuiBundle();
    }
    /**
     * Key bundle of the ResourceManager singleton. It is used as the system bundle at the end of
     * three chains and as ResourceBundleChain.secondaryBundle.
     */
    private static ResourceBundle getSystemBundle() {
        return ResourceManager.getInstance().getKeyBundle();
    }

    /**
     * The platform checks delegate to ImageUtils.
     */
    public static boolean isMac() {
        return ImageUtils.isMac();
    }
    public static boolean isWindows() {
        return ImageUtils.isWindows();
    }
    /**
     * Returns the cached target once it is set. Before that it reads the raw Target value, or
     * gives an empty string when no bundle is loaded. The cached value is the StringCodec-decoded
     * one, so results before and after loading can differ.
     */
    public static String getTarget() {
        String value = "";
        if (target == null) {
            if (bundle != null) {
                try {
                    value = bundle.getString("Target");
                } catch (Exception e) {
                    value = "";
                }
            }
            return value;
        }
        return target;
    }
    /**
     * Returns the cached array once it is set; otherwise it splits the Order value on commas and
     * builds a new array. Tokens are not trimmed and empty tokens are dropped, so the value a,
     * b,,c yields ["", "a", " b", "c"]. With no bundle or no Order key the result is just [""].
     */
    public static String[] getOrder() {
        String value = "";
        if (order == null) {
            if (bundle != null) {
                try {
                    value = bundle.getString("Order");
                } catch (Exception e) {
                    value = "";
                }
            }
            List<String> list = new ArrayList<String>();
            // The leading empty entry makes each area's base key, with no suffix, the first one
            // tried.
            list.add("");
            StringTokenizer tokenizer = new StringTokenizer(value, ",");
            while (tokenizer.hasMoreTokens()) {
                list.add(tokenizer.nextToken());
            }
            return list.toArray(new String[list.size()]);
        }
        return order;
    }

    /**
     * Unlike the other resolvers, this one returns an empty string when no property bundle is
     * loaded; only a missing key falls back to the fixed default name. Example: with Order "x" and
     * no JudePropertyx key, the bundle named by JudeProperty (if that key is present) and the
     * default-named bundle are both loaded.
     */
    private static String getJudeBundleName(String key) {
        String value = "";
        if (bundle != null) {
            try {
                value = bundle.getString("JudeProperty" + key);
            } catch (Exception e) {
                value = "net.dalvavo.jomt.resource.JudeProp";
            }
        }
        return value;
    }

    /**
     * Starts from the fixed default name and keeps it when no property bundle is loaded or the
     * ManagementWindowProperty+key lookup fails, so every Order entry yields a name. Several
     * entries that lack their key therefore resolve to the same default bundle, which is then
     * added to the chain more than once.
     */
    private static String getManagementWindowBundleName(String key) {
        String value = "net.dalvavo.jomt.resource.ManagementWindowProp";
        if (bundle != null) {
            try {
                value = bundle.getString("ManagementWindowProperty" + key);
            } catch (Exception e) {}
        }
        return value;
    }

    /**
     * Same fallback pattern as getManagementWindowBundleName, keyed by ProjectViewProperty plus
     * the Order entry.
     */
    private static String getProjectViewBundleName(String key) {
        String value = "net.dalvavo.jomt.resource.ProjectViewProp";
        if (bundle != null) {
            try {
                value = bundle.getString("ProjectViewProperty" + key);
            } catch (Exception e) {}
        }
        return value;
    }

    private static String getDiagramEditorBundleName(String key) {
        String value = "net.dalvavo.jomt.resource.DiagramEditorProp";
        if (bundle != null) {
            try {
                value = bundle.getString("DiagramEditorProperty" + key);
            } catch (Exception e) {}
        }
        return value;
    }

    /**
     * The key prefix is MindMapProperty with a capital second M, while the default name and method
     * use Mindmap. Property files must match the key spelling.
     */
    private static String getMindmapBundleName(String key) {
        String value = "net.dalvavo.jomt.resource.MindmapProp";

        if (bundle != null) {
            try {
                value = bundle.getString("MindMapProperty" + key);
            } catch (Exception e) {}
        }
        return value;
    }

    /**
     * Fixed names with no Order suffix; loadBundles() calls each of these once, outside any loop.
     */
    private static String getErDataTypeBundleName() {
        return "net.dalvavo.jomt.resource.ERDataTypeProp";
    }

    private static String getErDomainBundleName() {
        return "net.dalvavo.jomt.resource.jude_er_domain";
    }

    private static String getPrimitiveTypeBundleName(String key) {
        String value = "net.dalvavo.jomt.resource.PrimitiveTypeProp";
        if (bundle != null) {
            try {
                // The key prefix here is PrimitiveTypeProp, not a ...Property form like most areas
                // use.
                value = bundle.getString("PrimitiveTypeProp" + key);
            } catch (Exception e) {}
        }
        return value;
    }

    private static String getCollaborationBundleName(String key) {
        String value = "net.dalvavo.jomt.resource.CollaborationProp";
        if (bundle != null) {
            try {
                value = bundle.getString("CollaborationProperty" + key);
            } catch (Exception e) {}
        }
        return value;
    }

    private static String getUcDescriptionBundleName(String key) {
        String value = "net.dalvavo.jomt.resource.UCDescriptionProp";
        if (bundle != null) {
            try {
                value = bundle.getString("UCDescriptionProperty" + key);
            } catch (Exception e) {}
        }
        return value;
    }

    private static String getAppMessageBundleName(String key) {
        String value = "net.dalvavo.jomt.resource.AppMessageProp";
        if (bundle != null) {
            try {
                value = bundle.getString("AppMessageProperty" + key);
            } catch (Exception e) {}
        }
        return value;
    }

    private static String getUmlMessageBundleName(String key) {
        String value = "net.dalvavo.jomt.resource.UmlMessageProp";
        if (bundle != null) {
            try {
                value = bundle.getString("UmlMessageProperty" + key);
            } catch (Exception e) {}
        }
        return value;
    }

    private static String getErMessageBundleName(String key) {
        String value = "net.dalvavo.jomt.resource.ERMessageProp";
        if (bundle != null) {
            try {
                // The key prefix here is ERMessageProp, matching the default name's stem rather
                // than a ...Property form.
                value = bundle.getString("ERMessageProp" + key);
            } catch (Exception e) {}
        }
        return value;
    }

    /**
     * The getters return the live chain objects. A reference taken before reset() keeps pointing
     * to the old chain, while later calls return the new one.
     */
    public static ResourceBundleChain getMainCache() {
        return mainCache;
    }
    public static ResourceBundleChain getManagementWindowCache() {
        return managementWindowCache;
    }
    public static ResourceBundleChain getProjectViewCache() {
        return projectViewCache;
    }
    public static ResourceBundleChain getDiagramEditorCache() {
        return diagramEditorCache;
    }
    public static ResourceBundleChain getCollaborationCache() {
        return collaborationCache;
    }
    public static ResourceBundleChain getUcDescriptionCache() {
        return ucDescriptionCache;
    }
    public static ResourceBundleChain getMindmapCache() {
        return mindmapCache;
    }
    @Deprecated
    public static ResourceBundleChain getAppMessageCache() {
        return appMessageCache;
    }
    public static ResourceBundleChain getErDataTypeCache() {
        return erDataTypeCache;
    }
    public static ResourceBundleChain getErDomainCache() {
        return erDomainCache;
    }
    @Deprecated
    public static ResourceBundleChain getUmlMessageCache() {
        return umlMessageCache;
    }
    @Deprecated
    public static ResourceBundleChain getErMessageCache() {
        return erMessageCache;
    }
    public static ResourceBundleChain getPrimitiveTypeCache() {
        return primitiveTypeCache;
    }

    /**
     * Joins user.home, the config dir and the product dir with the platform separator. For
     * example, home /h, config dir .cfg and product dir p give /h/.cfg/p on Unix. getUserConfigDir
     * builds the same path but throws when either value is null.
     */
    public static String getUserConfigPath() {
        return System.getProperty("user.home") + File.separator + getConfigSubPath();
    }

    private static String getConfigSubPath() {
        // The values come straight from mainCache without checks, and string concatenation turns a
        // null value into the text "null" inside the path.
        return mainCache.getString(CONFIG_DIR_KEY) + File.separator + mainCache.getString(PRODUCT_DIR_KEY);        
    }

    /**
     * Same path as getUserConfigPath, but it throws MissingResourceException instead of building a
     * path from null values.
     */
    public static String getUserConfigDir() {
        return System.getProperty("user.home") + File.separator + getConfigDirChecked();
    }

    /**
     * Each key is checked separately, so the exception carries exactly the missing key as its key
     * argument.
     */
    private static String getConfigDirChecked() {
        String configDir = mainCache.getString(CONFIG_DIR_KEY);
        if (configDir == null) {
            throw new MissingResourceException(CONFIG_DIR_KEY + " is null", ResourceConfig.class.getName(), CONFIG_DIR_KEY);
        }
        String productDir = mainCache.getString(PRODUCT_DIR_KEY);
        if (productDir == null) {
            throw new MissingResourceException(PRODUCT_DIR_KEY + " is null", ResourceConfig.class.getName(), PRODUCT_DIR_KEY);
        }
        return configDir + File.separator + productDir;
    }

    /**
     * Same layout as getUserConfigPath, with user.old_config_dir in place of the config dir key
     * and no null checks.
     */
    public static String getOldConfigPath() {
        return System.getProperty("user.home") + File.separator +
                mainCache.getString("user.old_config_dir") + File.separator +
                mainCache.getString("user.config_product_dir");
    }

    /**
     * The config path with a plugins subdirectory appended, for example /h/.cfg/p/plugins. The
     * keys are written as literals equal to CONFIG_DIR_KEY and PRODUCT_DIR_KEY.
     */
    public static String getPluginsPath() {
        return System.getProperty("user.home") + File.separator + mainCache.getString("user.config_dir") +
               File.separator + mainCache.getString("user.config_product_dir") +
               File.separator + "plugins";
    }

    /**
     * Sheet names for the entity and dimain reports. Each label getter from here on is a direct
     * mainCache lookup of one fixed key, with no caching or fallback of its own.
     */
    public static String getEntitySheetName() {
        return mainCache.getString("entity_report.variable.sheet_name");
    }

    public static String getDimainSheetName() {
        return mainCache.getString("dimain_report.variable.sheet_name");
    }

    /**
     * Template variable names for the system as a whole.
     */
    public static String getSystemName() {
        return mainCache.getString("variable.system.name");
    }
    public static String getSystemDefinition() {
        return mainCache.getString("variable.system.definition");
    }
    public static String getRowNumber() {
        return mainCache.getString("variable.row_number");
    }
    /**
     * Per-domain template variable names, one key each.
     */
    public static String getDomainLogicalName() {
        return mainCache.getString("variable.each_domain.logical_name");
    }
    public static String getDomainPhysicalName() {
        return mainCache.getString("variable.each_domain.physical_name");
    }
    public static String getDomainAlias1() {
        return mainCache.getString("variable.each_domain.alias1");
    }
    public static String getDomainAlias2() {
        return mainCache.getString("variable.each_domain.alias2");
    }
    public static String getDomainType() {
        return mainCache.getString("variable.each_domain.type");
    }
    public static String getDomainLengthPrecision() {
        return mainCache.getString("variable.each_domain.length_precision");
    }
    public static String getDomainNotNull() {
        return mainCache.getString("variable.each_domain.notnull");
    }
    public static String getDomainParent() {
        return mainCache.getString("variable.each_domain.parent");
    }
    public static String getDomainDefinition() {
        return mainCache.getString("variable.each_domain.definition");
    }
    public static String getEntityEachValue() {
        return mainCache.getString("variable.entity.each.value");
    }
    /**
     * Per-entity template variables (each_entity), followed by those for each attribute of each
     * entity (each_entity.each_attribute).
     */
    public static String getEntityLogicalName() {
        return mainCache.getString("variable.each_entity.logical_name");
    }
    public static String getEntityPhysicalName() {
        return mainCache.getString("variable.each_entity.physical_name");
    }
    public static String getEntityAlias1() {
        return mainCache.getString("variable.each_entity.alias1");
    }
    public static String getEntityAlias2() {
        return mainCache.getString("variable.each_entity.alias2");
    }
    public static String getEntityKind() {
        return mainCache.getString("variable.each_entity.kind");
    }
    public static String getEntityDefinition() {
        return mainCache.getString("variable.each_entity.definition");
    }
    public static String getEntityAttributeLogicalName() {
        return mainCache.getString("variable.each_entity.each_attribute.logical_name");
    }
    public static String getEntityAttributePhysicalName() {
        return mainCache.getString("variable.each_entity.each_attribute.physical_name");
    }
    public static String getEntityAttributeAlias1() {
        return mainCache.getString("variable.each_entity.each_attribute.alias1");
    }
    public static String getEntityAttributeAlias2() {
        return mainCache.getString("variable.each_entity.each_attribute.alias2");
    }
    public static String getEntityAttributeDomain() {
        return mainCache.getString("variable.each_entity.each_attribute.domain");
    }
    public static String getEntityAttributePk() {
        return mainCache.getString("variable.each_entity.each_attribute.pk");
    }
    public static String getEntityAttributeFk() {
        return mainCache.getString("variable.each_entity.each_attribute.fk");
    }
    public static String getEntityAttributeNotNull() {
        return mainCache.getString("variable.each_entity.each_attribute.notnull");
    }
    public static String getEntityAttributeReference() {
        return mainCache.getString("variable.each_entity.each_attribute.reference");
    }
    public static String getEntityAttributeType() {
        return mainCache.getString("variable.each_entity.each_attribute.type");
    }
    public static String getEntityAttributeLengthPrecision() {
        return mainCache.getString("variable.each_entity.each_attribute.length_precision");
    }
    public static String getEntityAttributeInitialValue() {
        return mainCache.getString("variable.each_entity.each_attribute.initial_value");
    }
    public static String getEntityAttributeDefinition() {
        return mainCache.getString("variable.each_entity.each_attribute.definition");
    }
    public static String getEntityAttributeTaggedValue() {
        return mainCache.getString("variable.each_entity.each_attribute.each_taggedValue");
    }
    /**
     * Variables under variable.entity, the single-entity form, as opposed to the each_entity keys
     * above. They include the tagged value key and value.
     */
    public static String getEntityVarLogicalName() {
        return mainCache.getString("variable.entity.logical_name");
    }
    public static String getEntityVarPhysicalName() {
        return mainCache.getString("variable.entity.physical_name");
    }
    public static String getEntityVarAlias1() {
        return mainCache.getString("variable.entity.alias1");
    }
    public static String getEntityVarAlias2() {
        return mainCache.getString("variable.entity.alias2");
    }
    public static String getEntityVarKind() {
        return mainCache.getString("variable.entity.kind");
    }
    public static String getEntityVarDefinition() {
        return mainCache.getString("variable.entity.definition");
    }
    public static String getEntityVarTaggedKey() {
        return mainCache.getString("variable.entity.each_tagged_value.key");
    }
    public static String getEntityVarTaggedValue() {
        return mainCache.getString("variable.entity.each_tagged_value.value");
    }
    /**
     * Variables for each attribute on its own. Unlike the each_entity.each_attribute set, these
     * include ak and ie.
     */
    public static String getAttributeLogicalName() {
        return mainCache.getString("variable.each_attribute.logical_name");
    }
    public static String getAttributePhysicalName() {
        return mainCache.getString("variable.each_attribute.physical_name");
    }
    public static String getAttributeAlias1() {
        return mainCache.getString("variable.each_attribute.alias1");
    }
    public static String getAttributeAlias2() {
        return mainCache.getString("variable.each_attribute.alias2");
    }
    public static String getAttributeDomain() {
        return mainCache.getString("variable.each_attribute.domain");
    }
    public static String getAttributePk() {
        return mainCache.getString("variable.each_attribute.pk");
    }
    public static String getAttributeFk() {
        return mainCache.getString("variable.each_attribute.fk");
    }
    public static String getAttributeAk() {
        return mainCache.getString("variable.each_attribute.ak");
    }
    public static String getAttributeIe() {
        return mainCache.getString("variable.each_attribute.ie");
    }
    public static String getAttributeNotNull() {
        return mainCache.getString("variable.each_attribute.notnull");
    }
    public static String getAttributeReference() {
        return mainCache.getString("variable.each_attribute.reference");
    }
    public static String getAttributeType() {
        return mainCache.getString("variable.each_attribute.type");
    }
    public static String getAttributeLengthPrecision() {
        return mainCache.getString("variable.each_attribute.length_precision");
    }
    public static String getAttributeInitialValue() {
        return mainCache.getString("variable.each_attribute.initial_value");
    }
    public static String getAttributeDefinition() {
        return mainCache.getString("variable.each_attribute.definition");
    }
    /**
     * Template name key for the entity report.
     */
    public static String getEntityReportTemplateName() {
        return mainCache.getString("entity_report_template.name");
    }
    public static String getAttributeTaggedValueName() {
        return mainCache.getString("variable.each_attribute.each_taggedValue");
    }
    public static String getDateVariable() {
        return mainCache.getString("variable.date");
    }
    /**
     * Yes/no display strings for attribute and domain flags, one key per state. The attribute.isAK
     * and attribute.isIE keys use upper-case flag names, unlike isPk and isFk.
     */
    public static String getAttributeIsPkYes() {
        return mainCache.getString("attribute.isPk.yes");
    }
    public static String getAttributeIsPkNo() {
        return mainCache.getString("attribute.isPk.no");
    }
    public static String getAttributeIsFkYes() {
        return mainCache.getString("attribute.isFk.yes");
    }
    public static String getAttributeIsFkNo() {
        return mainCache.getString("attribute.isFk.no");
    }
    public static String getAttributeIsAkYes() {
        return mainCache.getString("attribute.isAK.yes");
    }
    public static String getAttributeIsAkNo() {
        return mainCache.getString("attribute.isAK.no");
    }
    public static String getAttributeIsIeYes() {
        return mainCache.getString("attribute.isIE.yes");
    }
    public static String getAttributeIsIeNo() {
        return mainCache.getString("attribute.isIE.no");
    }
    public static String getAttributeIsNotNullYes() {
        return mainCache.getString("attribute.isNotNull.yes");
    }
    public static String getAttributeIsNotNullNo() {
        return mainCache.getString("attribute.isNotNull.no");
    }
    public static String getDomainIsNotNullYes() {
        return mainCache.getString("domain.isNotNull.yes");
    }
    public static String getDomainIsNotNullNo() {
        return mainCache.getString("domain.isNotNull.no");
    }
    /**
     * Report sheet names read from sheet.name.* keys. These are separate from the
     * *.variable.sheet_name keys read by getEntitySheetName and getDimainSheetName.
     */
    public static String getDomainReportSheetName() {
        return mainCache.getString("sheet.name.domain_report");
    }
    public static String getEntityReportSheetName() {
        return mainCache.getString("sheet.name.entity_report");
    }
    public static String getDfdHierarchyReportSheetName() {
        return mainCache.getString("sheet.name.dfd_hierarchy_report");
    }

    /**
     * Column header labels for the DFD hierarchy sheet.
     */
    public static String getDfdHierarchyIdHeader() {
        return mainCache.getString("header.name.dfd_hierarchy_id");
    }

    public static String getDfdHierarchyNameHeader() {
        return mainCache.getString("header.name.dfd_hierarchy_name");
    }
    public static String getDfdHierarchyHierarchyHeader() {
        return mainCache.getString("header.name.dfd_hierarchy_hierarchy");
    }
    /**
     * Template, sheet and per-requirement variable names for the requirement table report.
     */
    public static String getRequirementTableTemplateName() {
        return mainCache.getString("requirement_table_report_template.name");
    }
    public static String getRequirementTableSheetName() {
        return mainCache.getString("requirement_table.variable.sheet_name");
    }
    public static String getRequirementTableVariable() {
        return mainCache.getString("variable.each_requirement_table");
    }
    public static String getRequirementIdVariable() {
        return mainCache.getString("variable.each_requirement_id");
    }
    public static String getRequirementNameVariable() {
        return mainCache.getString("variable.each_requirement_name");
    }
    public static String getRequirementTextVariable() {
        return mainCache.getString("variable.each_requirement_text");
    }

    /**
     * Site addresses come from mainCache like any other string, so the loaded bundles decide which
     * address is returned.
     */
    public static String getDownloadSiteUrl(){
        return mainCache.getString("download_site.url");
    }
    public static String getReleaseNoteSiteUrl(){
        return mainCache.getString("releasenote_site.url");
    }
}
