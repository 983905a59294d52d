/*
 * Response body for an address lookup: a formatted address, nearby POIs, and an sn value that
 * LocationLoader fills in from a matching POI.
 */
package com.baidu.nani.corelib.location.data;

import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;

import java.util.List;

public class LocationData extends BaseEntityWrapper {
    /**
     * Field names keep underscores to match the response keys that Gson maps by field name.
     */
    private String formatted_address;
    private List<PositionInfo> poi_info;
    String sn;

    public String getFormattedAddress() {
        return formatted_address;
    }

    public List<PositionInfo> getPoiInfo() {
        return poi_info;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
