/*
 * Checks the launcher screen against the servers that RunningApp starts: the rows built from the
 * backend's three units, the toast when the backend is down, and the commands sent from
 * CommandsDialog through DialogPassword. Commands are read from servers.salidas in arrival order,
 * so each one is checked by its index there.
 */
package com.ixsanex.gtracker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import com.ixsanex.gtracker.R;
import com.ixsanex.gtracker.utils.AppConfig;
import com.ixsanex.gtracker.utils.dialogs.CommandsDialog;
import com.ixsanex.gtracker.utils.dialogs.DialogInformacion;
import com.ixsanex.gtracker.utils.dialogs.DialogPassword;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class GTrackerActivityTest extends RunningApp {

    @Test
    public void listShowsTheBackendsUnits() {
        // The backend answers with three units; row 1 is the moving one used by the other tests.
        assertEquals(3, lista.getCount());
        View row = row(1);
        assertEquals("Moto Mensajero", text(row, R.id.gpsNombre).getText().toString());
        assertEquals("42 km/h", text(row, R.id.gpsVelocidad).getText().toString());
        assertTrue(text(row, R.id.gpsSync).getText().toString().startsWith("Hace "));
        // Last active months ago: greyed out.
        assertEquals(Color.LTGRAY, text(row, R.id.gpsNombre).getCurrentTextColor());
        assertEquals(Color.LTGRAY, text(row, R.id.gpsVelocidad).getCurrentTextColor());
    }

    @Test
    public void unreachableBackendShowsTheToast() throws Exception {
        // Stopped before a fresh activity is built, so its single load fails; the finally block
        // restarts the backend for the tests that follow.
        servers.stopBackend();
        try {
            GTrackerActivity sinBackend = Robolectric.buildActivity(GTrackerActivity.class).setup().get();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("No se pudo conectar con el servidor",
                    text(ShadowToast.getLatestToast().getView(), R.id.toast_error).getText().toString());
            // A failed first load leaves the new list empty.
            assertEquals(0, ((android.widget.ListView) sinBackend.findViewById(R.id.listGPS)).getCount());
        } finally {
            servers.startBackend();
        }
    }

    private CommandsDialog commands(int position) {
        // Calls the long-click listener directly with no view, which sets AppConfig.MComDevice and
        // opens the dialog for that row.
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, position, position);
        return (CommandsDialog) ShadowDialog.getLatestDialog();
    }

    private void send(CommandsDialog commands, int button, String password) {
        commands.findViewById(button).performClick();
        // The command button opens a DialogPassword; filling it and accepting sends the command.
        DialogPassword p = (DialogPassword) ShadowDialog.getLatestDialog();
        p.editPassword.setText(password);
        p.btnAceptar.performClick();
    }

    private void assertSalida(int index, String gpsId, String comando, String action) throws Exception {
        // Waits until the command at this index has arrived, then compares all four of its fields.
        waitFor(() -> servers.salidas.size() > index);
        assertEquals(Map.of("gps_id", gpsId, "pass", "4321", "comando", comando, "action", action),
                servers.salidas.get(index));
    }

    @Test
    public void commandsReachTheServerWithTheirPassword() throws Exception {
        CommandsDialog commands = commands(0);
        // The dialog is titled with the name of the unit in row 0.
        assertEquals("Camioneta Reparto", text(commands.getWindow().getDecorView(), R.id.textGPS).getText().toString());

        // Opened and then cancelled, so nothing should be sent.
        commands.findViewById(R.id.btnBloqueoON).performClick();
        ((DialogPassword) ShadowDialog.getLatestDialog()).btnCancelar.performClick();

        // Commands reach the server in order, so a cancelled one would stand first.
        send(commands, R.id.btnBloqueoON, "4321");
        assertSalida(0, "101", "puertas", "on");
        send(commands, R.id.btnBloqueoOFF, "4321");
        assertSalida(1, "101", "puertas", "off");
        send(commands, R.id.btnEngineON, "4321");
        assertSalida(2, "101", "ignicion", "on");
        send(commands, R.id.btnEngineOFF, "4321");
        assertSalida(3, "101", "ignicion", "off");
        // Exactly four outputs, so the cancelled command sent nothing.
        assertEquals(4, servers.salidas.size());
    }

    @Test
    public void disablingTheIgnitionOfAMovingUnitIsRefused() throws Exception {
        // Row 1 moves at 42 km/h.
        CommandsDialog commands = commands(1);
        // Kept so the test can see when the unit's fields have been rewritten by a position
        // answer.
        String time = AppConfig.MComDevice.getField("time");
        send(commands, R.id.btnEngineOFF, "4321");
        // A refusal shows an information dialog instead of sending the command.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogInformacion);
        // The position request reached the server and its answer the unit.
        waitFor(() -> !AppConfig.MComDevice.getField("time").equals(time));

        send(commands, R.id.btnBloqueoON, "4321");
        // The lock is the first output, so the refused ignition command sent nothing.
        assertSalida(0, "102", "puertas", "on");

        // A speed with decimals, 18.5 km/h.
        send(commands(2), R.id.btnEngineOFF, "4321");
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogInformacion);
    }
}
