/*
 * Response wrapper whose getData returns the data field directly, so it is null when the response
 * has no data; labelmap stays unparsed text.
 */
package com.baidu.nani.corelib.entity.result;

public class AutoHumanSegResult extends EntityWrapper {

    public Data data;

    @Override
    public IData getData() {
        return data;
    }

    public static class Data implements IData {

        /**
         * 蒙版文件地址
         */
        public String labelmap;
    }
}
