package gr.zallemex.tollroads.screens;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import common.util.helpers.PolylineDecoder;

import gr.zallemex.tollroads.R;
import gr.zallemex.tollroads.model.TollStation;

import java.util.ArrayList;

/**
 * Draws one detour as a polyline, plus the station marker. The detour is picked by the same
 * "TOLL_STATION" and "DETOUR_INDEX" extras as the details screen.
 */
public class DetourMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private TollStation tollStation;
    private int detourIndex;
    private GoogleMap map;

    private void drawDetour() {
        /* Check that we actually have a detour to draw */
        ArrayList<LatLng> detour = (ArrayList<LatLng>) PolylineDecoder.decode(tollStation.getDetours()[detourIndex].getPolyline());
        // Fewer than two points cannot form a line, so the screen closes instead.
        if (detour.size() <= 1) {
            finish();
            return;
        }
        
        /* Assign thickness to polyline depending on screen resolution */
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screens at 320 dpi (xhdpi) and above get the thicker line.
        float lineWidth = metrics.densityDpi >= 320 ? 9f : 6f;
        
        /* Define line style */
        PolylineOptions options = new PolylineOptions();
        options.color(Color.BLUE);
        options.width(lineWidth);
        options.geodesic(true);
        options.addAll(detour);
        
        /* Add line style to map */
        map.addPolyline(options);
        
        /* Align map for detour */
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        // Every point goes into the bounds so the whole detour fits on screen.
        for (LatLng loc : detour) {
            boundsBuilder.include(loc);
        }
        
        LatLngBounds bounds = boundsBuilder.build();
        // The area is as wide as the screen and as tall as its shorter side, with 10 px padding.
        // This overload does not wait for the map's layout.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, metrics.widthPixels, Math.min(metrics.widthPixels, metrics.heightPixels), 10);
        map.animateCamera(cu);
        
        /* Try adding the toll station marker */
        BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(R.drawable.marker_toll);
        // The marker is added only when the station has coordinates.
        if (tollStation.hasCoordinates()) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(tollStation.getLat(), tollStation.getLng()));
            markerOptions.title(getString(R.string.tollStation));
            markerOptions.icon(marker);
            map.addMarker(markerOptions);
        }
    }
    
    private void initMap() {
        /* Request the map from the SupportMapFragment */
        if (map == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // onCreate and onResume may both request the map before it is ready; the first answer draws.
        if (this.map != null) {
            return;
        }
        // Stored before drawing because drawDetour reads the field.
        this.map = map;
        
        /* Draw the detour */
        drawDetour();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        
        // Without extras there is no station to draw, and the map is never requested.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
            return;
        }
        
        /* Get toll station & detour index */
        tollStation = getIntent().getParcelableExtra("TOLL_STATION");
        detourIndex = getIntent().getIntExtra("DETOUR_INDEX", 0);
        initMap();

        /* Show home button */
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    
    @Override
    protected void onDestroy() {
        // map is non-null only after onMapReady has run.
        if (map != null) {
            map.clear();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
                
        default:
            return super.onOptionsItemSelected(item);
        }
        
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        initMap();
    }

}
