/*
 * Shows the images of one album in a four-column grid, under a header that expands and collapses a
 * list of albums. onCreate binds an AlbumPresenterImpl and asks it to load albums, and the
 * presenter sends results back through showAlbums, showImages and showTitle. Tapping the header
 * slides the list in or out over 300 ms. Choosing a row in the list collapses it, marks the row
 * selected and tells the presenter which album to show. Tapping an image opens the "cut" route
 * with the image's path, and an ACTION_CLOSE_ALBUM event on the bus closes the screen.
 */
package com.baidu.nani.album;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.album.adapter.AlbumAdapter;
import com.baidu.nani.album.adapter.AlbumListAdapter;
import com.baidu.nani.album.contract.AlbumContract;
import com.baidu.nani.album.listener.OnItemClickListener;
import com.baidu.nani.album.listener.OnPositionChangedListener;
import com.baidu.nani.album.presenter.AlbumPresenterImpl;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.media.AlbumData;
import com.baidu.nani.corelib.media.ImageFileInfo;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.recyclerview.DividerItemDecoration;
import com.baidu.nani.corelib.view.FixGridLayoutManager;
import com.baidu.nani.corelib.view.GridSpacingDecoration;

import java.util.List;

public class AlbumActivity extends BaseActivity implements AlbumContract.AlbumView,
        OnItemClickListener, OnPositionChangedListener {
    @BindView(R.id.rv_album)
    RecyclerView mAlbumRecyclerView;
    @BindView(R.id.rv_album_list)
    RecyclerView mAlbumListRecyclerView;
    @BindView(R.id.txt_album_name)
    TextView mAlbumNameTextView;
    @BindView(R.id.img_album_change)
    View mAlbumChangeView;
    @BindView(R.id.layout_navigation)
    View mNavigationBar;
    @BindView(R.id.view_album_list_bg)
    View mAlbumListBackgroundLayout;


    private AlbumPresenterImpl presenter;
    private AlbumAdapter albumAdapter;
    private AlbumListAdapter albumListAdapter;
    /**
     * Upload target read from the launching intent; it is forwarded to the crop screen only when
     * it is non-empty.
     */
    private String uploadImageUrl;

    /**
     * Distance in pixels that the album list slides on translationY. It is measured after layout
     * for five or fewer albums, taken from the ds640 dimension for more, and read from the view on
     * the first expand if it is still zero.
     */
    private float listHeight;
    /**
     * True while the album list is shown; each accepted toggle flips it as its animation starts.
     */
    private boolean listExpanded;
    private Handler handler;
    /**
     * Set when a toggle animation starts so that taps during it are ignored; only the two end
     * listeners below clear it.
     */
    private boolean animating;

    /**
     * After the collapse animation ends, the list and its dim background become INVISIBLE, and the
     * flag is cleared so that the next toggle is accepted.
     */
    private AnimatorListenerAdapter hideListListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            mAlbumListRecyclerView.setVisibility(View.INVISIBLE);
            mAlbumListBackgroundLayout.setVisibility(View.INVISIBLE);
            animating = false;
        }
    };

    /**
     * Expanding leaves both views visible, so this listener only clears the flag.
     */
    private AnimatorListenerAdapter showListListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_album;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uploadImageUrl = getIntent().getStringExtra("upload_img_url");

        // Four images per row, with ds4 spacing between cells.
        mAlbumRecyclerView.setLayoutManager(new FixGridLayoutManager(this, 4));
        mAlbumRecyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.ds4)));
        mAlbumListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAlbumListRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1, 1, getResources().getColor(R.color.bg_b)));

        // Main-thread handler used by measureListHeight for its second, deferred post.
        handler = new Handler();
        mNavigationBar.setBackgroundColor(getResources().getColor(R.color.bg_a));

        // The presenter is bound before loadAlbums because its results arrive through this view's
        // callbacks.
        presenter = new AlbumPresenterImpl();
        presenter.bindView(this);
        presenter.loadAlbums();
    }

    @Override
    public void showImages(List<ImageFileInfo> images) {
        // The adapter is created on the first result and then reused; later calls only replace its
        // data.
        if (albumAdapter == null) {
            albumAdapter = new AlbumAdapter(this);
            mAlbumRecyclerView.setAdapter(albumAdapter);
        }

        albumAdapter.setImages(images);
        // Returns the grid to its top so that a newly chosen album starts at its first image.
        mAlbumRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void showAlbums(List<AlbumData> albums) {
        // With five or fewer albums the list wraps its content and its real height is measured
        // once layout has run; for example, 3 albums means WRAP_CONTENT and then
        // measureListHeight. With six or more, the list keeps its layout height and slides by
        // ds640.
        if (ListUtils.size(albums) <= 5) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAlbumListRecyclerView.getLayoutParams();
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            mAlbumListRecyclerView.setLayoutParams(params);
            measureListHeight();
        } else {
            listHeight = getResources().getDimension(R.dimen.ds640);
        }

        if (albumListAdapter == null) {
            albumListAdapter = new AlbumListAdapter(this);
            mAlbumListRecyclerView.setAdapter(albumListAdapter);
        }

        albumListAdapter.setAlbums(albums);
        // Marks the first row when there is at least one album; a null or empty list leaves no row
        // selected.
        if (ListUtils.size(albums) > 0) {
            albumListAdapter.setSelected(0);
        }
    }

    @Override
    public void showTitle(String titile) {
        mAlbumNameTextView.setText(titile);
    }

    @OnClick(R.id.img_navi_left)
    public void onBackClick(View view) {
        finish();
    }

    @OnClick(R.id.layout_album_change)
    public void onListMenuClick(View view) {
        // Taps that arrive while an animation is running are dropped, so listExpanded cannot fall
        // out of step with where the list actually is.
        if (animating) {
            return;
        }

        animating = true;
        if (listExpanded) {
            // Collapse: the list slides from 0 up to -listHeight, the arrow turns from 180 back to
            // 0, and the background fades from 1 to 0. Only the slide carries the end listener;
            // all three share the 300 ms duration.
            PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("translationY", 0, -listHeight);
            ObjectAnimator o1 = ObjectAnimator.ofPropertyValuesHolder(mAlbumListRecyclerView, p1);
            o1.addListener(hideListListener);

            PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("rotation", 180, 0);
            ObjectAnimator o2 = ObjectAnimator.ofPropertyValuesHolder(mAlbumChangeView, p2);


            PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("alpha", 1, 0);
            ObjectAnimator o3 = ObjectAnimator.ofPropertyValuesHolder(mAlbumListBackgroundLayout, p3);

            // Each playTogether call adds one animator with no ordering against the others, so all
            // three start at once, and setDuration gives each of them 300 ms.
            AnimatorSet set = new AnimatorSet();
            set.playTogether(o1);
            set.playTogether(o2);
            set.playTogether(o3);
            set.setDuration(300).start();
        } else {
            // Collapsing left both views INVISIBLE, so they must be shown again before they slide
            // in.
            mAlbumListRecyclerView.setVisibility(View.VISIBLE);
            mAlbumListBackgroundLayout.setVisibility(View.VISIBLE);
            // If measurement has not produced a height yet, the list's current laid-out height is
            // used; if that is zero as well, the list slides by 0 px.
            if (listHeight == 0)
                listHeight = mAlbumListRecyclerView.getHeight();

            PropertyValuesHolder pp1 = PropertyValuesHolder.ofFloat("translationY", -listHeight, 0);
            ObjectAnimator oo1 = ObjectAnimator.ofPropertyValuesHolder(mAlbumListRecyclerView, pp1);
            oo1.addListener(showListListener);

            // Expanding turns the arrow from 0 to -180, and collapsing turns it from 180 to 0, so
            // both end in matching orientations.
            PropertyValuesHolder pp2 = PropertyValuesHolder.ofFloat("rotation", 0, -180);
            ObjectAnimator oo2 = ObjectAnimator.ofPropertyValuesHolder(mAlbumChangeView, pp2);

            PropertyValuesHolder pp3 = PropertyValuesHolder.ofFloat("alpha", 0, 1);
            ObjectAnimator oo3 = ObjectAnimator.ofPropertyValuesHolder(mAlbumListBackgroundLayout, pp3);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(oo1);
            set.playTogether(oo2);
            set.playTogether(oo3);
            set.setDuration(300).start();
        }

        // The flag is flipped when the animation starts, not when it ends; the animating guard
        // covers the time in between.
        listExpanded = !listExpanded;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Does nothing before the grid adapter exists or when the tapped position has no image
        // path.
        if (albumAdapter == null || StringUtils2.isEmpty(albumAdapter.getImagePath(position))) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("path", albumAdapter.getImagePath(position));
        if (!StringUtils2.isEmpty(uploadImageUrl)) {
            bundle.putString("upload_img_url", uploadImageUrl);
        }
        // from=1 marks a launch from the album; CropActivity uses it to choose which stats event
        // to report after a head upload.
        bundle.putInt("from", 1);

        // The shared-element name "cut" matches the transition name that CropActivity sets on its
        // crop image.
        UriRouter.openWithSharedElement(this, "com.baidu.nani://cut", bundle, false, "cut", view);
    }


    @Override
    public void onPositionChanged(int position) {
        // Collapses the list through the same toggle, passing a null view that the handler never
        // reads. If an animation is already running, the toggle returns early and the list stays
        // where it is, but the selection below still changes.
        onListMenuClick(null);

        albumListAdapter.setSelected(position);
        presenter.selectAlbum(position);
    }

    // Retries until the list has been laid out with a non-zero height
    private void measureListHeight() {
        // View.post waits until the view has been laid out, and the inner handler post waits one
        // more turn of the message loop before getHeight is read. A height of zero schedules
        // another round.
        mAlbumListRecyclerView.post(() -> {
            handler.post(() -> {
                listHeight = mAlbumListRecyclerView.getHeight();
                if (listHeight == 0) {
                    measureListHeight();
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter before the base class tears the activity down.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }


    @Override
    protected boolean isEventBusEnabled() {
        // Returning true enables the event bus, which the @Receiver method below needs.
        return true;
    }

    /**
     * Runs on the main thread at normal priority whenever ACTION_CLOSE_ALBUM is posted, and closes
     * this screen.
     */
    @Receiver(action = ActionCode.ACTION_CLOSE_ALBUM,
            priority = Priority.Normal, thread = ThreadModel.Main)
    public void onFinishEvent(Envelope envelope) {
        finish();
    }

}
