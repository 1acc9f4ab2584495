/*
 * Local replacement of the Easemob IM SDK for this build: the body of a location message (address
 * text and coordinates).
 */
package com.easemob.chat;

public class LocationMessageBody extends MessageBody {

    String address;
    double latitude;
    double longitude;

    public LocationMessageBody(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
