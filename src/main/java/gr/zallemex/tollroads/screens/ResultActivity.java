/*
 * Shows a route summary and the list of toll stations with their count and total cost, using data
 * that MainActivity packs under TOLL_STATION_BUNDLE. Tapping a station that has a company opens
 * DetailsActivity. A long press opens a context menu with a details entry plus one entry per
 * detour, leading to DetailsActivity or DetourDetailsActivity. The long-pressed station is shared
 * between onCreateContextMenu and onContextItemSelected through a field that is set when the menu
 * is built and cleared when it closes. The map menu item passes the stations and polyline on to
 * ResultMapActivity.
 */
package gr.zallemex.tollroads.screens;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.linearlistview.LinearListView;

import gr.zallemex.tollroads.R;
import gr.zallemex.tollroads.logic.TollCostCalculator;
import gr.zallemex.tollroads.model.TollStation;

import java.util.ArrayList;

public class ResultActivity extends BaseActivity {

	private TextView routeSummaryView;
	private LinearListView tollListView;
	private TextView totalCountView;
	private TextView totalCostView;
	
	/**
	 * The same list the adapter shows, so a list position indexes it directly.
	 */
	private ArrayList<TollStation> tollStations;
	private String polyline;
	private TollStation selectedStation;
	
	/**
	 * Taps on stations without a company do nothing. The local selectedStation shadows the field,
	 * so the field is not touched here.
	 */
	private LinearListView.OnItemClickListener itemClickListener = new LinearListView.OnItemClickListener() {
		public void onItemClick(LinearListView parent,
				View view, int position, long id) {
			TollStation selectedStation = tollStations.get(position);					
			if (selectedStation.getCompany() != null) {
				// Only display enhanced data for relevant stations...
				Intent intent = new Intent(ResultActivity.this, DetailsActivity.class);
				intent.putExtra("TOLL_STATION", selectedStation);
				startActivity(intent);
			}
		}
	};

	public boolean onContextItemSelected(MenuItem item) {
		Intent intent;
		
		// Item id 0 is the details entry, and id n of 1 or more is detour n-1; for example, id 3
		// opens detour index 2.
		if (item.getItemId() == 0) {
			intent = new Intent(ResultActivity.this, DetailsActivity.class);
			intent.putExtra("TOLL_STATION", selectedStation);
		}
		else {
			intent = new Intent(ResultActivity.this, DetourDetailsActivity.class);
			intent.putExtra("TOLL_STATION", selectedStation);
			intent.putExtra("DETOUR_INDEX", item.getItemId() - 1);
		}
		
		startActivity(intent);
		
		return true;
	}

	public void onContextMenuClosed(Menu menu) {
		selectedStation = null;
		super.onContextMenuClosed(menu);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_result);
		
		// Without extras, the screen closes before reading anything.
		if (getIntent() == null ||
			getIntent().getExtras() == null) {
			finish();
			return;
		}
		
		Bundle extras = getIntent().getExtras();
		String tollStationFrom = extras.getBundle("TOLL_STATION_BUNDLE").getString("TOLL_STATION_FROM");
		String tollStationTo = extras.getBundle("TOLL_STATION_BUNDLE").getString("TOLL_STATION_TO");		
		String vehicle = extras.getBundle("TOLL_STATION_BUNDLE").getString("TOLL_STATION_VEHICLE");
		boolean fromMyLocation = extras.getBundle("TOLL_STATION_BUNDLE").getBoolean("TOLL_STATION_FROM_MY_LOCATION");
		boolean toMyLocation = extras.getBundle("TOLL_STATION_BUNDLE").getBoolean("TOLL_STATION_TO_MY_LOCATION");
		
		// Only one side is replaced with the localized my-location text, matching MainActivity,
		// where only one box can be ticked. This hides the raw coordinate string from the summary.
		if (fromMyLocation) {
			tollStationFrom = getResources().getString(R.string.myLocation);
		}
		else if (toMyLocation) {
			tollStationTo = getResources().getString(R.string.myLocation);
		}
		
		tollStations = extras.getBundle("TOLL_STATION_BUNDLE").getParcelableArrayList("TOLL_STATION_LIST");
		polyline = extras.getBundle("TOLL_STATION_BUNDLE").getString("TOLL_STATION_POLYLINE");					
								
		String routeSummary = String.format(getResources().getString(R.string.routeSummary),
				tollStationFrom, tollStationTo, vehicle);
		
		routeSummaryView = (TextView) findViewById(R.id.routeSummaryTxt);
		routeSummaryView.setText(routeSummary);
		
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AdventPro-Bold.ttf");
		routeSummaryView.setTypeface(typeface);
		
		tollListView = (LinearListView) findViewById(R.id.tollList);

		TollStationAdapter adapter = new TollStationAdapter(this, 
				R.layout.results_row, 
				R.id.tollNameTxt,
				tollStations) {
			// Registration and tagging happen on every getView call, so rebuilt rows are also set
			// up for the context menu.
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				
				// Store the position for later reference using a hack,
				// given that LinearListView does not allow us to do this
				// directly....
				view.setTag(R.id.contextMenuPos, position);
				
				// Register the view as context-menu enabled...
				registerForContextMenu(view);
				
				return view;
			}					
		};

		tollListView.setAdapter(adapter);
		tollListView.setOnItemClickListener(itemClickListener);

		// The count is the full list size, including stations without a company.
		String totalCount = String.format(getResources().getString(R.string.totalCount), tollStations.size());
		
		totalCountView = (TextView) findViewById(R.id.totalCountTxt);
		totalCountView.setTypeface(typeface);
		totalCountView.setText(totalCount);

		String totalCost = String.format(getResources().getString(R.string.totalCost), TollCostCalculator.totalCost(tollStations));
		
		totalCostView = (TextView) findViewById(R.id.totalCostTxt);
		totalCostView.setTypeface(typeface);
		totalCostView.setText(totalCost);
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Reads the position stored by getView; the cast unboxes it, so a view without that tag
		// would throw here.
		int position = (Integer)v.getTag(R.id.contextMenuPos);
		selectedStation = (TollStation) tollListView.getAdapter().getItem(position);
		menu.add(Menu.NONE, 0, Menu.NONE, getString(R.string.viewStationDetails));
		// Detour entries get ids and order 1 to n, so they follow the details entry, whose order
		// is Menu.NONE, which is 0.
		for (int i=0; i<selectedStation.getDetours().length; i++) {
			menu.add(Menu.NONE, i+1, i+1, selectedStation.getDetours()[i].getDirection());
		}		
	}	

	public boolean onCreateOptionsMenu(Menu menu) {
		boolean ret = super.onCreateOptionsMenu(menu);
		
		// The map item stays in the menu and is handled in onOptionsItemSelected.
		menu.removeItem(R.id.action_help);
		menu.removeItem(R.id.action_detours);

		return ret;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_map:
				// Repacks only the list and the polyline, under the same keys that
				// ResultMapActivity reads.
				Intent intent = new Intent(ResultActivity.this, ResultMapActivity.class);
				Bundle tollStationBundle = new Bundle();
				tollStationBundle.putParcelableArrayList("TOLL_STATION_LIST", tollStations);
				tollStationBundle.putString("TOLL_STATION_POLYLINE", polyline);
				intent.putExtra("TOLL_STATION_BUNDLE", tollStationBundle);
				startActivity(intent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}		
}
