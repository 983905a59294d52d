/*
 * Loads the device's albums, puts a synthetic album of all images first, and pushes albums, images
 * and titles to the bound AlbumView. loadAlbums starts an AlbumLoader, which reports back through
 * onLoadFinished. onLoadFinished caches the result for selectAlbum, which filters the chosen
 * album's media down to images. currentAlbumId records what is shown so that choosing it again
 * does nothing, and onDetach cancels a load that is still running. bindView must be called before
 * results arrive, or they are cached but not shown.
 */
package com.baidu.nani.album.presenter;

import android.text.TextUtils;

import com.baidu.nani.album.contract.AlbumContract;
import com.baidu.nani.corelib.media.AlbumData;
import com.baidu.nani.corelib.media.AlbumLoadListener;
import com.baidu.nani.corelib.media.AlbumLoadResult;
import com.baidu.nani.corelib.media.AlbumLoader;
import com.baidu.nani.corelib.media.ImageFileInfo;
import com.baidu.nani.corelib.media.MediaFileInfo;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.StringUtils2;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class AlbumPresenterImpl implements AlbumContract.AlbumPresenter, AlbumLoadListener {
    private AlbumLoader loader;
    private AlbumContract.AlbumView view;
    private AlbumLoadResult albumResult;
    /**
     * Id of the album whose images are on screen; reset to ALL_ALBUM_ID after every load.
     */
    private String currentAlbumId;

    @Override
    public void bindView(Object object) {
        // Casts without checking, so passing anything other than an AlbumView throws
        // ClassCastException.
        bindView((AlbumContract.AlbumView) object);
    }

    public void bindView(AlbumContract.AlbumView iView) {
        this.view = iView;
    }

    public void loadAlbums() {
        loader = new AlbumLoader();
        // The loader reports back to this presenter; onLoadFinished clears the reference so
        // onDetach only cancels a load that has not finished.
        loader.load(2, this);
    }

    public void selectAlbum(int position) {
        if (albumResult == null || albumResult.albumList == null || albumResult.albumList.get(position) == null) {
            return;
        }

        final AlbumData albumData = albumResult.albumList.get(position);
        final String needAlbumId = albumData.getAlbumId();
        final String needAlbumName = albumData.getAlbumName();
        // Albums without an id, and the album already on screen, are skipped so the view is not
        // refreshed needlessly.
        if (needAlbumId != null && !needAlbumId.equals(currentAlbumId)) {
            // 从内存中查询出该相册的内容
            List<ImageFileInfo> mediaFileList = getAlbumImages(needAlbumId);
            // An album with no image entries leaves both the display and currentAlbumId unchanged.
            if (mediaFileList != null && mediaFileList.size() != 0) {
                currentAlbumId = needAlbumId;
                view.showImages(mediaFileList);
                view.showTitle(needAlbumName);
            }
        }
    }

    @Nullable
    private List<ImageFileInfo> getAlbumImages(@Nullable String albumId) {
        List<ImageFileInfo> fileList = null;
        if (albumResult != null && albumResult.albumList != null && !StringUtils2.isEmpty(albumId)) {
            for (AlbumData albumData : albumResult.albumList) {
                if (albumData != null && TextUtils.equals(albumId, albumData.getAlbumId())) {
                    List<MediaFileInfo> list = albumData.getMediaList();
                    fileList = new ArrayList<>(list.size());
                    for (int i = 0, count = list.size(); i < count; i++) {
                        if (list.get(i) != null && (list.get(i) instanceof ImageFileInfo)) {
                            fileList.add((ImageFileInfo) list.get(i));
                        }
                    }
                    break;
                }
            }
        }
        return fileList;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {
        if (loader != null) {
            loader.cancel();
        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinished(AlbumLoadResult result) {
        loader = null;
        albumResult = result;
        // Inserts the synthetic album into the result itself, so the cache and the view both have
        // it at index 0. This shifts the loader's albums down by one, keeping selectAlbum
        // positions in line with the list rows.
        addCameraAlbum(result);
        if (view != null && result != null) {
            view.showImages(result.imageList);
            view.showAlbums(result.albumList);
        }
        // Set whether or not a view is bound, so a later selectAlbum(0) does nothing: position 0
        // is the synthetic album, whose id is ALL_ALBUM_ID.
        currentAlbumId = AlbumData.ALL_ALBUM_ID;
    }

    private static void addCameraAlbum(AlbumLoadResult result) {
        if (result != null) {
            final List<ImageFileInfo> imageFileInfoList = result.imageList;
            final AlbumData mediaAlbum = buildCameraAlbum(imageFileInfoList);
            result.albumList.add(0, mediaAlbum);
        }
    }

    /**
     * Builds the synthetic album from every loaded image: a fixed name, a new list holding the
     * images as media, the count as a string, and the last image as cover. For example, 3 images
     * give count "3" and the image at index 2 as cover.
     */
    private static AlbumData buildCameraAlbum(List<ImageFileInfo> allList) {
        AlbumData album = new AlbumData();
        album.setAlbumId(AlbumData.ALL_ALBUM_ID);

        // 需要添加到所有照片中的相机伪相册
        final String cameraName = "相机胶卷";
        album.setAlbumName(cameraName);

        // 相机相册只显示图片
        final int size = ListUtils.size(allList);
        List<MediaFileInfo> albumImageList = new ArrayList<>();
        albumImageList.addAll(allList);
        album.setMediaList(albumImageList);
        album.setCount(String.valueOf(size));

        // 设置相册封面
        MediaFileInfo mediaFileInfo = ListUtils.getItem(allList, size - 1);
        if (mediaFileInfo instanceof ImageFileInfo) {
            ImageFileInfo info = (ImageFileInfo) mediaFileInfo;
            album.setCover(info);
        }

        return album;
    }

}
