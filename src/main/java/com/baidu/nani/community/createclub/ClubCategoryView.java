/*
 * Vertical panel with a close button above a four-column grid of club categories, on a translucent
 * white background. It inflates its layout and wires a ClubCategoryAdapter to the grid. It
 * forwards two events to one ClubCategoryViewListener: a category click, which arrives after the
 * adapter has updated the selection, and a close-button click. Either event is dropped while no
 * listener is set.
 */
package com.baidu.nani.community.createclub;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.nani.R;
import com.baidu.nani.community.data.ClubCategoryData;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.view.GridSpacingDecoration;

import java.util.List;

public class ClubCategoryView extends LinearLayout {
    private ImageView closeButton;
    private RecyclerView categoryRecyclerView;
    private ClubCategoryViewListener selectListener;
    private List<ClubCategoryData> categories;
    private ClubCategoryAdapter categoryAdapter;

    public ClubCategoryView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot true adds the layout's children directly to this
        // LinearLayout, so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.create_club_category_layout, this, true);
        setOrientation(VERTICAL);
        setBackgroundColor(ResourceUtil.getColorById(R.color.white_alpha90));
        closeButton = (ImageView) findViewById(R.id.close_btn);
        categoryRecyclerView = (RecyclerView) findViewById(R.id.category_recyclerview);
        categoryRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        categoryAdapter = new ClubCategoryAdapter();
        // The adapter's listener is attached once here, but selectListener is read on each click,
        // so setSelectClubCategoryViewListener can change it later.
        categoryAdapter.setOnCategoryClickListener(new ClubCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(ClubCategoryData data) {
                if (null != selectListener) {
                    selectListener.onCategorySelected(data);
                }
            }
        });
        categoryRecyclerView.setAdapter(categoryAdapter);
        categoryRecyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.ds16)));
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != selectListener) {
                    selectListener.onCloseClick();
                }
            }
        });
    }

    /**
     * The list is handed to the adapter, which keeps the same reference and redraws; clicks then
     * set isSelected on these same objects.
     */
    public void setClubCategoryData(List<ClubCategoryData> clubCategoryData) {
        this.categories = clubCategoryData;
        if (null != categoryAdapter) {
            categoryAdapter.setCategories(categories);
        }
    }

    public void setSelectClubCategoryViewListener(ClubCategoryViewListener selectClubCategoryViewListener) {
        this.selectListener = selectClubCategoryViewListener;
    }

    public interface ClubCategoryViewListener {
        void onCategorySelected(ClubCategoryData categoryData);

        void onCloseClick();
    }
}
