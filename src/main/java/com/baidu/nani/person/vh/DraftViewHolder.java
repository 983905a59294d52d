/*
 * Binds one draft entry's cover, title and content into a row. Taps on the publish button, the
 * delete icon and the row body become listener calls that carry the row's adapter position.
 * ButterKnife fills the view fields and wires the click methods when the constructor calls bind,
 * so the setters work only after construction. Publishing is blocked with a toast when free
 * storage is too low, while delete and row taps go straight to their listeners.
 */
package com.baidu.nani.person.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.person.callback.CountListener;
import com.baidu.nani.person.callback.ItemRemovedListener;
import com.baidu.nani.person.callback.TabListener;

/**
 * One draft row. The three callbacks are optional, and each receives the value of getAdapterPosition() for the
 * tapped row.
 */
public class DraftViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.txt_item_draft_content)
    TextView mContentTextView;
    @BindView(R.id.img_item_draft)
    TbVImageView mTbVImageView;
    @BindView(R.id.txt_item_draft_title)
    TextView mTitleTextView;
    private TabListener deleteListener;
    private ItemRemovedListener publishListener;
    private CountListener itemClickListener;

    public DraftViewHolder(View itemView, TabListener deleteListener, ItemRemovedListener publishListener, CountListener itemClickListener) {
        super(itemView);
        this.deleteListener = deleteListener;
        this.publishListener = publishListener;
        this.itemClickListener = itemClickListener;
        // Fills the annotated view fields and attaches the click handlers. The setters below
        // dereference these fields, so they must not run before this.
        ButterKnife.bind(this, itemView);
    }

    public void setImage(String imagePath) {
        this.mTbVImageView.loadImage(imagePath);
    }

    public void setTitleAndContent(String title, String content) {
        // A blank title or content falls back to a placeholder string resource, so a recycled row
        // never keeps the previous draft's text.
        if (StringUtils2.isEmpty(title)) {
            this.mTitleTextView.setText(R.string.input_title_draft);
        } else {
            this.mTitleTextView.setText(title);
        }
        if (StringUtils2.isEmpty(content)) {
            this.mContentTextView.setText(R.string.add_topic_draft);
        } else {
            this.mContentTextView.setText(content);
        }
    }

    /**
     * Storage is checked before the listener is called. 209715200 bytes is 200 × 1024 × 1024;
     * below that the user sees only a toast and publishListener is not called.
     */
    @OnClick(R.id.txt_item_draft_publish)
    public void onPublishClick(View view) {
        // publishing needs at least 200 MB of free storage
        if (FileUtils.getAvailableStorageSize() < 209715200L) {
            ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.has_not_enough_sdcard_size);
        } else if (this.publishListener != null) {
            // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the row's position
            // is pending, and that value is passed through unchanged.
            this.publishListener.onDraftPublish(getAdapterPosition());
        }
    }

    @OnClick(R.id.img_item_draft_delete)
    public void onDeleteClick(View view) {
        if (this.deleteListener != null) {
            this.deleteListener.onDraftDelete(getAdapterPosition());
        }
    }

    @OnClick(R.id.layout_item_draft)
    public void onItemClick(View view) {
        if (this.itemClickListener != null) {
            this.itemClickListener.onDraftItemClick(getAdapterPosition());
        }
    }
}
