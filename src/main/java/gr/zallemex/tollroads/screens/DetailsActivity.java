package gr.zallemex.tollroads.screens;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import androidx.core.app.ActivityCompat;

import com.linearlistview.LinearListView;

import gr.zallemex.tollroads.R;
import gr.zallemex.tollroads.model.Detour;
import gr.zallemex.tollroads.model.TollStation;
import gr.zallemex.tollroads.model.VehicleCategory;

import java.text.DecimalFormat;

/**
 * Details for one toll station, passed as the parcelable extra "TOLL_STATION". Shows the station
 * and company names, contact links, cost per vehicle category, e-payment methods and a detours
 * submenu.
 */
public class DetailsActivity extends BaseActivity {
    
    private Typeface typeface;
    private TollStation tollStation;
    
    private TextView stationNameTxt;
    private TextView companyNameTxt;
    private TextView emergencyCallTxt;
    private TextView websiteTxt;
    private TextView costPerCategoryHeaderTxt;
    private TextView ePaymentsHeaderTxt;
    private LinearListView costPerCategoryListView;
    private LinearListView ePaymentsListView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        
        /* Check that we were given a toll station */
        if (!getIntent().hasExtra("TOLL_STATION")) {
            // Returning right after finish keeps the code below from reading a station that was
            // never given.
            finish();
            return;
        }
        
        /* Get toll station */
        tollStation = getIntent().getParcelableExtra("TOLL_STATION");
        
        /* Assign our custom font */
        typeface = Typeface.createFromAsset(getAssets(), "fonts/AdventPro-Bold.ttf");
        
        /* Get TextViews */
        stationNameTxt = (TextView) findViewById(R.id.stationNameTxt);
        companyNameTxt = (TextView) findViewById(R.id.companyNameTxt);
        emergencyCallTxt = (TextView) findViewById(R.id.emergencyCallTxt);
        websiteTxt = (TextView) findViewById(R.id.websiteTxt);
        costPerCategoryHeaderTxt = (TextView) findViewById(R.id.costPerCategoryHeaderTxt);
        ePaymentsHeaderTxt = (TextView) findViewById(R.id.ePaymentsHeaderTxt);
        
        /* Bind station & company name */
        stationNameTxt.setText(tollStation.getName());
        companyNameTxt.setText(tollStation.getCompany().getName());
        
        /* Apply typeface */
        stationNameTxt.setTypeface(typeface);
        companyNameTxt.setTypeface(typeface);
        
        /* Bind all sections */
        bindContactLinks();
        bindCostPerCategory();
        bindEPayments();
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {    
        boolean result = super.onCreateOptionsMenu(menu);
        
        /* Remove view on map item */
        menu.removeItem(R.id.action_map);
        
        /* Remove help item */
        menu.removeItem(R.id.action_help);
        
        /* Create the Detours sub-menu */
        Detour[] detours = tollStation.getDetours();
        // With no detours the menu item is dropped rather than shown as an empty submenu.
        if (detours.length == 0) {
            menu.removeItem(R.id.action_detours);
        } else {
            Menu detoursMenu = menu.findItem(R.id.action_detours).getSubMenu();
            // Clearing first keeps entries from being duplicated when the menu is created again.
            detoursMenu.clear();
            for (int i = 0; i < detours.length; i++) {
                Intent intent = new Intent(this, DetourDetailsActivity.class);
                intent.putExtra("TOLL_STATION", tollStation);
                // DetourDetailsActivity needs both extras. The index is the detour's position in
                // getDetours(), and it is also used as the item's order.
                intent.putExtra("DETOUR_INDEX", i);
                detoursMenu.add(Menu.NONE, Menu.NONE, i, detours[i].getDirection()).setIntent(intent);
            }
        }
        
        return result;
    }

    /**
     * Checks if there is valid contact information and if so, shows and binds the corresponding fields.
     */
    private void bindContactLinks() {
        // A link is shown only when its value is non-null and non-empty. Both links share
        // contactLinkListener, which dispatches on view id.
        boolean isContactInfoAvailable = false;
        
        /* Check if the company has a phone number */
        if (tollStation.getCompany().getPhone() != null && tollStation.getCompany().getPhone().length() > 0) {
            /* Link text view & allow the user to call this number upon the first tap in the text view */
            isContactInfoAvailable = true;
            emergencyCallTxt.setText(tollStation.getCompany().getPhone());
            emergencyCallTxt.setTypeface(typeface);
            emergencyCallTxt.setOnClickListener(contactLinkListener);
        } else {
            /* No phone number, just hide this text view */
            emergencyCallTxt.setVisibility(View.GONE);
        }
        
        /* Check if the company has a website */
        if (tollStation.getCompany().getWebsite() != null && tollStation.getCompany().getWebsite().length() > 0) {
            /* Link text view and allow the user to visit the company's website upon the first tap in the text view*/
            isContactInfoAvailable = true;
            websiteTxt.setText(tollStation.getCompany().getWebsite());
            websiteTxt.setTypeface(typeface);
            websiteTxt.setOnClickListener(contactLinkListener);
        } else {
            /* No website, just hide this text view */
            websiteTxt.setVisibility(View.GONE);
        }
        
        /* Hide entire section if no info found */
        if (!isContactInfoAvailable) {
            emergencyCallTxt.setVisibility(View.GONE);
        }
    }
    
