/*
 * Contract for a path view that exposes a GlRenderer path controller, a visibility setter and an
 * enabled flag. The view is attached to a provider that supplies a path string.
 */
package com.baidu.nani.record.record.contract;

import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.record.record.renderer.GlRenderer;

public interface RecordPathContract {
    interface RecordPathView extends Presenter<RecordPathProvider> {

        GlRenderer getPathController();

        void setPathVisible(boolean show);

        boolean isPathEnabled();
    }

    interface RecordPathProvider {
        String getPath();
    }

}
