/*
 * Measures and clears the app's on-disk caches off the main thread and reports the results to a
 * ClearCacheContract.CacheView. Binding a view immediately starts a size scan of the proxy and
 * cover directories and shows the user's display name. clearCache deletes four directories and
 * then re-measures two of them. Both jobs run on the ExecutorProvider executor, deliver on the
 * Android main thread, and are held in one CompositeDisposable that onDetach clears, so results
 * stop reaching the view after detach. setProfileLocally only edits the held UserItemData.
 */
package com.baidu.nani.setting.presenter;

import android.text.TextUtils;

import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.setting.contract.ClearCacheContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CachePresenterImpl implements ClearCacheContract.CachePresenter {

    private ClearCacheContract.CacheView view;

    /**
     * Holds both the scan and the clear subscriptions so that onDetach can stop them together.
     */
    private CompositeDisposable disposables;

    private UserItemData userItem;

    public CachePresenterImpl(UserItemData data) {

        disposables = new CompositeDisposable();

        userItem = data;
    }

    @Override
    public void bindView(Object o) {

        attachView((ClearCacheContract.CacheView) o);
    }

    /**
     * The size scan starts before the name is shown. When userItem is null, no name is shown.
     */
    public void attachView(ClearCacheContract.CacheView view){

        this.view = view;

        loadCacheSize();

        if(userItem != null){

            this.view.showUserName(userItem.getUserShowName());
        }
    }

    private void loadCacheSize(){

        Disposable disposable =  Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Long> e) throws Exception {

                // If the scan throws, the exception is only logged and nothing is emitted, so
                // showCacheSize is not called and the error consumer is never reached.
                if(!e.isDisposed()) {

                    try{

                        // Only the proxy and cover directories are counted, although clearCache
                        // also deletes the image-cache and delete directories.
                        long total = FileUtils.getDirSize(FileUtils.getProxyDir())+
                                FileUtils.getDirSize(FileUtils.getCoverDir());

                        e.onNext(total);
                        e.onComplete();
                    }catch (Exception ex){
                        LogUtil.printStackTrace(ex);
                    }
                }
            }
        }).map(new Function<Long, String>() {
            @Override
            public String apply(@NonNull Long size) throws Exception {
                // formatSize turns the byte total into the display string that is passed to
                // showCacheSize.
                return FileUtils.formatSize(size);
            }
        }).subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        // Runs on the main thread because of observeOn.
                        view.showCacheSize(s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                        LogUtil.printStackTrace(throwable);
                    }
                });

        disposables.add(disposable);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

        if(null != disposables){
            // CompositeDisposable.clear disposes the held subscriptions but leaves the container
            // able to accept new ones, so a later bind can still start a scan.
            disposables.clear();
        }
    }

    /**
     * Deletes the proxy, cover, image-cache and delete directories on the executor. It then emits
     * the proxy and cover paths so the next step can measure what is left in them.
     */
    public void clearCache() {

        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<String>> e) throws Exception {

                // Only these two paths are measured again after deletion.
                List<String> deletedDir = new ArrayList<>();
                deletedDir.add(FileUtils.getProxyDir());
                deletedDir.add(FileUtils.getCoverDir());

                FileUtils.deleteRecursive(new File(FileUtils.getProxyDir()));
                FileUtils.deleteRecursive(new File(FileUtils.getCoverDir()));
                FileUtils.deleteRecursive(new File(FileUtils.getImgCacheDir()));
                FileUtils.deleteRecursive(new File(FileUtils.getDeleteDir()));

                // Deletion runs even if the subscription was disposed in the meantime; only the
                // emission is skipped.
                if(!e.isDisposed()) {
                    e.onNext(deletedDir);
                    e.onComplete();
                }
            }
        }).map(new Function<List<String>, Long>() {
            @Override
            public Long apply(@NonNull List<String> strings) throws Exception {

                // Sums the size of each listed directory after the deletion, so the result is what
                // survived the delete, not how much was freed.
                int count = strings.size();
                int i = 0;

                long totalSize = 0;
                while (i<count){

                    totalSize = totalSize + FileUtils.getDirSize(strings.get(i));

                    i++;
                }

                return totalSize;
            }
        }).map(new Function<Long, String>() {
            @Override
            public String apply(@NonNull Long size) throws Exception {

                return FileUtils.formatSize(size);
            }
        }).subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String size) throws Exception {

                        view.showCacheSize(size);

                        // The cleared callback fires only when the formatted remaining size is
                        // exactly the string "0B". Any leftover bytes still update the size text
                        // but skip onCacheCleared.
                        if(TextUtils.equals("0B", size)){
                            view.onCacheCleared();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                        LogUtil.printStackTrace(throwable);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Copies sex and intro into the held user item without a network call. Does nothing if the
     * presenter was built with null data.
     */
    public void setProfileLocally(String sex, String intro){

        if(userItem != null){

            userItem.intro = intro;
            userItem.gender = sex;
        }
    }
}
