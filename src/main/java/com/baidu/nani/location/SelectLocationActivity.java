/*
 * Shows a location picker screen in one of two modes, chosen by the is_search intent extra. One
 * mode lists nearby places with the current choice checked; the other is a search box whose
 * results replace the list. Both modes fill LocationListAdapter through a LocationLoader callback.
 * A tapped row is stored in LocationCache and returned as the activity result. The nearby mode
 * opens a second instance of this screen in search mode for a result, and passes that result on
 * when the search screen returns a place.
 */
package com.baidu.nani.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.anim.ActivityAnim;
import com.baidu.nani.corelib.location.data.LocationCache;
import com.baidu.nani.corelib.location.data.PositionInfo;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.util.DateUtils2;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

import java.util.List;

public class SelectLocationActivity extends BaseActivity {
    @BindView(R.id.clear_text_icon)
    ImageView clearTextBtn;
    @BindView(R.id.layout_navigation)
    View normalNavigation;
    @BindView(R.id.img_navi_left)
    ImageView mCloseImg;
    @BindView(R.id.search_location_editview)
    EditText inputEditText;
    @BindView(R.id.search_btn)
    TextView searchBtn;
    @BindView(R.id.txt_navi_center)
    TextView mCenterTextView;
    @BindView(R.id.search_navigation)
    View searchNavigation;
    @BindView(R.id.img_navi_right_0)
    ImageView mSearchImg;
    @BindView(R.id.location_root_layout)
    View rootView;
    @BindView(R.id.location_listview)
    PageRecycleListView mListView;
    @BindView(R.id.layout_container)
    RelativeLayout mLayoutContainer;

