/*
 * Fetches a toll itinerary between two places from a web service and parses it into a FetchResult.
 * fetchResults checks connectivity, builds one cached OkHttp client on first use, fills the
 * placeholders of the data_url string resource, and sends a GET request with an API key header
 * that comes from native code and is decoded from Base64. ChargeTypeParser and CompanyParser parse
 * the optional charge_types and companies first, because TollStationParser needs both maps to
 * build the stations. Every failure becomes a negative status instead of an exception.
 */
package gr.zallemex.tollroads.logic;

import android.content.Context;
import android.util.Base64;
import android.util.SparseArray;

import core.app.utils.NetworkUtils;
import gr.zallemex.tollroads.R;
import gr.zallemex.tollroads.model.Company;
import gr.zallemex.tollroads.model.TollStation;
import gr.zallemex.tollroads.model.VehicleCategory;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ItineraryFetcher {

   static{
      // Loads the native library that provides getTollServiceApiKey; it runs once, when the class
      // is initialized, before any call to that native method.
      System.loadLibrary("keys");
   }

   // Built on the first call and shared by the later ones, with its cache.
   private static OkHttpClient client;

   public ItineraryFetcher() {


   }

   /**
    * Blocking call, so it must not run on the main thread. Status codes: 1 success; -1 when no network is
    * available, before any request; -2 malformed JSON or missing required key; -3 any
    * other exception; -4 HTTP failure or IO error; -5 server status not OK. On every negative code
    * the stations list is null.
    */
   public static FetchResult fetchResults(final Context context, String from, String to, int vehicleType, boolean avoidMotorWays){

      if(!NetworkUtils.isNetworkAvailable(context)){
         return new FetchResult(-1, null);
      }

      // 10 MiB HTTP cache
      if (client == null) {
         File cacheFile = new File(context.getCacheDir(), "http");
         Cache cache = new Cache(cacheFile, 10 * 1024 * 1024);

         client = new OkHttpClient.Builder()
                 .cache(cache)
                 .build();
      }



      String URLString = context.getResources().getString(R.string.data_url);
      try{
         // Origin and destination are URL-encoded because they may contain spaces or non-ASCII
         // letters; for example "Nea Odos" becomes "Nea+Odos". A placeholder missing from the
         // template is simply not replaced.
         URLString = URLString.replace("{from}", URLEncoder.encode(from, "utf-8"));
         URLString = URLString.replace("{to}", URLEncoder.encode(to, "utf-8"));
      }catch (UnsupportedEncodingException e){e.printStackTrace();}
      URLString = URLString.replace("{vehicle}", String.valueOf(vehicleType));
      URLString = URLString.replace("{more}", avoidMotorWays ? "1" : "0");


      Request request = new Request.Builder()
              .url(URLString)
              .addHeader("X-API-KEY", new String(Base64.decode(ItineraryFetcher.getTollServiceApiKey(), Base64.DEFAULT)))
              .build();
      try {
         Response response = client.newCall(request).execute();

         if (response.isSuccessful()) {
            String responseBody = response.body().string();


            try{
               JSONObject object = new JSONObject(responseBody);

               // Any status other than OK, ROUTE_FAILED included, ends with -5 before the rest of
               // the body is read.
               if(!object.getString("status").equalsIgnoreCase("OK")){
                  if(object.getString("status").equalsIgnoreCase("ROUTE_FAILED")){
                     return new FetchResult(-5, null);
                  }else{
                     return new FetchResult(-5, null);
                  }

               }

               SparseArray<VehicleCategory[]> parsedChargeCategories = object.has("charge_types") ?
                   ChargeTypeParser.parseChargeTypes(object.getJSONObject("charge_types")) : null;

               HashMap<String, Company> parsedCompanies = object.has("companies") ?
                       CompanyParser.parseCompanies(object.getJSONObject("companies")) : null;

               // Unlike charge_types and companies, list is required; if it is absent,
               // JSONException is thrown and the result is -2.
               ArrayList<TollStation> parsedStations = TollStationParser.parseStations(
                       object.getJSONArray("list"), parsedCompanies, parsedChargeCategories
               );

               String polyline = object.getString("polyline");

               return new FetchResult(1, parsedStations, polyline);

            }catch (JSONException e){
               e.printStackTrace();
               return new FetchResult(-2, null);
            }catch (Exception e){
               e.printStackTrace();
               return new FetchResult(-3, null);
            }






         } else {
            // Closes the unsuccessful response so its connection can be released; on the
            // successful path, string() reads the body fully instead.
            response.close();
            return new FetchResult(-4, null);
         }
      }catch (IOException e){
         e.printStackTrace();
         return new FetchResult(-4, null);
      }catch (Exception e){
         e.printStackTrace();
         return new FetchResult(-3, null);
      }

   }

   /**
    * Implemented in the library loaded by the static block; the result is the Base64 form of the
    * key that is sent as X-API-KEY.
    */
   public static native String getTollServiceApiKey();

}
