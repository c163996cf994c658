/*
 * Robolectric tests of configuration reading. They check MetaManager's values for known keys, null
 * for absent keys, and MetaConfig reading a Base64-encoded channel entry from the app's package
 * file.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.Base64;

import com.brireren.sdk.config.MetaConfig;
import com.brireren.sdk.config.MetaManager;
import com.brireren.sdk.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setContext() {
        // AppUtils needs the application context before either test reads configuration.
        AppUtils.setContext(app);
    }

    @Test
    public void metaManagerReadsXmConfig() {
        assertEquals("1001", MetaManager.instance().getAppId());
        assertEquals("k1001secret", MetaManager.instance().getAppKey());
        assertEquals("http://127.0.0.1:18960", MetaManager.instance().getValueString("serverUrl"));
        assertEquals("", MetaManager.instance().getValueString(""));
        // An absent key gives null from both MetaManager and MetaConfig rather than throwing.
        assertNull(MetaManager.instance().getValueString("absent"));
        assertNull(MetaConfig.getConfigContent("absent"));
    }

    @Test
    public void metaConfigDecodesTheFirstMatchingApkEntry() throws Exception {
        // Writes a zip holding a manifest entry and two entries that share the xmchannel prefix,
        // each Base64-encoded.
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String[] entry : new String[][]{{"META-INF/MANIFEST.MF", "x"},
                    {"META-INF/xmchannel_42", "渠道一"}, {"META-INF/xmchannel_43", "渠道二"}}) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(Base64.encode(entry[1].getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
            }
        }
        // Pointing sourceDir at the zip makes MetaConfig read it as the app's package file.
        app.getApplicationInfo().sourceDir = apk.getPath();
        // Expects the decoded text of the _42 entry, which was written before _43, so the first
        // match wins; a prefix with no entry gives null.
        assertEquals("渠道一", MetaConfig.getMetaConfig("xmchannel"));
        assertNull(MetaConfig.getMetaConfig("nochannel"));
    }
}