    /**
     * Its callback is swapped between the initial list load and manual searches; only the most
     * recently set callback receives results.
     */
    private LocationLoader locationLoader;
    private LocationListAdapter adapter;
    private boolean searchMode;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_location;
    }

    @OnClick(R.id.img_navi_left)
    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so these calls come before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        searchMode = getIntent().getBooleanExtra("is_search", false);
        adapter = new LocationListAdapter();
        // Search mode goes to the adapter before any rows exist, because view holders read it when
        // they are built.
        adapter.setSearchMode(searchMode);
        locationLoader = new LocationLoader();
        if (searchMode) {
            setupSearchMode();
        } else {
            setupLocationMode();
        }
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setLoadingHeaderEnable(false);
        mListView.setEnableLoadMore(false);
        mListView.setAdapter(adapter);
        // The no-location entry and a missing item both clear the cached position. The item
        // itself, possibly null, is still returned under select_location.
        mListView.setOnRecycleOnItemListener((view, position) -> {
            PositionInfo info = adapter.getItem(position);
            if (info != null&& !getString(R.string.select_position_no_location).equals(info.name)) {
                LocationCache.getInstance().setPositionInfo(info);
            } else {
                LocationCache.getInstance().setPositionInfo(null);
            }
            Intent intent = new Intent();
            intent.putExtra("select_location", info);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }

    @Override
    protected int getImmersiveMode() {
        return 3;
    }

    @Override
    public void enterAnimation() {
        ActivityAnim.enter(this, 4);
    }

    @Override
    public void exitAnimation() {
        ActivityAnim.exit(this, 4);
    }

    @OnClick(R.id.img_navi_right_0)
    public void gotoSearchMode() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_search", true);
        // The search screen's result comes back through onActivityResult with request code 0.
        UriRouter.openForResult(this, "com.baidu.nani://location", bundle, 0);
    }

    @OnClick({R.id.img_search_left, R.id.txt_navi_left})
    public void close() {
        finish();
    }

    @OnClick(R.id.clear_text_icon)
    public void clearSearchText() {
        // Acts only in search mode and only when there is text. Hiding the icon here mirrors what
        // the text watcher does on empty text.
        if (searchMode) {
            String s = DateUtils2.getText(inputEditText.getText(), null);
            if (StringUtils2.isEmpty(s)) {
                return;
            } else {
                inputEditText.setText("");
                clearTextBtn.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.search_btn)
    public void searchAddress() {
        final String s = DateUtils2.getText(inputEditText.getText(), null);
        // Search results go straight to the adapter, because LocationLoader has already dropped
        // the no-location entry; a null result leaves the current rows.
        locationLoader.setCallback(new LocationLoader.LocationCallback() {
            @Override
            public void onLocationsLoaded(List<PositionInfo> locations) {
                if (locations != null) {
                    adapter.setItems(locations);
                }
            }
        });
        locationLoader.searchAddress(s);
    }

    public void setupSearchMode() {
        normalNavigation.setVisibility(View.GONE);
        searchNavigation.setVisibility(View.VISIBLE);
        clearTextBtn.setVisibility(View.GONE);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the error view shown after a failed load.
                hideNetRefreshView(mLayoutContainer);
            }

            @Override
            public void afterTextChanged(Editable s) {
                final String s1 = DateUtils2.getText(inputEditText.getText(), null);
                // The search button and the clear icon are enabled only while the box holds text.
                if (StringUtils2.isEmpty(s1)) {
                    searchBtn.setTextColor(getResources().getColor(R.color.font_b));
                    searchBtn.setEnabled(false);
                    clearTextBtn.setVisibility(View.GONE);
                } else {
                    searchBtn.setTextColor(getResources().getColor(R.color.font_g));
                    searchBtn.setEnabled(true);
                    clearTextBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        inputEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchAddress();
            }
            // Returning true consumes every editor action, not just search.
            return true;
        });

        locationLoader.setCallback(locations -> {
            // No row is checked in search mode. The first entry, the no-location item, is dropped
            // before display, and an empty or null list shows the network error view.
            adapter.setSelectedIndex(-1);
            if (locations != null && locations.size() > 0) {
                hideNetRefreshView(mLayoutContainer);
                locations.remove(0);
                adapter.setItems(locations);
            } else {
                showNetRefreshView(mLayoutContainer, getResources().getString(R.string.net_error), null, null);
            }
        });
        locationLoader.loadLocation();
    }

    public void setupLocationMode() {
        normalNavigation.setVisibility(View.VISIBLE);
        searchNavigation.setVisibility(View.GONE);
        mCenterTextView.setVisibility(View.VISIBLE);
        mCenterTextView.setText(R.string.location_title);
        mCloseImg.setVisibility(View.VISIBLE);
        mCloseImg.setImageResource(R.drawable.bg_record_close_page);
        mSearchImg.setVisibility(View.VISIBLE);
        mSearchImg.setImageResource(R.drawable.icon_record_seach);
        locationLoader.setCallback(locations -> {
            if (locations != null) {
                hideNetRefreshView(mLayoutContainer);
                // Row 0 is checked when the cached choice is the no-location label or no place was
                // chosen before; otherwise row 1, where LocationLoader puts the selected place.
                // Example: cached choice B with POIs A, B, C gives rows no-location, B, A, C, and
                // row 1, B, is checked.
                boolean hasSelect = SharedPrefManager.getInstance().getBoolean("last_has_choose_location", false);
                if (((LocationCache.getInstance().getPositionInfo()) != null &&
                        getString(R.string.select_position_no_location).equals(LocationCache.getInstance().getPositionInfo().name)) ||
                        !hasSelect) {
                    adapter.setSelectedIndex(0);
                } else {
                    adapter.setSelectedIndex(1);
                }
                adapter.setItems(locations);
            } else {
                // A null list here means the location or POI lookup failed, so the error view and
                // a short toast are shown.
                showNetRefreshView(mLayoutContainer, getResources().getString(R.string.get_location_error), null, null);
                ToastUtil.showShortToast(getBaseContext(),"定位失败");
            }
        });
        locationLoader.loadLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A place returned by the search screen is passed on as this screen's result and the
        // screen closes. Any other outcome makes the root view visible again.
        if (resultCode == Activity.RESULT_OK && data.getSerializableExtra("select_location") != null) {
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        // The soft keyboard is hidden before every finish, including row taps and the back
        // buttons.
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the loaders after the screen is gone.
        locationLoader.release();
    }
}
