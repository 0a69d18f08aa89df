/*
 * Checks that rcp rejects a reply whose trailing checksum does not match its data. rcp runs
 * through ClientsTest.run against a one-shot peer that prints "Bad file transfer." and exits with
 * 0.
 */
import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChecksumTest {
    @Rule public TemporaryFolder work = new TemporaryFolder();

    @Test public void wrongChecksumIsRejectedAndNothingWritten() throws Exception {
        try (ServerSocket peer = new ServerSocket(15000, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket sock = peer.accept()) {
                    // The request is read and discarded so that the reply is only sent after the
                    // client has asked.
                    sock.getInputStream().read(new byte[64]);
                    // "abc" sums to 38, not 5
                    sock.getOutputStream().write("3\nabc5\n".getBytes());
                } catch (IOException e) {
                }
            }).start();
            assertEquals(new ClientsTest.Run("Bad file transfer.\n", 0),
                ClientsTest.run(work.getRoot(), "rcp", "localhost", "f"));
        }
        // An empty work folder shows that the bad data was not saved.
        assertEquals(0, work.getRoot().list().length);
    }
}
