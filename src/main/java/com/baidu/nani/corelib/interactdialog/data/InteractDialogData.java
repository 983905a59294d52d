/*
 * Gson-mapped payload for the interactive dialog: an optional head with image and title text, a
 * body, and a button list read from the JSON key "button". id and not_remind are sent back by
 * EnterActivityRequest.
 */
package com.baidu.nani.corelib.interactdialog.data;

import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InteractDialogData implements IData, IBaseDialogData {

    public int id;
    public Head head;
    public String body;
    @SerializedName("button")
    public ArrayList<Button> buttons;
    public int not_remind;

    /**
     * Filled by CustomDialogView.bindData, which splits buttons by position.
     */
    public Button leftButton;
    public Button rightButton;
    public int type = -1;

    @Override
    public int getType() {
        return type;
    }

    public static class Head implements IData {
        public String image;
        public String text;
    }

    public static class Button implements IData {
        public String text;
        public String action;
        public String position;
    }
}
