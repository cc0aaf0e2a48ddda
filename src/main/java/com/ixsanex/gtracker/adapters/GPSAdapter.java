/*
 * Draws each unit of the shared list as a row with its name, its speed followed by the km/h
 * string, and its last sync text, coloured by the unit's estado.
 */
package com.ixsanex.gtracker.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixsanex.gtracker.R;
import com.ixsanex.gtracker.modelo.ItemGPS;

import java.util.List;

/**
 * A row for each unit: name, speed and last sync, greyed while the unit is inactive.
 */
public class GPSAdapter extends ArrayAdapter<ItemGPS> {

    public GPSAdapter(Context context, List<ItemGPS> units) {
        super(context, R.layout.item_gps, units);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one; otherwise it inflates a new one without
        // attaching it, which ListView requires.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_gps, parent, false);
        ItemGPS device = getItem(position);
        // Runs on every draw, before any getField read, so whatever it sets on the unit is in
        // place for the texts below.
        device.calcularCampos();

        TextView nombre = row.findViewById(R.id.gpsNombre);
        TextView velocidad = row.findViewById(R.id.gpsVelocidad);
        TextView sincronizacion = row.findViewById(R.id.gpsSync);
        nombre.setText(device.getField("nombre"));
        // For example, a velocidad of 42 shows as "42 km/h".
        velocidad.setText(device.getField("velocidad") + " " + getContext().getString(R.string.km_h));
        sincronizacion.setText(device.getField("ultimo_sincronizacion"));

        // Same colours as MapsActivity.refreshData: estado "0" greys the row out.
        boolean inactivo = device.getEstado().equals("0");
        nombre.setTextColor(inactivo ? Color.LTGRAY : Color.BLACK);
        velocidad.setTextColor(inactivo ? Color.LTGRAY : 0xFF125688);
        // The sync text is grey in every state.
        sincronizacion.setTextColor(Color.LTGRAY);
        return row;
    }
}
