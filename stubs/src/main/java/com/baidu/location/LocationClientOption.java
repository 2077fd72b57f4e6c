// Stand-in for the Baidu location SDK (not served by any registry): plain location options (kept; the stand-in reports one fix whatever they say).
package com.baidu.location;

public class LocationClientOption {
    private LocationMode locationMode;
    private boolean openGps;
    private String coorType;
    private int scanSpan;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
