/*
 * Dialog description parsed from JSON: a header, body text and buttons, with the dialog kind held
 * in type.
 */
package com.baidu.nani.domain.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InteractDialogData implements IBaseDialogData, IData {
    @Override
    public int getType() {
        return type;
    }

    public int id;
    /**
     * The -1 default stays when the JSON has no type key, so getType can tell an unset dialog
     * apart from a real code.
     */
    public int type = -1;
    public int not_remind;
    public Head head;
    public String body;
    public static class Head implements IData{
        public String image;
        public String text;
    }

    /**
     * The JSON key "button" fills this list. leftButton and rightButton carry no annotation, so
     * they map by their own names.
     */
    @SerializedName("button")
    public ArrayList<Button> buttons;
    public Button leftButton;
    public Button rightButton;
    public static class Button implements IData{
        public String text;
        public String action;
        public String position;
    }
}
