package com.baidu.nani.person.listener;

import android.view.View;

/**
 * Told when a finger that pressed a view slides out of it.
 */
public interface MoveOutListener {

    void onMoveOut(View view);
}
