package com.norterix.app.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norterix.AppRunner;
import com.norterix.entity.Session;
import com.norterix.standin.StandInServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.BindException;
import java.net.ServerSocket;

/**
 * Test help for the category, search and goods-list screens: a fresh program per test (the city
 * saved, the bottom-tab singleton of the last test's process gone) and looks at list rows.
 */
public final class CatalogScreens {
    private CatalogScreens() {
    }

    /** The stand-in server and the app's settings as a fresh install that has chosen its city. */
    public static AppRunner newRunner() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE)
                .edit().putString("city", "上海").commit();
        // a new process has no bottom tab yet (its static instance belongs to the last test's process)
        Field instance = BottomTabFragment.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        for (int attempt = 0; ; attempt++) {
            try {
                return new AppRunner();
            } catch (BindException e) { // the port is shared with other runs on this machine
                if (attempt == 60) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /**
     * Points the app at a port where nothing listens, as when the connection is lost; returns the
     * address to give back with {@code Session.getInstance().setApiUrl(...)}.
     */
    public static String loseConnection() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String url = Session.getInstance().getApiUrl();
        Session.getInstance().setApiUrl(url.replace(":" + StandInServer.DEFAULT_PORT + "/", ":" + port + "/"));
        return url;
    }

    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The row at this adapter position, laid out as on a 480x800 screen. */
    public static View row(RecyclerView list, int position) {
        AppRunner.idle();
        layout(list);
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + count(list));
        }
        return holder.itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
