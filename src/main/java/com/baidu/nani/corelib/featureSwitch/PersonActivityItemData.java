package com.baidu.nani.corelib.featureSwitch;

import java.io.Serializable;

/**
 * An activity entry of the settings page: its title and the page it opens.
 */
public class PersonActivityItemData implements Serializable {
    public String title;
    public String url;
}
