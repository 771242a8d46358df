package gr.zallemex.tollroads;

import static gr.zallemex.tollroads.Fixtures.open;
import static gr.zallemex.tollroads.Fixtures.optionsMenu;
import static gr.zallemex.tollroads.Fixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.linearlistview.LinearListView;

import gr.zallemex.tollroads.model.TollStation;
import gr.zallemex.tollroads.screens.DetailsActivity;
import gr.zallemex.tollroads.screens.DetourDetailsActivity;
import gr.zallemex.tollroads.screens.DetourMapActivity;
import gr.zallemex.tollroads.screens.ResultActivity;
import gr.zallemex.tollroads.screens.ResultMapActivity;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The screens that a search opens: results, their map, station and detour details, detour map. */
@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

    private Fixtures fixtures;
    private ResultActivity results;

    @Before
    public void setUp() throws Exception {
        fixtures = new Fixtures();
        results = open(ResultActivity.class, fixtures.resultsIntent());
    }

    @After
    public void tearDown() throws Exception {
        fixtures.server.shutdown();
    }

    private View row(int position) {
        return ((LinearListView) results.findViewById(R.id.tollList)).getChildAt(position);
    }

    private static GoogleMap map(FragmentActivity activity) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private DetailsActivity details() {
        row(0).performClick();
        return open(DetailsActivity.class, shadowOf(results).getNextStartedActivity());
    }

    @Test
    public void tapAndLongPressOnRowsOpenStationAndDetour() {
        row(1).performClick();
        assertNull(shadowOf(results).getNextStartedActivity());
        row(0).performClick();
        TollStation station = shadowOf(results).getNextStartedActivity().getParcelableExtra("TOLL_STATION");
        assertEquals("Afidnes", station.getName());

        ContextMenuBuilder menu = new ContextMenuBuilder(results);
        row(0).createContextMenu(menu);
        assertEquals(2, menu.size());
        assertEquals("Station details", menu.getItem(0).getTitle().toString());
        assertEquals("Towards Lamia", menu.getItem(1).getTitle().toString());
        results.onContextItemSelected(menu.getItem(1));
        Intent detour = shadowOf(results).getNextStartedActivity();
        assertEquals(DetourDetailsActivity.class.getName(), detour.getComponent().getClassName());
        assertEquals(0, detour.getIntExtra("DETOUR_INDEX", -1));
    }

    @Test
    public void resultMapDrawsTheRouteAndOpensStations() {
        Menu menu = optionsMenu(results);
        assertNull(menu.findItem(R.id.action_help));
        results.onOptionsItemSelected(menu.findItem(R.id.action_map));
        RuntimeEnvironment.setQualifiers("+land");
        ResultMapActivity screen = open(ResultMapActivity.class, shadowOf(results).getNextStartedActivity());
        GoogleMap map = map(screen);

        assertEquals(3, map.polylines.get(0).points.size());
        assertEquals(38.5, map.camera.bounds.southwest.latitude, 1e-9);
        assertEquals(-126.453, map.camera.bounds.southwest.longitude, 1e-9);
        assertEquals(screen.getResources().getDisplayMetrics().heightPixels, map.camera.height);
        assertEquals(3, map.markers.size());
        Marker station = map.markers.get(0);
        assertEquals("Afidnes", station.options.title);
        assertEquals("Cost: 2.80€", station.options.snippet);
        assertEquals(R.drawable.marker_start, map.markers.get(1).options.icon.resourceId);
        assertEquals(43.252, map.markers.get(2).options.position.latitude, 1e-9);

        map.infoWindowClickListener.onInfoWindowClick(map.markers.get(1));
        assertNull(shadowOf(screen).getNextStartedActivity());
        map.infoWindowClickListener.onInfoWindowClick(station);
        assertEquals(DetailsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void stationDetailsShowCostsPaymentsContactsAndDetours() {
        DetailsActivity details = details();

        assertEquals("Afidnes", text(details, R.id.stationNameTxt));
        assertEquals("Nea Odos", text(details, R.id.companyNameTxt));
        LinearListView costs = details.findViewById(R.id.costPerCategoryListView);
        assertEquals("Cat 1", text(costs.getChildAt(0), android.R.id.text1));
        assertEquals("1.40€", text(costs.getChildAt(0), android.R.id.text2));
        assertEquals("2.80€", text(costs.getChildAt(1), android.R.id.text2));
        Drawable icon = ((android.widget.TextView) costs.getChildAt(0).findViewById(android.R.id.text1)).getCompoundDrawables()[0];
        assertEquals(R.drawable.ic_moto, shadowOf(icon).getCreatedFromResId());
        LinearListView payments = details.findViewById(R.id.ePaymentsListView);
        assertEquals("e-pass (primary)", ((android.widget.TextView) payments.getChildAt(0)).getText().toString());
        assertEquals("Kartela", ((android.widget.TextView) payments.getChildAt(1)).getText().toString());

        details.findViewById(R.id.emergencyCallTxt).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        details.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:1024"), call.getData());
        details.findViewById(R.id.websiteTxt).performClick();
        assertEquals(Uri.parse("https://neaodos.example"), shadowOf(details).getNextStartedActivity().getData());

        Menu menu = optionsMenu(details);
        assertNull(menu.findItem(R.id.action_map));
        MenuItem detour = menu.findItem(R.id.action_detours).getSubMenu().getItem(0);
        assertEquals("Towards Lamia", detour.getTitle().toString());
        assertEquals(DetourDetailsActivity.class.getName(), detour.getIntent().getComponent().getClassName());
        assertFalse(details.onOptionsItemSelected(detour));
    }

    @Test
    public void detourDetailsAndMapShowTheDetour() {
        DetailsActivity details = details();
        Intent detourIntent = optionsMenu(details).findItem(R.id.action_detours).getSubMenu().getItem(0).getIntent();
        DetourDetailsActivity detour = open(DetourDetailsActivity.class, detourIntent);

        assertEquals("Towards Lamia", text(detour, R.id.detourInfoTxt));
        LinearListView rows = detour.findViewById(R.id.detourDetailsListView);
        String[] values = {"8.00 km", "12.00 km", "5 min", "12 min"};
        for (int i = 0; i < values.length; i++) {
            assertEquals(values[i], text(rows.getChildAt(i), android.R.id.text2));
        }

        detour.findViewById(R.id.viewDetourBtn).performClick();
        RuntimeEnvironment.setQualifiers("+land");
        DetourMapActivity screen = open(DetourMapActivity.class, shadowOf(detour).getNextStartedActivity());
        GoogleMap map = map(screen);
        assertEquals(2, map.polylines.get(0).points.size());
        assertEquals(1, map.markers.size());
        assertEquals("Toll station", map.markers.get(0).options.title);
        assertEquals(38.2, map.markers.get(0).options.position.latitude, 1e-9);
        assertEquals(screen.getResources().getDisplayMetrics().heightPixels, map.camera.height);
    }
}
