/*
 * Exercises the settings layer: ResourceConfig's static resource chains and the paths derived from
 * them, JudeProperties reading a user properties file and writing it back, JavaVersionSupport's
 * version check, and CommandLogger's per-command counts. ResourceConfig keeps static state, so the
 * first test resets and loads it before asserting and leaves it loaded again at the end. The
 * JudeProperties test points user.home at a temporary directory before calling load(), so the
 * config path resolves inside it. Each JVM system property a test changes is put back in a finally
 * block.
 */
package app.swing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Properties;

import net.dalvavo.golf.control.ModelCommandNames;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {

    @Test
    void resourceConfigBuildsTheChains() {
        // Resetting before loading keeps this test independent of any static state an earlier test
        // left behind.
        ResourceConfig.reset();
        ResourceConfig.load();
        assertEquals("Select Color", ResourceConfig.getMainCache().getString("ui.dialog.color_chooser.title"));
        // the management-window key is empty; the project-view chain must still load
        assertEquals("--- Logical Fonts ---", ResourceConfig.getProjectViewCache().getString("ui.font.logical_font"));
        assertEquals("Files of Type:", ResourceConfig.getProjectViewCache().getString("file_chooser.files_of_type_label"));
        assertTrue(ResourceConfig.getMainCache().getKeys().contains("user.config_dir"));
        String home = System.getProperty("user.home");
        // The config path is user.home followed by two fixed directory levels, joined with the
        // platform separator; with home /h on Unix the expected value is /h/ plus those two
        // segments.
        assertEquals(home + File.separator + ".dalvavo" + File.separator + "toolkit", ResourceConfig.getUserConfigPath());
        assertEquals(ResourceConfig.getUserConfigPath(), ResourceConfig.getUserConfigDir());
        // The plugins path is always the config path with one more child, so it moves whenever
        // user.home does.
        assertEquals(ResourceConfig.getUserConfigPath() + File.separator + "plugins", ResourceConfig.getPluginsPath());
        // The domain logical name comes back with its ${...} placeholder unexpanded.
        assertEquals("${each_domain.logical_name}", ResourceConfig.getDomainLogicalName());
        assertEquals("Yes", ResourceConfig.getAttributeIsPkYes());
        // These command names come from a class in another package and are checked here after
        // load().
        assertEquals("ModelUpdate", ModelCommandNames.getUpdateCommand());
        assertEquals("ModifyName", ModelCommandNames.getModifyNameCommand());

        // a missing property file is logged, and nothing more is loaded
        ResourceConfig.loadFrom("no.such.PropertyFile");
        // Resetting and loading again leaves later tests the normal chains rather than whatever
        // the failed loadFrom left.
        ResourceConfig.reset();
        ResourceConfig.load();
    }

    @Test
    void judePropertiesReadsDefaultsAndSavesTheFile(@TempDir Path home) throws Exception {
        // user.home is JVM-wide, so the old value is kept for the finally block; other tests read
        // it.
        String oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        try {
            // load() runs after user.home is changed, so getUserConfigPath points into the
            // temporary directory.
            ResourceConfig.load();
            File dir = new File(ResourceConfig.getUserConfigPath());
            // The temporary home starts empty, so the config directory has to exist before the
            // file can be written.
            dir.mkdirs();
            File file = new File(dir, "SystemConfiguration.properties");
            Properties saved = new Properties();
            // The file uses older keys; the assertions below show JudeProperties reads
            // jude.recentfilenum as jude.recent_file_number and turns right_angle=true into the
            // line_shape value line_right_angle.
            saved.setProperty("jude.recentfilenum", "3");
            saved.setProperty("uml.classdiagram.right_angle", "true");
            // Colour and alpha are separate keys, and the alpha text "80" is read as hex: the
            // expected colour has alpha 0x80, which is 128, not 80.
            saved.setProperty("uml.color.note", "#102030");
            saved.setProperty("uml.color.note.alpha", "80");
            try (FileOutputStream out = new FileOutputStream(file)) {
                saved.store(out, null);
            }

            JudeProperties settings = new JudeProperties();
            assertEquals("3", settings.getString("jude.recent_file_number"));
            // After the rename, the old key no longer answers.
            assertNull(settings.getString("jude.recentfilenum"));
            assertEquals("line_right_angle", settings.getString("uml.class_diagram.line_shape"));
            // Keys the file lacks fall back to defaults: 0 for the selected knob and BLUE for the
            // knob colour.
            assertEquals(0, settings.getIntValue("diagram.editor.knob.selected"));
            assertEquals(new Color(0x10, 0x20, 0x30, 0x80), ((ColorAdapter) settings.getColorValue("uml.color.note")).getColor());
            assertEquals(Color.BLUE, ((ColorAdapter) settings.getColorValue("uml.color.knob")).getColor());
            // The array for the model update command matches ModelCommandNames.getUpdateCommand();
            // an unknown key gives null, not an empty array.
            assertArrayEquals(new String[] {"ModelUpdate"}, settings.getStringArray("jude.model_update_command"));
            assertNull(settings.getStringArray("no.such.key"));

            // setInt followed by saveProperties writes to the same file, which is then read back
            // with plain Properties to see what reached disk.
            settings.setInt("view.zoom", 150);
            settings.saveProperties();
            Properties written = new Properties();
            try (FileInputStream in = new FileInputStream(file)) {
                written.load(in);
            }
            // Saving also writes the product keys, even though the file written above held none.
            assertEquals("1.0.0", written.getProperty("product.version"));
            assertEquals("2026-12-16", written.getProperty("product.release_date"));
            // A fresh JudeProperties reads 150 back, so the saved value survives a reload.
            assertEquals(150, new JudeProperties().getInt("view.zoom"));
        } finally {
            System.setProperty("user.home", oldHome);
        }
    }

    @Test
    void javaVersionMessageIsFormatted() {
        // The message names both the required version and the running one.
        String message = JavaVersionSupport.getJavaVersionMessage();
        assertTrue(message.contains(JavaVersionSupport.requiredVersion), message);
        assertTrue(message.contains(System.getProperty("java.version")), message);

        String running = System.getProperty("java.version");
        try {
            // In plain text order "1.8.0_45" sorts after "1.8.0_241", so a text comparison against
            // one threshold could not give these two results.
            System.setProperty("java.version", "1.8.0_45");
            assertFalse(JavaVersionSupport.isSupportedJavaVersion());
            System.setProperty("java.version", "1.8.0_241");
            assertTrue(JavaVersionSupport.isSupportedJavaVersion());
        } finally {
            // The real java.version is restored even if an assertion fails.
            System.setProperty("java.version", running);
        }
    }

    @Test
    void commandLoggerCountsCommands() {
        // A fresh JudeProperties has the report flag off, so the first logCommand below records
        // nothing.
        CommandLogger.settings = new JudeProperties();
        // commandCounts is static, so counts from earlier tests are cleared first.
        CommandLogger.commandCounts.clear();
        CommandLogger.logCommand("Open");
        assertTrue(CommandLogger.commandCounts.isEmpty());
        CommandLogger.settings.setBoolean("jude.report_command_log", true);
        CommandLogger.logCommand("Open");
        CommandLogger.logCommand("Open");
        // Counts are kept as strings: two calls after the flag is set give "2".
        assertEquals("2", CommandLogger.commandCounts.get("Open"));
    }
}
