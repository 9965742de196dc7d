/*
 * Pairs a string flag for opening developer options with a list of named server URLs, held in the
 * nested Server type, through plain accessors.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

/** Developer options: whether they can be opened and the servers to switch between. */
public class EDeveloperSetting implements Serializable {

    private String CanOpenDeveloperSetting;
    /**
     * The field is spelled Severs, and so are its getter and setter. The list is null until set,
     * and the getter returns it without copying.
     */
    private ArrayList<Server> Severs;

    public String getCanOpenDeveloperSetting() {
        return CanOpenDeveloperSetting;
    }

    public void setCanOpenDeveloperSetting(String canOpenDeveloperSetting) {
        CanOpenDeveloperSetting = canOpenDeveloperSetting;
    }

    public ArrayList<Server> getSevers() {
        return Severs;
    }

    public void setSevers(ArrayList<Server> severs) {
        Severs = severs;
    }

    /**
     * Server implements Serializable as well, which the outer class needs so that its list of
     * servers can be serialized.
     */
    public static class Server implements Serializable {

        private String ServerName;
        private String ServerURL;

        public String getServerName() {
            return ServerName;
        }

        public void setServerName(String serverName) {
            ServerName = serverName;
        }

        public String getServerURL() {
            return ServerURL;
        }

        public void setServerURL(String serverURL) {
            ServerURL = serverURL;
        }
    }
}
