/*
 * Represents one toll station on the route: name, base cost, coordinates parsed from a "(lat,lng)"
 * string, and optionally its company, its own vehicle categories and its detours. The
 * three-argument constructor leaves company, categories and detours null. Parceling writes and
 * reads the fields in the same order, with the nested Company, VehicleCategory and Detour values
 * included.
 */
package gr.zallemex.tollroads.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TollStation implements Parcelable {

    private String name;
    private double cost;
    private double lat;
    private double lng;
    private Company company;
    private VehicleCategory[] categories;
    private Detour[] detours;


    public static final Parcelable.Creator<TollStation> CREATOR = new Parcelable.Creator<TollStation>(){

        @Override
        public TollStation createFromParcel(Parcel source) {
            return new TollStation(source);
        }

        @Override
        public TollStation[] newArray(int size) {
            return new TollStation[size];
        }
    };

    public TollStation(String name, double cost, String latlng){
        this(name, cost, latlng, null, null, null);
    }

    public TollStation(String name, double cost, String latlng, Company company, VehicleCategory[] categories, Detour[] detours){
        this.name = name;
        this.cost = cost;

        // The string contains the tuple (34.155655,22.155555),
        // that is latitude,longitude in one string, so a
        // regular expression parses the latitude and longitude.
        Pattern p = Pattern.compile("\\((.*),(.*)\\)");
        // Get the Matcher for the input String.
        Matcher m = p.matcher(latlng);
        // The greedy first group splits at the last comma inside the parentheses. A string without
        // parentheses leaves both coordinates at 0, and a group that is not a number makes
        // parseDouble throw NumberFormatException.
        if (m.find()) {
            lat = Double.parseDouble(m.group(1));
            lng = Double.parseDouble(m.group(2));
        }else{
            lat = 0;
            lng = 0;
        }

        this.company = company;
        this.categories = categories;
        this.detours = detours;
    }

    public TollStation(Parcel in){
        readFromParcel(in);
    }

    public Company getCompany(){ return company; }

    public Detour[] getDetours(){ return detours; }

    public double getCost(){
        return cost;
    }

    public String getName(){ return name; }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getLat(){
        return lat;
    }

    public double getLng(){
        return lng;
    }

    public VehicleCategory[] getCategories(){
        return categories;
    }

    /**
     * Treats (0,0), the value left when the latlng string does not match, as no coordinates; a
     * station placed exactly at 0,0 also returns false.
     */
    public boolean hasCoordinates(){
        return (lat != 0 || lng != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(name);
        dest.writeDouble(cost);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeParcelable(company, flags);
        // writeTypedArray marks a null array so that createTypedArray returns null again, which
        // keeps null categories and detours null after unparceling.
        dest.writeTypedArray(categories, flags);
        dest.writeTypedArray(detours, flags);

    }

    public void readFromParcel(Parcel in){

        name = in.readString();
        cost = in.readDouble();
        lat = in.readDouble();
        lng = in.readDouble();
        // Company was written with writeParcelable, so it is read back with that class's own
        // loader.
        company = (Company) in.readParcelable(Company.class.getClassLoader());
        categories = in.createTypedArray(VehicleCategory.CREATOR);
        detours = in.createTypedArray(Detour.CREATOR);
    }
}
