/*
 * Requests place suggestions for a typed name as a paged loader. setAddressName stores the name,
 * and the base loader reads it when it asks for its observable; the response is parsed as
 * LocationData. Incoming data is not handled here, and LocationLoader reads the results through
 * the listener it sets.
 */
package com.baidu.nani.location;

import android.text.TextUtils;

import com.baidu.nani.corelib.location.data.LocationData;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.PageLoader;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import io.reactivex.Observable;

public class AddressSuggestionLoader extends PageLoader {
    private String addressName;

    public AddressSuggestionLoader(PageLoadView pageLoadView) {
        super(pageLoadView);
    }

    @Override
    public void handleData(Object data) {

    }

    public void setAddressName(String name) {
        addressName = name;
    }

    @Override
    protected Observable createObservable() {
        // With no name set, no request observable is produced.
        if (TextUtils.isEmpty(addressName)) {
            return null;
        }
        Type t = new TypeToken<LocationData>() {}.getType();
        RequestParams.RequestParamsBuilder builder = new RequestParams.RequestParamsBuilder().setUrl("c/s/getSuggestionByAddrName")
                .setType(t).addParam("addr_name", addressName);
        return NetManager.getInstance().getRawEntity(builder.build());
    }
}
