package com.fenvetix.platform.FileUpgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenvetix.android.StartApp;
import com.fenvetix.core.http.ERequestDataType;
import com.fenvetix.core.http.ERequestMethod;
import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.HttpResoponseHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.bundle.upgrade2.Bundle2;
import app.bundle.upgrade2.BundleUpgradeJobTest;
import app.bundle.upgrade2.Md5Util;
import app.bundle.upgrade2.UpgradeConfigStore;
import app.core.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The older file upgrade's bound service: on Re_Check it asks the server on this machine about
 * main.upgrade and puts the signed newer one it gets in place; the check that follows
 * (Main_Finish) downloads the file whose MKey changed. A config whose signature fails is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUpgradeServiceJobTest {
    static final String HOMETAB = "{\"tabs\":[]}";

    @Test
    public void aReCheckFetchesTheSignedConfigAndTheFileItChanged() throws Exception {
        String main = "{\"config\":{\"hometab\":{\"fileName\":\"hometab.config\",\"url\":\"files/hometab\",\"MKey\":\""
                + Md5Util.toHex(MessageDigest.getInstance("MD5").digest(HOMETAB.getBytes(StandardCharsets.UTF_8))) + "\"}}}";
        File mainFile = new File(FileUpgrade.getLocalConfigPath());
        File hometab = new File(FileUpgrade.getDirPath("assets/config", "hometab.config"));
        UpgradeConfigStore.getInstance().getMainBundle().content = null; // an earlier test may leave another main.upgrade read
        FileUpgradeManager.getInstance().checkBundle(false); // the shipped files are in place
        try {
            recheck(main, BundleUpgradeJobTest.sign(main), () -> HOMETAB.equals(text(hometab)));
            assertEquals(main, text(mainFile));
            assertEquals(HOMETAB, text(hometab));

            mainFile.delete();
            recheck(main.replace("hometab.config", "other.config"), BundleUpgradeJobTest.sign(main), () -> false);
            assertEquals(new String(RuntimeEnvironment.getApplication().getAssets().open(FileUpgrade.configAssetPath).readAllBytes(), StandardCharsets.UTF_8), text(mainFile));
        } finally {
            Bundle2 bundle = UpgradeConfigStore.getInstance().getMainBundle();
            bundle.getFile().delete(); // the next test starts from the shipped configs
            bundle.content = null;
            hometab.delete();
        }
    }

    /** A download is written to the file its own thread set, though another thread set one meanwhile. */
    @Test
    public void aDownloadIsWrittenToTheFileItsThreadSet() throws Exception {
        File mine = File.createTempFile("mine", ".zip");
        File theirs = File.createTempFile("theirs", ".zip");
        HttpServer server = StartApp.serve((path, body) -> HOMETAB);
        try {
            ERequestDataType.FILE.file.set(mine);
            Thread other = new Thread(() -> ERequestDataType.FILE.file.set(theirs));
            other.start();
            other.join();
            HttpRequest request = HttpRequest.create(ERequestDataType.FILE, ERequestMethod.GET);
            request.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            request.execute(new HttpResoponseHandler());
            for (int i = 0; i < 40 && !HOMETAB.equals(text(mine)); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            assertEquals(HOMETAB, text(mine));
        } finally {
            server.stop(0);
            mine.delete();
            theirs.delete();
        }
    }

    /** Binds the service and broadcasts Re_Check, the server answering with the zips, until done (at most 4 s). */
    static void recheck(String main, String sign, BooleanSupplier done) throws Exception {
        byte[] mainZip = zip("main.upgrade", main, "main.upgrade.sign", sign);
        byte[] hometabZip = zip("hometab.config", HOMETAB);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = exchange.getRequestURI().getPath().endsWith("/files/hometab") ? hometabZip : mainZip;
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        AppConfig.preferences.edit().putString("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/pmobile/").commit();
        try {
            ServiceController<FileUpgradeService> service = Robolectric.buildService(FileUpgradeService.class).create().bind();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.fenvetix.platform.FileUpgrade.Re_Check"));
            for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            service.unbind();
        } finally {
            server.stop(0);
        }
    }

    static String text(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }
}
