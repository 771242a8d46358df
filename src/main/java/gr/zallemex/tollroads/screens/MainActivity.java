/*
 * Collects a start and end place and a vehicle type, can replace either place with the device's
 * current coordinates, then fetches an itinerary in the background and opens the result screen.
 * searchRoute drives the flow: location permission check, validateInput, coordinate substitution,
 * vehicle id lookup, then FetchItineraryTask. The task shows a cancelable progress dialog and
 * calls ItineraryFetcher off the UI thread. On completion it either opens ResultActivity through
 * openResults or shows a dialog chosen by the status code. The two location check boxes are kept
 * mutually exclusive, and the location helper is rebuilt on every resume and stopped on pause.
 */
package gr.zallemex.tollroads.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import common.util.helpers.DialogHelper;
import common.util.helpers.LocationHelper;
import gr.zallemex.tollroads.R;
import gr.zallemex.tollroads.logic.FetchResult;
import gr.zallemex.tollroads.logic.ItineraryFetcher;
import gr.zallemex.tollroads.model.TollStation;

import java.util.ArrayList;

@SuppressLint("UseSparseArrays")
public class MainActivity extends BaseActivity
	implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TextView appTitleView;
	private TextView fromLabel;
	private TextView toLabel;
	private TextView vehicleTypeLabel;
	private Spinner vehicleSpinner;
	private AutoCompleteTextView fromCityInput;
	private AutoCompleteTextView toCityInput;
	private CheckBox fromLocationCheck;
	private CheckBox toLocationCheck;
	private Button submitButton;
	private ProgressDialog progressDialog;
	
	/**
	 * Parallel to the vehicles string array shown in the spinner; the spinner's selection is used
	 * as an index into it, so both resource arrays must have the same length and order.
	 */
	private int[] vehicleIds;
	
	private LocationHelper locationHelper;

	/**
	 * Packs the results into a nested bundle under TOLL_STATION_BUNDLE, the key ResultActivity
	 * reads. The vehicle entry is the spinner's display text as it reads when the task finishes,
	 * which ResultActivity prints in its summary.
	 */
	private void openResults(String tollStationFrom, String tollStationTo,
			int vehicle, boolean fromMyLocation, boolean toMyLocation,
			ArrayList<TollStation> tollStations, String polyline){
		Bundle resultBundle = new Bundle();
		resultBundle.putParcelableArrayList("TOLL_STATION_LIST", tollStations);
		resultBundle.putString("TOLL_STATION_FROM", tollStationFrom);
		resultBundle.putString("TOLL_STATION_TO", tollStationTo);			
		resultBundle.putString("TOLL_STATION_VEHICLE", vehicleSpinner.getSelectedItem().toString());
		resultBundle.putBoolean("TOLL_STATION_FROM_MY_LOCATION", fromMyLocation);
		resultBundle.putBoolean("TOLL_STATION_TO_MY_LOCATION", toMyLocation);			
		resultBundle.putString("TOLL_STATION_POLYLINE", polyline);
		
		Intent intent = new Intent(this, ResultActivity.class);
		intent.putExtra("TOLL_STATION_BUNDLE", resultBundle);
		this.startActivity(intent);		
	}
	
	private void searchRoute(){
		boolean fromMyLocation = fromLocationCheck.isChecked();
		boolean toMyLocation = toLocationCheck.isChecked();		
		
		// When either location box is ticked and the permission is missing, a request with code 1
		// is sent and the search stops here; onRequestPermissionsResult reruns searchRoute once
		// the permission is granted.
		if (fromMyLocation || toMyLocation) {
			// Check if we have the "ACCESS_FINE_LOCATION" permission
			if (ContextCompat.checkSelfPermission(this, 
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						1);
				return;
			}
		}
		
		// The raw text is read even for a side whose box is ticked. Validation skips the emptiness
		// check for that side, and the text is then overwritten with a coordinate string such as
		// "(37.9,23.7)". Only one side can be replaced, because onCheckedChanged never leaves both
		// boxes ticked.
		String tollStationFrom = fromCityInput.getText().toString();
		String tollStationTo = toCityInput.getText().toString();
		
		// validateInput may itself start location initialization and return false; the user must
		// then press submit again once a fix is available.
		if (!validateInput(tollStationFrom, tollStationTo, fromMyLocation, toMyLocation))
			return;

		// Special handling for using current location
		if (fromMyLocation)
			tollStationFrom = "(" + locationHelper.getLatitude() + "," + locationHelper.getLongitude() + ")";
		else if (toMyLocation)
			tollStationTo = "(" + locationHelper.getLatitude() + "," + locationHelper.getLongitude() + ")";
		
		// An ArrayAdapter's item id equals its position, so a spinner set to position 2 sends
		// vehicleIds[2].
		int vehicle = vehicleIds[(int) vehicleSpinner.getSelectedItemId()];

		// The task keeps its own copies of all inputs, so edits made to the form while it runs do
		// not change the request.
		new FetchItineraryTask(tollStationFrom, tollStationTo,
								vehicle, fromMyLocation, toMyLocation).execute();
	}
	
	/**
	 * Checks run in order and stop at the first failure, each with a toast: missing start, missing
	 * end, identical text on both sides (case-insensitive, only when neither side uses location),
	 * then location readiness. Example: "Athens" and "athens" with no box ticked fail the
	 * identical-cities check.
	 */
	private boolean validateInput(String tollStationFrom, String tollStationTo,
			boolean fromMyLocation, boolean toMyLocation) {
		if (tollStationFrom.length() == 0 && !fromMyLocation) {
			Toast.makeText(this, getResources().getString(R.string.errorFromCityError), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if (tollStationTo.length() == 0 && !toMyLocation) {
			Toast.makeText(this, getResources().getString(R.string.errorToCityError), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if (tollStationFrom.equalsIgnoreCase(tollStationTo) && !fromMyLocation && !toMyLocation) {
			Toast.makeText(this, getResources().getString(R.string.errorIdenticalCities), Toast.LENGTH_SHORT).show();
			return false;
		}

		if (fromMyLocation || toMyLocation) {
			// Try to initialize the location helper if not yet initialized
			if (!locationHelper.isInitialized()) {
				locationHelper.initialize();
				return false;
			}
			
			// A coordinate of exactly 0.0 is treated as no fix yet, so either value being zero
			// rejects the search.
			if (locationHelper.getLatitude() == 0.0 ||
					locationHelper.getLongitude() == 0.0) {
				Toast.makeText(this, getResources().getString(R.string.errorGettingLocation), Toast.LENGTH_LONG).show();
				return false;
			}
		}
		
		return true;		
	}

	/**
	 * Index 0 is the start side and 1 the end side; an unknown id maps both to 0. Ticking a box
	 * disables its text field. If the other box was already ticked, it is unticked and its field
	 * re-enabled. Unticking only re-enables the changed field. The setChecked(false) call
	 * re-enters this listener for the other box, which just enables that field again.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AutoCompleteTextView[] cityInputs = { fromCityInput, toCityInput };
		CheckBox[] locationCheckBox = { fromLocationCheck, toLocationCheck };

		int changed, other;

		switch (buttonView.getId()) {
		case R.id.fromCurrentLocationChk: changed = 0; other = 1; break;
		case R.id.toCurrentLocationChk: changed = 1; other = 0; break;			
		default: changed = 0; other = 0; break;
		}

		cityInputs[changed].setEnabled(!isChecked);
		if (isChecked && locationCheckBox[other].isChecked()) {
			cityInputs[other].setEnabled(true);
			locationCheckBox[other].setChecked(false);
		}
	}

	/**
	 * Only the submit button registers this listener, so any click here starts a search.
	 */
	public void onClick(View view) {
		searchRoute();		
	}
	
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);				

		setContentView(R.layout.activity_main);
		
		appTitleView = (TextView) findViewById(R.id.appTitleTxt);
		fromLabel = (TextView) findViewById(R.id.fromTxt);
		toLabel = (TextView) findViewById(R.id.toTxt);
		vehicleTypeLabel = (TextView) findViewById(R.id.vehicleTypeTxt);
		
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AdventPro-Bold.ttf");
		
		appTitleView.setTypeface(typeface);
		fromLabel.setTypeface(typeface);
		toLabel.setTypeface(typeface);
		vehicleTypeLabel.setTypeface(typeface);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				getResources().getStringArray(R.array.vehicles));
		
		vehicleSpinner = (Spinner) findViewById(R.id.vehicleSpinner);
		vehicleSpinner.setAdapter(adapter);		
				
		submitButton = (Button) findViewById(R.id.submitBtn);
		submitButton.setOnClickListener(this);
		
		vehicleIds = getResources().getIntArray(R.array.vehicleIds);
				
		fromCityInput = (AutoCompleteTextView) findViewById(R.id.fromCityTxt);
		toCityInput = (AutoCompleteTextView) findViewById(R.id.toCityTxt);
		
		ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				getResources().getStringArray(R.array.cities));
		
		fromCityInput.setAdapter(autoCompleteAdapter);
		// Both fields share one adapter over the cities array.
		toCityInput.setAdapter(autoCompleteAdapter);
		
		fromLocationCheck = (CheckBox) findViewById(R.id.fromCurrentLocationChk);
		fromLocationCheck.setOnCheckedChangeListener(this);
		
		toLocationCheck = (CheckBox) findViewById(R.id.toCurrentLocationChk);
		toLocationCheck.setOnCheckedChangeListener(this);		
	}	
	
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean ret = super.onCreateOptionsMenu(menu);
		
		menu.removeItem(R.id.action_map);
		menu.removeItem(R.id.action_detours);

		return ret;
	}		
	
	/**
	 * Stops location updates and dismisses any progress dialog. The running task is left alone;
	 * only the dialog reference is cleared, so its later onPostExecute skips the dismiss.
	 */
	protected void onPause() {
		super.onPause();				
		
		locationHelper.stopUpdates();
		
		if (progressDialog != null) {
			progressDialog.dismiss();
		}						
		progressDialog = null;
	}
	
	/**
	 * Request code 1 matches the one sent from searchRoute. A denial, or an empty result array,
	 * leaves the search undone without a message.
	 */
	public void onRequestPermissionsResult(int requestCode, 
			String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1:
				// "ACCESS_FINE_LOCATION" permission
				if (grantResults.length > 0 &&
					grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission was granted, automatically re-do the search
					searchRoute();
				}
				break;
			default:
				break;
		}
	}
	
	protected void onResume() {
		super.onResume();		
						
		// A new helper is built on every resume, so initialization from before a pause does not
		// carry over. One started while paused, by a granted permission, is stopped first.
		if (locationHelper != null) {
			locationHelper.stopUpdates();
		}
		locationHelper = new LocationHelper(this);	
		
		// If Play services do not report SUCCESS, the library's own error dialog for that status
		// is shown, with request code 1.
		int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
		
		if (status != ConnectionResult.SUCCESS) {
			GoogleApiAvailability.getInstance().getErrorDialog(this, status, 1).show();
		}
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread.
	 * The fields freeze the request inputs so the result screen receives the same values that were
	 * fetched.
	 */
	private class FetchItineraryTask extends AsyncTask<Void, Void, FetchResult> {

		private String tollStationFrom;
		private String tollStationTo;
		private int vehicle;
		private boolean fromMyLocation;
		private boolean toMyLocation;

		/**
		 * Cleared by onCancelled; onPostExecute returns early once it is false.
		 */
		private volatile boolean active = true;
		
		public FetchItineraryTask(String tollStationFrom, String tollStationTo,
				int vehicle, boolean fromMyLocation, boolean toMyLocation) {
			this.tollStationFrom = tollStationFrom;
			this.tollStationTo = tollStationTo;
			this.vehicle = vehicle;
			this.fromMyLocation = fromMyLocation;
			this.toMyLocation = toMyLocation;
		}		
		
		/**
		 * Runs off the UI thread with the activity as context; the status code in the returned
		 * result decides the outcome in onPostExecute.
		 */
		protected FetchResult doInBackground(Void... params) {
			return ItineraryFetcher.fetchResults(MainActivity.this, 
									tollStationFrom, tollStationTo,
									vehicle, true);
		}
		
		protected void onPostExecute(FetchResult rc) {
			super.onPostExecute(rc);
							
			// Check if we were previously cancelled
			if (!active)
				return;
			
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			
			// Status 1 opens the results. -1 offers a dialog with a button to the wireless
			// settings. -5 shows the no-route message. Any other code is formatted into the
			// generic error text; for example, -3 is inserted into errorOccured.
			if (rc.getStatus() == 1) {
				openResults(tollStationFrom, tollStationTo,
						vehicle, fromMyLocation, toMyLocation,
						rc.getStations(), rc.getPolyline());				
			}
			else if (rc.getStatus() == -1) {
				// Network error
				DialogHelper.showDialog(MainActivity.this, 
						null,
						getResources().getString(R.string.noNetworkFound),
						getResources().getString(R.string.settings),
						getResources().getString(R.string.cancel),
						new Intent(Settings.ACTION_WIRELESS_SETTINGS),
						null);
			}
			else if (rc.getStatus() == -5) {
				DialogHelper.showDialog(MainActivity.this, 
						null,
						getResources().getString(R.string.noRouteError),
						getResources().getString(R.string.ok),
						null,
						null,
						null);
			}
			else {
				DialogHelper.showDialog(MainActivity.this, 
						null,
						String.format(getResources().getString(R.string.errorOccured), rc.getStatus()),
						getResources().getString(R.string.ok),
						null,
						null,
						null);
			}
										
		}
		
		protected void onCancelled() {
			active = false;
		}
		
		protected void onPreExecute() {
			super.onPreExecute();

			// Cancelable means the back key can cancel it, while setCanceledOnTouchOutside(false)
			// ignores touches outside. The cancel listener calls cancel(true), which may interrupt
			// the worker and routes completion to onCancelled instead of onPostExecute.
			progressDialog = ProgressDialog.show(MainActivity.this,
					null,
					getResources().getString(R.string.loading),
					true, // Indeterminate progress bar
					true); // Cancelable
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialogInterface) {
					FetchItineraryTask.this.cancel(true);
				}				
			});
		}
	}		
}
