/*
 * Merges recorded clips into one MP4 at finalPath, and decides for each case whether the clips
 * keep their own audio, take a video sticker's audio, or are muted so music can be added later.
 * mergeRecordings and mergeRecordingsV2 run the same steps and differ only in the recorder type
 * they poll. Each waits for the recorder, then either hands every clip to mergeVideoList or builds
 * one processed file per clip in a fresh timestamped temp directory and joins those files.
 * replaceAudioWithSpeed is the MediaCodec pipeline behind that per-clip work: it decodes an audio
 * track, converts its PCM layout, retimes it with Sonic and re-encodes it as AAC into a new MP4.
 * The remaining helpers find tracks and codecs, and the public predicates tell callers whether
 * recorded audio will be needed.
 */
package com.baidu.nani.record.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.nani.corelib.entity.result.StickerItem;
import com.baidu.nani.corelib.storage.StoragePaths;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.record.RecordController;
import com.baidu.nani.record.editvideo.data.VideoRecordInfo;
import com.baidu.nani.record.meida.AudioFormatUtils;
import com.baidu.nani.record.meida.MediaProcessor;
import com.baidu.nani.record.meida.MediaResult;
import com.baidu.nani.record.record.RecordCameraController;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.vinuxproject.sonic.Sonic;

/**
 * Every member is static and the class keeps no fields, so calls share nothing except the files
 * they are given and the temp directories they create.
 */
