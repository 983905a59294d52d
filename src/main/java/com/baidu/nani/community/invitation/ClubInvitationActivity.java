/*
 * Shows an invitation card for the club passed in the Intent extra "clubInfo" and lets the user
 * save or share a picture of it. onCreate reads the extra, then initViews fills the card, builds
 * the horizontal list of share targets and starts a background task that draws the club's
 * invite_link as a QR bitmap. Tapping a target captures the card into a bitmap, writes it as a
 * JPEG on another background task, and posts the result to a Handler: what 0 saves or shares, 1
 * reports failure, 2 shows the QR. onDestroy cancels the tasks, drops pending messages and
 * recycles the bitmaps.
 */
package com.baidu.nani.community.invitation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.community.detail.data.ClubDetailResult;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.anim.ActivityAnim;
import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.Md5Util;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.record.editvideo.export.ImageUtils;
import com.baidu.nani.screenshot.QrCodeUtil;
import com.baidu.nani.screenshot.ScreenCapture;
import com.baidu.nani.share.ShareFacade;
import com.baidu.nani.share.core.ShareCallbacks;
import com.baidu.nani.share.core.SocializeMedia;
import com.baidu.nani.share.core.shareparam.ShareImage;
import com.baidu.nani.share.core.shareparam.ShareParamImage;

import java.io.File;
import java.util.List;

public class ClubInvitationActivity extends BaseActivity implements InvitationShareHolder.OnShareItemClickListener {

    @BindView(R.id.invitation_share)
    RecyclerView mShareLayout;
    @BindView(R.id.root_view)
    RelativeLayout mRootView;

    @BindView(R.id.club_icon)
    TbVImageView mClubLogo;
    @BindView(R.id.manager_icon)
    HeadImageView mManagerIcon;
    @BindView(R.id.vice_manager_icon_layout_first)
    View mViceManagerFirstLayout;
    @BindView(R.id.vice_manager_icon_layout_second)
    View mViceManagerSecondLayout;
    @BindView(R.id.vice_manager_icon_first)
    HeadImageView mViceManagerFirst;
    @BindView(R.id.vice_manager_icon_second)
    HeadImageView mViceManagerSecond;
    @BindView(R.id.club_name)
    TextView mClubName;
    @BindView(R.id.club_desc)
    TextView mClubDesc;
    @BindView(R.id.club_invitation_person)
    TextView mInvitationPerson;
    @BindView(R.id.club_invitation_desc)
    TextView mInvitationWith;
    @BindView(R.id.qr_code)
    ImageView mQRCode;
    @BindView(R.id.invitation_card)
    View mShareCardView;
    @BindView(R.id.qr_icon)
    TbVImageView mQRIcon;
    @BindView(R.id.club_manager_name)
    TextView mManagerName;
    @BindView(R.id.club_vice_manager_name)
    TextView mViceManagerName;
    @BindView(R.id.club_vice_manager_name_second)
    TextView mSecondViceManagerName;
    @BindView(R.id.slogan)
    TextView mSlogan;
    @BindView(R.id.frame)
    View mFrame;

    private ClubDetailResult.Data clubData;

