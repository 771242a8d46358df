/*
 * Carries the outcome of one itinerary fetch: a status code, the parsed toll stations and the
 * route polyline, which the two-argument constructor leaves null.
 */
package gr.zallemex.tollroads.logic;

import gr.zallemex.tollroads.model.TollStation;

import java.util.ArrayList;

public class FetchResult {

   String polyline;
   ArrayList<TollStation> stations;
   /**
    * ItineraryFetcher sets 1 on success and a negative code on each failure.
    */
   int status;

   public FetchResult(int status, ArrayList<TollStation> stations){
      this.status = status;
      this.stations = stations;
   }

   public FetchResult(int status, ArrayList<TollStation> stations, String polyline){
      this.status = status;
      this.stations = stations;
      this.polyline = polyline;
   }

   public ArrayList<TollStation> getStations(){
      return stations;
   }

   public String getPolyline(){return polyline;}

   public int getStatus(){ return status; }

}
