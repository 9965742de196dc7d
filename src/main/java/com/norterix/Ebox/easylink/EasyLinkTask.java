/*
 * Waits for reports from two callback objects and calls listener.startSocket(config) when the mode
 * allows. With waitResult true, the socket starts only after both successCallback and
 * failureCallback have reported, in either order. With waitResult false, only the failureCallback
 * report starts it, and successCallback has no effect. Each callback object reports at most once,
 * guarded by its own reported flag.
 */
package com.norterix.Ebox.easylink;

import com.a.a.d;
import com.norterix.Ebox.DeviceConnector;
import com.norterix.utils.LogUtils;

import junit.framework.Assert;

import org.json.JSONArray;

public class EasyLinkTask {
    private DeviceConnector listener;
    private JSONArray config;
    private boolean waitResult = false;
    boolean sendPending = false;
    boolean finished = false;

    public EasyLinkTask(DeviceConnector listener, boolean waitResult,
                        JSONArray config) {
        this.listener = listener;
        this.waitResult = waitResult;
        this.config = config;

        // junit's Assert throws if either argument is null, so a task cannot be built without a
        // listener and a config.
        Assert.assertNotNull(listener);
        Assert.assertNotNull(config);
    }

    /**
     * If failureCallback has already set finished, this report starts the socket; otherwise
     * sendPending waits for that report.
     */
    private void handleSuccess() {
        if (waitResult) {
            sendPending = true;
            if (finished) {
                listener.startSocket(config);
            }
        }
    }

    /**
     * finished is set in both modes, so a later successCallback report can still start the socket
     * when waitResult is true.
     */
    private void handleFailure() {
        finished = true;
        if (waitResult) {
            if (sendPending) {
                listener.startSocket(config);
            }
        } else {
            listener.startSocket(config);
        }
    }

    /**
     * waitResult is read at each report, so changing it between reports changes which report
     * starts the socket.
     */
    public void setWaitResult(boolean waitResult) {
        this.waitResult = waitResult;
    }

    public d successCallback = new d() {
        private boolean reported = false;

        @Override
        public void a(String message) {
            super.a(message);
            if (!reported) {
                reported = true;
                handleSuccess();
            }
        }

        @Override
        public void a(int code, String message) {
            super.a(code, message);
            if (!reported) {
                reported = true;
                handleSuccess();
            }
        }
    };

    public io.fogcloud.easylink.c.b failureCallback = new io.fogcloud.easylink.c.b() {
        private boolean reported = false;
        private int    attemptCount = 0;

        @Override
        public void a(int code, String message) {
                     	if(!reported){
                    		reported = true;
							LogUtils.log("Advanced EzBox 测试次数:",attemptCount+"xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
					    	handleFailure();
                    	}

        }

        @Override
        public void b(int code, String message) {
                     	if(!reported){
                    		reported = true;
							LogUtils.log("Advanced EzBox 测试次数:",attemptCount+"xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
					    	handleFailure();
                    	}

        }
    };
}
