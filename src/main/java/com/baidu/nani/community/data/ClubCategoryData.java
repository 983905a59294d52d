/*
 * Single club category: its id, display name and client-side selection flag.
 */
package com.baidu.nani.community.data;

import com.baidu.nani.corelib.entity.result.IData;

public class ClubCategoryData implements IData {
    public String category_id;
    public String category_name;
    public boolean isSelected;
}
