/*
 * Holds the blank spacer row that StickerAdapter appends after the sticker items.
 */
package com.baidu.nani.record.sticker;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FooterViewHolder extends RecyclerView.ViewHolder {


    public FooterViewHolder(View itemView) {
        super(itemView);
    }
}
