/*
 * Shows the user's GPS units in a list and keeps them current from two sources: a REST call at
 * creation fills the list, and a later socket event, actualizar_gps, rewrites the fields of one
 * unit. The list, its adapter, this activity and the chosen units are shared through static fields
 * of AppConfig, so the map screen and the commands dialog work on the same objects held here. A
 * tap picks the unit for MapsActivity and a long tap picks the unit for CommandsDialog. Updates
 * arrive only after connectToGTracker has run, which solicitarUbicacionGPS does before it asks the
 * server for a position.
 */
package com.ixsanex.gtracker.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Socket;
import com.ixsanex.gtracker.R;
import com.ixsanex.gtracker.adapters.GPSAdapter;
import com.ixsanex.gtracker.modelo.ItemGPS;
import com.ixsanex.gtracker.utils.AppConfig;
import com.ixsanex.gtracker.utils.CustomToast;
import com.ixsanex.gtracker.utils.GTrackerApplication;
import com.ixsanex.gtracker.utils.RestClient;
import com.ixsanex.gtracker.utils.dialogs.CommandsDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

import cz.msebera.android.httpclient.Header;

/**
 * Launcher: the user's GPS units from the backend, and the link to the GTracker server.
 */
public class GTrackerActivity extends Activity {

    public Socket mSocket;
    /**
     * Backing list of GPSAdapter; it is only cleared and refilled, so the adapter keeps showing it
     * and MActDevice and MComDevice are elements of it.
     */
    private final ArrayList<ItemGPS> units = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gtracker);
        // The actualizar_gps listener sends each update to whatever activity is stored here, so
        // this must be set before the socket can deliver anything.
        AppConfig.GTAct = this;
        mSocket = ((GTrackerApplication) getApplication()).getSocket();

        AppConfig.GAdapter = new GPSAdapter(this, units);
        ListView lista = findViewById(R.id.listGPS);
        lista.setAdapter(AppConfig.GAdapter);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's own object, not a copy, so actualizarGPS can later recognise it by
                // reference and pass updates on to the map.
                AppConfig.MActDevice = units.get(position);
                startActivity(new Intent(GTrackerActivity.this, MapsActivity.class));
            }
        });
        lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AppConfig.MComDevice = units.get(position);
                new CommandsDialog(GTrackerActivity.this).showDialog();
                return true;
            }
        });

        // Runs last, so the adapter and both listeners exist before a response can fill the list.
        cargarUnidades();
    }

    private void cargarUnidades() {
        RequestParams params = new RequestParams();
        params.put("user_id", AppConfig.user.getId());
        RestClient.post("", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject respuesta = new JSONObject(new String(responseBody, "UTF-8"));
                    // A body with an error key is a refusal from the backend: its text is shown
                    // and the list is left as it was.
                    if (respuesta.has("error")) {
                        mostrarError(respuesta.getString("error"));
                        return;
                    }
                    JSONArray gps = respuesta.getJSONArray("gps");
                    // Cleared first, so a repeated load replaces the units instead of appending
                    // them again.
                    units.clear();
                    for (int i = 0; i < gps.length(); i++) {
                        units.add(new ItemGPS(gps.getJSONObject(i)));
                    }
                    AppConfig.GAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    mostrarError("Respuesta no válida del servidor");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a first load the list stays empty, as the launcher test checks.
                mostrarError("No se pudo conectar con el servidor");
            }
        });
    }

    private void mostrarError(String error) {
        new CustomToast().Show_Toast(this, findViewById(android.R.id.content), error);
    }

    /**
     * Connects to the GTracker server and listens for unit updates; safe to call again.
     */
    public void connectToGTracker() {
        // The flag is static, so the listener is added once per process even when this activity is
        // created again; a second registration would deliver each update twice.
        if (!AppConfig.EVENTOS_ASIGNADOS) {
            mSocket.on("actualizar_gps", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    // The socket's listeners run on its own thread, and are kept for the process:
                    // the update goes to the list that shows now.
                    final GTrackerActivity actual = AppConfig.GTAct;
                    actual.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            actual.actualizarGPS((JSONObject) args[0]);
                        }
                    });
                }
            });
            AppConfig.EVENTOS_ASIGNADOS = true;
        }
        // Connecting only when not connected lets this be called before every request.
        if (!mSocket.connected()) {
            mSocket.connect();
        }
    }

    /**
     * Asks the GTracker server for the unit's current position; the answer comes as actualizar_gps.
     */
    public void solicitarUbicacionGPS(String gps_id) {
        // Makes sure the listener exists and the socket is connecting before the request goes out,
        // so the answer has somewhere to arrive.
        connectToGTracker();
        mSocket.emit("solicitar_ubicacion", gps_id);
    }

    /**
     * Sets the fields of the unit in place, so MActDevice and MComDevice see them too.
     */
    private void actualizarGPS(JSONObject datos) {
        // Every unit whose id equals the payload's id is updated; the loop does not stop at the
        // first match.
        for (ItemGPS device : units) {
            if (device.getID().equals(datos.optString("id"))) {
                Iterator<String> campos = datos.keys();
                while (campos.hasNext()) {
                    String campo = campos.next();
                    // Each key, id included, is stored as text: optString turns a number such as
                    // 42 into "42".
                    device.setField(campo, datos.optString(campo));
                }
                AppConfig.GAdapter.notifyDataSetChanged();
                // A reference comparison: it holds only while MActDevice is an object of units, so
                // only the map showing this unit is told.
                if (AppConfig.MAct != null && device == AppConfig.MActDevice) {
                    AppConfig.MAct.actualizarUbicacion(device);
                }
            }
        }
    }
}
