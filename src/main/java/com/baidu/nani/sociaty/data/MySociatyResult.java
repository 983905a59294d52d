/*
 * Response wrapper carrying the user's own union, a works string and the most recent account
 * summary. getData returns the field as is, so it is null when the response carried no data.
 */
package com.baidu.nani.sociaty.data;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;

public class MySociatyResult extends EntityWrapper {

    public Data data;

    @Override
    public IData getData() {
        return data;
    }

    public static class Data implements IData {
        public InviteItemData my_union;
        public String my_works;
        public SociatyAccountData recent_account;
    }
}
