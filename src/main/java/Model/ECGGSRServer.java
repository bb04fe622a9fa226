/*
 * Serves one TCP client at a time on a given port and parses each received line of two
 * tab-separated integers. In GSR mode the numbers go into vals; in ECG mode they go into lall and
 * rall. The constructor binds the port; run waits for the first client, loops reading lines, and
 * reconnects whenever a client closes. Values go on the head of the vectors, newest first, while
 * other threads read them through the getters. run creates vals if missing, but lall and rall come
 * only from setLall and setRall, so they must be set before ECG lines arrive. stopServer, also
 * reached through setKeepRunning, ends run by closing the sockets.
 */
package Model;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class ECGGSRServer implements Runnable {

    ServerSocket serverSocket = null;
    Socket socket = null;
    Socket GSRSocket = null;
    Socket ECGSocket = null;

    DataInputStream dataInputStream = null;
    Vector<Integer> vals;
    Vector<Integer> lall;
    Vector<Integer> rall;

    boolean keepRunning = true;
    /**
     * Fixed in the constructor; selects processLineForGSR or processLineForECG for every line
     * received.
     */
    boolean isGSR = true;

    public ECGGSRServer(int port, boolean isGSR){

        initServer(port, isGSR);

    }

    public void initServer(int port, boolean isGSR) {
        try {
            this.isGSR = isGSR;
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
     * Reads one 4-byte big-endian int from the stream opened in run, so it only works once run has
     * a client; any read failure ends the JVM.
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
        waitforClient();


        System.out.println("CompactTCPServer begins running");
        if(vals== null)
            vals = new Vector<Integer>();
        try {
            dataInputStream = new DataInputStream(socket.getInputStream());
            while(true){

                // DataInputStream.readLine maps each byte to one char and ends a line at \n, \r or
                // \r\n.
                String s =dataInputStream.readLine();
                // null means the client closed. Its socket is closed, and run waits for the next
                // client and keeps appending to the same vectors.
                if(s== null){
                        socket.close();
                        waitforClient();
                        dataInputStream = new DataInputStream(socket.getInputStream());
                }
                else{
                    if(isGSR)
                        processLineForGSR(s);
                    else processLineForECG(s);

                }
            }

        } catch (IOException ex) {
            System.out.println("Socket error. Abort!");
        }
    }

    /**
     * Parses the first two fields as integers, ignores any others, and drops a short or
     * non-numeric line without changing vals. Inserting rang then i leaves i in front, so "5\t7"
     * then "8\t9" give [8, 9, 5, 7].
     */
    public void processLineForGSR(String s){

        int i = 0;
        int rang = -1;
        try{
            String[] si = s.split("\t");
            if(si.length < 2){
                System.out.println("Numberformat exception. Abort the number!");
                return;
            }
            i = Integer.valueOf(si[0]);
            rang = Integer.valueOf(si[1]);
        }
        catch (NumberFormatException e){
            System.out.println("Numberformat exception. Abort the number!");
            return;
        }
        vals.add(0, rang); // we add data to the head of vector
        vals.add(0, i);

    }

    /**
     * Both numbers are parsed before either is inserted, so a bad second field changes neither
     * vector and lall and rall stay equally long. For example, "120\t-30" puts 120 at the head of
     * lall and -30 at the head of rall.
     */
    public void processLineForECG(String s){

                try{
                    String[] si = s.split("\t");
                    if(si.length < 2){
                        System.out.println("Numberformat exception. Abort the number!");
                        return;
                    }
                    int lallVal = Integer.valueOf(si[0]);
                    int rallVal = Integer.valueOf(si[1]);
                    lall.add(0, lallVal); // add data to the head of vector
                    rall.add(0, rallVal);
                }
                catch (NumberFormatException e){
                    System.out.println("Numberformat exception. Abort the number!");
                    return;
                }
    }

    /**
     * Closing the socket makes a read blocked in run throw, ending run through its IOException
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

    public Vector<Integer> getLall() {
        return lall;
    }

    public void setLall(Vector<Integer> lall) {
        this.lall = lall;
    }

    public Vector<Integer> getRall() {
        return rall;
    }

    public void setRall(Vector<Integer> rall) {
        this.rall = rall;
    }
}
