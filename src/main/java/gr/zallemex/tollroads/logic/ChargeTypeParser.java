package gr.zallemex.tollroads.logic;

import android.util.SparseArray;

import gr.zallemex.tollroads.model.VehicleCategory;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeTypeParser {

   /**
    * Maps each key of the charge_types object, a charge type id, to its vehicle categories.
    * Stations name their charge type through their "charge_type" field. Every field is required:
    * one missing key throws JSONException and aborts the whole parse.
    */
   public static SparseArray<VehicleCategory[]> parseChargeTypes(JSONObject chargeTypesJSONObject) throws JSONException{

      SparseArray<VehicleCategory[]> sparseArray = new SparseArray<VehicleCategory[]>();

      Iterator<String> it = chargeTypesJSONObject.keys();

      while(it.hasNext()){

         String key = it.next();
         JSONArray array = chargeTypesJSONObject.getJSONArray(key);

         VehicleCategory[] categories = new VehicleCategory[array.length()];

         for(int i = 0; i < array.length(); i++){
            JSONObject category = array.getJSONObject(i);
            categories[i] = new VehicleCategory(category.getInt("id"), category.getString("name"),
                    category.getString("description"), category.getDouble("cost"));
         }

         sparseArray.put(Integer.parseInt(key), categories);

      }
      return sparseArray;

   }

}
