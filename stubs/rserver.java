// Stand-in for the remote file server that rls and rcp talk to: serves $ls and $get
// from <root-dir> on localhost port 15000. Run: java stubs/rserver.java <root-dir>
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

public class rserver {
    public static void main(String args[]) throws IOException {
        ServerSocket server = new ServerSocket(15000, 50, InetAddress.getLoopbackAddress());
        byte buffer[] = new byte[4096];

        while (true) {
            Socket sock = server.accept();
            PrintStream output = new PrintStream(sock.getOutputStream());
            // The clients send the request with no line end, then wait
            int n = sock.getInputStream().read(buffer);
            String request = n > 0 ? new String(buffer, 0, n).trim() : "";

            if (request.equals("$ls") || request.startsWith("$ls ")) {
                String names[] = new File(args[0], request.substring(3).trim()).list();
                if (names != null) {
                    Arrays.sort(names);
                    for (int i = 0; i < names.length; i++)
                        output.print(names[i] + "\n");
                }
            } else if (request.startsWith("$get ")) {
                File file = new File(args[0], request.substring(5).trim());
                if (file.isFile()) {
                    byte data[] = Files.readAllBytes(file.toPath());
                    // Checksum: the bytes summed as a Java byte
                    byte total = 0;
                    for (int i = 0; i < data.length; i++)
                        total += data[i];
                    output.print(data.length + "\n");
                    output.write(data);
                    output.print(total + "\n");
                }
            }
            output.close();
            sock.close();
        }
    }
}
