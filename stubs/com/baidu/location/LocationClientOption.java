/*
 * Stand-in for the Baidu location SDK in this build: the options of a LocationClient. Only whether
 * the address is wanted changes what the stand-in reports; the coordinate type and GPS use are
 * kept as given.
 */
package com.baidu.location;

public class LocationClientOption {

    private String coorType;
    private boolean isNeedAddress;
    private boolean openGps;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    boolean isNeedAddress() {
        return isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
