/*
 * Receives lines of two tab-separated integers over TCP on port 8888 and pushes each pair onto the
 * head of vals, newest first. initServer and then waitforClient must be called before run is
 * started on a thread, because run reads from socket at once. run loops until a socket read
 * throws, which stopServer (also reached through setKeepRunning) causes from another thread.
 * Meanwhile getVals hands the live vector to readers while run keeps inserting.
 */
package Model;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class CompactTCPServer implements Runnable {
    ServerSocket serverSocket = null;
    Socket socket = null;
    DataInputStream dataInputStream = null;
    Vector<Integer> vals;
    int port = 8888;
    boolean keepRunning = true;

    public void initServer() {
        try {
            serverSocket = new ServerSocket(port); // create a serversocket
            System.out.println("Listening: " + port + "");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void waitforClient() {
        try {
            System.out.println("waiting...");
            socket = serverSocket.accept();
            System.out.println("ip: " + socket.getInetAddress());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one 4-byte big-endian int from the stream that run creates, so it only works after run
     * has started; any read failure ends the whole JVM.
     */
    public Vector<Integer> getGSRArrFromClient(){
        Vector<Integer> v = new Vector<Integer>();
        try {
            int i = dataInputStream.readInt();
            System.out.println("received: " + i);
            v.add(i);
        } catch (IOException e) {
            System.exit(1);
        }
        return v;
    }

    public void run(){
        System.out.println("CompactTCPServer begins running");
        if(vals== null)
            vals = new Vector<Integer>();
        try {
            dataInputStream = new DataInputStream(socket.getInputStream());
            while(true){

                // DataInputStream.readLine turns each byte into one char and ends a line at \n, \r
                // or \r\n.
                String s =dataInputStream.readLine();
                // null means the client closed. Its socket is closed, and the loop blocks for the
                // next client and keeps appending to the same vals.
                if(s== null){
                        socket.close();
                        waitforClient();
                        dataInputStream = new DataInputStream(socket.getInputStream());
                }
                else{
                    int i = 0;
                    int rang = -1;
                    try{
                        String[] si = s.split("\t");
                        // Fields after the second are ignored; a line with fewer fields or a
                        // non-integer field is dropped and the loop reads on.
                        if(si.length < 2){
                            System.out.println("Numberformat exception. Abort the number!");
                            continue;
                        }
                        i = Integer.valueOf(si[0]);
                        rang = Integer.valueOf(si[1]);
                    }
                    catch (NumberFormatException e){
                        System.out.println("Numberformat exception. Abort the number!");
                        continue;
                    }
                    // Inserting rang first leaves i in front, so lines "5\t7" then "8\t9" give [8,
                    // 9, 5, 7]. These are two separate synchronized calls, so a reader between
                    // them sees rang alone at index 0.
                    vals.add(0, rang); // we add data to the head of vector
                    vals.add(0, i);
                }
            }

        } catch (IOException ex) {
            System.out.println("Socket error. Abort!");
        }
    }

    /**
     * Closing the socket makes a read blocked in run throw, which ends run through its IOException
     * handler. Closing serverSocket ends a wait for the next client the same way, and frees the
     * port.
     */
    public void stopServer() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (this.dataInputStream != null) {
            try {
                this.dataInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        System.out.println("CompactTCPServer stopped!");
    }
    

	public boolean isKeepRunning() {
		return keepRunning;
	}

	/**
	 * Stops the server whatever value is passed.
	 */
	public void setKeepRunning(boolean keepRunning) {
		this.keepRunning = keepRunning;
        stopServer();
	}

	public Vector<Integer> getVals() {
		return vals;
	}

	public void setVals(Vector<Integer> vals) {
		this.vals = vals;
	}
}
