/*
 * Holds the music entries shown in a RecyclerView and binds each one through MusicItemViewHolder.
 * The adapter also keeps the per-entry flags that the holder reads: collect state, loading and
 * playing. Collect state is found by music_id, but loading and playing are found by object
 * identity, so callers must pass the same instances the list holds. setLoading and setPlaying
 * clear the flag on every other entry, so at most one row shows each state after those calls. Each
 * mutator ends in a full notifyDataSetChanged, and fromType and the listener are read only when
 * holders are created, so they must be set before the first layout.
 */
package com.baidu.nani.music.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.R;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.music.view.MusicHomeBaseView;

import java.util.LinkedList;
import java.util.List;

/**
 * 云音乐列表适配器
 */
public class MusicListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * A LinkedList, so get(position) and the index loops walk the list from its start.
     */
    private List<CloudMusicResult.MusicTagList.MusicInfo> musicList;
    private MusicHomeBaseView.MusicItemCallback listener;
    private String fromType;
    private String searchKeyword;

    public MusicListAdapter(Context context) {
        this.context = context;
        musicList = new LinkedList<>();
    }

    /**
     * A null list empties the adapter. Otherwise isReset empties it first; new entries are then
     * appended, skipping any already present when the list is non-empty.
     */
    public void updateData(List<CloudMusicResult.MusicTagList.MusicInfo> datas, boolean isReset) {
        if (datas == null) {
            musicList.clear();
            notifyDataSetChanged();
        } else {
            if (isReset) {
                musicList.clear();
                notifyDataSetChanged();
            }
            if (ListUtils.size(musicList) > 0) {
                for (CloudMusicResult.MusicTagList.MusicInfo musicInfo : datas) {
                    // contains relies on MusicInfo.equals. For example, with [A, B] held and [B,
                    // C] passed, only C is appended.
                    if (!musicList.contains(musicInfo)) {
                        musicList.add(musicInfo);
                    }
                }
            } else {
                musicList.addAll(datas);
            }
            notifyDataSetChanged();
        }
    }

    public List<CloudMusicResult.MusicTagList.MusicInfo> getMusicList() {
        return musicList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row is a MusicItemViewHolder built with the current fromType and listener. Later
        // changes to either do not reach holders that already exist.
        View view = LayoutInflater.from(context).inflate(R.layout.music_home_list_item_layout, null);
        MusicItemViewHolder musicItemViewHolder = new MusicItemViewHolder(view, fromType);
        musicItemViewHolder.setCallback(listener);
        return musicItemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MusicItemViewHolder) {
            MusicItemViewHolder musicItemViewHolder = (MusicItemViewHolder) viewHolder;
            // An empty keyword is not pushed, so a recycled holder keeps whatever keyword it last
            // received.
            if (!StringUtils2.isEmpty(searchKeyword)) {
                musicItemViewHolder.setSearchKeyword(searchKeyword);
            }
            musicItemViewHolder.bindData(musicList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    public void setFromType(String fromTye) {
        fromType = fromTye;
    }

    public void setSearchKeyword(String keyword) {
        searchKeyword = keyword;
    }

    /**
     * Sets the collect state of the entry with this id no matter whether it is playing. Nothing
     * happens and nothing is refreshed when the id is empty or not found.
     */
    public void updateCollectState(String musicId, int is_collect) {

       if (!StringUtils2.isEmpty(musicId)) {
            int index = indexOfMusicId(musicId);
            if (index != -1) {
                CloudMusicResult.MusicTagList.MusicInfo musicInfo = getItem(index);
                if (musicInfo != null) {
                    musicInfo.is_collect = is_collect;
                    notifyDataSetChanged();
                }
            }

       }

    }

    /**
     * Matches by music_id rather than equals or identity. An empty list, a null src or an empty
     * src id gives false.
     */
    public boolean containsMusic(CloudMusicResult.MusicTagList.MusicInfo src) {

         boolean result = false;
         if (!ListUtils.isListEmpty(musicList) && src != null && !StringUtils2.isEmpty(src.music_id)) {

                for (CloudMusicResult.MusicTagList.MusicInfo musicInfo : this.musicList) {
                    if (src.music_id.equals(musicInfo.music_id)) {
                        result = true;
                        break;
                    }
                }

         }

         return result;

   }


    /**
     * Changes the collect state only if that entry is playing or loading, yet still refreshes when
     * the id is not found or the entry is idle. A null entry at a found index returns with no
     * refresh.
     */
    public void setCollectStateIfActive(String musicId, int is_collect) {
        if (!StringUtils2.isEmpty(musicId)) {

                int index = indexOfMusicId(musicId);

                if (index != -1) {
                    CloudMusicResult.MusicTagList.MusicInfo musicInfo = getItem(index);
                    if (musicInfo == null) {
                        return;
                    }

                    if (musicInfo.isPlaying || musicInfo.isLoading) {
                        musicInfo.is_collect = is_collect;
                    }
                }

                notifyDataSetChanged();

        }

    }


    /**
     * Returns the first position whose music_id equals id, or -1.
     */
    private int indexOfMusicId(String id) {
        if (!StringUtils2.isEmpty(id)) {
            for (int i = 0; i < musicList.size(); i++) {
                if (id.equals(musicList.get(i).music_id)) {
                    return i;
                }
            }
        }

        return -1;
    }


    /**
     * Marks the entry as loading and clears loading on every other entry. The list is refreshed
     * even when the entry is not found.
     */
    public void setLoading(CloudMusicResult.MusicTagList.MusicInfo music) {
        int index = indexOfMusic(music);
        if (index != -1) {
            CloudMusicResult.MusicTagList.MusicInfo musicInfo = getItem(index);
            if (musicInfo == null) {
                return;
            }
            musicInfo.isLoading = true;
            musicInfo.resource = music.resource;
            for (int i = 0; i < musicList.size(); i++) {
                if (i == index) {
                    continue;
                }
                CloudMusicResult.MusicTagList.MusicInfo item = musicList.get(i);
                item.isLoading = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears loading only on this entry; other entries keep their flags.
     */
    public void clearLoading(CloudMusicResult.MusicTagList.MusicInfo music) {
        int index = indexOfMusic(music);
        if (index != -1) {
            CloudMusicResult.MusicTagList.MusicInfo musicInfo = getItem(index);
            musicInfo.isLoading = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Same single-active rule as setLoading, applied to isPlaying.
     */
    public void setPlaying(CloudMusicResult.MusicTagList.MusicInfo music) {
        int index = indexOfMusic(music);
        if (index != -1) {
            CloudMusicResult.MusicTagList.MusicInfo musicInfo = getItem(index);
            if (musicInfo == null) {
                return;
            }
            musicInfo.isPlaying = true;
            for (int i = 0; i < musicList.size(); i++) {
                if (i == index) {
                    continue;
                }
                CloudMusicResult.MusicTagList.MusicInfo item = musicList.get(i);
                item.isPlaying = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears playing only on this entry, then refreshes.
     */
    public void clearPlaying(CloudMusicResult.MusicTagList.MusicInfo music) {
        int index = indexOfMusic(music);
        if (index != -1) {
            CloudMusicResult.MusicTagList.MusicInfo musicInfo = getItem(index);
            musicInfo.isPlaying = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Bounds-checked lookup: any index outside 0 to size-1 gives null instead of throwing.
     */
    private CloudMusicResult.MusicTagList.MusicInfo getItem(int index) {
        if (index < 0 || index >= musicList.size()) {
            return null;
        }
        return musicList.get(index);
    }

    // Looks the item up by identity, not by equals()
    private int indexOfMusic(CloudMusicResult.MusicTagList.MusicInfo music) {
        if (music != null) {
            for (int i = 0; i < musicList.size(); i++) {
                if (music == musicList.get(i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Takes effect only for holders created after this call.
     */
    public void setListener(MusicHomeBaseView.MusicItemCallback callBack) {
        listener = callBack;
    }


}
