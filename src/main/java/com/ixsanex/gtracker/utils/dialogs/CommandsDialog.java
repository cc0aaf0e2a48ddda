/*
 * Dialog offering four remote commands for the unit in AppConfig.MComDevice: doors on/off and
 * ignition on/off. Each button opens a DialogPassword owned by AppConfig.GTAct; pressing its
 * accept button emits a procesar_salida event on GTAct.mSocket carrying gps_id, pass, comando and
 * action. Disabling ignition takes its own path: it first asks GTAct for a GPS location and
 * refuses to send while the reported speed is above 5.
 */
package com.ixsanex.gtracker.utils.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixsanex.gtracker.R;
import com.ixsanex.gtracker.utils.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandsDialog extends Dialog {

	Button btnBloqueoON;
	Button btnBloqueoOFF;
	Button btnEngineON;
	Button btnEngineOFF;
	TextView textGPS;	
	
	ProgressDialog pDialog;
	
	/**
	 * The layout is set here so showDialog can look up its views.
	 */
	public CommandsDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setCancelable(true);
		setContentView(R.layout.commands_dialog);

		pDialog = new ProgressDialog(context);
		pDialog.setCancelable(false);
		pDialog.setTitle(null);

	}

	private void showDialogProgress() {
		if (pDialog != null && !pDialog.isShowing())
			pDialog.show();
	}

	private void hideDialogProgress() {
		if (pDialog != null && pDialog.isShowing())
			pDialog.dismiss();
	}
		
	/**
	 * Use this instead of show(): it binds the buttons and the unit name first.
	 * AppConfig.MComDevice and AppConfig.GTAct must already be set, since the title and every
	 * handler dereference them.
	 */
	public void showDialog() {
		btnBloqueoOFF = findViewById(R.id.btnBloqueoOFF);
		btnBloqueoON = findViewById(R.id.btnBloqueoON);
		btnEngineON = findViewById(R.id.btnEngineON);
		btnEngineOFF = findViewById(R.id.btnEngineOFF);
		textGPS = findViewById(R.id.textGPS);
		textGPS.setText(AppConfig.MComDevice.getField("nombre"));

		btnBloqueoOFF.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				mensajeConfirmacion("<font color=red>Ingrese su clave de comandos para <b>DESBLOQUEAR</b> las puertas</font>", "puertas", "off");
			}
		});
		
		btnBloqueoON.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mensajeConfirmacion("<font color=darkgreen>Ingrese su clave de comandos para <b>BLOQUEAR</b> las puertas</font>", "puertas", "on");
			}
		});
		
		btnEngineOFF.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Requests the location for this unit before the password prompt appears.
				AppConfig.GTAct.solicitarUbicacionGPS(AppConfig.MComDevice.getID());
				final DialogPassword p = new DialogPassword(AppConfig.GTAct);
				// show() must come before setMessage and before touching btnAceptar, because
				// DialogPassword creates those views in onCreate, which the first show() triggers.
				p.show();
				p.setMessage("<font color=red>Ingrese su clave de comandos para <b>DESHABILITAR</b> el encendido del vehículo</font>");
				p.btnAceptar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Speed is read when the password is confirmed, not when the button was
						// pressed; e.g. "12.5" shows the refusal, while "5" or "0" goes on to
						// emit. The return skips p.dismiss(), so the password dialog stays open.
						if(Float.parseFloat(AppConfig.MComDevice.getField("velocidad")) > 5){
							DialogInformacion informacion = new DialogInformacion(AppConfig.GTAct);
							informacion.show();
							informacion.setMessage("El vehículo se encuentra en movimiento, en estas condiciones no se permite ejecutar este comando");
							return;
						}
						else{
							JSONObject object = new JSONObject();
					        try {
					        	object.put("gps_id", AppConfig.MComDevice.getID());
					            object.put("pass", p.editPassword.getText().toString());
					            object.put("action", "off"); 
					            object.put("comando", "ignicion");					           
					            // Same four payload keys that mensajeConfirmacion builds.
					            AppConfig.GTAct.mSocket.emit("procesar_salida", object);							            					            
					        } catch (JSONException e) {
					        	DialogInformacion informacion = new DialogInformacion(AppConfig.GTAct);
								informacion.show();
								informacion.setMessage("Error al intentar transmitir el comando");
					        }
						}
						p.dismiss();
					}
				});
			}
		});
		
		btnEngineON.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mensajeConfirmacion("<font color=darkgreen>Ingrese su clave de comandos para <b>HABILITAR</b> el encendido del vehículo</font>", "ignicion", "on");				
			}
		});

		show();

		
	}
	
	/**
	 * Shared flow for the other three commands: same password dialog and payload as ignition-off,
	 * but no speed check and no location request. comando and action go out exactly as passed,
	 * e.g. "puertas" and "on" to lock the doors.
	 */
	public void mensajeConfirmacion(String mensaje, final String comando,
			final String action) {
		final DialogPassword p = new DialogPassword(AppConfig.GTAct);
		p.show();
		p.setMessage(mensaje);
		p.btnAceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JSONObject object = new JSONObject();
		        try {
		        	object.put("gps_id", AppConfig.MComDevice.getID());
		            object.put("pass", p.editPassword.getText().toString());		              
		            object.put("comando", comando);
		            object.put("action", action); 		           
		            AppConfig.GTAct.mSocket.emit("procesar_salida", object);		           
		        } catch (JSONException e) {
		        	// Shown only when building the payload throws; the password dialog is still
		        	// dismissed below.
		        	DialogInformacion informacion = new DialogInformacion(AppConfig.GTAct);
					informacion.show();
					informacion.setMessage("Error al intentar transmitir el comando");
		        }
				p.dismiss();
			}
		});
	}
}
