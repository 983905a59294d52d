/*
 * Static factories that return CameraController for the camera contract and a
 * VideoPlayerController that wraps a new FollowPlayer.
 */
package com.baidu.nani.record.record.presenter2;

import com.baidu.nani.record.player.FollowPlayer;

public class CameraFactory {
    public static RecordContract.CameraContract create(CameraViewContracts.CameraView iview, int cameraId) {
        return new CameraController(iview, cameraId);
    }

    public static RecordContract.VideoPlayerContract createPlayer() {
        return new VideoPlayerController(new FollowPlayer());
    }
}
