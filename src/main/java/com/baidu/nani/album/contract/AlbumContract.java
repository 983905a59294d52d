/*
 * Declares the album screen's roles: the view receives album lists, image lists and a title, while
 * the presenter adds nothing beyond the base Presenter lifecycle.
 */
package com.baidu.nani.album.contract;

import com.baidu.nani.corelib.media.AlbumData;
import com.baidu.nani.corelib.media.ImageFileInfo;
import com.baidu.nani.corelib.operation.Presenter;

import java.util.List;

public interface AlbumContract {

    interface AlbumView {
        void showAlbums(List<AlbumData> albumData);

        void showImages(List<ImageFileInfo> imageFileInfos);

        void showTitle(String title);
    }

    interface AlbumPresenter extends Presenter{

    }

}
