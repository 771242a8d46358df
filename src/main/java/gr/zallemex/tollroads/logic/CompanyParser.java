/*
 * Turns a JSON object of companies, keyed by identifier, into a map from that same key to a
 * Company built from its name, emergency call number, website, primary e-payment and list of
 * e-payment methods. Any missing field throws JSONException to the caller, and an empty object
 * gives an empty map.
 */
package gr.zallemex.tollroads.logic;

import gr.zallemex.tollroads.model.Company;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyParser {

   public static HashMap<String, Company> parseCompanies(JSONObject companiesJSONObject) throws JSONException{

      HashMap<String, Company> hashMap = new HashMap<String, Company>();

      Iterator<String> it = companiesJSONObject.keys();

      while(it.hasNext()){

         String key = it.next();
         JSONObject comp = companiesJSONObject.getJSONObject(key);

         String companyName = comp.getString("name");
         String companyEmergencyCall = comp.getString("emergency_call");
         String companyWebsite = comp.getString("website");
         String companyEPaymentsPrimary = comp.getString("e_payments_primary");
         JSONArray array = comp.getJSONArray("e_payments");

         String[] paymentsArray = new String[array.length()];

         for(int i = 0; i < array.length(); i++){
            // The cast throws ClassCastException, not JSONException, when an e_payments entry is
            // not a string, such as a number, so ItineraryFetcher reports that case as -3 rather
            // than -2.
            String paymentMethod = (String)array.get(i);
            paymentsArray[i] = paymentMethod;
         }

         Company company = new Company(companyName, companyEmergencyCall, companyWebsite,
                 companyEPaymentsPrimary, paymentsArray);

         hashMap.put(key, company);

      }
      return hashMap;

   }

}
