/*
 * Message dialog with a single accept button that closes it; callers show it first and then pass
 * the text, which may contain HTML markup.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsanex.gtracker.R;

public class DialogInformacion extends Dialog {
    public Activity activity;
    public Button btnAceptar, btnCancelar;
    public ImageView imgIcon;
    public TextView lblMensaje;
     
    public DialogInformacion(Activity a) {
        super(a);
        this.activity=a;
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
         
        setContentView(R.layout.dialog_informacion);
        // Transparent window background so only the layout's own drawing shows around the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         
        Button btnAceptar = findViewById(R.id.btnAceptar);        
        lblMensaje = findViewById(R.id.lblMensaje);
         
        btnAceptar.setOnClickListener(new View.OnClickListener()
        {
        	@Override
        	public void onClick(View v)
        	{
        		dismiss();
        	}
        });
    }
    
    /**
     * Call only after show(): lblMensaje is assigned in onCreate, which runs on the first show, so
     * before that this throws a NullPointerException. Tags such as <b> are rendered by
     * Html.fromHtml.
     */
    public void setMessage(String mensaje){    	
    	lblMensaje.setText(Html.fromHtml(mensaje));
    }
}