    /**
     * The list order defines the positions passed to onShareItemClick; in the handler, position 0
     * means save only, and other positions are mapped to a share target.
     */
    private List<ShareItemInfo> shareItems = null;
    private InvitationShareAdapter shareAdapter;
    /**
     * Captured from mShareCardView on the first save and reused on later taps while it is not
     * recycled; the save task and the share call both use it.
     */
    private Bitmap shareBitmap;
    /**
     * Reset to null in onPostExecute, so onDestroy cancels it only while the QR is still being
     * built.
     */
    private BdAsyncTask<Void, Void, Void> qrTask;
    /**
     * At most one save exists at a time; a new tap cancels the previous one, and completion resets
     * this to null.
     */
    private BdAsyncTask<Void, Void, Boolean> saveTask;
    /**
     * Written by the QR task's background thread and read on the main thread when the handler gets
     * what 2.
     */
    private Bitmap qrBitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which reads clubData throughout.
        handleUriParams(getIntent());
        initViews();
    }

    private void handleUriParams(Intent intent) {
        // The extra is cast to ClubDetailResult.Data, so the caller must put that type under
        // "clubInfo".
        clubData = (ClubDetailResult.Data) intent.getSerializableExtra("clubInfo");
    }

    private void initViews() {
        float density = ScreenUtils.getDensity(this);
        // Only screens at least 2280 px tall with density exactly 3.0 get the larger card top
        // margin and share list bottom margin; all others keep the layout's margins.
        if (ScreenUtils.getScreenHeight() >= 2280 && density == 3.0f) {
            RelativeLayout.LayoutParams cardLp = (RelativeLayout.LayoutParams) mShareCardView.getLayoutParams();
            cardLp.topMargin = ScreenUtils.getDimensionPixelSize(R.dimen.ds112);
            cardLp.bottomMargin = ScreenUtils.getDimensionPixelSize(R.dimen.ds48);
            mShareCardView.setLayoutParams(cardLp);
            RelativeLayout.LayoutParams shareLp = (RelativeLayout.LayoutParams) mShareLayout.getLayoutParams();
            shareLp.bottomMargin = ScreenUtils.getDimensionPixelSize(R.dimen.ds120);
            mShareLayout.setLayoutParams(shareLp);
        }
        // Without account data the inviter line is left empty.
        String curUserName = NaniApplication2.getAccountData() == null ? "" : NaniApplication2.getAccountData().getNameShow();
        mInvitationPerson.setText(curUserName);
        // When club_info is null, the name, description, logo and slogan keep their layout
        // defaults.
        if (clubData.club_info != null) {
            mInvitationWith.setText(ResourceUtil.getFormattedString(R.string.community_invitation_with, clubData.club_info.club_name));
            mClubName.setText(clubData.club_info.club_name);
            // The club_id string resource formats the id, and the intro follows on a new line.
            mClubDesc.setText(String.format(getString(R.string.club_id), clubData.club_info.club_id) + "\n" + clubData.club_info.club_intro);
            mClubLogo.loadImageOrDefault(clubData.club_info.club_logo);

            // An empty slogan leaves whatever text the layout already shows.
            if (!TextUtils.isEmpty(clubData.club_info.slogan)) {
                mSlogan.setText(clubData.club_info.slogan);
            }
        }
        // Loads the app icon drawable with rounded corners at a ds80 square size.
        mQRIcon.loadRounded(R.drawable.icon, 20, DeviceUtil.getDimenPixelSize(R.dimen.ds80), DeviceUtil.getDimenPixelSize(R.dimen.ds80));
        // The first manager entry is always used, so clubData.manager must contain at least one
        // item.
        UserItemData manager = clubData.manager.get(0);
        mManagerIcon.loadPortrait(manager.portrait, 1);
        if (!TextUtils.isEmpty(manager.remark)) {
            mManagerName.setText(manager.remark);
        }
        // With one vice manager, only the first slot is made visible; the second slot becomes
        // visible only when the list has more than one entry.
        if (!ListUtils.isListEmpty(clubData.vice_manager)) {
            mViceManagerFirstLayout.setVisibility(View.VISIBLE);
            UserItemData viceManager = clubData.vice_manager.get(0);
            mViceManagerFirst.loadPortrait(viceManager.portrait, 1);
            if (!TextUtils.isEmpty(viceManager.remark)) {
                mViceManagerName.setText(viceManager.remark);
            }
            if (ListUtils.size(clubData.vice_manager) > 1) {
                mViceManagerSecondLayout.setVisibility(View.VISIBLE);
                UserItemData secondViceManager = clubData.vice_manager.get(1);
                mViceManagerSecond.loadPortrait(secondViceManager.portrait, 1);
                if (!TextUtils.isEmpty(secondViceManager.remark)) {
                    mSecondViceManagerName.setText(secondViceManager.remark);
                }

            }
        }

        shareAdapter = new InvitationShareAdapter(this);
        mShareLayout.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mShareLayout.setAdapter(shareAdapter);
        shareItems = InvitationShareItems.getShareItems();
        shareAdapter.setItems(shareItems);

        // Width and height both come from ds260, so the QR bitmap is square.
        final int w1 = DeviceUtil.getDimenPixelSize(R.dimen.ds260);
        final int h = DeviceUtil.getDimenPixelSize(R.dimen.ds260);

        // Builds the QR off the main thread, then posts what 2 so the image is set on the main
        // thread by the handler.
        qrTask = new BdAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (clubData.club_info != null) {
                    qrBitmap = QrCodeUtil.createQrBitmap(clubData.club_info.invite_link, w1, h);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                handler.sendEmptyMessage(2);
                qrTask = null;
            }
        };
        qrTask.execute(new Void[0]);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_club_invitation;
    }


    /**
     * Created during activity construction on the main thread, so a no-argument Handler runs its
     * messages on the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Save succeeded: obj carries the file path and arg1 the tapped share position.
                case 0:
                    String path = (String) msg.obj;
                    // Asks the media scanner to index the new file so it shows up in the gallery.
                    ImageUtils.scanFile(ClubInvitationActivity.this, path);
                    int position = msg.arg1;
                    // Position 0 is save only: the activity closes with a success toast and
                    // nothing is shared.
                    if (position == 0) {
                        finish();
                        ToastUtil.showShortToast(ClubInvitationActivity.this, getString(R.string.save_success));
                        return;
                    }
                    // Maps the list position to a share target using the same shareItems the
                    // adapter shows.
                    SocializeMedia media = InvitationShareItems.toSocializeMedia(position, shareItems);
                    // Title and text both use the slogan string, and the link carries the current
                    // user's uid.
                    ShareParamImage shareParam = new ShareParamImage(ResourceUtil.getStringById(R.string.slogan), ResourceUtil.getStringById(R.string.slogan),
                            "https://share.example/n/nani/person?user_id=" + NaniApplication2.getUid());
                    // The share image holds both the in-memory bitmap and the saved JPEG file.
                    ShareImage shareImage = new ShareImage(shareBitmap);
                    shareImage.setLocalFile(new File(path));
                    shareParam.setImage(shareImage);
                    ShareFacade.share(ClubInvitationActivity.this, media, shareParam, new ShareCallbacks.ShareCallbackAdapter() {
                        @Override
                        protected void onResult(SocializeMedia media, int code, Throwable throwable) {
                            // 200: shared successfully
                            if (code == 200) {
                                // Every media value takes the default branch, so any target closes
                                // the screen with a success toast.
                                switch (media) {
                                    default:
                                        finish();
                                        ToastUtil.showShortToast(ClubInvitationActivity.this, R.string.share_success);
                                        break;
                                }
                            } else if (code == 201) {
                                finish();
                            } else {
                                ToastUtil.showShortToast(ClubInvitationActivity.this, R.string.share_failed);
                            }
                        }
                    });
                    break;
                // The save returned false, either because club_info was null or because writing
                // the file failed.
                case 1:
                    ToastUtil.showShortToast(ClubInvitationActivity.this, getString(R.string.save_fail_other));
                    break;
                case 2:
                    // Skips a missing or recycled bitmap, for example when club_info was null and
                    // no QR was drawn.
                    if (qrBitmap != null && !qrBitmap.isRecycled()) {
                        mQRCode.setImageBitmap(qrBitmap);
                    }
                    break;
            }
        }
    };

    @Override
    public void onShareItemClick(int position) {
        // The save entry also reports a stats event before the same save-and-share path runs.
        if (position == 0) {
            StatsReporter.report(new StatsEvent("c12834")
                    .addParam("obj_param1", 7));
        }
        saveAndShare(position);
    }

    private void saveAndShare(final int position) {
        // Cancels any earlier save so that, as far as the task honours cancel, only the latest tap
        // posts a result.
        if (saveTask != null) {
            saveTask.cancel();
        }
        saveTask = new BdAsyncTask<Void, Void, Boolean>() {
            // Set in doInBackground and read in onPostExecute; it stays null when club_info is
            // null.
            String filePath;

            @Override
            protected Boolean doInBackground(Void... params) {
                if (clubData.club_info == null) {
                    return false;
                }
                // The path is the DCIM directory plus the MD5 of the club name plus ".jpeg", so
                // the same club always maps to the same file path.
                StringBuilder sb = new StringBuilder(FileUtils.getDcimDir());
                sb.append(Md5Util.md5(clubData.club_info.club_name)).append(".jpeg");
                filePath = sb.toString();
                // The card is captured only once and reused until the bitmap is recycled.
                if (shareBitmap == null || shareBitmap.isRecycled()) {
                    shareBitmap = ScreenCapture.captureView(mShareCardView);
                }
                // Writes a JPEG at quality 100, and its boolean result decides whether the handler
                // gets what 0 or what 1.
                return FileUtils.saveBitmapWithRecycle(shareBitmap, Bitmap.CompressFormat.JPEG, 100, filePath, false);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                Message msg = handler.obtainMessage();
                msg.what = aBoolean ? 0 : 1;
                msg.obj = filePath;
                msg.arg1 = position;
                handler.sendMessage(msg);
                // Cleared after posting, so onDestroy treats the save as finished.
                saveTask = null;
            }
        };
        saveTask.execute(new Void[0]);
    }


    @Override
    protected void onDestroy() {
        if (qrTask != null) {
            qrTask.cancel();
            qrTask = null;
        }
        // A running save may still be compressing shareBitmap, so it is not recycled then.
        boolean saving = saveTask != null;
        if (saveTask != null) {
            saveTask.cancel();
            saveTask = null;
        }
        // Removes every pending message so no save, share or QR step runs after destruction.
        handler.removeCallbacksAndMessages(null);
        if (!saving && shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
        // The QR bitmap is recycled whether or not a save is running, because only the save task
        // uses shareBitmap.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        super.onDestroy();
    }

    /**
     * A tap on the frame outside the card closes the screen.
     */
    @OnClick({R.id.frame})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frame:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void enterAnimation() {
        // Uses the same animation id as exitAnimation.
        ActivityAnim.playEnter(this, 6);
    }

    @Override
    public void exitAnimation() {
        ActivityAnim.playExit(this, 6);
    }
}
