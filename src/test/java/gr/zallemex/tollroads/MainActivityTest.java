/*
 * Robolectric tests of the main search screen: a search by cities that opens the results screen,
 * input checks, failure dialogs, and a search that starts from the current location after the
 * permission is granted. Each test gets a fresh Fixtures and MainActivity, and the server is shut
 * down afterwards. Responses are queued before each search, and Fixtures.search runs the
 * background fetch and then idles the main looper, so each assert sees the finished outcome.
 */
package gr.zallemex.tollroads;

import static android.os.Looper.getMainLooper;
import static gr.zallemex.tollroads.Fixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.CheckBox;

import gr.zallemex.tollroads.screens.MainActivity;
import gr.zallemex.tollroads.screens.ResultActivity;

import com.linearlistview.LinearListView;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Fixtures fixtures;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        fixtures = new Fixtures();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        fixtures.server.shutdown();
    }

    @Test
    public void searchByCitiesOpensTheResults() throws Exception {
        // resultsIntent queues ROUTE and runs the search, so the request it made is already
        // recorded for takeRequest.
        ResultActivity results = Fixtures.open(ResultActivity.class, fixtures.resultsIntent());

        RecordedRequest request = fixtures.server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/route?from=Athens&to=Thessaloniki&vehicle=2&more=1", request.getPath());
        // The route request carries the service key in the X-API-KEY header.
        assertEquals("YOUR_TOLL_SERVICE_KEY", request.getHeader("X-API-KEY"));
        assertEquals("Athens → Thessaloniki (Car)", text(results, R.id.routeSummaryTxt));
        LinearListView rows = results.findViewById(R.id.tollList);
        // One row per station, the basic "Old gate" included, even though it has no company or
        // coordinates.
        assertEquals(2, rows.getChildCount());
        assertEquals("Afidnes", text(rows.getChildAt(0), R.id.tollNameTxt));
        // Costs have two decimals and a euro sign: 2.8 shows as 2.80€, and the total 2.8 + 1.5
        // shows as 4.30€.
        assertEquals("2.80€", text(rows.getChildAt(0), R.id.tollCostTxt));
        assertEquals("Toll stations: 2", text(results, R.id.totalCountTxt));
        assertEquals("Total cost: 4.30€", text(results, R.id.totalCostTxt));
    }

    @Test
    public void inputErrorsShowTheirToastAndSendNothing() {
        fixtures.search(activity, "", "Lamia");
        assertEquals(activity.getString(R.string.errorFromCityError), ShadowToast.getTextOfLatestToast());
        fixtures.search(activity, "Athens", "");
        assertEquals(activity.getString(R.string.errorToCityError), ShadowToast.getTextOfLatestToast());
        // "Athens" and "athens" count as identical, so the city comparison ignores case.
        fixtures.search(activity, "Athens", "athens");
        assertEquals(activity.getString(R.string.errorIdenticalCities), ShadowToast.getTextOfLatestToast());
        // All three errors are caught before any request is sent.
        assertEquals(0, fixtures.server.getRequestCount());
    }

    @Test
    public void searchFailuresShowTheirDialogs() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fixtures.search(activity, "Athens", "Lamia");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.noNetworkFound), shadowOf(dialog).getMessage());
        // The dialog's positive button starts the wireless settings screen; the looper is idled so
        // that the click's result is handled before it is checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(0, fixtures.server.getRequestCount());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // A ROUTE_FAILED status gives the no-route dialog rather than the generic error.
        fixtures.server.enqueue(new MockResponse().setBody("{\"status\":\"ROUTE_FAILED\"}"));
        fixtures.search(activity, "Athens", "Sparta");
        assertEquals(activity.getString(R.string.noRouteError), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        fixtures.server.enqueue(new MockResponse().setResponseCode(500));
        fixtures.search(activity, "Athens", "Lamia");
        // An HTTP 500 gives the generic message with status -4.
        assertEquals("An error occurred (code -4).", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void currentLocationAsStartSearchesFromTheFix() throws Exception {
        // The controller is kept so that the activity can be paused and resumed around the
        // permission grant.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        CheckBox fromHere = activity.findViewById(R.id.fromCurrentLocationChk);
        CheckBox toHere = activity.findViewById(R.id.toCurrentLocationChk);
        // Checking "from here" unchecks "to here", so at most one end can be the current location,
        // and the checked end's city field is disabled.
        toHere.setChecked(true);
        fromHere.setChecked(true);
        assertFalse(toHere.isChecked());
        assertTrue(activity.findViewById(R.id.toCityTxt).isEnabled());
        assertFalse(activity.findViewById(R.id.fromCityTxt).isEnabled());

        // With the start set to the current location, an empty start city raises no error; the
        // screen asks for ACCESS_FINE_LOCATION instead.
        fixtures.search(activity, "", "Lamia");
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // Pausing, granting and resuming imitates the system permission dialog returning to the
        // screen.
        controller.pause();
        shadowOf(activity.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Granting the permission by itself registers no location listener.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        activity.findViewById(R.id.submitBtn).performClick();
        activity.findViewById(R.id.submitBtn).performClick();
        // Submitting before any fix has arrived ends in the errorGettingLocation toast.
        assertEquals(activity.getString(R.string.errorGettingLocation), ShadowToast.getTextOfLatestToast());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.25);
        fix.setLongitude(23.5);
        // Delivers the fix to the registered listeners; idling the main looper lets them receive
        // it before the search.
        shadowOf(locations).simulateLocation(fix);
        shadowOf(getMainLooper()).idle();
        fixtures.server.enqueue(new MockResponse().setBody(Fixtures.ROUTE));
        fixtures.search(activity, "", "Lamia");

        // The fix is sent as "(38.25,23.5)", URL-encoded: ( becomes %28, the comma %2C and ) %29.
        assertEquals("/route?from=%2838.25%2C23.5%29&to=Lamia&vehicle=2&more=1", fixtures.server.takeRequest(5, TimeUnit.SECONDS).getPath());
        ResultActivity results = Fixtures.open(ResultActivity.class, shadowOf(activity).getNextStartedActivity());
        // The summary shows "My location" rather than the coordinates.
        assertEquals("My location → Lamia (Car)", text(results, R.id.routeSummaryTxt));
    }
}
