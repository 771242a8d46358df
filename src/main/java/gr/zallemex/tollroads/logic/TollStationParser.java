/*
 * Builds TollStation objects from the server's station array, keeping the array order. A station
 * whose company key appears in the parsed companies gets that Company, its own copies of the
 * vehicle categories for its charge type with costs overridden from extended_cost, and its
 * detours. Any other station keeps only its name, cost and coordinates. The shared category arrays
 * are copied so that one station's costs never show up in other stations that use the same charge
 * type.
 */
package gr.zallemex.tollroads.logic;

import android.util.SparseArray;

import gr.zallemex.tollroads.model.Company;
import gr.zallemex.tollroads.model.Detour;
import gr.zallemex.tollroads.model.TollStation;
import gr.zallemex.tollroads.model.VehicleCategory;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TollStationParser {

   public static ArrayList<TollStation> parseStations(JSONArray jsonStationsArray,
                                                            HashMap<String, Company> parsedCompanies,
                                                            SparseArray<VehicleCategory[]> parsedCategories) throws JSONException{


      ArrayList<TollStation> result = new ArrayList<TollStation>();

      for(int i = 0; i < jsonStationsArray.length(); i++){

         TollStation station;
         JSONObject object = jsonStationsArray.getJSONObject(i);
         String tollStationName = object.getString("name");
         double tollCost = object.getDouble("cost");
         String latlngString = object.getString("latlng");
         String companyIdentifier = object.getString("company");

         // extended_cost is read for every station, even one without a known company, so a station
         // that lacks it throws JSONException.
         JSONObject extendedCostObject = object.getJSONObject("extended_cost");

         // When the companies map is null or does not contain the key, charge_type and detours are
         // never read.
         if(parsedCompanies != null && parsedCompanies.containsKey(companyIdentifier)){

            int chargeTypeId = object.getInt("charge_type");

            // Without charge_types the station has no categories. With them, charge_type must be
            // a key in parsedCategories; otherwise get returns null and reading its length throws.
            VehicleCategory[] vehicleCategoryArray = parsedCategories == null ?
                new VehicleCategory[0] : parsedCategories.get(chargeTypeId);
            VehicleCategory[] copyCategoryArray = new VehicleCategory[vehicleCategoryArray.length];

            for(int j = 0; j < vehicleCategoryArray.length; j++){
               // Each category is cloned before setCost because every station with this charge
               // type shares the same array from parsedCategories. For example, if category 2
               // costs 0.0 and extended_cost is {"2": 3.5}, this station's copy costs 3.5 and the
               // shared one stays at 0.0; a category whose id is not a key keeps its cost.
               copyCategoryArray[j] = vehicleCategoryArray[j].clone();
               if(extendedCostObject.has(String.valueOf(vehicleCategoryArray[j].getId()))){
                  double stationCost = extendedCostObject.getDouble(String.valueOf(vehicleCategoryArray[j].getId()));
                  copyCategoryArray[j].setCost(stationCost);
               }
            }

            JSONArray detoursJSONArray = object.getJSONArray("detours");
            Detour[] detoursArray = new Detour[detoursJSONArray.length()];
            for(int j = 0; j < detoursJSONArray.length(); j++){
               JSONObject jsonDetour = detoursJSONArray.getJSONObject(j);
               String detourDirection = jsonDetour.getString("direction");
               int detourDLength = jsonDetour.getInt("dlength");
               int detourNLength = jsonDetour.getInt("nlength");
               String detourPolyline = jsonDetour.getString("polyline");

               detoursArray[j] = new Detour(detourDirection, detourDLength, detourNLength, detourPolyline);
            }
            station = new TollStation(
                    tollStationName,
                    tollCost,
                    latlngString,
                    parsedCompanies.get(companyIdentifier),
                    copyCategoryArray,
                    detoursArray
            );
         }else{
            station = new TollStation(tollStationName, tollCost, latlngString);
         }

         result.add(station);

      }

      return result;

   }
}
