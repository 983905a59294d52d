/*
 * Response wrapper whose payload is a single account summary. getData returns it unchanged, which
 * is null when the response had none.
 */
package com.baidu.nani.sociaty.data;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;

public class SociatyAccountResult extends EntityWrapper {
    public SociatyAccountData data;

    @Override
    public IData getData() {
        return data;
    }
}
