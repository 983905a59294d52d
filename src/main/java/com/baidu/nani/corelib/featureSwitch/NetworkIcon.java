package com.baidu.nani.corelib.featureSwitch;

import java.io.Serializable;

/**
 * The picture of the mobile-network alert and where a tap on it leads.
 */
public class NetworkIcon implements Serializable {
    public String image;
    public String url;
}
