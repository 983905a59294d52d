/*
 * Screen contract for the club list: it receives each loaded batch of clubs and a flag, plus the
 * ViewStateListener states.
 */
package com.baidu.nani.community.myclub.view;

import com.baidu.nani.community.data.ClubInfoData;
import com.baidu.nani.corelib.widget.ViewStateListener;

import java.util.List;

public interface ClubListView extends ViewStateListener {

    void showClubs(boolean isFirstPage, List<ClubInfoData> clubs);
}
