/*
 * Creates one Socket.IO client per Application instance, aimed at AppConfig.GTRACKER_SERVER_URL,
 * and hands it out through getSocket.
 */
package com.ixsanex.gtracker.utils;

import android.app.Application;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.net.URISyntaxException;

public class GTrackerApplication extends Application {
	   private Socket mSocket;
	    {
	        try {
	            mSocket = IO.socket(AppConfig.GTRACKER_SERVER_URL);
	        } catch (URISyntaxException e) {
	            // A malformed server URL stops the app at startup instead of leaving mSocket null.
	            throw new RuntimeException(e);
	        }
	    }
	    
	    public Socket getSocket() {
	        return mSocket;
	    }
}
