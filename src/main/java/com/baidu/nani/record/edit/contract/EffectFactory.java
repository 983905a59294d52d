/*
 * Builds the default filter entry: a new EffectItem of type 2 with the default filter icon, the
 * filter_nature string as its name and a FilterValue named origin, created fresh on every call.
 */
package com.baidu.nani.record.edit.contract;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.filter.FilterValue;

public abstract class EffectFactory {
    public static EffectItem<FilterValue> createDefaultFilter() {
        EffectItem<FilterValue> item = new EffectItem<>();
        item.setType(2);
        item.setCoverId(R.drawable.filter_icon_avatar_default);
        item.setName(ResourceUtil.getStringById(R.string.filter_nature));
        item.setValue(new FilterValue("origin"));
        return item;
    }
}
