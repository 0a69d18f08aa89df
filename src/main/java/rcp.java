import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

public class rcp {
    public static void main(String args[]) {
        Socket sock;
        DataInputStream input;
        PrintStream output;
        String request = new String();
        byte datain[];
        FileOutputStream filestream;

        if (args.length != 2) {
            System.out.println("\nUsage is:");
            System.out.println("\trcp <server> <subdir+filename>\n");
            System.exit(1);
        }
        
        request = "$get " + args[1];

        try {
            sock = new Socket(args[0], 15000);
            input = new DataInputStream(sock.getInputStream());
            output = new PrintStream(sock.getOutputStream());

            try {
                // Send request
                output.print(request);
                output.flush();
                // Get file transmission size
                String response = input.readLine();
                // If there was no response, the remote file didn't exist
                if (response != null) {
                    int size = Integer.parseInt(response);

                    // Allocate size bytes in memory
                    datain = new byte[size];

                    // read the file into memory from remote system
                    input.readFully(datain, 0, size);

                   // Read the remote checksum (for error checking)
                   // and compare it with the local checksum.
                   // If they are different, there was some kind
                   // of transmission error.
                   byte total = 0;
                   for (int i = 0; i < datain.length; i++) {
                       total += datain[i];
                    }

                    if (total != (byte)(Integer.parseInt(input.readLine()))) {
                        System.err.println("Bad file transfer.");
                    } else {
                        filestream = new FileOutputStream(
                            args[1].substring(args[1].lastIndexOf('/') + 1,
                            args[1].length()));
                        try (filestream) {
                            filestream.write(datain);
                        } catch (IOException e) {
                            System.err.println("Couldn't write file." + e);
                        }
                    }
                } else {
                    System.err.println("Remote file does not exist");
                }
            } catch (IOException e) {
                System.err.println("Error conversing with the server.");
            }
            output.close();
            input.close();
            sock.close();
        } catch (IOException e) {
            System.err.println("Couldn't connect to the server.");
            System.exit(1);
        }
    }
}
