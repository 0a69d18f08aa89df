/*
 * Runs the rls and rcp clients from target/classes as separate JVMs against a file server that is
 * started once per class, and checks their output and exit code. The class rule builds the
 * server's root before the server starts: an empty top.txt, plus sub/all.bin holding bytes 0 to
 * 255. Each test gets a fresh work folder as the client's current directory.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClientsTest {
    /**
     * Record equality lets one assertEquals compare both the client's output and its exit code.
     */
    record Run(String out, int code) {}

    @ClassRule public static TemporaryFolder root = new TemporaryFolder();
    @Rule public TemporaryFolder work = new TemporaryFolder();
    static Process server;
    static byte all[] = new byte[256];

    static Run run(File dir, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("java", "-cp", new File("target/classes").getAbsolutePath()));
        cmd.addAll(List.of(args));
        // Merging stderr puts usage and error messages into out. Reading all output before waitFor
        // keeps a full pipe from stalling the child.
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        return new Run(out, p.waitFor());
    }

    @BeforeClass public static void startServer() throws Exception {
        root.newFile("top.txt");
        for (int i = 0; i < all.length; i++)
            all[i] = (byte) i;
        Files.write(root.newFolder("sub").toPath().resolve("all.bin"), all);
        server = new ProcessBuilder("java", "stubs/rserver.java", root.getRoot().getPath()).inheritIO().start();
        // Tries up to 100 times, 100 ms apart (about ten seconds), until port 15000 accepts a
        // connection.
        for (int i = 0; i < 100; i++) {
            try {
                new Socket("localhost", 15000).close();
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        fail("stand-in did not start");
    }

    @AfterClass public static void stopServer() throws Exception {
        server.destroy();
        server.waitFor();
    }

    @Test public void rlsListsRootAndSubdir() throws Exception {
        assertEquals(new Run("sub\ntop.txt\n", 0), run(work.getRoot(), "rls", "localhost"));
        assertEquals(new Run("all.bin\n", 0), run(work.getRoot(), "rls", "localhost", "sub"));
    }

    @Test public void rcpCopiesFileUnderLastPathComponent() throws Exception {
        assertEquals(new Run("", 0), run(work.getRoot(), "rcp", "localhost", "sub/all.bin"));
        // All 256 byte values must come back unchanged, including newline bytes that also delimit
        // the protocol.
        assertArrayEquals(all, Files.readAllBytes(new File(work.getRoot(), "all.bin").toPath()));
    }

    @Test public void rcpOfMissingFileWritesNothing() throws Exception {
        assertEquals(new Run("Remote file does not exist\n", 0), run(work.getRoot(), "rcp", "localhost", "sub/none"));
        assertEquals(0, work.getRoot().list().length);
    }

    @Test public void wrongArgumentCountPrintsUsage() throws Exception {
        // Each client gets one argument too few and must print its usage line and exit with 1.
        Run rls = run(work.getRoot(), "rls");
        Run rcp = run(work.getRoot(), "rcp", "localhost");
        assertTrue(rls.out().contains("rls <server> <subdir>") && rls.code() == 1);
        assertTrue(rcp.out().contains("rcp <server> <subdir+filename>") && rcp.code() == 1);
    }
}
