/*
 * Holds one alternative route offered at a toll station: a direction, the integer lengths dlength
 * and nlength, and a polyline string. As a Parcelable it can be passed between Android components.
 */
package gr.zallemex.tollroads.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Detour implements Parcelable{

   private int dlength;
   private String direction;
   private int nlength;
   private String polyline;


   public Detour(String direction, int dlength, int nlength, String polyline){
      this.direction = direction;
      this.dlength = dlength;
      this.nlength = nlength;
      this.polyline = polyline;
   }

   public Detour(Parcel in){
      readFromParcel(in);
   }

   /**
    * TollStation passes this creator to createTypedArray to rebuild its detour array.
    */
   public static final Parcelable.Creator<Detour> CREATOR = new Parcelable.Creator<Detour>(){

      @Override
      public Detour createFromParcel(Parcel source) {
         return new Detour(source);
      }

      @Override
      public Detour[] newArray(int size) {
         return new Detour[size];
      }
   };

   public int getDlength(){
      return dlength;
   }

   public String getDirection(){
      return direction;
   }

   public int getNlength(){
      return nlength;
   }

   public String getPolyline(){
      return polyline;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   /**
    * A Parcel stores no field names, so readFromParcel must read the fields in this same order:
    * direction, dlength, nlength, polyline.
    */
   @Override
   public void writeToParcel(Parcel dest, int flags) {

      dest.writeString(direction);
      dest.writeInt(dlength);
      dest.writeInt(nlength);
      dest.writeString(polyline);

   }

   public void readFromParcel(Parcel in){

      direction = in.readString();
      dlength = in.readInt();
      nlength = in.readInt();
      polyline = in.readString();

   }

}
