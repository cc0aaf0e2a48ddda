/*
 * Base class for the activity tests: before each test it starts the servers, clears the recorded
 * commands, runs the launcher through its full lifecycle and waits until the list holds units. It
 * also provides helpers that poll under a timeout and read a row's texts.
 */
package com.ixsanex.gtracker.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsanex.gtracker.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.StandInServers;

/** The app started from its launcher against the stand-in servers, its list loaded. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {

    StandInServers servers;
    GTrackerActivity app;
    ListView lista;

    @Before
    public void startApp() throws Exception {
        servers = StandInServers.start();
        // Cleared so the indices in assertSalida count only this test's commands.
        servers.salidas.clear();
        app = Robolectric.buildActivity(GTrackerActivity.class).setup().get();
        lista = app.findViewById(R.id.listGPS);
        waitFor(() -> lista.getCount() > 0);
    }

    /** Runs the main looper until done, as the device would while the servers answer. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 seconds; each round runs the main looper's queued work, then sleeps
        // 20 ms so server threads can answer.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    View row(int position) {
        // Passes no recycled view, so a fresh row is built from the unit's current fields rather
        // than read from the screen.
        return lista.getAdapter().getView(position, null, lista);
    }

    static TextView text(View parent, int id) {
        return parent.findViewById(id);
    }
}
