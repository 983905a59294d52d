/*
 * Supplies one ClubTabFragment page per club category to a swipeable tab pager, and titles each
 * page with its category's value. The category list and a preloaded MyClubData come from the
 * constructor. Only the page whose id equals selectId is built with that preloaded data; the
 * others are built from their id alone. When that selected page is destroyed, the shared clubData
 * field is cleared, so a later rebuild of it is passed null.
 */
package com.baidu.nani.community.index.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.nani.community.index.ClubTabFragment;
import com.baidu.nani.community.index.data.ClubCategory;
import com.baidu.nani.community.index.data.MyClubData;
import com.baidu.nani.corelib.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ClubCategoryAdapter extends FragmentStatePagerAdapter {

    private List<ClubCategory> categories= new ArrayList<>();
    private MyClubData clubData;
    private String selectId;

    public ClubCategoryAdapter(FragmentManager fm, MyClubData myClubData, String selectId) {
        super(fm);
        this.clubData = myClubData;
        // The constructor reads clubData.category directly, so myClubData must not be null here.
        this.categories = clubData.category;
        this.selectId = selectId;
    }

    @Override
    public int getCount() {
        return ListUtils.size(categories);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).value;
    }

    @Override
    public Fragment getItem(int position) {
        ClubCategory category = categories.get(position);
        // Example: with selectId "3" and categories with ids "1" and "3", position 1 gets
        // newInstanceWithData and position 0 gets newInstance.
        return TextUtils.equals(selectId, category.id) ? ClubTabFragment.newInstanceWithData(category.id, clubData)
                : ClubTabFragment.newInstance(category.id);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ClubCategory category = ListUtils.getItem(categories, position);
        if (category != null && TextUtils.equals(selectId, category.id)) {
            // 选中的tab被销毁后，重建时不再使用预加载的数据
            clubData = null;
        }
        super.destroyItem(container, position, object);
    }
}