public class VideoMerger {
    /**
     * Returns a MediaResult whose code is 0 on success and 1 on failure. It returns null when the
     * single-clip copy fails, when the lone clip file is missing, or when mergeVideoList yields
     * null. recordInfos and stickerItemList are paired by index, so item i decides how clip i is
     * handled.
     */
    public static MediaResult mergeRecordings(RecordController recorder, List<VideoRecordInfo> recordInfos, List<StickerItem> stickerItemList, String musicPath, String finalPath) {
        MediaResult multimediaResult = null;
        // A null recorder or list fails at once, before any waiting. An empty list passes this
        // check and is rejected only after the wait below.
        if (recorder == null || recordInfos == null) {
            return new MediaResult(1, "param error");
        }
        // Wait up to 20 * 50 ms for the recorder to finish.
        int count = 20;
        // index counts sleeps that completed. An interrupted sleep is logged and the loop keeps
        // polling.
        int index = 0;
        while (!recorder.isRecordFinished() && index < count) {
            try {
                Thread.sleep(50L);
                index++;
            } catch (InterruptedException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        // The recorder is asked once more after the loop, so one that finishes during the last
        // sleep is still accepted. Otherwise the merge fails with an empty message.
        if (!recorder.isRecordFinished()) {
            return new MediaResult(1, "");
        }
        if (ListUtils.isListEmpty(recordInfos)) {
            return new MediaResult(1, "");
        }
        // The three flags select one of four routes. Music with no usable sticker concatenates
        // without audio. No music and no sticker concatenates with each clip's own audio. A
        // sticker but mismatched list sizes concatenates with audio only if there is no music. A
        // sticker with matching sizes takes the per-clip path.
        boolean musicAvailable = isMusicAvailable(musicPath);
        boolean hasVideoSticker = hasVideoSticker(stickerItemList);
        // Recorded or sticker audio is kept when a playable video sticker exists or when there is
        // no music file. For example, musicPath pointing at a missing file with no stickers gives
        // musicAvailable false, hasVideoSticker false, and needUseAudio true.
        boolean needUseAudio = hasVideoSticker || !musicAvailable;
        if (needUseAudio) {
            // JELLY_BEAN_MR2 is API 18, the level at which the platform provides MediaMuxer, which
            // replaceAudioWithSpeed uses. Below it, a video sticker falls through to the plain
            // concatenation with audio at the else branch, even when music is present.
            if (hasVideoSticker && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // The per-clip path pairs item i with clip i and needs equal counts. For example,
                // 3 clips with 2 sticker items skip sticker audio completely. All clips are
                // concatenated with needAudio set to !musicAvailable, and the mismatch is logged
                // as a non-fatal exception.
                if (ListUtils.size(recordInfos) != ListUtils.size(stickerItemList)) {
                    if (musicAvailable) {
                        multimediaResult = mergeVideoList(recordInfos, false, finalPath);
                    } else {
                        multimediaResult = mergeVideoList(recordInfos, true, finalPath);
                    }
                    LogUtil.logException(new RuntimeException("size exception"));
                } else {
                    // finalVideoList collects exactly one path per clip, in clip order, and that
                    // order becomes the concatenation order. tmpRootPath includes the current time
                    // in milliseconds, so each call writes its intermediates into a new directory,
                    // and every intermediate name carries the clip index i.
                    List<String> finalVideoList = new ArrayList<>();
                    String tmpRootPath = StoragePaths.tempVideoDir + System.currentTimeMillis() + "/";
                    for (int i = 0; i < recordInfos.size(); i++) {
                        VideoRecordInfo recordInfo = recordInfos.get(i);
                        StickerItem item = stickerItemList.get(i);
                        // finalVideoPath receives the clip's mixed or muted output.
                        // addFallbackClip also writes its muted copy here.
                        String finalVideoPath = tmpRootPath + "video_" + i + ".mp4";
                        if (item.isVideoSticker()) {
                            // A sticker counts as usable only when getVideoInfo parses its file.
                            // hasVideoSticker uses the same probe, so a sticker that passed there
                            // normally passes here too.
                            boolean videoParseSuccess = MediaProcessor.getInstance().getVideoInfo(item.localPath) != null;
                            if (videoParseSuccess) {
                                String stickerVideoPath = item.localPath;
                                // The recorded clip's format has its channel count forced to 2,
                                // which matches the two channels the encoder in
                                // replaceAudioWithSpeed is configured with. isFormatMatch then
                                // compares the sticker against that stereo layout.
                                AudioFormatUtils.AudioFormatData recordAudioFormat = AudioFormatUtils.getAudioFormat(recordInfo.getVideoPath());
                                if (recordAudioFormat != null) {
                                    recordAudioFormat.channels = 2;
                                }
                                AudioFormatUtils.AudioFormatData stickerVideoFormat = AudioFormatUtils.getAudioFormat(stickerVideoPath);
                                boolean formatMatch = AudioFormatUtils.isFormatMatch(new AudioFormatUtils.AudioFormatData[]{recordAudioFormat, stickerVideoFormat});
                                // Resampling runs only when the formats differ, the sticker
                                // reports needsResample, and both formats were read. The target
                                // rate is the recorded clip's rate. If resample returns false, the
                                // original sticker file is used unchanged. The resampled file name
                                // has no extension.
                                if (!formatMatch && stickerVideoFormat != null && stickerVideoFormat.needsResample() && recordAudioFormat != null) {
                                    String stickerVideoResmapleAudioPath = tmpRootPath + "resample_" + i + "_" + "sticker_video";
                                    boolean resampleResult = AudioFormatUtils.resample(stickerVideoPath, stickerVideoResmapleAudioPath, stickerVideoFormat.sampleRate, recordAudioFormat.sampleRate);
                                    if (resampleResult) {
                                        stickerVideoPath = stickerVideoResmapleAudioPath;
                                    }
                                }
                                // Without time info the speed is unknown, so the sticker audio is
                                // dropped and the clip takes the fallback.
                                if (recordInfo.getRecordTimeInfo() != null) {
                                    // At exactly 1.0f the sticker audio is mixed in directly,
                                    // offset by videoStickerStartTimePoint. Any other speed first
                                    // cuts and retimes the audio, so the offset is applied at the
                                    // cut and not at the mix.
                                    if (recordInfo.getRecordTimeInfo().speed == 1.0f) {
                                        MediaResult toMixResult = MediaProcessor.getInstance().combineVideoAudio(recordInfo.getVideoPath(), stickerVideoPath, finalVideoPath, item.videoStickerStartTimePoint);
                                        if (toMixResult.code == 0) {
                                            finalVideoList.add(finalVideoPath);
                                        } else {
                                            addFallbackClip(musicAvailable, finalVideoList, recordInfo, finalVideoPath);
                                        }
                                    } else {
                                        // Cut the sticker audio to the recorded clip's duration at normal speed, then re-time it.
                                        String clippedAudioPath = tmpRootPath + "video_" + i + "_audio.mp4";
                                        // METADATA_KEY_DURATION is returned as a string of
                                        // milliseconds. The retriever is released before any audio
                                        // work starts. An IOException from release is only logged.
                                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                                        mediaMetadataRetriever.setDataSource(recordInfo.getVideoPath());
                                        String sourceVideoTime = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                        try {
                                            mediaMetadataRetriever.release();
                                        } catch (IOException e) {
                                            ThrowableExtension.printStackTrace(e);
                                        }
                                        // The cut length is the clip duration multiplied by speed.
                                        // For example, a 3000 ms clip at speed 2.0 cuts 6000 ms of
                                        // sticker audio starting at videoStickerStartTimePoint,
                                        // and Sonic at speed 2.0 then shortens that back to 3000
                                        // ms. At speed 0.5, 1500 ms is cut and stretched to 3000
                                        // ms.
                                        MediaResult res = MediaProcessor.getInstance().clipAudio(stickerVideoPath, clippedAudioPath, item.videoStickerStartTimePoint, (long) (Integer.parseInt(sourceVideoTime) * recordInfo.getRecordTimeInfo().speed));
                                        if (res.code != 0) {
                                            addFallbackClip(musicAvailable, finalVideoList, recordInfo, finalVideoPath);
                                        } else {
                                            String result = tmpRootPath + "video_" + i + "_audio_speed.mp4";
                                            // The recorded clip is passed only so that its audio
                                            // format sets the output format. The clipped sticker
                                            // audio is the sample source, and both a null result
                                            // and a nonzero code lead to the fallback.
                                            res = replaceAudioWithSpeed(recordInfo.getVideoPath(), clippedAudioPath, result, recordInfo.getRecordTimeInfo().speed);
                                            if (res == null || res.code != 0) {
                                                addFallbackClip(musicAvailable, finalVideoList, recordInfo, finalVideoPath);
                                            } else {
                                                // The offset is 0 here because the clipped audio
                                                // already begins at the sticker start point.
                                                MediaResult toMixResult2 = MediaProcessor.getInstance().combineVideoAudio(recordInfo.getVideoPath(), result, finalVideoPath, 0L);
                                                if (toMixResult2.code == 0) {
                                                    finalVideoList.add(finalVideoPath);
                                                } else {
                                                    addFallbackClip(musicAvailable, finalVideoList, recordInfo, finalVideoPath);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    addFallbackClip(musicAvailable, finalVideoList, recordInfo, finalVideoPath);
                                }
                            } else {
                                // A sticker file that cannot be parsed is treated like a clip with
                                // no sticker. The clip's own audio is re-encoded at speed 1.0,
                                // with the same file serving as both format reference and sample
                                // source.
                                String convertedAudioPath = tmpRootPath + "video_" + i + "_audio_convert.mp4";
                                MediaResult res2 = replaceAudioWithSpeed(recordInfo.getVideoPath(), recordInfo.getVideoPath(), convertedAudioPath, 1.0f);
                                if (res2 != null && res2.code == 0) {
                                    String iteratorResult = tmpRootPath + "video_" + i + "_convert_result.mp4";
                                    MediaResult combineAudioResult = MediaProcessor.getInstance().combineVideoAudio(recordInfo.getVideoPath(), convertedAudioPath, iteratorResult, 0L);
                                    if (combineAudioResult != null && combineAudioResult.code == 0) {
                                        if (musicAvailable) {
                                            // When music will be added, the re-encoded clip is
                                            // silenced with volume 0.0 into finalVideoPath. If
                                            // that fails, the raw recorded file is used, and it
                                            // still carries its original audio.
                                            MediaResult toMixResult3 = MediaProcessor.getInstance().setVolume(iteratorResult, 0.0f, finalVideoPath);
                                            if (toMixResult3.code == 0) {
                                                finalVideoList.add(finalVideoPath);
                                            } else {
                                                finalVideoList.add(recordInfo.getVideoPath());
                                            }
                                        } else {
                                            // With no music, the re-encoded clip keeps its own
                                            // audio and goes into the list as-is.
                                            finalVideoList.add(iteratorResult);
                                        }
                                    } else {
                                        addFallbackClip(musicAvailable, finalVideoList, recordInfo, finalVideoPath);
                                    }
                                } else {
                                    addFallbackClip(musicAvailable, finalVideoList, recordInfo, finalVideoPath);
                                }
                            }
                        } else {
                            // A non-video sticker item follows the same re-encode, combine and
                            // optional mute steps as an unparseable sticker. The output of those
                            // steps is convertedClipPath, or finalVideoPath once muted.
                            String convertedAudioPath = tmpRootPath + "video_" + i + "_audio_convert.mp4";
                            MediaResult res3 = replaceAudioWithSpeed(recordInfo.getVideoPath(), recordInfo.getVideoPath(), convertedAudioPath, 1.0f);
                            if (res3 != null && res3.code == 0) {
                                String convertedClipPath = tmpRootPath + "video_" + i + "_convert_result.mp4";
                                MediaResult combineAudioResult2 = MediaProcessor.getInstance().combineVideoAudio(recordInfo.getVideoPath(), convertedAudioPath, convertedClipPath, 0L);
                                if (combineAudioResult2 != null && combineAudioResult2.code == 0) {
                                    if (musicAvailable) {
                                        MediaResult toMixResult4 = MediaProcessor.getInstance().setVolume(convertedClipPath, 0.0f, finalVideoPath);
                                        if (toMixResult4.code == 0) {
                                            finalVideoList.add(finalVideoPath);
                                        } else {
                                            finalVideoList.add(recordInfo.getVideoPath());
                                        }
                                    } else {
                                        finalVideoList.add(convertedClipPath);
                                    }
                                } else {
                                    addFallbackClip(musicAvailable, finalVideoList, recordInfo, finalVideoPath);
                                }
                            } else {
                                addFallbackClip(musicAvailable, finalVideoList, recordInfo, finalVideoPath);
                            }
                        }
                    }
                    // The list is empty only if recordInfos was empty, which was already rejected,
                    // because every branch above adds one path per clip. concatVideos is always
                    // told to keep audio here, because each clip's audio was already settled
                    // above: mixed, original, or silenced.
                    if (ListUtils.isListEmpty(finalVideoList)) {
                        multimediaResult = new MediaResult(1, "");
                    } else {
                        if (finalVideoList.size() > 1) {
                            multimediaResult = MediaProcessor.getInstance().concatVideos(finalVideoList, finalPath, true);
                        } else {
                            // For a single clip the file is copied rather than concatenated. If it
                            // is missing, multimediaResult stays null. An IOException during the
                            // copy also yields null.
                            File videoListFirstFile = new File(finalVideoList.get(0));
                            if (videoListFirstFile.exists()) {
                                try {
                                    FileUtils.copyFile(videoListFirstFile, new File(finalPath));
                                    multimediaResult = new MediaResult(0, "");
                                } catch (IOException e2) {
                                    ThrowableExtension.printStackTrace(e2);
                                    multimediaResult = null;
                                }
                            }
                        }
                        // The temp directory is removed only on this branch, after finalPath has
                        // been written. Any intermediate that is still needed must be copied out
                        // before this point.
                        FileUtils.deleteRecursive(new File(tmpRootPath));
                    }
                }
            } else {
                // A sticker below API 18, or no sticker with no music, merges every clip with its
                // own audio.
                multimediaResult = mergeVideoList(recordInfos, true, finalPath);
            }
        } else {
            // Music is present and no usable sticker exists, so the clips are joined with
            // needAudio false.
            multimediaResult = mergeVideoList(recordInfos, false, finalPath);
        }
        return multimediaResult;
    }

    /**
     * Runs the same steps as mergeRecordings but polls a RecordCameraController. Any change to the
     * per-clip handling has to be made in both methods to keep their outputs alike. The return
     * codes and null cases are the same as in mergeRecordings.
     */
    public static MediaResult mergeRecordingsV2(RecordCameraController recorder, List<VideoRecordInfo> recordInfos, List<StickerItem> stickerItemList, String musicPath, String finalPath) {
        MediaResult multimediaResult = null;
        // As in mergeRecordings, only null inputs fail before the wait. An empty list is checked
        // after it.
        if (recorder == null || recordInfos == null) {
            return new MediaResult(1, "param error");
        }
        // Wait up to 20 * 50 ms for the recorder to finish.
        int count = 20;
        int index = 0;
        while (!recorder.isRecordFinished() && index < count) {
            try {
                Thread.sleep(50L);
                index++;
            } catch (InterruptedException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        // The finished state is read again after polling, and a recorder still busy makes the
        // merge fail.
        if (!recorder.isRecordFinished()) {
            return new MediaResult(1, "");
        }
        if (ListUtils.isListEmpty(recordInfos)) {
            return new MediaResult(1, "");
        }
        boolean musicAvailable = isMusicAvailable(musicPath);
        boolean hasVideoSticker = hasVideoSticker(stickerItemList);
        // needsRecordedAudio evaluates this same expression, so callers can learn ahead of time
        // which route this method will take.
        boolean needUseAudio = hasVideoSticker || !musicAvailable;
        if (needUseAudio) {
            if (hasVideoSticker && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // A size mismatch drops sticker audio for every clip and logs a non-fatal
                // exception. needAudio is then true only when no music file exists.
                if (ListUtils.size(recordInfos) != ListUtils.size(stickerItemList)) {
                    if (musicAvailable) {
                        multimediaResult = mergeVideoList(recordInfos, false, finalPath);
                    } else {
                        multimediaResult = mergeVideoList(recordInfos, true, finalPath);
                    }
                    LogUtil.logException(new RuntimeException("size exception"));
                } else {
                    List<String> finalVideoList = new ArrayList<>();
                    // Every intermediate file for this call lives under this timestamped
                    // directory, which is deleted after the final file is produced.
                    String tmpRootPath = StoragePaths.tempVideoDir + System.currentTimeMillis() + "/";
                    for (int i = 0; i < recordInfos.size(); i++) {
                        VideoRecordInfo recordInfo = recordInfos.get(i);
                        StickerItem item = stickerItemList.get(i);
                        String finalVideoPath = tmpRootPath + "video_" + i + ".mp4";
                        if (item.isVideoSticker()) {
                            boolean videoParseSuccess = MediaProcessor.getInstance().getVideoInfo(item.localPath) != null;
                            if (videoParseSuccess) {
                                String stickerVideoPath = item.localPath;
                                AudioFormatUtils.AudioFormatData recordAudioFormat = AudioFormatUtils.getAudioFormat(recordInfo.getVideoPath());
                                if (recordAudioFormat != null) {
                                    recordAudioFormat.channels = 2;
                                }
                                AudioFormatUtils.AudioFormatData stickerVideoFormat = AudioFormatUtils.getAudioFormat(stickerVideoPath);
                                boolean formatMatch = AudioFormatUtils.isFormatMatch(new AudioFormatUtils.AudioFormatData[]{recordAudioFormat, stickerVideoFormat});
                                // The sticker audio is resampled to the recorded clip's rate only
                                // when the formats differ and both could be read. A failed
                                // resample keeps the original sticker path.
                                if (!formatMatch && stickerVideoFormat != null && stickerVideoFormat.needsResample() && recordAudioFormat != null) {
                                    String stickerVideoResmapleAudioPath = tmpRootPath + "resample_" + i + "_" + "sticker_video";
                                    boolean resampleResult = AudioFormatUtils.resample(stickerVideoPath, stickerVideoResmapleAudioPath, stickerVideoFormat.sampleRate, recordAudioFormat.sampleRate);
                                    if (resampleResult) {
                                        stickerVideoPath = stickerVideoResmapleAudioPath;
                                    }
                                }
                                if (recordInfo.getRecordTimeInfo() != null) {
                                    // Only a speed of exactly 1.0f skips clipping and retiming.
                                    // For example, 1.5f goes through clipAudio and
                                    // replaceAudioWithSpeed.
                                    if (recordInfo.getRecordTimeInfo().speed == 1.0f) {
                                        MediaResult toMixResult = MediaProcessor.getInstance().combineVideoAudio(recordInfo.getVideoPath(), stickerVideoPath, finalVideoPath, item.videoStickerStartTimePoint);
                                        if (toMixResult.code == 0) {
                                            finalVideoList.add(finalVideoPath);
                                        } else {
                                            addFallbackClip(musicAvailable, finalVideoList, recordInfo, finalVideoPath);
                                        }
                                    } else {
                                        // Cut the sticker audio to the recorded clip's duration at normal speed, then re-time it.
                                        String clippedAudioPath = tmpRootPath + "video_" + i + "_audio.mp4";
                                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                                        mediaMetadataRetriever.setDataSource(recordInfo.getVideoPath());
                                        String sourceVideoTime = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                        try {
                                            mediaMetadataRetriever.release();
                                        } catch (IOException e) {
                                            ThrowableExtension.printStackTrace(e);
                                        }
                                        // The cut length is the recorded duration multiplied by
                                        // speed. For example, 4000 ms at 1.5 cuts 6000 ms, which
                                        // Sonic then plays back in 4000 ms.
                                        MediaResult res = MediaProcessor.getInstance().clipAudio(stickerVideoPath, clippedAudioPath, item.videoStickerStartTimePoint, (long) (Integer.parseInt(sourceVideoTime) * recordInfo.getRecordTimeInfo().speed));
                                        if (res.code != 0) {
                                            addFallbackClip(musicAvailable, finalVideoList, recordInfo, finalVideoPath);
                                        } else {
                                            String result = tmpRootPath + "video_" + i + "_audio_speed.mp4";
                                            res = replaceAudioWithSpeed(recordInfo.getVideoPath(), clippedAudioPath, result, recordInfo.getRecordTimeInfo().speed);
                                            if (res == null || res.code != 0) {
                                                addFallbackClip(musicAvailable, finalVideoList, recordInfo, finalVideoPath);
                                            } else {
                                                MediaResult toMixResult2 = MediaProcessor.getInstance().combineVideoAudio(recordInfo.getVideoPath(), result, finalVideoPath, 0L);
                                                if (toMixResult2.code == 0) {
                                                    finalVideoList.add(finalVideoPath);
                                                } else {
                                                    addFallbackClip(musicAvailable, finalVideoList, recordInfo, finalVideoPath);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    addFallbackClip(musicAvailable, finalVideoList, recordInfo, finalVideoPath);
                                }
                            } else {
                                String convertedAudioPath = tmpRootPath + "video_" + i + "_audio_convert.mp4";
                                // An unparseable sticker leaves the clip to carry its own audio,
                                // re-encoded at speed 1.0 into AAC stereo.
                                MediaResult res2 = replaceAudioWithSpeed(recordInfo.getVideoPath(), recordInfo.getVideoPath(), convertedAudioPath, 1.0f);
                                if (res2 != null && res2.code == 0) {
                                    String iteratorResult = tmpRootPath + "video_" + i + "_convert_result.mp4";
                                    MediaResult combineAudioResult = MediaProcessor.getInstance().combineVideoAudio(recordInfo.getVideoPath(), convertedAudioPath, iteratorResult, 0L);
                                    if (combineAudioResult != null && combineAudioResult.code == 0) {
                                        if (musicAvailable) {
                                            MediaResult toMixResult3 = MediaProcessor.getInstance().setVolume(iteratorResult, 0.0f, finalVideoPath);
                                            if (toMixResult3.code == 0) {
                                                finalVideoList.add(finalVideoPath);
                                            } else {
                                                finalVideoList.add(recordInfo.getVideoPath());
                                            }
                                        } else {
                                            finalVideoList.add(iteratorResult);
                                        }
                                    } else {
                                        addFallbackClip(musicAvailable, finalVideoList, recordInfo, finalVideoPath);
                                    }
                                } else {
                                    addFallbackClip(musicAvailable, finalVideoList, recordInfo, finalVideoPath);
                                }
                            }
                        } else {
                            String convertedAudioPath = tmpRootPath + "video_" + i + "_audio_convert.mp4";
                            // Clips without a video sticker have their own audio re-encoded and
                            // recombined, and are then silenced only when music is present.
                            MediaResult res3 = replaceAudioWithSpeed(recordInfo.getVideoPath(), recordInfo.getVideoPath(), convertedAudioPath, 1.0f);
                            if (res3 != null && res3.code == 0) {
                                String convertedClipPath = tmpRootPath + "video_" + i + "_convert_result.mp4";
                                MediaResult combineAudioResult2 = MediaProcessor.getInstance().combineVideoAudio(recordInfo.getVideoPath(), convertedAudioPath, convertedClipPath, 0L);
                                if (combineAudioResult2 != null && combineAudioResult2.code == 0) {
                                    if (musicAvailable) {
                                        MediaResult toMixResult4 = MediaProcessor.getInstance().setVolume(convertedClipPath, 0.0f, finalVideoPath);
                                        if (toMixResult4.code == 0) {
                                            finalVideoList.add(finalVideoPath);
                                        } else {
                                            finalVideoList.add(recordInfo.getVideoPath());
                                        }
                                    } else {
                                        finalVideoList.add(convertedClipPath);
                                    }
                                } else {
                                    addFallbackClip(musicAvailable, finalVideoList, recordInfo, finalVideoPath);
                                }
                            } else {
                                addFallbackClip(musicAvailable, finalVideoList, recordInfo, finalVideoPath);
                            }
                        }
                    }
                    // Joining into finalPath happens only when at least one path was collected.
                    // concatVideos is asked to keep audio because each clip's audio is already
                    // final.
                    if (ListUtils.isListEmpty(finalVideoList)) {
                        multimediaResult = new MediaResult(1, "");
                    } else {
                        if (finalVideoList.size() > 1) {
                            multimediaResult = MediaProcessor.getInstance().concatVideos(finalVideoList, finalPath, true);
                        } else {
                            File videoListFirstFile = new File(finalVideoList.get(0));
                            if (videoListFirstFile.exists()) {
                                try {
                                    FileUtils.copyFile(videoListFirstFile, new File(finalPath));
                                    multimediaResult = new MediaResult(0, "");
                                } catch (IOException e2) {
                                    ThrowableExtension.printStackTrace(e2);
                                    multimediaResult = null;
                                }
                            }
                        }
                        // Cleanup follows the copy or the concatenation, so the intermediates are
                        // no longer read after this point.
                        FileUtils.deleteRecursive(new File(tmpRootPath));
                    }
                }
            } else {
                // This handles a sticker below API 18, or no sticker and no music. Every clip
                // keeps its recorded audio.
                multimediaResult = mergeVideoList(recordInfos, true, finalPath);
            }
        } else {
            multimediaResult = mergeVideoList(recordInfos, false, finalPath);
        }
        return multimediaResult;
    }

    /**
     * Used whenever sticker or re-encode work fails, so every clip still adds exactly one path to
     * the list. With music, it tries to write a silent copy to finalVideoPath and falls back to
     * the raw recorded file if that fails. Without music, the raw file is added directly.
     */
    private static void addFallbackClip(boolean musicAvailable, List<String> finalVideoList, VideoRecordInfo recordInfo, String finalVideoPath) {
        if (musicAvailable) {
            MediaResult res = MediaProcessor.getInstance().setVolume(recordInfo.getVideoPath(), 0.0f, finalVideoPath);
            if (res.code == 0) {
                finalVideoList.add(finalVideoPath);
            } else {
                finalVideoList.add(recordInfo.getVideoPath());
            }
        } else {
            finalVideoList.add(recordInfo.getVideoPath());
        }
    }

    /**
     * Decodes the audio track of videoAudioPath, converts it to the audio format of videoPath,
     * changes its tempo by speed and writes it AAC-encoded to outPath.
     */
    private static MediaResult replaceAudioWithSpeed(String videoPath, String videoAudioPath, String outPath, float speed) {
        // An empty path returns null, and every caller treats null the same as a nonzero code.
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(videoAudioPath) || TextUtils.isEmpty(outPath)) {
            return null;
        }
        // mkdirs creates outPath and its parents as directories. Deleting the empty leaf right
        // away leaves only the parent directories, so the muxer can create the file. If a file
        // already sat at outPath, mkdirs does nothing and the delete removes the old file.
        File outFile = new File(outPath);
        outFile.mkdirs();
        if (outFile.exists()) {
            outFile.delete();
        }
        // Without any AAC encoder, null is returned before any extractor or codec is opened, so
        // nothing needs releasing.
        MediaCodecInfo codecInfo = findEncoderForMime("audio/mp4a-latm");
        if (codecInfo == null) {
            return null;
        }
        MediaExtractor videoExtractor = null;
        MediaExtractor audioExtractor = null;
        MediaCodec audioDecoder = null;
        MediaCodec audioEncoder = null;
        MediaMuxer muxer = null;
        try {
            try {
                // videoExtractor is opened only to read the format of videoPath's audio track, and
                // its samples are never read. The sample rate and bit rate of that track set the
                // output format.
                videoExtractor = new MediaExtractor();
                videoExtractor.setDataSource(videoPath);
                int audioInputTrack = selectAudioTrack(videoExtractor);
                MediaFormat videoInputFormat = videoExtractor.getTrackFormat(audioInputTrack);
                // audioExtractor provides every sample that is decoded. Its audio track is
                // selected so that readSampleData returns only that track.
                audioExtractor = new MediaExtractor();
                audioExtractor.setDataSource(videoAudioPath);
                int sourceAudioTrack = selectAudioTrack(audioExtractor);
                MediaFormat inputFormat = audioExtractor.getTrackFormat(sourceAudioTrack);
                // The encoder output is always AAC LC in stereo. The sample rate and bit rate come
                // from the reference track, or from the StoragePaths defaults when that track
                // lacks them.
                MediaFormat outputFormat = new MediaFormat();
                outputFormat.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
                outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                outputFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 163840);
                outputFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
                copyIntegerKey(videoInputFormat, outputFormat, MediaFormat.KEY_SAMPLE_RATE, StoragePaths.encodeSampleRate);
                copyIntegerKey(videoInputFormat, outputFormat, MediaFormat.KEY_BIT_RATE, StoragePaths.bitRate);
                // Both codecs are started as they are created. If the decoder creation throws, the
                // encoder variable is already set, so the catch blocks still stop and release it.
                audioEncoder = createEncoder(codecInfo, outputFormat);
                audioDecoder = createDecoder(inputFormat);
                // These are the legacy buffer arrays indexed by the values that dequeue returns.
                // The output arrays are refreshed on INFO_OUTPUT_BUFFERS_CHANGED.
                ByteBuffer[] decoderInputBuffers = audioDecoder.getInputBuffers();
                ByteBuffer[] decoderOutputBuffers = audioDecoder.getOutputBuffers();
                ByteBuffer[] encoderInputBuffers = audioEncoder.getInputBuffers();
                ByteBuffer[] encoderOutputBuffers = audioEncoder.getOutputBuffers();
                MediaCodec.BufferInfo decoderOutputInfo = new MediaCodec.BufferInfo();
                MediaCodec.BufferInfo encoderOutputInfo = new MediaCodec.BufferInfo();
                // The loop tracks the encoder format once it is known, the muxer track, and
                // end-of-stream separately for the extractor input, the decoder and the encoder,
                // plus the index of one decoded buffer waiting for the encoder.
                MediaFormat newFormat = null;
                int muxerTrack = -1;
                boolean sawEOS = false;
                boolean isDecoderEOS = false;
                boolean isEncoderEOS = false;
                int pendingOutputIndex = -1;
                // The muxer is created here but started only once the encoder reports its output
                // format, further down the loop.
                muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                // setSpeed changes the tempo. At 2.0, the bytes Sonic returns cover half the
                // input's duration. At 1.0, the audio keeps its length and only passes through.
                Sonic sonic = new Sonic(StoragePaths.encodeSampleRate, audioDecoder.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                sonic.setSpeed(speed);
                // sonicBuffer holds one Sonic output chunk before it is copied into an encoder
                // input buffer. Its capacity is encodeSampleRate times 10 bytes, which is 441000
                // bytes for a rate of 44100.
                int inputSampleSize = StoragePaths.encodeSampleRate * 10;
                ByteBuffer sonicBuffer = ByteBuffer.allocateDirect(inputSampleSize);
                // Starting at -1 lets a first encoded sample with timestamp 0 pass the
                // strictly-greater check.
                long lastEncodeTime = -1;
                boolean muxerRunning = false;
                boolean formatChangedAgain = false;
                // The reference format's channel count is forced to 2 to match the stereo encoder.
                // formatMatch is computed once, and it decides for every buffer whether PCM
                // conversion runs.
                AudioFormatUtils.AudioFormatData audioFormat = AudioFormatUtils.getAudioFormat(videoPath);
                if (audioFormat != null) {
                    audioFormat.channels = 2;
                }
                AudioFormatUtils.AudioFormatData sourceVideoAudioFormat = AudioFormatUtils.getAudioFormat(videoAudioPath);
                boolean formatMatch = AudioFormatUtils.isFormatMatch(new AudioFormatUtils.AudioFormatData[]{audioFormat, sourceVideoAudioFormat});
                // Each pass takes at most one step in each stage: feeding the decoder, draining
                // the decoder, feeding the encoder, and draining the encoder. Each dequeue waits
                // at most 10 ms. The loop ends at encoder end-of-stream, or through the break on a
                // second format change.
                while (!isEncoderEOS) {
                    if (!sawEOS) {
                        // The timeout is in microseconds, so 10000 means 10 ms. Once the extractor
                        // is exhausted, no more input buffers are requested.
                        int decoderInputIndex = audioDecoder.dequeueInputBuffer(10000L);
                        if (decoderInputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                            ByteBuffer inputBuffer = decoderInputBuffers[decoderInputIndex];
                            int sampleSize = audioExtractor.readSampleData(inputBuffer, 0);
                            long presentationTimeUs = audioExtractor.getSampleTime();
                            if (sampleSize >= 0) {
                                // The sample keeps its extractor timestamp and flags. advance
                                // moves to the next sample only after this one is queued.
                                audioDecoder.queueInputBuffer(decoderInputIndex, 0, sampleSize, presentationTimeUs, audioExtractor.getSampleFlags());
                                audioExtractor.advance();
                            } else {
                                // Once readSampleData() reports no further samples, an empty input
                                // buffer carrying the end-of-stream flag is queued, and the
                                // extractor is not read again.
                                sawEOS = true;
                                audioDecoder.queueInputBuffer(decoderInputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            }
                        }
                    }
                    // Decoder output is dequeued only while no buffer is pending and end-of-stream
                    // has not been seen. This keeps decoderOutputInfo describing the pending
                    // buffer until it is used.
                    if (!isDecoderEOS && pendingOutputIndex == -1) {
                        int decoderOutputIndex = audioDecoder.dequeueOutputBuffer(decoderOutputInfo, 10000L);
                        if (decoderOutputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                            // A replaced output buffer array must be fetched again. A format
                            // change's value is not used here, because Sonic's channel count was
                            // fixed before the loop.
                            if (decoderOutputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                decoderOutputBuffers = audioDecoder.getOutputBuffers();
                            } else if (decoderOutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                audioDecoder.getOutputFormat();
                            } else {
                                ByteBuffer decoderOutputBuffer = decoderOutputBuffers[decoderOutputIndex];
                                // Buffers flagged as codec config carry no PCM. They are
                                // released without being passed to the encoder.
                                if ((decoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                    audioDecoder.releaseOutputBuffer(decoderOutputIndex, false);
                                } else {
                                    // The buffer is held, not released, so its bytes stay valid
                                    // until an encoder input buffer is free.
                                    pendingOutputIndex = decoderOutputIndex;
                                }
                            }
                        }
                    }
                    // At most one decoded buffer is pending at a time. pendingOutputIndex keeps it
                    // until an encoder input buffer frees up, and no further decoder output is
                    // dequeued meanwhile. The buffer is released and the index reset to -1 right
                    // after its data is copied.
                    if (pendingOutputIndex != -1) {
                        // If no encoder input buffer is free within 10 ms, the pending buffer
                        // waits for the next pass while the encoder output is drained.
                        int encoderInputIndex = audioEncoder.dequeueInputBuffer(10000L);
                        if (encoderInputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                            ByteBuffer encoderInputBuffer = encoderInputBuffers[encoderInputIndex];
                            // decoderOutputInfo still describes the pending buffer, because no
                            // decoder output was dequeued while it waited. The offset and size
                            // select the valid PCM bytes, which are copied into a heap array.
                            int sampleSize2 = decoderOutputInfo.size;
                            long presentationTimeUs2 = decoderOutputInfo.presentationTimeUs;
                            ByteBuffer decoderOutputBuffer2 = decoderOutputBuffers[pendingOutputIndex];
                            decoderOutputBuffer2.position(decoderOutputInfo.offset);
                            decoderOutputBuffer2.limit(decoderOutputInfo.offset + sampleSize2);
                            byte[] data = new byte[decoderOutputInfo.size];
                            decoderOutputBuffer2.get(data, 0, sampleSize2);
                            // Convert the source PCM to the bit depth and channel count of the video's audio.
                            byte[] bitDepthConverted = null;
                            byte[] channelConverted = null;
                            // The bit depth is passed as bytes per sample. For example, 24-bit to
                            // 16-bit passes 3 and 2. Channel conversion uses the target sample
                            // width because it runs on the output of the bit depth step whenever
                            // that step ran.
                            if (!formatMatch) {
                                if (sourceVideoAudioFormat.needsBitDepthConvert()) {
                                    bitDepthConverted = AudioFormatUtils.convertBitDepth(sourceVideoAudioFormat.bitDepth / 8, audioFormat.bitDepth / 8, data);
                                }
                                if (sourceVideoAudioFormat.needsChannelConvert()) {
                                    channelConverted = AudioFormatUtils.convertChannels(sourceVideoAudioFormat.channels, audioFormat.channels, audioFormat.bitDepth / 8, bitDepthConverted == null ? data : bitDepthConverted);
                                }
                            }
                            // The most converted form wins: channel-converted data, then
                            // bit-depth-converted data, then the original decoded bytes.
                            byte[] finalData;
                            if (channelConverted == null) {
                                if (bitDepthConverted == null) {
                                    finalData = data;
                                } else {
                                    finalData = bitDepthConverted;
                                }
                            } else {
                                finalData = channelConverted;
                            }
                            int size = finalData.length;
                            // Sonic may hold input back, so availableBytes can be 0 on early
                            // buffers. In that case an empty buffer is queued, still carrying the
                            // decoder's flags.
                            sonic.putBytes(finalData, size);
                            int outputSize = sonic.availableBytes();
                            if (outputSize >= 0) {
                                byte[] outBuffer = new byte[outputSize];
                                sonic.receiveBytes(outBuffer, outputSize);
                                // After put, the position already equals outputSize. flip then
                                // sets the limit to outputSize and the position to 0, so exactly
                                // the Sonic output is copied into the encoder buffer.
                                sonicBuffer.clear();
                                sonicBuffer.put(outBuffer);
                                sonicBuffer.position(outputSize);
                                sonicBuffer.flip();
                                if (size >= 0) {
                                    encoderInputBuffer.clear();
                                    encoderInputBuffer.position(0);
                                    encoderInputBuffer.put(sonicBuffer);
                                    // Timestamps are divided by speed to match the retimed audio.
                                    // For example, 2000000 µs at speed 2.0 becomes 1000000 µs.
                                    // Forwarding the decoder's flags carries the end-of-stream
                                    // flag into the encoder on the same buffer.
                                    audioEncoder.queueInputBuffer(encoderInputIndex, 0, outputSize, (long) (presentationTimeUs2 / speed), decoderOutputInfo.flags);
                                }
                            }
                            // The decoder buffer is released only after its data has been copied.
                            // Resetting the index lets the next decoded buffer be dequeued.
                            audioDecoder.releaseOutputBuffer(pendingOutputIndex, false);
                            pendingOutputIndex = -1;
                            if ((decoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                isDecoderEOS = true;
                            }
                        }
                    }
                    // Encoder output is drained on every pass, so the encoder frees input buffers
                    // for the pending data.
                    if (!isEncoderEOS) {
                        int encoderOutputIndex = audioEncoder.dequeueOutputBuffer(encoderOutputInfo, 10000L);
                        if (encoderOutputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                            if (encoderOutputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                encoderOutputBuffers = audioEncoder.getOutputBuffers();
                            } else if (encoderOutputIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                ByteBuffer encoderOutputBuffer = encoderOutputBuffers[encoderOutputIndex];
                                // Codec config output is not written as a sample, because the
                                // muxer track was added from the encoder's output format.
                                if ((encoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                    audioEncoder.releaseOutputBuffer(encoderOutputIndex, false);
                                } else {
                                    // Only non-empty samples with a strictly increasing timestamp
                                    // are written. For example, a second sample at the same
                                    // timestamp as the last one is dropped, and so is an empty
                                    // end-of-stream buffer.
                                    if (encoderOutputInfo.size != 0 && encoderOutputInfo.presentationTimeUs > lastEncodeTime) {
                                        muxer.writeSampleData(muxerTrack, encoderOutputBuffer, encoderOutputInfo);
                                        lastEncodeTime = encoderOutputInfo.presentationTimeUs;
                                    }
                                    // End-of-stream is read from the flags after the write check,
                                    // so a final buffer that carries data is still written before
                                    // the loop stops.
                                    if ((encoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                        isEncoderEOS = true;
                                    }
                                    audioEncoder.releaseOutputBuffer(encoderOutputIndex, false);
                                }
                            } else {
                                // A second format change after the muxer track was added is a failure.
                                if (muxerTrack >= 0) {
                                    formatChangedAgain = true;
                                    break;
                                }
                                newFormat = audioEncoder.getOutputFormat();
                            }
                        }
                    }
                    // The muxer track can only be added, and the muxer started, once the encoder
                    // has reported its output format. From then on muxerTrack holds the
                    // returned track index. Its being non-negative is what marks any later format
                    // change as a failure.
                    if (newFormat != null && !muxerRunning) {
                        muxerTrack = muxer.addTrack(newFormat);
                        muxer.start();
                        muxerRunning = true;
                    }
                }
                // Reaching this line after encoder end-of-stream counts as success. Only a second
                // format change turns the result into null.
                MediaResult multimediaResult = formatChangedAgain ? null : new MediaResult(0, "");
                // Each resource is released in its own try, so a failure in one release is logged
                // and does not skip the others. Codecs and the muxer are stopped before they are
                // released.
                if (videoExtractor != null) {
                    try {
                        videoExtractor.release();
                    } catch (Exception e) {
                        LogUtil.logException(e);
                    }
                }
                if (audioExtractor != null) {
                    try {
                        audioExtractor.release();
                    } catch (Exception e2) {
                        LogUtil.logException(e2);
                    }
                }
                if (audioDecoder != null) {
                    try {
                        audioDecoder.stop();
                        audioDecoder.release();
                    } catch (Exception e3) {
                        LogUtil.logException(e3);
                    }
                }
                if (audioEncoder != null) {
                    try {
                        audioEncoder.stop();
                        audioEncoder.release();
                    } catch (Exception e4) {
                        LogUtil.logException(e4);
                    }
                }
                if (muxer != null) {
                    try {
                        muxer.stop();
                        muxer.release();
                    } catch (Exception e5) {
                        LogUtil.logException(e5);
                    }
                }
                return multimediaResult;
            } catch (Exception e6) {
                LogUtil.logException(e6);
                if (videoExtractor != null) {
                    try {
                        videoExtractor.release();
                    } catch (Exception e7) {
                        LogUtil.logException(e7);
                    }
                }
                if (audioExtractor != null) {
                    try {
                        audioExtractor.release();
                    } catch (Exception e8) {
                        LogUtil.logException(e8);
                    }
                }
                if (audioDecoder != null) {
                    try {
                        audioDecoder.stop();
                        audioDecoder.release();
                    } catch (Exception e9) {
                        LogUtil.logException(e9);
                    }
                }
                if (audioEncoder != null) {
                    try {
                        audioEncoder.stop();
                        audioEncoder.release();
                    } catch (Exception e10) {
                        LogUtil.logException(e10);
                    }
                }
                if (muxer != null) {
                    try {
                        muxer.stop();
                        muxer.release();
                    } catch (Exception e11) {
                        LogUtil.logException(e11);
                    }
                }
                return null;
            }
        } catch (Throwable th) {
            if (videoExtractor != null) {
                try {
                    videoExtractor.release();
                } catch (Exception e12) {
                    LogUtil.logException(e12);
                }
            }
            if (audioExtractor != null) {
                try {
                    audioExtractor.release();
                } catch (Exception e13) {
                    LogUtil.logException(e13);
                }
            }
            if (audioDecoder != null) {
                try {
                    audioDecoder.stop();
                    audioDecoder.release();
                } catch (Exception e14) {
                    LogUtil.logException(e14);
                }
            }
            if (audioEncoder != null) {
                try {
                    audioEncoder.stop();
                    audioEncoder.release();
                } catch (Exception e15) {
                    LogUtil.logException(e15);
                }
            }
            if (muxer != null) {
                try {
                    muxer.stop();
                    muxer.release();
                } catch (Exception e16) {
                    LogUtil.logException(e16);
                }
            }
            throw th;
        }
    }

    /**
     * The decoder is chosen by the track's MIME type, configured with the track format and no
     * output surface, and returned already started.
     */
    private static MediaCodec createDecoder(MediaFormat inputFormat) throws IOException {
        MediaCodec decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
        decoder.configure(inputFormat, null, null, 0);
        decoder.start();
        return decoder;
    }

    /**
     * The returned encoder is already started, and the caller owns stop() and release().
     */
    private static MediaCodec createEncoder(MediaCodecInfo codecInfo, MediaFormat mediaFormat) throws IOException {
        // The encoder is created by the name of the codec that findEncoderForMime returned, and
        // configured with the encode flag.
        MediaCodec encoder = MediaCodec.createByCodecName(codecInfo.getName());
        encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        return encoder;
    }

    /**
     * The source value is copied only when it is present and positive. Otherwise defValue is used.
     * For example, a sample rate of 48000 in the source is kept, while a missing or zero value
     * writes defValue. A null destination leaves nothing to set.
     */
    private static void copyIntegerKey(MediaFormat srcFormat, MediaFormat dstFormat, String key, int defValue) {
        int value = defValue;
        if (srcFormat != null && srcFormat.containsKey(key) && srcFormat.getInteger(key) > 0) {
            value = srcFormat.getInteger(key);
        }
        if (dstFormat != null) {
            dstFormat.setInteger(key, value);
        }
    }

    /**
     * Returns the index of the first track whose MIME type starts with audio/ and selects it on
     * the extractor. It returns -1 when the file has no audio track.
     */
    private static int selectAudioTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat mediaFormat = extractor.getTrackFormat(i);
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans the device codec list and returns the first encoder whose supported types include
     * mime, compared without case. It returns null when no encoder matches.
     */
    private static MediaCodecInfo findEncoderForMime(String mime) {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo codec = MediaCodecList.getCodecInfoAt(i);
            if (codec.isEncoder()) {
                String[] types = codec.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mime)) {
                        return codec;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Concatenates the recorded files as they are, with no sticker or retiming work. needAudio
     * tells concatVideos whether to keep audio. It returns code 1 when no file exists, and null
     * when the lone file disappears before the copy or the copy fails.
     */
    private static MediaResult mergeVideoList(List<VideoRecordInfo> recordInfos, boolean needAudio, String finalPath) {
        MediaResult multimediaResult = null;
        List<String> videoList = new ArrayList<>();
        for (VideoRecordInfo recordInfo : recordInfos) {
            // Null entries and missing files are skipped. For example, 3 infos with one deleted
            // file produce a 2-file concatenation.
            if (recordInfo != null && FileUtils.isFileExists(recordInfo.getVideoPath())) {
                videoList.add(recordInfo.getVideoPath());
            }
        }
        if (ListUtils.isListEmpty(videoList)) {
            return new MediaResult(1, "");
        }
        if (videoList.size() > 1) {
            multimediaResult = MediaProcessor.getInstance().concatVideos(videoList, finalPath, needAudio);
        } else {
            File videoListFirstFile = new File(videoList.get(0));
            if (videoListFirstFile.exists()) {
                // A single clip that keeps its audio is copied directly. Without audio it still
                // goes through concatVideos with needAudio false.
                if (needAudio) {
                    try {
                        FileUtils.copyFile(videoListFirstFile, new File(finalPath));
                        multimediaResult = new MediaResult(0, "");
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                        multimediaResult = null;
                    }
                } else {
                    multimediaResult = MediaProcessor.getInstance().concatVideos(videoList, finalPath, false);
                }
            }
        }
        return multimediaResult;
    }

    /**
     * Uses the same test that mergeRecordings applies to needUseAudio, so callers can tell ahead
     * of time whether the recorded audio will end up in the output.
     */
    public static boolean needsRecordedAudio(String musicPath, List<StickerItem> stickerItemList) {
        return hasVideoSticker(stickerItemList) || !isMusicAvailable(musicPath);
    }

    /**
     * Music counts as available only when the path is non-empty and a file or directory exists
     * there.
     */
    public static boolean isMusicAvailable(String musicPath) {
        if (!TextUtils.isEmpty(musicPath)) {
            File file = new File(musicPath);
            if (file.exists()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns true at the first item that is a video sticker and whose file getVideoInfo can
     * parse, and stops scanning there. A null or empty list gives false. Each candidate is probed
     * on disk, so this call reads media files.
     */
    public static boolean hasVideoSticker(List<StickerItem> stickerItemList) {
        boolean hasVideoSticker = false;
        if (!ListUtils.isListEmpty(stickerItemList)) {
            Iterator<StickerItem> it = stickerItemList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                StickerItem item = it.next();
                if (item.isVideoSticker()) {
                    boolean videoParseSuccess = MediaProcessor.getInstance().getVideoInfo(item.localPath) != null;
                    if (videoParseSuccess) {
                        hasVideoSticker = true;
                        break;
                    }
                }
            }
        }
        return hasVideoSticker;
    }
}
