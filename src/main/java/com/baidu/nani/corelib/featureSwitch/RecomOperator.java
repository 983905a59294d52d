package com.baidu.nani.corelib.featureSwitch;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * An operator's picture shown over the app's pages, with where a tap leads; closable ones carry a
 * close button. Two operators with the same values are the same one (a closed one stays closed).
 */
public class RecomOperator implements Serializable {
    public String pic_url;
    public String link;
    /** "1" when the user may close it. */
    public String closable;

    public boolean isClosable() {
        return "1".equals(closable);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RecomOperator)) {
            return false;
        }
        RecomOperator other = (RecomOperator) o;
        return TextUtils.equals(pic_url, other.pic_url) && TextUtils.equals(link, other.link)
                && TextUtils.equals(closable, other.closable);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return pic_url + "|" + link + "|" + closable;
    }
}
