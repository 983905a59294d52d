/*
 * Feeds a list widget from a list of PendantData and reuses row views through a PendantViewHolder
 * stored as each row's tag. A row's look depends on pendantType: types 0 to 3 show a text cover in
 * different styles, and any other type hides the text and loads the item's image. Clicks go to the
 * PendantClickListener with the row's current position and item, which are read from a position
 * tag written at bind time.
 */
package com.baidu.nani.record.editvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.record.editvideo.data.PendantData;

import java.util.List;

public class PendantAdapter extends BaseAdapter {
    /**
     * Used both to inflate rows and to look up colours and drawables.
     */
    private Context context;
    private List<PendantData> pendantList;

    private PendantClickListener clickListener;


    public PendantAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored and the previous one is kept; otherwise the list is replaced and the
     * rows are refreshed.
     */
    public void setPendantList(List<PendantData> pendantList) {
        if (pendantList == null)
            return;
        this.pendantList = pendantList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero until a list has been set.
        return pendantList == null ? 0 : pendantList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; callers get the item through onPendantClick instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PendantViewHolder holder;
        // Only a new row gets its views looked up and its click handler; a recycled row takes its
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_pendant_item, null);
            holder = new PendantViewHolder();
            holder.coverText = (TextView)convertView.findViewById(R.id.cover_text);
            holder.pendantImage = (TbVImageView)convertView.findViewById(R.id.pendant_image);
            holder.progressBar = (ProgressBar)convertView.findViewById(R.id.pendant_progressbar);
            // Created once per row view, so it reads the position from the image's tag at click
            // time rather than keeping the position it was created for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        PendantViewHolder holder = (PendantViewHolder)v.getTag();
                        if(holder.pendantImage.getTag(R.id.pendant_image) instanceof Integer){
                            Integer position = (Integer)holder.pendantImage.getTag(R.id.pendant_image);
                            // Skips clicks whose stored position no longer fits the list, for
                            // example position 5 after the list shrank to 3 items.
                            if (pendantList.size() > position) {
                                clickListener.onPendantClick(v,position, pendantList.get(position));
                            }
                        }
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (PendantViewHolder)convertView.getTag();
        }

        // A null entry leaves a recycled row showing whatever it last displayed.
        PendantData data = pendantList.get(position);
        if(data != null) {
            // Written on every bind so the click handler sees this row's current position.
            holder.pendantImage.setTag(R.id.pendant_image, position);
            switch (data.pendantType) {
                // Types 0 and 1 share the font_a text on a bordered background and differ only in
                // their text.
                case 0: {
                    holder.coverText.setVisibility(View.VISIBLE);
                    holder.pendantImage.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.coverText.setTextColor(context.getResources().getColor(R.color.font_a));
                    holder.coverText.setText("No");
                    holder.coverText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_cover_text_border));
                }
                break;
                case 1: {
                    holder.coverText.setVisibility(View.VISIBLE);
                    holder.pendantImage.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.coverText.setTextColor(context.getResources().getColor(R.color.font_a));
                    holder.coverText.setText("T");
                    holder.coverText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_cover_text_border));
                }
                break;

                // Types 2 and 3 swap the bordered background for a plain colour: font_c on cont_a,
                // or font_a on black_alpha100.
                case 2: {
                    holder.coverText.setVisibility(View.VISIBLE);
                    holder.pendantImage.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.coverText.setTextColor(context.getResources().getColor(R.color.font_c));
                    holder.coverText.setText("T");
                    holder.coverText.setBackgroundColor(context.getResources().getColor(R.color.cont_a));
                }
                break;

                case 3: {
                    holder.coverText.setVisibility(View.VISIBLE);
                    holder.pendantImage.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.coverText.setTextColor(context.getResources().getColor(R.color.font_a));
                    holder.coverText.setText("T");
                    holder.coverText.setBackgroundColor(context.getResources().getColor(R.color.black_alpha100));
                }
                break;

                // Any other value, negatives included, shows the loaded image instead of text.
                default: {
                    holder.coverText.setVisibility(View.GONE);
                    holder.pendantImage.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.pendantImage.loadImage(data.img);
                }
                break;
            }
        }
        return convertView;
    }

    public void setOnPendantClickListener(PendantClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the clicked row view, its position and its data item.
     */
    public interface PendantClickListener {
        void onPendantClick(View v, int position, PendantData data);
    }

    /**
     * Row view cache, kept as the row view's tag.
     */
    public class PendantViewHolder {
        public TextView coverText;
        public TbVImageView pendantImage;
        public ProgressBar progressBar;
    }

}
