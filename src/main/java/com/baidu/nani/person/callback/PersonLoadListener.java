/*
 * Callback receiving the parsed PersonResult once a profile has loaded.
 */
package com.baidu.nani.person.callback;

import com.baidu.nani.corelib.entity.result.PersonResult;

public interface PersonLoadListener {
    void onPersonLoaded(PersonResult result);
}
