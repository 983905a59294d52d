/*
 * Sends a complaint about a user to c/c/user/complaint through BaseLoader. The request carries the
 * reported uid given at construction, the type from setComplaintType, a fixed complaint_source and
 * the tbs value from NaniApplication2.
 */
package com.baidu.nani.person.presenter2;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;

import io.reactivex.Observable;

public class ReportPresenter extends BaseLoader {
    private String complaintType;

    private String reportedUid;

    public ReportPresenter(String reportedUid) {
        this.reportedUid = reportedUid;
    }

    /**
     * createObservable reads this field when it builds the request, so set it before the request
     * is made.
     */
    public void setComplaintType(String complaintType) {
        this.complaintType = complaintType;
    }

    @Override
    protected Observable createObservable() {
        // The raw entity call is used with BaseEntityWrapper as the declared result type.
        return NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("c/c/user/complaint")
                .addParam("complaint_type", complaintType)
                .addParam("complaint_uid", reportedUid)
                .addParam("complaint_source", "3")
                .addParam("tbs", NaniApplication2.getTbs())
                .setType(new com.google.gson.reflect.TypeToken<BaseEntityWrapper>() {}.getType())
                .build());
    }
}
