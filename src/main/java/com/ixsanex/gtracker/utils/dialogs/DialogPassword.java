/*
 * Password prompt: an HTML message, an input field and two buttons. Only cancel is wired here; the
 * caller attaches its own listener to btnAceptar after show() and reads editPassword when it
 * fires, as CommandsDialog does.
 */
package com.ixsanex.gtracker.utils.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsanex.gtracker.R;

public class DialogPassword extends Dialog {
    public Activity activity;
    public Button btnAceptar, btnCancelar;
    public EditText editPassword;
    public ImageView imgIcon;
    public TextView lblMensaje;
    private int icon;
     
    public DialogPassword(Activity a) {
        super(a);
        this.activity=a;
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
         
        setContentView(R.layout.dialog_password);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         
        // btnAceptar points at the layout's btnTransmitir button; like every view field here it
        // stays null until onCreate runs on the first show().
        btnAceptar = findViewById(R.id.btnTransmitir);
        btnCancelar = findViewById(R.id.btnCancelar);
        lblMensaje = findViewById(R.id.lblMensaje);
        editPassword = findViewById(R.id.editPassword);
        imgIcon = findViewById(R.id.icono_puntaje);
         
        btnCancelar.setOnClickListener(new View.OnClickListener()
        {
        	@Override
        	public void onClick(View v)
        	{
        		dismiss();
        	}
        });
    }
    
    /**
     * icon is a drawable resource id; like setMessage, this needs the views from onCreate, so call
     * it after show().
     */
    public void setIcon(int icon){    	
    	imgIcon.setImageResource(icon);
    }
    
    public void setMessage(String mensaje){    	
    	lblMensaje.setText(Html.fromHtml(mensaje));
    }
}
