/*
 * Holds the club id, the type the screen opened with and the type now chosen. submitClubType
 * compares the two: equal types are reported as unchanged at once; otherwise a request is built
 * and its result is passed to the view if one is still attached. detachView drops the view and
 * destroys the last request.
 */
package com.baidu.nani.community.manage.presenter;

import com.baidu.nani.community.createclub.CreateClubResult;
import com.baidu.nani.community.manage.view.IChangeClubTypeView;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.request.ResultCallback;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

/**
 * Keeps the club type chosen on the screen and sends it with c/c/naniperm/setClubInfo (is_public
 * "1" or "0"); an unchanged type is reported back without a request.
 */
public class ChangeClubTypePresenter {
    private final String clubId;
    /**
     * Never updated, so after a successful change the comparison still uses the opening type. For
     * example, opened public, changed to private and saved, then set back to public gives no
     * request.
     */
    private final boolean initialPublic;
    private boolean isPublic;
    private IChangeClubTypeView view;
    private BaseLoader request;

    public ChangeClubTypePresenter(String clubId, boolean isPublic) {
        this.clubId = clubId;
        this.initialPublic = isPublic;
        this.isPublic = isPublic;
    }

    public void attachView(IChangeClubTypeView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        if (request != null) {
            request.destroy();
        }
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public String getClubId() {
        return clubId;
    }

    public void submitClubType() {
        if (isPublic == initialPublic) {
            if (view != null) {
                view.onClubTypeChanged(isPublic, false);
            }
            return;
        }
        // Captured so that the request and the success report use the type chosen at submit time,
        // even if setPublic runs before the answer arrives.
        final boolean submitted = isPublic;
        request = new BaseLoader() {
            @Override
            protected Observable createObservable() {
                return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder()
                        .setUrl("c/c/naniperm/setClubInfo")
                        .setType(new TypeToken<CreateClubResult>() {}.getType())
                        .addParam("club_id", clubId)
                        .addParam("is_public", submitted ? "1" : "0")
                        .build());
            }
        };
        request.load(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The answer's content isn't read; success reports the submitted type with
                // isChanged true.
                if (view != null) {
                    view.onClubTypeChanged(submitted, true);
                }
            }

            @Override
            public void onFailure(String errno, String error) {
                if (view != null) {
                    view.onShowError(errno, error);
                }
            }
        });
    }
}
