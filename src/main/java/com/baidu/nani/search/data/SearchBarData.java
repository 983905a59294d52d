/*
 * Two fixed search tabs, each pairing a numeric search type with a label that is read from string
 * resources when the enum is first loaded, plus a mutable selected flag.
 */
package com.baidu.nani.search.data;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ResourceUtil;

public enum SearchBarData {

    SEARCHPERSON(1, ResourceUtil.getStringById(R.string.search_user)),
    SEARCHCLUB(2, ResourceUtil.getStringById(R.string.search_club));

    public String searchTypeName;
    public int searchType;
    /**
     * Because enum constants are single shared instances, this flag is shared state, and setting
     * it is seen by every holder of the constant.
     */
    public boolean isClick;

    SearchBarData(int searchType, String searchTypeName) {
        this.searchTypeName = searchTypeName;
        this.searchType = searchType;
    }


    public void setIsClick(boolean isClick) {
        this.isClick = isClick;
    }

    public boolean getIsClick() {
        return this.isClick;
    }

}
