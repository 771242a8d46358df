/*
 * Binds each TollStation in the list to a results_row view, showing its name and its cost as a
 * two-decimal euro amount, both in a bundled bold font loaded once per adapter.
 */
package gr.zallemex.tollroads.screens;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.zallemex.tollroads.R;
import gr.zallemex.tollroads.model.TollStation;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TollStationAdapter extends ArrayAdapter<TollStation> {

    private Context context;
    private Typeface typeface;

    public TollStationAdapter(Context context, int resource, int textViewResourceId, ArrayList<TollStation> objects) {
        super(context, resource, textViewResourceId, objects);

        this.context = context;
        // Loading the font once here means getView does not read the asset file again for every
        // row.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/AdventPro-Bold.ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Only a null convertView causes a new row to be inflated; a recycled row is reused with
        // its existing layout params.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated without a parent, so the next line sets its layout params
            // explicitly.
            v = vi.inflate(R.layout.results_row, null);
            v.setLayoutParams( new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
        }
        TollStation tollStation = getItem(position);
        // For a null item the row is returned without setting its texts.
        if (tollStation != null) {
            TextView nameTxt = (TextView)v.findViewById(R.id.tollNameTxt);
            nameTxt.setText(tollStation.getName());
            nameTxt.setTypeface(typeface);

            TextView costTxt = (TextView)v.findViewById(R.id.tollCostTxt);
            // For example, a cost of 2.5 gives "2.50€", and 0.4 gives "0.40€" because the "#0"
            // part always keeps one integer digit.
            String priceString = new DecimalFormat("#0.00").format(tollStation.getCost()) + "\u20ac";
            costTxt.setText(priceString);
            costTxt.setTypeface(typeface);
        }
        return v;
    }
}
