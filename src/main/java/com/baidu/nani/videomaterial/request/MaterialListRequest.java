/*
 * Fetches material pages for one classify id through NetManager. PageLoader supplies pageNum, and
 * handleData sets the showEmpty and hasMore flags that PageLoader keeps from each response.
 */
package com.baidu.nani.videomaterial.request;

import com.baidu.nani.corelib.entity.result.MaterialListResult;
import com.baidu.nani.corelib.net.RequestCallback;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.request.ListCallback;
import com.baidu.nani.corelib.request.PageLoader;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

/**
 * @功能描述: 素材列表请求
 */
public class MaterialListRequest extends PageLoader {

    private String classifyId;

    public MaterialListRequest(PageLoadView view, String classifyId) {
        super(view);
        this.classifyId = classifyId;
    }

    @Override
    public void handleData(Object object) {
        if (object instanceof MaterialListResult.Data) {
            // showEmpty becomes true only when has_more equals 1, so a response with has_more 0
            // sets it to false.
            this.showEmpty = ((MaterialListResult.Data) object).has_more == 1;
            // hasMore is true when ListUtils reports the returned list as empty. Objects of any
            // other type leave both flags unchanged.
            this.hasMore = ListUtils.isListEmpty(((MaterialListResult.Data) object).list);
        }
    }

    @Override
    public RequestCallback setListener(ListCallback listener) {
        // Only delegates to PageLoader.
        return super.setListener(listener);
    }

    @Override
    protected Observable createObservable() {
        // Each call asks getMatList for the current pageNum as "pn" and the classify id, and
        // parses the reply as MaterialListResult through the TypeToken.
        return NetManager.getInstance().getEntity(new RequestParams
                .RequestParamsBuilder()
                .setUrl("c/f/nani/material/getMatList")
                .setType(new TypeToken<MaterialListResult>() {
                }.getType())
                .addIntParam("pn", pageNum)
                .addParam("classify_id", classifyId)
                .build());
    }
}
