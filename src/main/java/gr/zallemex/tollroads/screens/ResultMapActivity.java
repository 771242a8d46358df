package gr.zallemex.tollroads.screens;

import android.content.Intent;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import common.util.helpers.PolylineDecoder;
import gr.zallemex.tollroads.R;
import gr.zallemex.tollroads.model.TollStation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ResultMapActivity extends AppCompatActivity implements OnMapReadyCallback {

	public static final String TAG = ResultMapActivity.class.getSimpleName();
	
	private ArrayList<TollStation> tollStations;
	private String polyline;
	
	private GoogleMap googleMap;

	// Keeps track of markers and their corresponding TollStation object
	private HashMap<Marker, TollStation> markerStations;
	
	/**
	 * Only station markers added in drawRoute are in markerStations. Start and end markers are
	 * not, and stations without a company open nothing.
	 */
	private GoogleMap.OnInfoWindowClickListener markerClickListener = new GoogleMap.OnInfoWindowClickListener() {
		public void onInfoWindowClick(Marker clickedMarker) {
			// Open more details on a toll station, if available
			if (markerStations.containsKey(clickedMarker)) {
				TollStation selectedStation = markerStations.get(clickedMarker);
				if (selectedStation.getCompany() != null) {
					Intent intent = new Intent(ResultMapActivity.this, DetailsActivity.class);
					intent.putExtra("TOLL_STATION", selectedStation);
					startActivity(intent);
				}
			}
		}
	};	
	
	/**
	 * Needs at least two decoded points for a line plus separate start and end markers. Otherwise
	 * the screen closes.
	 */
	private void drawRoute() {
		// Sanity check for polyline length
		ArrayList<LatLng> polylinePoints = (ArrayList<LatLng>)PolylineDecoder.decode(polyline);
		if (polylinePoints.size() <= 1) {
			finish();
			return;
		}
		
		// Distinguish high resolution devices, which might need a larger line width
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		// Densities of 320 dpi and above get 9 px lines, lower densities 6 px.
		float lineWidth = metrics.densityDpi >= 320 ? 9.0f : 6.0f;
		
		PolylineOptions polylineOptions = new PolylineOptions();
		
		polylineOptions.color(Color.BLUE);
		polylineOptions.width(lineWidth);
		polylineOptions.geodesic(true);
		polylineOptions.addAll(polylinePoints);
		
		googleMap.addPolyline(polylineOptions);

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng point : polylinePoints)
			builder.include(point);
		
		LatLngBounds bounds = builder.build();

		// Adjust the camera to the polyline bounds
		int viewport = metrics.widthPixels;
		
		// Fits the route into an area as wide as the screen and as tall as its shorter side, with
		// 10 px padding. This overload takes an explicit size, so it does not depend on the map
		// view having been laid out.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, viewport, Math.min(viewport, metrics.heightPixels), 10);
		googleMap.animateCamera(cameraUpdate);
		
		// Add tooltips for each toll station
		BitmapDescriptor tollIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_toll);
	
		// Always two decimals, e.g. 2.5 becomes "2.50" and 0.4 becomes "0.40".
		DecimalFormat formatter = new DecimalFormat("#0.00");
		
		for (TollStation tollStation : tollStations){
			if (tollStation.hasCoordinates()) {
				// Display marker only if we have coordinates
				MarkerOptions markerOptions = new MarkerOptions();						
				String costText = String.format(getResources().getString(R.string.cost), formatter.format(tollStation.getCost()));
	
				markerOptions.position(new LatLng(
						tollStation.getLat(), 
						tollStation.getLng()));
				markerOptions.title(tollStation.getName());
				markerOptions.snippet(costText);					
				markerOptions.icon(tollIcon);
	
				Marker marker = googleMap.addMarker(markerOptions);
				
				// Map marker to corresponding toll station
				markerStations.put(marker, tollStation);
	
				googleMap.setOnInfoWindowClickListener(markerClickListener);
			}
		}
				
		// Add start marker
		BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_start);
		MarkerOptions startMarkerOptions = new MarkerOptions();
		// Start and end markers sit on the first and last decoded points of the route.
		startMarkerOptions.position(polylinePoints.get(0));
		startMarkerOptions.icon(startIcon);
		// Align the anchor point with the center of the circle part of the icon,
		// by specifying the values below
		startMarkerOptions.anchor(0.5f, 0.9f);
		googleMap.addMarker(startMarkerOptions);
		
		BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_end);
		MarkerOptions endMarkerOptions = new MarkerOptions();
		endMarkerOptions.position(polylinePoints.get(polylinePoints.size()-1));
		endMarkerOptions.icon(endIcon);
		// Align the anchor point with the center of the circle part of the icon,
		// by specifying the values below
		endMarkerOptions.anchor(1.0f, 1.0f);
		googleMap.addMarker(endMarkerOptions);
	}

	/**
	 * Requests the map only while none is held. onMapReady stores it and draws the route.
	 */
	private void initMap() {
		if (googleMap == null) {
			// A map is not already available, initialize from support fragment
			SupportMapFragment fragment = (SupportMapFragment)
					getSupportFragmentManager().findFragmentById(R.id.map);
			// Notifies us when the map is ready for use
			fragment.getMapAsync(this);
		}
	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
	     // onCreate and onResume may both request the map before it is ready; the first answer draws.
	     if (this.googleMap != null) {
	          return;
	     }
	     this.googleMap = googleMap;
	
	     drawRoute();
	}	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_map);
		
		if (getIntent() == null ||
			getIntent().getExtras() == null) {
			// Invalid use-case
			finish();
			return;
		}
		
		Bundle extras = getIntent().getExtras();		
						
		polyline = extras.getBundle("TOLL_STATION_BUNDLE").getString("TOLL_STATION_POLYLINE");
		
		tollStations = extras.getBundle("TOLL_STATION_BUNDLE").getParcelableArrayList("TOLL_STATION_LIST");
		
		// An absent or empty polyline leaves nothing to draw, so the screen closes before a map is
		// requested.
		if (polyline == null ||
			polyline.length() == 0) {
			finish();
			return;
		}

		// Initialize marker -> station mapping
		markerStations = new HashMap<Marker, TollStation>();
		
		// The marker map must exist before initMap, since onMapReady fills it while drawing.
		initMap();		
		
		// Enable the display of the "back" button on the ActionBar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Removes markers and the route line from the map before the activity goes away.
	 */
	protected void onDestroy() {
		if (googleMap != null) {
			googleMap.clear();
		} 

		super.onDestroy();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	protected void onResume() {
		super.onResume();
		
		// Ensure that we have a map to display something onto
		initMap();
	}	

}
