/*
 * Shows one tracked GPS device, taken from AppConfig.MActDevice, on a Google map, with a panel for
 * its name, speed and last sync time. onCreate wires the views and checkboxes and asks for the
 * map; onMapReady then places a rotating marker, centers the camera and turns on the location
 * layer through the permission flow. actualizarUbicacion redraws the panel, swaps the marker icon,
 * glides the marker to the device's position and moves the camera. While the activity is resumed,
 * a Handler redraws the panel every 10 seconds. The marker and camera move only on a button press
 * or a checkbox change.
 */
package com.ixsanex.gtracker.activities;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.ixsanex.gtracker.R;
import com.ixsanex.gtracker.modelo.ItemGPS;
import com.ixsanex.gtracker.utils.AppConfig;
import com.ixsanex.gtracker.utils.PermissionUtils;
import com.ixsanex.gtracker.utils.dialogs.DialogPregunta;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Acts as its own map-ready, my-location and permission-result callback, so the map and permission
 * flows all report back to this instance.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMyLocationClickListener, ActivityCompat.OnRequestPermissionsResultCallback  {

    /**
     * Null until onMapReady runs; the checkbox listeners and actualizarUbicacion return early
     * while it is null.
     */
    private GoogleMap mMap;
    FloatingActionButton vPosicion;
    TextView mapNombre,mapSpeed,mapSpeedKmText,mapSyncTime;
    CheckBox chkTrafico,chkMiUbicacion;
    /**
     * Empty until onMapReady copies the device ID into it, so a location request made before the
     * map is ready sends the empty string.
     */
    public String gps_id="";
    /**
     * Created once in onMapReady and reused; later updates change only its icon, rotation and
     * position.
     */
    Marker markerGPS = null;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Set when the permission is refused, and cleared once onResumeFragments has shown the error
     * dialog, so each refusal shows the dialog once.
     */
    private boolean mPermissionDenied = false;


    /**
     * Built on the main thread in the field initializer, so both the refresh and the panel updates
     * run on the UI thread.
     */
    private Handler handler = new Handler();
    private boolean started = false;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Redraws only the panel text; the marker and camera are not moved by this timer.
            refreshData(AppConfig.MActDevice);
            // Reposts itself only while started is true, giving a 10-second cycle that stopRefresh
            // breaks.
            if (started) startRefresh();
        }
    };

    public void stopRefresh() {
        started = false;
        // Drops every pending post of the runnable, so a run already queued does not fire after
        // the activity pauses.
        handler.removeCallbacks(runnable);
    }

    public void startRefresh() {
        started = true;
        // The first refresh comes 10 seconds after this call, not at once.
        handler.postDelayed(runnable, 10000);
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Publishes this instance globally; the long-press dialog below uses it as its context.
        AppConfig.MAct = this;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Replaces the thread policy with one that permits every operation, so StrictMode reports
        // nothing for calls on the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        vPosicion = findViewById(R.id.MapGPSLocalizar);

        mapNombre = findViewById(R.id.MapGPSTitle);
        mapSyncTime = findViewById(R.id.MapGPSSyncTime);
        mapSpeed = findViewById(R.id.MapGPSSpeed);
        mapSpeedKmText = findViewById(R.id.MapGPSkmtext);

        vPosicion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actualizarUbicacion(AppConfig.MActDevice);
            }
        });

        // Returning true consumes the long press, so the short-click handler does not also fire.
        vPosicion.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final DialogPregunta pre = new DialogPregunta(AppConfig.MAct);
                pre.show();
                pre.setMessage("¿Desea solicitar la ubicación actual del dispositivo GPS?<br /><br />Tenga en cuenta que el uso excesivo de esta función aumenta considerablemente el consumo de datos");
                pre.btnAceptar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends gps_id, which holds the device ID only once onMapReady has run.
                        AppConfig.GTAct.solicitarUbicacionGPS(gps_id);
                        pre.dismiss();
                    }
                });

                return true;
            }
        });

        chkTrafico = findViewById(R.id.MapGPSTrafico);
        chkTrafico.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // mMap is set only in onMapReady, which applies the box's state to the new map.
                if (mMap != null) mMap.setTrafficEnabled(isChecked);
            }
        });

        chkMiUbicacion = findViewById(R.id.MapGPSMiUbicacion);
        chkMiUbicacion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mMap == null) return;
                // Turning the layer on goes through the permission, as on map ready.
                if (isChecked) enableMyLocation(); else mMap.setMyLocationEnabled(false);
                if (!isChecked){
                    // When the layer is switched off, the camera jumps to the device at zoom 15
                    // before actualizarUbicacion animates from there.
                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom( new LatLng(Double.parseDouble(AppConfig.MActDevice.getField("lat")), Double.parseDouble(AppConfig.MActDevice.getField("lng"))), 15);
                    mMap.moveCamera(update);
                }
                // With the box checked and a known own location, this fits both points on screen;
                // otherwise it centers on the device.
                actualizarUbicacion(AppConfig.MActDevice);
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);



        // Fills the panel right away, since it needs only the views and not the map.
        refreshData(AppConfig.MActDevice);
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Places the device marker, centers the camera on it and enables the location layer.
     * If Google Play services is not installed on the device, the user will be prompted to install
     * it inside the SupportMapFragment. This method will only be triggered once the user has
     * installed Google Play services and returned to the app.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        gps_id = AppConfig.MActDevice.getID();

        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Applies the checkbox state, which may have changed before the map existed.
        mMap.setTrafficEnabled(chkTrafico.isChecked());

        LatLng gpsLatLng = new LatLng(Double.parseDouble(AppConfig.MActDevice.getField("lat")), Double.parseDouble(AppConfig.MActDevice.getField("lng")));
        MarkerOptions markerOptions = new MarkerOptions().position(gpsLatLng);
        // Centers the icon on the position, so the rotation below spins it around its middle.
        markerOptions.anchor(0.5f, 0.5f);

        markerGPS = mMap.addMarker(markerOptions);


        // At 5 or less the device counts as stopped: a speed of "3" gives the stopped icon with no
        // rotation, while "40" with rumbo "90" gives the heading icon turned 90 degrees clockwise.
        if(Double.parseDouble(AppConfig.MActDevice.getField("velocidad"))<=5) {
            markerGPS.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_rumbo_parado));
            markerGPS.setRotation(0f);
        }else {
            markerGPS.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_rumbo));
            markerGPS.setRotation(Float.parseFloat(AppConfig.MActDevice.getField("rumbo")));
        }

        CameraUpdate update = CameraUpdateFactory.newLatLngZoom( gpsLatLng, 15);
        mMap.moveCamera(update);


        // Called only once the map and marker exist.
        AppConfig.GTAct.connectToGTracker();

        mMap.setOnMyLocationButtonClickListener(this);
        mMap.setOnMyLocationClickListener(this);

        mMap.getUiSettings().setMapToolbarEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        // Looks up views by the IDs 1 and 2 and, if found, pins the second to the parent's bottom
        // with 30 px right and 260 px bottom margins.
        if (mMap != null && findViewById(Integer.parseInt("1")) != null) {

            View mapView = ((View) findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rlp.setMargins(0, 0, 30, 260);
        }

        // Last step, so the layer comes on only after the listeners and UI settings are in place.
        enableMyLocation();
    }

    private void enableMyLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // If the permission is missing, the answer arrives in onRequestPermissionsResult with
            // request code 1. That method calls back here once the permission is granted.
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else if (mMap != null) {
            // Access to the location has been granted to the app.
            mMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }

        if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Enable the my location layer if the permission has been granted.
            enableMyLocation();
        } else {
            // Display the missing permission error dialog when the fragments resume.
            mPermissionDenied = true;
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Showing the dialog here rather than in the result callback waits until the fragments
        // have resumed and a DialogFragment can be committed.
        if (mPermissionDenied) {
            // Permission was not granted, display error dialog.
            showMissingPermissionError();
            mPermissionDenied = false;
        }
    }

    /**
     * Displays a dialog with error message explaining that the location permission is missing.
     */
    private void showMissingPermissionError() {
        PermissionUtils.PermissionDeniedDialog
                .newInstance(true).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    protected void onDestroy() {
        // Clears the global reference so it no longer points at a destroyed activity.
        AppConfig.MAct = null;
        super.onDestroy();
    }

    public void refreshData(ItemGPS device) {
        // Called before any field is read, so the fields shown below are the ones it computes.
        device.calcularCampos();

        mapNombre.setText(device.getField("nombre"));
        mapSpeed.setText(device.getField("velocidad"));
        mapSyncTime.setText(device.getField("ultimo_sincronizacion"));

        // State "0" greys out every label. Any other state shows the name in black and the speed
        // and its unit text in opaque 0xFF125688, while the sync time stays grey either way.
        if(device.getEstado().equals("0")){
            mapNombre.setTextColor(Color.LTGRAY);
            mapSpeed.setTextColor(Color.LTGRAY);
            mapSpeedKmText.setTextColor(Color.LTGRAY);
            mapSyncTime.setTextColor(Color.LTGRAY);
        }
        else {
            mapNombre.setTextColor(Color.BLACK);
            mapSpeed.setTextColor(0xFF125688);
            mapSpeedKmText.setTextColor(0xFF125688);
            mapSyncTime.setTextColor(Color.LTGRAY);
        }
    }

    public void actualizarUbicacion(ItemGPS device){
        refreshData(device);
        // Before the map is ready there is no marker or camera yet; onMapReady places them.
        if (mMap == null) return;

        // Uses the same 5 threshold and icon rule as onMapReady.
        if(Double.parseDouble(device.getField("velocidad"))<=5) {
            markerGPS.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_rumbo_parado));
            markerGPS.setRotation(0f);
        }else {
            markerGPS.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_rumbo));
            markerGPS.setRotation(Float.parseFloat(device.getField("rumbo")));
        }

        LatLng latLng = new LatLng(Double.parseDouble(device.getField("lat")), Double.parseDouble(device.getField("lng")));
        // Keeps the zoom the user has set and only moves the center to the device.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, mMap.getCameraPosition().zoom);

        // getMyLocation is null until the layer has a first fix, so the device and the user are
        // framed together only when all three conditions hold.
        if (mMap.isMyLocationEnabled() && mMap.getMyLocation()!=null && chkMiUbicacion.isChecked()){
            LatLng miLatLng = new LatLng(mMap.getMyLocation().getLatitude(),mMap.getMyLocation().getLongitude());
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(latLng);
                builder.include(miLatLng);


            // Leaves 300 px of padding on each side of the box that holds both points.
            update = CameraUpdateFactory.newLatLngBounds(builder.build(),300);
            mMap.animateCamera(update);
        }


        // After the bounds branch, update still holds the bounds, so this call repeats that
        // framing; otherwise it centers on the device.
        mMap.animateCamera(update);
        animateMarker(markerGPS,latLng, false);



    }

    public void animateMarker(final Marker marker, final LatLng toPosition,
                                     final boolean hideMarker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = mMap.getProjection();
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        // The start point makes a round trip through screen coordinates, so it is the marker's
        // position at the precision of the current projection.
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 1000;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Linear progress over 1000 ms; at 500 ms elapsed t is 0.5 and the marker sits
                // halfway between the start and the target. Capped at 1 so the last frame, which
                // comes up to 16 ms late, does not carry the marker past the target.
                float t = Math.min(1f, interpolator.getInterpolation((float) elapsed
                        / duration));
                // Linear mix of start and target. With t at 0.25, a start longitude of 10 and a
                // target of 14, this gives 0.25·14 + 0.75·10 = 11.
                double lng = t * toPosition.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));

                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    // hideMarker only decides visibility on the last frame; actualizarUbicacion
                    // always passes false, so the marker ends visible.
                    if (hideMarker) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                    }
                }
            }
        });
    }

    @Override
    public void onMyLocationClick(Location location) {

    }

    /**
     * Returning true consumes the tap, so the map does not move to the user. Instead the camera
     * follows actualizarUbicacion's rules.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        actualizarUbicacion(AppConfig.MActDevice);
        return true;
    }

    //-------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------
    //--- EVENTOS DEL CICLO DE VIDA DE LA ACTIVIDAD
    //-------------------------------------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();
        // Paired with stopRefresh in onPause, so the timer runs only while the activity is in the
        // foreground.
        this.startRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.stopRefresh();
    }


}