    /**
     * Binds the information found in the cost per category ListView.
     */
    private void bindCostPerCategory() {
        /* Assign our custom font to the header */
        costPerCategoryHeaderTxt.setTypeface(typeface);
        
        /* Get the ListView from it's layout file */
        costPerCategoryListView = (LinearListView) findViewById(R.id.costPerCategoryListView);
        VehicleCategory[] categories = tollStation.getCategories();
        // With no categories, both the header and the list are hidden.
        if (categories.length == 0) {
            /* Hide section if no categories are found */
            costPerCategoryHeaderTxt.setVisibility(View.GONE);
            costPerCategoryListView.setVisibility(View.GONE);
            return;
        }
        
        /* Create the adapter for the cost per category data */
        ArrayAdapter<VehicleCategory> adapter = new ArrayAdapter<VehicleCategory>(DetailsActivity.this, R.layout.details_label_value_row, android.R.id.text1, categories) {
            @Override
            public View getView(final int position, View convertView, final ViewGroup parent) {
                ViewHolder holder;
                
                // The holder is created only when a row is inflated. Recycled rows get it back
                // from the tag.
                if (convertView == null) {
                    convertView = super.getView(position, convertView, parent);
                    holder = new ViewHolder();
                    holder.label = (TextView) convertView.findViewById(android.R.id.text1);
                    holder.value = (TextView) convertView.findViewById(android.R.id.text2);
                    holder.label.setTypeface(typeface);
                    holder.value.setTypeface(typeface);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                
                VehicleCategory category = getItem(position);
                if (category != null) {
                    holder.label.setText(category.getName());
                    
                    /* Set image for label */
                    if (category.getDescription().equalsIgnoreCase("moto")) {
                        holder.label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_moto, 0, 0, 0);
                    } else if (category.getDescription().equalsIgnoreCase("truck")) {
                        holder.label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_truck, 0, 0, 0);
                    } else if (category.getDescription().equalsIgnoreCase("bus")) {
                        holder.label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bus, 0, 0, 0);
                    } else if (category.getDescription().equalsIgnoreCase("longtruck")) {
                        holder.label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_longtruck, 0, 0, 0);
                    } else {
                        holder.label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_car, 0, 0, 0);
                    }
                    
                    // "#0.00" always gives two decimals and at least one integer digit, using the
                    // default locale's separator: 2.5 gives "2.50" and 0.8 gives "0.80".
                    DecimalFormat priceFormat = new DecimalFormat("#0.00");
                    holder.value.setText(priceFormat.format(category.getCost()) + "€");
                }
                
                return convertView;
            }
        };
        
        /* Bind data to ListView */
        costPerCategoryListView.setAdapter(adapter);
    }
    
    /**
     * Binds the information found in the e-payments ListView.
     */
    private void bindEPayments() {
        /* Assign our custom font to the header */
        ePaymentsHeaderTxt.setTypeface(typeface);
        
        /* Get the ListView from it's layout file */
        ePaymentsListView = (LinearListView) findViewById(R.id.ePaymentsListView);
        String[] ePayments = tollStation.getCompany().getEPayments();
        if (ePayments.length == 0) {
            /* Hide section if no ePayments are found */
            ePaymentsHeaderTxt.setVisibility(View.GONE);
            ePaymentsListView.setVisibility(View.GONE);
            return;
        }
        
        /* Make sure the primary payment method is always at the top */
        for (int i = 1; i < ePayments.length; i++) {
            if (ePayments[i].equalsIgnoreCase(tollStation.getCompany().getPrimaryEPayment())) {
                String tmp = ePayments[i];
                ePayments[i] = ePayments[0];
                ePayments[0] = tmp;
                break;
            }
        }
        
        /* Create the adapter for the e-payment data */
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(DetailsActivity.this, R.layout.details_epayment_row, ePayments) {
            @Override
            public View getView(final int position, View convertView, final ViewGroup parent) {
                // The typeface is applied only when the view is first created.
                if (convertView == null) {
                    convertView = super.getView(position, convertView, parent);
                    ((TextView) convertView).setTypeface(typeface);
                }
                
                /* Add primary label for primary payment method */
                String ePayment = getItem(position);
                // This comparison is case-sensitive, unlike the swap above.
                if (ePayment.equals(tollStation.getCompany().getPrimaryEPayment())) {
                    ((TextView) convertView).append(String.format(" (%s)", getResources().getString(R.string.primary)));
                }
                
                return convertView;
            }
        };
        
        /* Bind data to ListView */
        ePaymentsListView.setAdapter(adapter);
    }
    
    /**
     * Shared by the phone and website views and chosen by view id.
     */
    private View.OnClickListener contactLinkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.emergencyCallTxt:
                callEmergencyNumber();
                break;
                
            case R.id.websiteTxt:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The website string is used as the URI exactly as stored, with no scheme added.
                intent.setData(Uri.parse(tollStation.getCompany().getWebsite()));
                startActivity(intent);
                break;
            }
        }
    };
    
    private void callEmergencyNumber() {
        // ACTION_CALL places the call directly and needs CALL_PHONE. Without the permission it is
        // requested with code 1, and the call is retried from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tollStation.getCompany().getPhone()));
            startActivity(intent);
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        // Code 1 matches the request in callEmergencyNumber. An empty result array means the
        // request was cancelled, so no call is made.
        case 1:
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callEmergencyNumber();
            }
            break;

        default:
            break;
        }
    }
    
    static class ViewHolder {
        TextView label;
        TextView value;
    }
}
