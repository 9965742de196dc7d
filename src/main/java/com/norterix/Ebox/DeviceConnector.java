/*
 * Coordinates two callback-based clients, a one-shot Timer and a SocketThread, and reports each
 * outcome to the caller's Handler as an integer message. startSearch waits for a list whose first
 * entry has Port 8002, then stops searching and sends 6 after handleDevices, or 1 in mode 1.
 * startEasyLink arms a 30-second timeout and sends 0 or 3 from its callbacks. The failure
 * callbacks, the timeout and closeSocket send 3.
 */
package com.norterix.Ebox;

import android.content.Context;
import android.os.Handler;

import com.a.a.b;
import com.norterix.Ebox.easylink.EasyLinkTask;
import com.norterix.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class DeviceConnector {
  private Context appContext;
  private Handler handler;
  private Timer timer = null;
  private TimerTask searchTask;
  /**
   * With 1, a matching list reports message 1; any other value runs handleDevices and reports 6.
   */
  private int mode = 0;

  private b searchClient;
  private io.fogcloud.easylink.a.a_2 easyLinkClient;
  private SocketThread socketThread;

  public DeviceConnector(Context context, Handler handler,int mode) {
    appContext = context.getApplicationContext();
    this.handler = handler;
    this.mode=mode;
    easyLinkClient = new io.fogcloud.easylink.a.a_2(appContext);
  }

  public void startSearch() {
    // Only one search client exists at a time; stopSearch clears it so that a later call starts a
    // new one.
    if (searchClient == null) {
      LogUtils.log("ebox", "searchBox:--run ");
      searchClient = new b(appContext);
      searchClient.a("_easylink._tcp.local.", new com.a.a.d() {
        @Override
        public void a(String res) {
          LogUtils.log("ebox", "startSearchDevices_onSuccess: " + res);
        }

        @Override
        public void a(int code, String msg) {
          LogUtils.log("ebox", "startSearchDevices_onFailure: " + "_code:" + code + "_message" + msg);
          stopSearch();
          handler.sendEmptyMessage(3);
        }

        @Override
        public void a(JSONArray newDevList) {
          try {
            LogUtils.log("ebox", "onDevicesFind: " + (newDevList.equals("") ? "null" : newDevList));

            if (newDevList.length() > 0 && newDevList.getJSONObject(0) != null) {
              int port = newDevList.getJSONObject(0).getInt("Port");
              if (port == 8002) {
                // stopSearch clears searchClient first, so handleDevices below takes its
                // setWaitResult(false) branch.
                stopSearch();
                if (mode!=1) {
                  handleDevices(newDevList);
                  handler.sendEmptyMessage(6);
                }else{
                  handler.sendEmptyMessage(1);
                }
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  public void startSocket(JSONArray newDevList){
    LogUtils.log("ebox","\u65b0\u7684socket\u521b\u5efaxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
    try {
      // Uses only the first entry's IP; if that key is missing, JSONException is logged and no new
      // thread starts.
      socketThread=new SocketThread(handler,newDevList.getJSONObject(0).getString("IP"));
      socketThread.start();
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  public void startEasyLink(String pwd) {
    LogUtils.log("ebox", "wifi_pwd:" + pwd);
    // Armed before configuration, so unless stopSearch or handleDevices cancels it, after 30 s the
    // search stops, the socket closes and 3 is sent.
    scheduleTimeout();
    io.fogcloud.easylink.c.d config = new io.fogcloud.easylink.c.d();
    config.a = easyLinkClient.a();
    LogUtils.log("ebox", "wiif_name:" + easyLinkClient.a());
    config.b = pwd;
    config.d = 20000;
    config.e = 50;
    config.f = "tom";
    easyLinkClient.a(config, new io.fogcloud.easylink.c.b() {
      @Override
      public void a(int code, String msg) {
        LogUtils.log("ebox", "startEasyLink_onSucess:" + msg);
        handler.sendEmptyMessage(0);
      }

      @Override
      public void b(int code, String msg) {
        LogUtils.log("ebox", "startEasyLink_onFailure:" + msg);
        stopSearch();
        handler.sendEmptyMessage(3);
      }
    });
  }

  private void handleDevices(JSONArray newDevList) {
    EasyLinkTask result = new EasyLinkTask(this, false, newDevList);
    if (searchClient != null) {
      searchClient.a(result.successCallback);
    } else {
      result.setWaitResult(false);
    }
    if (easyLinkClient != null) {
      easyLinkClient.a(result.failureCallback);
    }
    cancelTimeout();
  }

  /**
   * Stops both clients, drops searchClient and cancels the timeout; easyLinkClient is kept for
   * reuse.
   */
  private void stopSearch() {
    if (searchClient != null) {
      searchClient.a(new com.a.a.d() {
        @Override
        public void a(String res) {
          LogUtils.log("ebox", "stopSearchDevices_onSuccess: " + res);
        }

        @Override
        public void a(int code, String msg) {
          LogUtils.log("ebox", "stopSearchDevices_onFailure: " + msg);
        }
      });
      searchClient = null;
    }
    if (easyLinkClient != null) {
      easyLinkClient.a(new io.fogcloud.easylink.c.b() {
        @Override
        public void a(int code, String msg) {
          LogUtils.log("ebox", "stopEasyLink_onSuccess: " + msg);
        }

        @Override
        public void b(int code, String msg) {
          LogUtils.log("ebox", "stopEasyLink_onFailure: " + msg);
        }
      });
    }
    cancelTimeout();
  }

  private void scheduleTimeout() {
    // Only one timeout at a time: a call while a timer exists does nothing.
    if (timer == null) {
      if (searchTask == null) {
        searchTask = new TimerTask() {
          @Override
          public void run() {
            LogUtils.log("ebox","\u6267\u884c\u4e86\u5b9a\u65f6\u5668\u5173\u95ed");
              // Runs on the Timer's thread; message 3 can arrive twice, since closeSocket also
              // sends it when a socket thread exists.
              stopSearch();
              closeSocket();
              handler.sendEmptyMessage(3);
          }
        };
      }
      timer = new Timer();
      timer.schedule(searchTask, 30000L);
    }
  }

  private void cancelTimeout() {
    if (searchTask != null) {
      // A cancelled TimerTask or Timer cannot be scheduled again, so both are dropped and
      // scheduleTimeout builds new ones.
      searchTask.cancel();
      searchTask = null;
    }
    if (timer != null) {
      timer.cancel();
      timer.purge();
      timer = null;
    }
  }

  public void closeSocket(){
      if (socketThread!=null) {
        socketThread.closeSocket();
        socketThread=null;
        LogUtils.log("ebox","msocketThread.close---run");
        handler.sendEmptyMessage(3);
      }

  }
}
