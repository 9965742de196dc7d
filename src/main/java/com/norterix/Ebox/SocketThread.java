/*
 * Runs one request-and-reply exchange over TCP on its own thread. run connects to host on port
 * 8002, sends a JSON-serialised Para as one line, and forwards each reply line to the Handler as
 * message 2 until the peer closes the stream. If it cannot connect, it retries, and after seven
 * retries it sends message 3 and ends. closeSocket may be called from another thread to cut the
 * exchange short.
 */
package com.norterix.Ebox;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.norterix.Ebox.entity.Para;
import com.norterix.utils.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * socket通讯
 */
public class SocketThread extends Thread {

    private String host = "10.0.0.113";
    private int retryCount = 0;
    public Socket socket = null;
    /**
     * Checked only between passes, so clearing it does not interrupt a read that is already
     * blocked.
     */
    public boolean running = true;
    Handler handler;

    public SocketThread(Handler handler, String host) {
        this.host = host;
        this.handler = handler;
    }

    public void connect() {
        try {
            // The finally block in run nulls a closed socket, so each retry here builds a fresh
            // Socket.
            if (socket == null) {
                socket = new Socket();
            }
            if (!socket.isConnected()) {
                LogUtils.log("ebox", "\u6267\u884c\u4e86Socket\u8fde\u63a5");
                InetSocketAddress socAddress = new InetSocketAddress(host, 8002);
                // Blocks for up to 30 s; failures are only logged, so run learns the result by
                // checking isConnected.
                socket.connect(socAddress, 30000);
            }
        } catch (UnknownHostException uhe) {
            Log.d("ebox", "\u8fde\u63a5\u9519\u8befUnknownHostException \u91cd\u65b0\u83b7\u53d6");
            uhe.printStackTrace();
        } catch (IOException ioe) {
            LogUtils.log("ebox","\u8fde\u63a5\u670d\u52a1\u5668io\u9519\u8bef");
            ioe.printStackTrace();
        } catch (Exception e){
            LogUtils.log("ebox","\u8fde\u63a5\u670d\u52a1\u5668\u9519\u8befException"+e.getMessage());
            e.printStackTrace();
        }
    }

    //接收数据
    @Override
    public void run() {
        BufferedReader input = null;
        PrintWriter out = null;
        String resultJson;
        connect();
        // One exchange: send a Para as a JSON line, forward every reply line, then stop. The
        // finally block closes and clears the socket at the end of every pass, whichever branch
        // ran, unless a live connection is kept for the next pass.
        while (running) {
            // 每一轮结束时，若未连接或线程结束，则关闭并释放socket
            try {
                if (socket != null && socket.isConnected() && !socket.isClosed()) {
                    resultJson = new Gson().toJson(new Para());
                    out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                            socket.getOutputStream())), true);
                    LogUtils.log("ebox", "\u53d1\u9001" + resultJson + "\u81f3" + socket.getInetAddress().getHostAddress() + ":" + socket.getPort());
                    out.println(resultJson);
                    out.flush();
                    input = new BufferedReader(new InputStreamReader(
                            socket.getInputStream()));
                    String jsonData;
                    // Blocks until a line arrives or the stream ends; closing the socket from
                    // another thread makes this read throw, which ends the loop.
                    while ((jsonData = input.readLine()) != null) {
                        Message msg = handler.obtainMessage();
                        msg.obj = jsonData;
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                    // The peer closing the stream ends the exchange, so the thread stops after
                    // this pass.
                    running = false;
                    if (out != null) {
                        out.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                    if (socket != null) {
                        socket.close();
                    }
                } else {
                    LogUtils.log("ebox", "run(),\u6ca1\u6709\u53ef\u7528\u8fde\u63a5");
                    connect();
                    // The count is checked after each attempt, so the seventh attempt ends the
                    // thread whatever its outcome; finally still runs on the return but finds
                    // socket already null.
                    retryCount++;
                    if (retryCount > 6) {
                        running = false;
                        handler.sendEmptyMessage(3);
                        closeSocket();
                        return;
                    }
                }
            } catch (Exception e) {
                running = false;
                LogUtils.log("ebox", "Socket\u6570\u636e\u63a5\u6536\u9519\u8bef" + e.getMessage());
                e.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                        input = null;
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
                if (out != null) {
                    out.close();
                    out = null;
                }
                // Closes when the thread is ending or the socket never connected; a closed Socket
                // cannot be reconnected, so it is dropped and connect builds a new one.
                if (socket != null && (!running || !socket.isConnected())) {
                    try {
                        socket.close();
                        socket = null;
                        LogUtils.log("ebox", "finally\u6267\u884csocketThread\u5173\u95ed");
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }
    }


    public void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
                socket = null;
                LogUtils.log("ebox", "\u6267\u884csocketThread\u5173\u95ed");
            }
        } catch (Exception e) {
            LogUtils.log("ebox", "\u5173\u95ed\u5931\u8d25");
            e.printStackTrace();
        }
    }
}
