/*
 * Shared scaffolding for the screen and logic tests: a mock HTTP server bound to a fixed local
 * port, plus a paused executor that AsyncTasks are sent to, so background work runs only when a
 * test calls runTasks. Tests queue server responses first, then act on a screen through search,
 * open or optionsMenu, then call runTasks so results reach the main thread, and finally read views
 * through text. The server takes its queued responses in order.
 */
package gr.zallemex.tollroads;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import gr.zallemex.tollroads.screens.MainActivity;

import java.io.IOException;
import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The tests' toll service answer, and the steps that the screens' tests share. */
class Fixtures {

    /** Two stations: Afidnes with its company, charge type and a detour; "Old gate" in its basic form. */
    static final String ROUTE = ("{'status':'OK','polyline':'_p~iF~ps|U_ulLnnqC_mqNvxq`@','list':["
            + "{'name':'Afidnes','cost':2.8,'latlng':'(38.2,23.83)','company':'no','charge_type':1,'extended_cost':{'2':2.8},"
            + "'detours':[{'direction':'Towards Lamia','dlength':12000,'nlength':8000,'polyline':'_p~iF~ps|U_ulLnnqC'}]},"
            + "{'name':'Old gate','cost':1.5,'latlng':'','company':'gone','extended_cost':{}}],"
            + "'companies':{'no':{'name':'Nea Odos','emergency_call':'1024','website':'https://neaodos.example',"
            + "'e_payments_primary':'e-pass','e_payments':['Kartela','e-pass']}},"
            + "'charge_types':{'1':[{'id':1,'name':'Cat 1','description':'moto','cost':1.4},"
            + "{'id':2,'name':'Cat 2','description':'car','cost':2.0}]}}").replace('\'', '"');

    final MockWebServer server = new MockWebServer();
    /**
     * Holds queued AsyncTask work rather than running it at once.
     */
    final PausedExecutorService tasks = new PausedExecutorService();

    /** Starts the toll and feedback service at data_url's address, and holds the screens' tasks. */
    Fixtures() throws IOException {
        // Only one server can hold this port at a time, so each test must shut its server down
        // before another Fixtures is created.
        server.start(InetAddress.getByName("localhost"), 8765);
        // Sends every AsyncTask to the paused executor, keeping background work in step with the
        // test.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    /**
     * The order matters: the background work runs first, and only then does idling the main looper
     * deliver what it posted, such as a result dialog or a started screen.
     */
    void runTasks() {
        tasks.runAll();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Once this returns, any request, dialog, toast or started screen caused by the submit has
     * already happened.
     */
    void search(MainActivity activity, String from, String to) {
        ((TextView) activity.findViewById(R.id.fromCityTxt)).setText(from);
        ((TextView) activity.findViewById(R.id.toCityTxt)).setText(to);
        activity.findViewById(R.id.submitBtn).performClick();
        runTasks();
    }

    /** Searches Athens to Thessaloniki, answered by ROUTE, and gives the results screen's intent. */
    Intent resultsIntent() {
        // The response is queued before the search so that the route request finds it waiting.
        server.enqueue(new MockResponse().setBody(ROUTE));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        search(main, "Athens", "Thessaloniki");
        // The screen that the search started, or null if it started none.
        return shadowOf(main).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Inflates the activity's options menu into a detached MenuBuilder, so tests can find and
     * select items without showing an action bar.
     */
    static Menu optionsMenu(Activity activity) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view, so any view in the activity can be read.
     */
    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
