/*
 * Sums the base cost of every station in the list; an empty list gives 0, and a null list throws
 * NullPointerException.
 */
package gr.zallemex.tollroads.logic;

import gr.zallemex.tollroads.model.TollStation;

import java.util.ArrayList;

public class TollCostCalculator {

   public static double totalCost(ArrayList<TollStation> tollStations){
      double cost = 0;
      for(TollStation station : tollStations){
         cost += station.getCost();
      }
      return cost;
   }

}
