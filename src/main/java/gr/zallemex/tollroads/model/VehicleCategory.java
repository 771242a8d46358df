/*
 * Describes one vehicle class, with its id, name and description, together with the toll cost that
 * applies to it. Instances that come from a charge type are shared, so TollStationParser clones
 * them before it gives a station its own cost through setCost. Parceling writes and reads id,
 * name, description and cost in one fixed order.
 */
package gr.zallemex.tollroads.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VehicleCategory implements Parcelable {

    private int id;
    private String name;
    private String description;
    private double cost;

    public VehicleCategory(int id, String name, String description){

        this.id = id;
        this.name = name;
        this.description = description;
        // With this constructor the cost starts at 0.0 until setCost is called.
        this.cost = 0.0;
    }

    public VehicleCategory(int id, String name, String description, double cost){

        this.id = id;
        this.name = name;
        this.description = description;
        this.cost = cost;
    }

    public VehicleCategory(Parcel in){
        readFromParcel(in);
    }

    /**
     * Builds a new object from the four fields rather than calling Object.clone, so changing the
     * copy's cost leaves this one unchanged.
     */
    @Override
    public VehicleCategory clone(){
        return new VehicleCategory(id, name, description, cost);
    }

    public double getCost(){
        return cost;
    }


    public String getDescription(){ return description; }

    public String getName(){ return name; }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId(){ return id; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeDouble(cost);
    }

    public static final Parcelable.Creator<VehicleCategory> CREATOR = new Parcelable.Creator<VehicleCategory>(){

        @Override
        public VehicleCategory createFromParcel(Parcel source) {
            return new VehicleCategory(source);
        }

        @Override
        public VehicleCategory[] newArray(int size) {
            return new VehicleCategory[size];
        }
    };

    public void readFromParcel(Parcel in){
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        cost = in.readDouble();
    }

    public void setCost(double cost){ this.cost = cost; }

    @Override
    public String toString(){
        return String.format("%s %s", name, cost);
    }
}
