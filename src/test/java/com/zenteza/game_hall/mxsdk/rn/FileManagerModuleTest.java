/*
 * Tests MXGFileManager by calling its bridge methods on real files in a "work" folder under
 * AppUtil's root dir and reading the answers through Js promise holders. setUp makes the folder,
 * small helpers build paths and files inside it, and each test checks both the resolved or
 * rejected value and the files left behind. Tests cover reading and writing, stat, folder
 * listings, removal, copy and move, assets, unzipping and an HTTP download from a local server.
 * The module's path constants are checked as well.
 */
package com.zenteza.game_hall.mxsdk.rn;

import static com.zenteza.game_hall.AppTestSupport.module;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.sun.net.httpserver.HttpServer;
import com.zenteza.game_hall.AppTestSupport;
import com.zenteza.game_hall.AppTestSupport.Js;
import com.zenteza.game_hall.mxsdk.device.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** MXRFileManager, as a page reaches it, on real files under the app's root dir. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerModuleTest {
    private MXGFileManager files;
    /**
     * Scratch folder for each test; every path handed to the module points inside it.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        files = module(MXGFileManager.class);
        dir = new File(AppUtil.getRootDir(), "work");
        dir.mkdirs();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetProcessState();
    }

    /**
     * Hands the holder's promise to a module call and returns the holder, so a test can await the
     * answer or read the rejection in one expression.
     */
    private static Js js(Consumer<Promise> call) {
        Js js = new Js();
        call.accept(js.promise);
        return js;
    }

    private String path(String name) {
        return new File(dir, name).getPath();
    }

    /**
     * Parent folders are made first so nested names like "one/inner/a.txt" can be written in one
     * call.
     */
    private File write(String name, String text) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Listings resolve with a WritableNativeArray whose order isn't checked, so its names are
     * compared as a set.
     */
    private static HashSet<Object> names(Js js) throws Exception {
        return new HashSet<>(((WritableNativeArray) js.await()).toArrayList());
    }

    @Test
    public void writeAppendReadAndExists() throws Exception {
        String file = path("note.txt");
        // append adds to the end of the existing text: "hello" then " world" reads back as "hello
        // world".
        assertEquals("ok", js(p -> files.write(file, "hello", p)).await());
        assertEquals("ok", js(p -> files.append(file, " world", p)).await());

        assertEquals("hello world", js(p -> files.read(file, p)).await());
        assertEquals("hello world", js(p -> files.readStrFromFile(file, p)).await());
        assertEquals(true, js(p -> files.exists(file, p)).await());
        assertEquals(false, js(p -> files.exists(path("none"), p)).await());
    }

    @Test
    public void readRejectsAMissingFileWhereReadStrFromFileGivesNull() throws Exception {
        // For a missing file, read rejects with EUNSPECIFIED while readStrFromFile resolves with
        // null, so callers of the latter must check for null.
        assertEquals("EUNSPECIFIED", js(p -> files.read(path("none"), p)).rejected());
        assertNull(js(p -> files.readStrFromFile(path("none"), p)).await());
    }

    @Test
    public void statGivesSizeAndTimesAndRejectsAMissingFile() throws Exception {
        File file = write("five.txt", "12345");
        Map<?, ?> stat = (Map<?, ?>) js(p -> files.stat(file.getPath(), p)).await();

        // Sizes and times come back as doubles: the 5-byte file gives 5.0, and mtime is compared
        // to lastModified with a one-second allowance.
        assertEquals(5.0, stat.get("size"));
        assertEquals((double) file.lastModified(), (double) stat.get("mtime"), 1000);
        assertTrue((double) stat.get("ctime") > 0);
        assertEquals("100", js(p -> files.stat(path("none"), p)).rejected());
    }

    @Test
    public void listingsLeaveOutDoubleUnderscoreNamesAndRejectANonFolder() throws Exception {
        new File(dir, "games").mkdirs();
        new File(dir, "__cache").mkdirs();
        write("a.txt", "a");
        write("__tmp", "t");
        String folder = dir.getPath();

        // aquireAllDir lists every subfolder including "__cache"; subDir, subFiles and subObj drop
        // names starting with "__" and give folders, files and both, respectively.
        assertEquals(new HashSet<>(Arrays.asList("games", "__cache")), names(js(p -> files.aquireAllDir(folder, p))));
        assertEquals(new HashSet<>(List.of("games")), names(js(p -> files.subDir(folder, p))));
        assertEquals(new HashSet<>(List.of("a.txt")), names(js(p -> files.subFiles(folder, p))));
        assertEquals(new HashSet<>(Arrays.asList("games", "a.txt")), names(js(p -> files.subObj(folder, p))));
        // Listing a plain file as if it were a folder rejects with code 100.
        assertEquals("100", js(p -> files.subDir(path("a.txt"), p)).rejected());
    }

    @Test
    public void mkdirMakesTheFolderWithItsParents() throws Exception {
        // One call makes both x and its child y.
        js(p -> files.mkdir(path("x/y"), p)).await();
        assertTrue(new File(dir, "x/y").isDirectory());
    }

    @Test
    public void removeAndRemoveToPathDeleteFoldersWithTheirFiles() throws Exception {
        write("one/inner/a.txt", "a");
        write("two/b.txt", "b");
        // Both calls delete a folder together with the files nested in it, two levels deep in the
        // case of "one".
        assertEquals("ok", js(p -> files.remove(path("one"), p)).await());
        assertEquals("ok", js(p -> files.removeToPath(path("two"), p)).await());

        assertFalse(new File(dir, "one").exists());
        assertFalse(new File(dir, "two").exists());
    }

    @Test
    public void copyKeepsTheSourceAndMoveRemovesIt() throws Exception {
        write("src/inner/a.txt", "a");
        write("single.txt", "s");
        // copy accepts null options and copies the whole folder tree, leaving the source in place.
        assertEquals("ok", js(p -> files.copy(path("src"), path("dst"), null, p)).await());
        assertEquals("ok", js(p -> files.move(path("single.txt"), path("moved.txt"), new WritableNativeMap(), p)).await());
        // Moving a file onto its own path still resolves ok and leaves the file where it is.
        assertEquals("ok", js(p -> files.move(path("moved.txt"), path("moved.txt"), new WritableNativeMap(), p)).await());

        assertEquals("a", new String(Files.readAllBytes(new File(dir, "dst/inner/a.txt").toPath())));
        assertTrue(new File(dir, "src/inner/a.txt").exists());
        assertTrue(new File(dir, "moved.txt").exists());
        assertFalse(new File(dir, "single.txt").exists());
    }

    @Test
    public void moveToPathRemovesTheSourceAndRejectsAMissingOne() throws Exception {
        write("from/a.txt", "a");
        String to = path("to");
        // moveToPath resolves with the target path; once the source is gone, a second call rejects
        // with 100.
        assertEquals(to, js(p -> files.moveToPath(path("from"), to, new WritableNativeMap(), p)).await());

        assertTrue(new File(dir, "to/a.txt").exists());
        assertFalse(new File(dir, "from").exists());
        assertEquals("100", js(p -> files.moveToPath(path("from"), to, new WritableNativeMap(), p)).rejected());
    }

    @Test
    public void resFileFindsAnAssetByNameAndExtension() throws Exception {
        // resFile joins name and extension and resolves with that file's path under the assets
        // dir; there is no "rgsdk.tar", so that call rejects with 100.
        assertEquals(AppUtil.getAssetsDir() + "/rgsdk.zip", js(p -> files.resFile("rgsdk", "zip", p)).await());
        assertEquals("100", js(p -> files.resFile("rgsdk", "tar", p)).rejected());
    }

    @Test
    public void unzipToTargetReadsGbkNamesAndUnpacksBundledAssets() throws Exception {
        File zip = new File(dir, "levels.zip");
        // Entry names are encoded in GBK while the content is UTF-8, so a readable extracted name
        // shows that the names were decoded as GBK.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip), Charset.forName("GBK"))) {
            out.putNextEntry(new ZipEntry("关卡/说明.txt"));
            out.write("第一关".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        String target = path("levels");
        assertEquals(target, js(p -> files.unzipToTarget(zip.getPath(), target, p)).await());
        String assetTarget = path("bundle");
        // A source starting with "android_asset/" is read from the bundled assets rather than the
        // file system; the asset's conf.json appearing shows it was unpacked.
        assertEquals(assetTarget, js(p -> files.unzipToTarget("android_asset/rgsdk.zip", assetTarget, p)).await());

        File text = new File(dir, "levels/关卡/说明.txt");
        assertEquals("第一关", new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(dir, "bundle/conf.json").exists());
    }

    @Test
    public void unzipToTargetRejectsAFileThatIsNoZip() throws Exception {
        File notZip = write("not.zip", "plain text");
        // Plain text under a .zip name rejects with 100.
        assertEquals("100", js(p -> files.unzipToTarget(notZip.getPath(), path("out"), p)).rejected());
    }

    @Test
    public void downloadSavesTheFileAndReportsEachWholePercentOnce() throws Exception {
        // With 2,000,000 bytes each whole percent is 20,000 bytes, so reporting each percent once
        // gives exactly 100 progress messages, the last one at bytesWritten 2000000.
        byte[] body = new byte[2_000_000];
        // Port 0 lets the system pick a free port, which is read back to build the url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pack.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        String to = path("downloads/pack.zip");
        Map<?, ?> done;
        try {
            // The job is passed as a JSON string with fromUrl, jobId and toFile; the result map
            // repeats the jobId and gives toFile as an absolute path.
            done = (Map<?, ?>) js(p -> files.download("{\"fromUrl\":\"" + url + "/pack.zip\",\"jobId\":\"7\",\"toFile\":\"" + to + "\"}", p)).await();
        } finally {
            // Stopping the server here is what makes the second download below fail.
            server.stop(0);
        }

        assertEquals("complete", done.get("type"));
        assertEquals("7", done.get("jobId"));
        assertEquals(new File(to).getAbsolutePath(), done.get("toFile"));
        assertEquals(body.length, new File(to).length());
        // Progress is read back from the log under the RCTDeviceEventEmitter tag, keeping only the
        // msgFromNative messages.
        List<String> events = ShadowLog.getLogsForTag("RCTDeviceEventEmitter").stream()
                .map(item -> item.msg).filter(msg -> msg.startsWith("msgFromNative")).collect(Collectors.toList());
        assertEquals(100, events.size());
        assertTrue(events.get(99).contains("bytesWritten=2000000.0"));
        String unreachable = "{\"fromUrl\":\"" + url + "/pack.zip\",\"jobId\":\"8\",\"toFile\":\"" + to + "\"}";
        // This uses the same url after the server has stopped, so the request fails and the
        // promise rejects with 100.
        assertEquals("100", js(p -> files.download(unreachable, p)).rejected());
    }

    @Test
    public void currJobIdResolvesNine() throws Exception {
        assertEquals(9, js(p -> files.currJobId(p)).await());
    }

    @Test
    public void constantsPathsLieUnderTheRootDir() throws Exception {
        // All three paths hang off the root dir: docPath is the root itself, while appPath and
        // tempPath are its assets and temp subfolders.
        Map<String, Object> constants = files.getConstants();
        String root = AppUtil.getRootDir();

        assertEquals(root, constants.get("docPath"));
        assertEquals(root + "/assets", constants.get("appPath"));
        assertEquals(root + "/temp", constants.get("tempPath"));
    }
}
