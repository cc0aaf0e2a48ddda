/*
 * Wraps one unit's JSON record and derives display fields in place: calcularCampos reads
 * velocidad, time and fecha_activo, then writes back a zeroed low speed, a readable
 * ultimo_sincronizacion and an estado of "1" or "0" by how long ago fecha_activo was. getEstado
 * and getID read results through getField.
 */
package com.ixsanex.gtracker.modelo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixsanex.gtracker.utils.AppConfig;

public class ItemGPS {
	
	public JSONObject unit = null;
	public ItemGPS(JSONObject obj){
		this.unit = obj;		
	}
	
	public String getField(String key){
		try {
			return unit.getString(key);
		} catch (JSONException e) {
			return "";
		}
	}
	public void setField(String key, String value){
		try {
			unit.put(key, value);
		} catch (JSONException e) {
		}
	}	
	
	public String getEstado(){
		return getField("estado");
	}
	
	public String getID(){
		return getField("id");
	}
	
	public void calcularCampos(){
		String dfmtEvento = "yyyyMMddHHmmss", dfmtActivo = "yyyy-MM-dd HH:mm:ss";
		long ahora = 0, uhrslastcom = 0, uminlastcom = 0, usegslastcom = 0;
		String lastSend = ""+uminlastcom;
		Date DateEvento, DateActivo;
		// Validación de velocidad
		if (Float.parseFloat(getField("velocidad")) <= 5){
			// Readings of 5 or less count as stopped; this runs before the dates are parsed, so it
			// applies even when parsing fails.
			setField("velocidad", "0");
		}
		try {
			DateEvento = (new SimpleDateFormat(dfmtEvento)).parse(getField("time"));
			DateActivo = (new SimpleDateFormat(dfmtActivo)).parse(getField("fecha_activo"));
			
			ahora = (System.currentTimeMillis() - AppConfig.TIME_DIFF) / 1000;
			
			long evento = (DateEvento.getTime() / 1000) ;
			long uactivo = (DateActivo.getTime() / 1000) ;
			long uls = ahora - uactivo;  // Diferencia del presente del usuario con la fecha activa
			if ( uls < 0){
				uls = 0;
			}
			// Split the age into parts, e.g. uls = 3725 gives 1 h, 2 min, 5 s; lastSend pads the
			// minutes to "02", so the label becomes "Hace 1h:02m".
			uhrslastcom = (long) Math.floor(uls / 3600);
			uminlastcom = (long) Math.floor((uls % 3600) / 60);
			usegslastcom = (uls % 60);
			
			lastSend = ""+uminlastcom;
			 if(uminlastcom < 10)
				 lastSend = "0"+uminlastcom+"";
			try {
				// An age of 0 to 5 s shows "Justo ahora", 6 to 59 s shows "Menos de 1m", and 60 s
				// or more uses the hours and minutes form.
				if (uminlastcom <= 0 && uhrslastcom <= 0 && usegslastcom <= 5){
					unit.put("ultimo_sincronizacion", "Justo ahora");
				} else if (uminlastcom <= 0 && uhrslastcom <= 0){
					unit.put("ultimo_sincronizacion", "Menos de 1m");
				} else {
					unit.put("ultimo_sincronizacion", "Hace "+uhrslastcom+"h:"+lastSend+"m");
				}
				// 20 minutos o más sin actividad: inactivo
				if (uls >= (5 * 4 * 60)) {
					// 5 * 4 * 60 = 1200 s, so an age of 1199 s stays "1" and 1200 s becomes "0".
					unit.put("estado", "0");
				} else {
					unit.put("estado", "1");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} catch (ParseException e) {
			// Either date failing to parse sets ultimo_evento and marks the unit inactive, leaving
			// ultimo_sincronizacion as it was.
			try {
				unit.put("ultimo_evento", "Error");
				unit.put("estado", "0");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}		
	}	
}
