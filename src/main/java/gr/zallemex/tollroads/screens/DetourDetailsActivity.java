/*
 * Shows one detour of a toll station: the station and company names, the detour's direction text,
 * and a four-row list comparing normal and detour length and estimated driving time. The station
 * and the detour index arrive as intent extras, and the screen closes at once if either is
 * missing. The button passes the same two extras on to DetourMapActivity. The options menu built
 * by the superclass has its detours, map and help items removed.
 */
package gr.zallemex.tollroads.screens;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.linearlistview.LinearListView;

import gr.zallemex.tollroads.R;
import gr.zallemex.tollroads.model.Detour;
import gr.zallemex.tollroads.model.TollStation;

import java.text.DecimalFormat;

public class DetourDetailsActivity extends BaseActivity {
    public static final String TAG = DetourDetailsActivity.class.getSimpleName();
    
    private TollStation tollStation;
    /**
     * Position of the shown detour in tollStation's detour array, kept so the map button can
     * forward it.
     */
    private int detourIndex;
    private Typeface typeface;

    private TextView stationNameTxt;
    private TextView companyNameTxt;
    private TextView detourInfoTxt;
    private TextView detourCalculationTxt;
    private TextView detourDisclaimerTxt;
    private LinearListView detourDetailsListView;
    private Button viewDetourButton;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detour_details);
        
        /* Check that we were given a toll station & detour index */
        if (!getIntent().hasExtra("TOLL_STATION") || !getIntent().hasExtra("DETOUR_INDEX")) {
            finish();
            // finish does not stop onCreate, so this return keeps it from reading the absent
            // extras.
            return;
        }
        
        /* Get toll station & detour index */
        tollStation = getIntent().getParcelableExtra("TOLL_STATION");
        // The default 0 never applies because the check above guarantees the extra exists; the
        // value must be a valid index into getDetours.
        detourIndex = getIntent().getIntExtra("DETOUR_INDEX", 0);
        Detour detour = tollStation.getDetours()[detourIndex];
        
        /* Assign our custom font */
        typeface = Typeface.createFromAsset(getAssets(), "fonts/AdventPro-Bold.ttf");
        
        /* Get TextViews */
        stationNameTxt = (TextView) findViewById(R.id.stationNameTxt);
        companyNameTxt = (TextView) findViewById(R.id.companyNameTxt);
        detourInfoTxt = (TextView) findViewById(R.id.detourInfoTxt);
        detourCalculationTxt = (TextView) findViewById(R.id.detourCalculationTxt);
        detourDisclaimerTxt = (TextView) findViewById(R.id.detourDisclaimerTxt);
        
        /* Bind station & company name */
        stationNameTxt.setText(tollStation.getName());
        companyNameTxt.setText(tollStation.getCompany().getName());
        detourInfoTxt.setText(detour.getDirection());
        // The 100 and 60 are the speeds in km/h that the time calculations below assume for the
        // normal route and the detour.
        detourCalculationTxt.setText(String.format(getString(R.string.details_info_text), 100, 60));
        
        /* Apply typeface */
        stationNameTxt.setTypeface(typeface);
        companyNameTxt.setTypeface(typeface);
        detourInfoTxt.setTypeface(typeface);
        detourCalculationTxt.setTypeface(typeface);
        detourDisclaimerTxt.setTypeface(typeface);
        
        /* Calculate lengths */
        DecimalFormat distanceFormat = new DecimalFormat("0.00");
        // Lengths are in meters, and dividing by 1000.0 gives kilometers with two decimals; for
        // example, 25000 becomes 25.00.
        String txtNormalLength = String.format(getString(R.string.distance_km), distanceFormat.format(detour.getNlength() / 1000.0d));
        String txtDetourLength = String.format(getString(R.string.distance_km), distanceFormat.format(detour.getDlength() / 1000.0d));
        // Minutes at 100 km/h are meters times 60, divided by 100 and then by 1000, rounded to a
        // whole number; 25000 m gives 1,500,000 / 100 / 1000 = 15 min.
        String txtNormalTime = String.format(getString(R.string.distance_mins), String.valueOf(Math.round(detour.getNlength() * 60 /* min */ / 100 /* km */ / 1000.0d /* meters */)));
        // The same formula at 60 km/h makes the detour time in minutes equal its length in km, so
        // 30000 m gives 30 min.
        String txtDetourTime = String.format(getString(R.string.distance_mins), String.valueOf(Math.round(detour.getDlength() * 60 /* min */ / 60 /* km */ / 1000.0d /* meters */)));
        
        /* Build list data */
        LabelValue[] data = new LabelValue[] {
                new LabelValue(getString(R.string.label_normal_length), txtNormalLength),
                new LabelValue(getString(R.string.label_detour_length), txtDetourLength),
                new LabelValue(getString(R.string.label_normal_time), txtNormalTime),
                new LabelValue(getString(R.string.label_detour_time), txtDetourTime)
        };

        
        /* Create the adapter for the detour details data */
        ArrayAdapter<LabelValue> adapter = new ArrayAdapter<LabelValue>(DetourDetailsActivity.this, R.layout.details_label_value_row, android.R.id.text1, data) {
            // A row is inflated by the superclass only when no recycled view exists; the
            // ViewHolder tag then spares repeated findViewById and setTypeface calls.
            @Override
            public View getView(final int position, View convertView, final ViewGroup parent) {
                ViewHolder holder;
                
                if (convertView == null) {
                    // super.getView inflates details_label_value_row and fills text1, which is
                    // overwritten below.
                    convertView = super.getView(position, convertView, parent);
                    holder = new ViewHolder();
                    holder.label = (TextView) convertView.findViewById(android.R.id.text1);
                    holder.value = (TextView) convertView.findViewById(android.R.id.text2);
                    holder.label.setTypeface(typeface);
                    holder.value.setTypeface(typeface);
                    // Stored so that a recycled view finds its holder in the else branch.
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                
                LabelValue labelValue = getItem(position);
                if (labelValue != null) {
                    holder.label.setText(labelValue.getLabel());
                    holder.value.setText(labelValue.getValue());
                }
                
                return convertView;
            }
        };
        
        /* Get the ListView from it's layout file & bind data */
        detourDetailsListView = (LinearListView) findViewById(R.id.detourDetailsListView);
        detourDetailsListView.setAdapter(adapter);
        
        /* Button for viewing detour on map */
        viewDetourButton = (Button) findViewById(R.id.viewDetourBtn);
        viewDetourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetourDetailsActivity.this, DetourMapActivity.class);
                // Passes the station and the index rather than the detour itself, so
                // DetourMapActivity looks the detour up again.
                intent.putExtra("TOLL_STATION", tollStation);
                intent.putExtra("DETOUR_INDEX", detourIndex);
                startActivity(intent);
            }
        });
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {    
        // The superclass fills the menu first, so the removals below have items to act on.
        boolean result = super.onCreateOptionsMenu(menu);
        
        /* Remove detours tab */
        menu.removeItem(R.id.action_detours);
        
        /* Remove view on map item */
        menu.removeItem(R.id.action_map);
        
        /* Remove help item */
        menu.removeItem(R.id.action_help);
        
        return result;
    }

    /**
     * Caches a row's two TextViews in the row's tag.
     */
    static class ViewHolder {
        TextView label;
        TextView value;
    }
    
    /**
     * Immutable label and value pair behind each of the four list rows.
     */
    private class LabelValue {
        
        private String label;
        private String value;
        
        public LabelValue(final String label, final String value) {
            this.label = label;
            this.value = value;
        }
        
        public String getLabel() {
            return label;
        }
        
        public String getValue() {
            return value;
        }
        
    }
}
