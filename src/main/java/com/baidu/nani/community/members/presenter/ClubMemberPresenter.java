/*
 * Drives the club member screen: it pages through members, grants or revokes the vice leader role,
 * removes members, and passes each result to the bound view. bindView must run first because it
 * creates the model that every request uses, and onDetach destroys that model. A refresh resets
 * page and hasMore. managerCount is recomputed only from a refresh page and is then adjusted by
 * each successful toggle.
 */
package com.baidu.nani.community.members.presenter;

import com.baidu.nani.R;
import com.baidu.nani.community.manage.snapshot.ManagerSnapshot;
import com.baidu.nani.community.members.api.ClubMemberModel;
import com.baidu.nani.community.members.bean.ClubMemberPageData;
import com.baidu.nani.community.members.data.ClubMemberListModelResult;
import com.baidu.nani.community.members.view.ClubMemberView;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ClubMemberPresenter implements Presenter<ClubMemberView> {
    private ClubMemberView view;
    /**
     * This is the next page number to request. It is reset to 1 on a refresh and advanced only
     * after a page whose has_more is positive; once hasMore is false, non-refresh loads stop at
     * showLoadEnd with no request.
     */
    private int page = 1;
    private boolean hasMore = true;
    private ClubMemberModel model;

    /**
     * The limit is compared with managerCount, which counts leaders and vice leaders together.
     * With one leader and two vice leaders the count is 3, so a further grant is refused.
     */
    private final int maxViceManagers = 3;
    private int managerCount = 0;

    @Override
    public void onResume() {

    }

    @Override
    public void bindView(ClubMemberView iView) {
        view = iView;
        model = new ClubMemberModel();
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
        if (model != null) {
            model.destroy();
        }
    }

    /**
     * This is a retry after an error. While page is still 1, the first page is reloaded as a
     * refresh; otherwise the pending next page is requested again.
     */
    public void showError(String clubId) {
        loadMembers(clubId, page == 1);
    }

    public void loadMembers(String clubId, final boolean refresh) {
        if (refresh) {
            page = 1;
            hasMore = true;
        }
        if (!hasMore) {
            view.showLoadEnd();
            return;
        }
        model.loadMembers(clubId, page, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleData((ClubMemberListModelResult.Data) o);
            }

            public void handleData(ClubMemberListModelResult.Data mData) {
                hasMore = mData.has_more > 0;
                List<UserItemData> members = new LinkedList<>();
                ClubMemberPageData listPackage = new ClubMemberPageData();
                if (refresh) {
                    // Rows with rank -1 are section titles carrying their text in other. One comes
                    // before the leaders and one before the ordinary members.
                    UserItemData mTitleData = new UserItemData();
                    mTitleData.other = ResourceUtil.getString(R.string.community_team_leader_title);
                    mTitleData.rank = -1;
                    members.add(mTitleData);
                    members.addAll(mData.manager);
                    members.addAll(mData.vice_manager);
                    // The header snapshot holds the leader and up to the first two vice leaders.
                    // Element 0 of manager is read directly, so a refresh page is expected to list
                    // at least one leader.
                    ManagerSnapshot mClubManager = new ManagerSnapshot();
                    mClubManager.firstManager = mData.manager.get(0);
                    int viceManagerSize = ListUtils.size(mData.vice_manager);
                    if (viceManagerSize > 0) {
                        mClubManager.secondManager = mData.vice_manager.get(0);
                        if (viceManagerSize > 1) {
                            mClubManager.thirdManager = mData.vice_manager.get(1);
                        }
                    }
                    view.showManagers(mClubManager);

                    // The members title, formatted with the total count, is added only when
                    // total_member is above zero.
                    if (mData.total_member > 0) {
                        UserItemData mTitleData1 = new UserItemData();
                        mTitleData1.other = ResourceUtil.getFormattedString(
                                R.string.community_team_members_title,
                                mData.total_member);
                        mTitleData1.rank = -1;
                        members.add(mTitleData1);
                    }

                    // This is recomputed on each refresh; between refreshes only toggleViceManager
                    // changes it.
                    managerCount = mData.manager.size() + mData.vice_manager.size();
                    List<UserItemData> managers = new ArrayList<>();
                    managers.addAll(mData.manager);
                    managers.addAll(mData.vice_manager);
                    listPackage.managers = managers;
                }
                members.addAll(mData.others);
                // Example: a first page with has_more 1 moves page to 2, so the next non-refresh
                // load requests pn 2. has_more 0 leaves page unchanged and tells the view the list
                // has ended.
                if (hasMore) {
                    page++;
                } else {
                    view.showLoadEnd();
                }
                listPackage.members = members;
                listPackage.totalMember = mData.total_member;
                listPackage.permission = mData.permission;
                listPackage.remarkLink = mData.remark_link;
                listPackage.hasMore = hasMore;
                view.showMembers(listPackage, refresh);
            }

            @Override
            public void onFailure(String errorCode, String errMsg) {
                // List load failures pass the error code to showError, while the toggle and
                // removal pass the message.
                view.showError(errorCode);
            }
        });
    }

    /**
     * The command comes from the current rank: a positive rank gives "0" (revoke), and anything
     * else gives "1" (grant). A grant is refused locally when managerCount has reached the limit.
     */
    public void toggleViceManager(String clubId, final UserItemData user, final int pos) {
        final String cmd = rankToCommand(user.rank);
        if (cmd.equals("1") && managerCount >= maxViceManagers) {
            view.showManagersFull();
            return;
        }
        model.setViceManager(clubId, user.user_id, cmd, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((ClubMemberListModelResult) o);
            }

            public void handleResult(ClubMemberListModelResult result) {
                if ("0".equals(result.getError_code())) {
                    String remarkViceManager = ResourceUtil.getString(R.string.community_vice_manager);
                    // On success, managerCount follows the change. A revoked user also loses the
                    // vice leader remark if that is what it showed.
                    if (cmd.equals("1")) {
                        managerCount++;
                    } else {
                        if (remarkViceManager.equals(user.remark)) {
                            user.remark = "";
                        }
                        managerCount--;
                    }
                    // The rank flips between 1 and 0, so the next toggle sends the opposite
                    // command.
                    user.rank = user.rank > 0 ? 0 : 1;
                    view.onViceManagerChanged(user, pos);
                } else {
                    view.showError(result.getErrorMsg());
                }
            }

            @Override
            public void onFailure(String errorCode, String errMsg) {
                view.showError(errMsg);
            }
        });
    }

    /**
     * Only when error_code is "0" is the row at pos reported removed. Other codes go to showError
     * with the message.
     */
    public void removeMember(final String clubId, final UserItemData user, final int pos) {
        model.removeMember(clubId, user.user_id, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((ClubMemberListModelResult) o);
            }

            public void handleResult(ClubMemberListModelResult result) {
                if ("0".equals(result.getError_code())) {
                    view.onMemberRemoved(user, pos);
                } else {
                    view.showError(result.getErrorMsg());
                }
            }

            @Override
            public void onFailure(String errorCode, String errMsg) {
                view.showError(errMsg);
            }
        });
    }

    private String rankToCommand(int rank) {
        String target = null;
        if (rank > 0) {
            target = "0";
        } else {
            target = "1";
        }
        return target;
    }
}
