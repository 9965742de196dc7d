/*
 * Stand-in for the Ebox device itself (the "熊爪" box; hardware, not served): once EasyLink has
 * sent it the Wi-Fi settings it joins the network, which here is this machine. It listens on
 * 127.0.0.1 port 8002 (the port the app's SocketThread uses) and answers the line
 * {"getvercode":""} with one line {"deviceid":...,"vercode":...}, then closes the connection.
 */
package io.fogcloud.easylink;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class StandInBox {
    public static final int PORT = 8002;

    private static String deviceId = "QK-8002-0001";
    private static ServerSocket serverSocket;

    private StandInBox() {
    }

    /** The id this box reports (a test may give it another box's id). */
    public static synchronized void setDeviceId(String id) {
        deviceId = id;
    }

    static synchronized String deviceId() {
        return deviceId;
    }

    /** Starts listening on 127.0.0.1:8002 if it isn't yet. */
    public static synchronized void powerOn() {
        if (serverSocket != null) {
            return;
        }
        try {
            serverSocket = new ServerSocket(PORT, 5, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            Log.w("StandInBox", "cannot listen on " + PORT + ": " + e);
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve(serverSocket);
            }
        }, "stand-in-box");
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(ServerSocket listening) {
        while (!listening.isClosed()) {
            try (Socket socket = listening.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
                String line = in.readLine();
                out.println(answer(line));
            } catch (IOException e) {
                Log.w("StandInBox", "connection: " + e);
            }
        }
    }

    private static String answer(String line) {
        try {
            JSONObject request = new JSONObject(line == null ? "" : line);
            JSONObject reply = new JSONObject();
            if (request.has("getvercode")) {
                String id = deviceId();
                reply.put("deviceid", id);
                reply.put("vercode", Integer.toHexString(id.hashCode()));
            } else {
                reply.put("error", "unknown command");
            }
            return reply.toString();
        } catch (JSONException e) {
            return "{\"error\":\"bad request\"}";
        }
    }
}
