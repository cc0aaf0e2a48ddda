/*
 * Drives MapsActivity as a tap on a list row starts it, with the GoogleMap handed out by its
 * SupportMapFragment. It checks the marker and camera for a stopped and a moving unit, the locate
 * button, a position asked from the server, the traffic layer, fitting the device and the unit
 * together, and the permission flow. Several tests act before the map is ready and then again
 * after it, because create builds the screen without its map and show makes the map ready.
 */
package com.ixsanex.gtracker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.ixsanex.gtracker.R;
import com.ixsanex.gtracker.utils.AppConfig;
import com.ixsanex.gtracker.utils.dialogs.DialogPregunta;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class MapsActivityTest extends RunningApp {

    /**
     * Used both to grant the permission and as the permissions passed to
     * onRequestPermissionsResult.
     */
    private static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Replaced on each create, so after a second open these fields refer to the latest map screen.
     */
    ActivityController<MapsActivity> controller;
    MapsActivity map;
    GoogleMap googleMap;

    /** Taps the unit's row and opens the map that the tap starts. */
    private void open(int position) {
        create(position);
        show();
    }

    /** Creates the map screen of the unit's row; its map is not ready yet. */
    private MapsActivity create(int position) {
        // Goes through GTrackerActivity's tap listener, which sets AppConfig.MActDevice and starts
        // MapsActivity.
        lista.performItemClick(null, position, position);
        // Robolectric records the started intent instead of launching it, so the test builds the
        // activity from that intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Only created; the map is not ready until show runs.
        controller = Robolectric.buildActivity(MapsActivity.class, intent).create();
        return map = controller.get();
    }

    private void show() {
        controller.start().postCreate(null).resume().visible();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(ready -> googleMap = ready);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the marker's animation to its end. */
    private static void animate() {
        // Two seconds of looper time; an animation that runs longer would fail the position checks
        // that follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void assertAt(double lat, double lng, LatLng position) {
        // A tolerance of 1e-9 degrees absorbs floating-point rounding in the projection.
        assertEquals(lat, position.latitude, 1e-9);
        assertEquals(lng, position.longitude, 1e-9);
    }

    @Test
    public void mapShowsAStoppedAndAMovingUnit() {
        open(0);
        // Unit 0 is stopped: it gets the stopped icon, no rotation, and the camera centred on it
        // at zoom 15.
        assertEquals(R.mipmap.marker_rumbo_parado, map.markerGPS.getIcon().getResourceId());
        assertEquals(0f, map.markerGPS.getRotation(), 0);
        assertAt(3.4516, -76.5320, map.markerGPS.getPosition());
        assertAt(3.4516, -76.5320, googleMap.getCameraPosition().target);
        assertEquals(15f, googleMap.getCameraPosition().zoom, 0);
        assertEquals("Camioneta Reparto", map.mapNombre.getText().toString());
        assertEquals(Color.LTGRAY, map.mapNombre.getCurrentTextColor());

        open(1);
        // Unit 1 is moving: it gets the heading icon rotated by 135 degrees.
        assertEquals(R.mipmap.marker_rumbo, map.markerGPS.getIcon().getResourceId());
        assertEquals(135f, map.markerGPS.getRotation(), 0);
        assertEquals("42", map.mapSpeed.getText().toString());
    }

    @Test
    public void locateMovesTheCameraAndTheMarkerToTheUnit() {
        // Tapped before the map is ready: the texts only.
        create(1).vPosicion.performClick();
        assertEquals("Moto Mensajero", map.mapNombre.getText().toString());
        show();
        // Moves both the camera and the marker away from the unit, to 3.40, -76.50 at zoom 12.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(3.40, -76.50), 12));
        map.markerGPS.setPosition(new LatLng(3.40, -76.50));
        map.vPosicion.performClick();
        animate();
        // The camera returns to the unit but keeps the zoom of 12 that the user chose.
        assertAt(3.4372, -76.5225, googleMap.getCameraPosition().target);
        assertEquals(12f, googleMap.getCameraPosition().zoom, 0);
        // After the animation the marker rests on the unit's position again.
        assertAt(3.4372, -76.5225, map.markerGPS.getPosition());
    }

    @Test
    public void askingTheUnitForItsPositionUpdatesListAndMap() throws Exception {
        open(1);
        // The long tap asks for confirmation before the position request is sent.
        map.vPosicion.performLongClick();
        ((DialogPregunta) ShadowDialog.getLatestDialog()).btnAceptar.performClick();
        // The answer comes over the socket, and GTrackerActivity.actualizarGPS updates the list
        // and, because this unit is MActDevice, the map.
        waitFor(() -> map.mapSyncTime.getText().toString().equals("Justo ahora"));
        animate();
        // The fresh position makes the unit active, so the grey gives way to the active colours.
        assertEquals(Color.BLACK, map.mapNombre.getCurrentTextColor());
        assertEquals(0xFF125688, map.mapSpeed.getCurrentTextColor());
        // row(1) builds a new row view, so it reads the updated fields.
        assertEquals("Justo ahora", text(row(1), R.id.gpsSync).getText().toString());
        assertEquals(Color.BLACK, text(row(1), R.id.gpsNombre).getCurrentTextColor());
        assertAt(3.4372, -76.5225, map.markerGPS.getPosition());
    }

    @Test
    public void trafficCheckBoxTurnsTheLayerOnAndOff() {
        // Ticked before the map is ready: the layer comes on with the map.
        create(0).chkTrafico.performClick();
        show();
        // The layer is on as soon as the map is ready.
        assertTrue(googleMap.isTrafficEnabled());
        map.chkTrafico.performClick();
        assertFalse(googleMap.isTrafficEnabled());
    }

    @Test
    public void myLocationTakesInBothAndOffReturnsToTheUnit() {
        // Granted before opening and given a last known GPS fix of 3.40, -76.60, so the location
        // layer comes on when the map is ready.
        shadowOf(app.getApplication()).grantPermissions(FINE);
        Location me = new Location(LocationManager.GPS_PROVIDER);
        me.setLatitude(3.40);
        me.setLongitude(-76.60);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(me);
        open(0);
        assertTrue(googleMap.isMyLocationEnabled());

        map.chkMiUbicacion.performClick();
        CameraPosition both = googleMap.getCameraPosition();
        // The camera centres on the midpoint of the unit and the device, for example latitude
        // (3.4516 + 3.40) / 2 = 3.4258, and zooms out below 15 so both fit.
        assertAt((3.4516 + 3.40) / 2, (-76.5320 - 76.60) / 2, both.target);
        assertTrue(both.zoom < 15);

        map.chkMiUbicacion.performClick();
        assertFalse(googleMap.isMyLocationEnabled());
        // Unticking turns the layer off and brings back the unit view at zoom 15.
        assertAt(3.4516, -76.5320, googleMap.getCameraPosition().target);
        assertEquals(15f, googleMap.getCameraPosition().zoom, 0);
    }

    @Test
    public void locationPermissionGrantedOrDenied() {
        open(0);
        // Opening the map asks for fine location, because it has not been granted in this test.
        assertEquals(FINE[0], shadowOf(map).getLastRequestedPermission().requestedPermissions[0]);
        map.onRequestPermissionsResult(1, FINE, new int[]{PackageManager.PERMISSION_DENIED});
        // The test pauses and resumes the screen before looking for the denial dialog under the
        // tag "dialog".
        controller.pause().resume();
        DialogFragment denied = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(denied);
        denied.dismiss();
        controller.pause().resume();
        // Once dismissed, the dialog does not come back on the next resume.
        assertNull(map.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertFalse(googleMap.isMyLocationEnabled());
        // Ticking "Mi ubicación" after a denial asks again instead of turning the layer on.
        map.chkMiUbicacion.performClick();
        assertFalse(googleMap.isMyLocationEnabled());

        // Granted first, because turning the layer on without the permission throws a
        // SecurityException.
        shadowOf(app.getApplication()).grantPermissions(FINE);
        map.onRequestPermissionsResult(1, FINE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(googleMap.isMyLocationEnabled());
    }
}
