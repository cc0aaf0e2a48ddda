/*
 * Process-wide static state: server endpoints, a clock offset, and references to the current
 * screens, adapter and selected devices that other classes read and write directly.
 */
package com.ixsanex.gtracker.utils;

import android.location.Geocoder;

import com.ixsanex.gtracker.activities.GTrackerActivity;
import com.ixsanex.gtracker.activities.MapsActivity;
import com.ixsanex.gtracker.adapters.GPSAdapter;
import com.ixsanex.gtracker.modelo.ItemGPS;
import com.ixsanex.gtracker.modelo.User;

/**
 * Description: Used In the system as global configuration
 */
public class AppConfig {

    // Settings: the system properties gtracker.url and gtracker.server point the app at other servers.
    public static final String URL = System.getProperty("gtracker.url", "http://tracker-server.example/android/app.php");
    public static final String GTRACKER_SERVER_URL = System.getProperty("gtracker.server", "http://tracker-server.example:2040");
    /**
     * Milliseconds subtracted from the system clock before ItemGPS.calcularCampos measures a
     * unit's age; 0 leaves the clock as is.
     */
    public static final long TIME_DIFF = 0;
    
    public static String APPNAME = "GTracker";
    public static Geocoder geocoder;
    public static User user = new User();    
    public static GTrackerActivity GTAct = null;
    public static GPSAdapter GAdapter = null;
    public static MapsActivity MAct = null;
    public static ItemGPS MActDevice = null;
    public static String filtro_cursos_buscador = "";
    /**
     * The unit CommandsDialog acts on; it must be set before that dialog is shown.
     */
    public static ItemGPS MComDevice = null;
    
    public static boolean EVENTOS_ASIGNADOS = false;
}
