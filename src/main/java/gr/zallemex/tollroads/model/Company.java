package gr.zallemex.tollroads.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The company that runs a toll station. writeToParcel and readFromParcel must keep the same field
 * order, since a Parcel holds values without names.
 */
public class Company implements Parcelable {

    private String name;
    private String phone;
    private String website;
    private String primaryEPayment;
    private String[] ePayments;

    public Company(String name, String phone, String website, String primaryEPayment, String[] ePayments){
        this.name = name;
        this.phone = phone;
        this.website = website;
        this.primaryEPayment = primaryEPayment;
        this.ePayments = ePayments;
    }

    public Company(Parcel in){
        readFromParcel(in);
    }

    /**
     * Required by Parcelable. TollStation rebuilds its company through this creator.
     */
    public static final Parcelable.Creator<Company> CREATOR = new Parcelable.Creator<Company>(){

        @Override
        public Company createFromParcel(Parcel source) {
            return new Company(source);
        }

        @Override
        public Company[] newArray(int size) {
            return new Company[size];
        }
    };

    public String getName(){ return name; }

    /**
     * The company's emergency call number.
     */
    public String getPhone(){ return phone; }

    public String getWebsite(){ return website; }

    public String getPrimaryEPayment(){ return primaryEPayment; }

    public String[] getEPayments(){ return ePayments; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: name, phone, website, primaryEPayment, ePayments; readFromParcel reads in exactly
        // this order.
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(website);
        dest.writeString(primaryEPayment);
        dest.writeStringArray(ePayments);
    }

    public void readFromParcel(Parcel in){
        name = in.readString();
        phone = in.readString();
        website = in.readString();
        primaryEPayment = in.readString();
        ePayments = in.createStringArray();
    }
}
