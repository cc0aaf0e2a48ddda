// Stand-in for the Android device, the app's host: the README's start command. It starts the
// stand-in servers, starts the launcher GTrackerActivity under Robolectric, runs the main looper
// until the unit list has loaded and prints the rows the list shows. It asserts nothing.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsanex.gtracker.R;
import com.ixsanex.gtracker.activities.GTrackerActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndroidHost {

    public static void main(String[] args) throws Exception {
        StandInServers.start();
        for (Failure failure : JUnitCore.runClasses(AndroidHost.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(0);
    }

    @Test
    public void run() throws Exception {
        GTrackerActivity app = Robolectric.buildActivity(GTrackerActivity.class).setup().get();
        ListView lista = app.findViewById(R.id.listGPS);
        long deadline = System.currentTimeMillis() + 10000;
        while (lista.getCount() == 0 && ShadowToast.getLatestToast() == null
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_error)).getText());
        }
        for (int i = 0; i < lista.getCount(); i++) {
            View row = lista.getAdapter().getView(i, null, lista);
            System.out.println(text(row, R.id.gpsNombre) + " | " + text(row, R.id.gpsVelocidad) + " | " + text(row, R.id.gpsSync));
        }
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
