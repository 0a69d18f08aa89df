/*
 * Lists a remote directory by connecting to the named server on port 15000, sending a "$ls"
 * request with an optional subdirectory, and echoing each line of the reply until the server
 * closes the stream.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

public class rls {
    public static void main(String args[]) {
        Socket sock;
        DataInputStream input;
        PrintStream output;
        String request = new String();

        if (args.length == 0) {
            System.out.println("\nUsage is:");
            System.out.println("\trls <server> <subdir>\n");
            System.exit(1);
        }
        
        request = "$ls ";
        // The subdirectory is appended only when there are exactly two arguments, so a third
        // argument also leaves the request as bare "$ls ".
        if (args.length == 2)
           request += args[1];


        try {
            sock = new Socket(args[0], 15000);
            input = new DataInputStream(sock.getInputStream());
            output = new PrintStream(sock.getOutputStream());

            try {
                // Send the request
                output.print(request);
                // The PrintStream has no autoflush, so without this the request could sit in the
                // buffer and the server would never answer.
                output.flush();
                // Print results
                String response;
                // readLine returns null only at end of stream, so the listing ends when the server
                // closes its side.
                while((response = input.readLine()) != null)
                   System.out.println(response);
                       
            } catch (IOException e) {
                System.err.println("Error conversing with the server.");
            }

            // Clean up
            output.close();
            input.close();
            sock.close();
        } catch (IOException e) {
            System.err.println("Couldn't connect to the server.");
            // A failed connection exits with status 1, while an error mid-conversation is only
            // reported before cleanup.
            System.exit(1);
        }
    }
}
