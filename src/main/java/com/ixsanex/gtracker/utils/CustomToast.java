package com.ixsanex.gtracker.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanex.gtracker.R;

public class CustomToast {
    public void Show_Toast(Context context, View view,String error){
        // Layout Inflater para incorporar el layout del toast
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
        // Incorporamos el layout
        View layout = inflater.inflate(R.layout.custom_toast,
                view.findViewById(R.id.toast_root));
		  
        // Ponemos el texto
        TextView txtMensaje = layout.findViewById(R.id.toast_error);
        txtMensaje.setText(error);
		  
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
		  
        toast.setView(layout); // Asignamos el layout al mensaje Toast
        toast.show(); // Mostramos el mensaje Toast
    }
}
