package com.baidu.nani.corelib.widget.recyclerview.refresh.indicator;

/**
 * A one-shot task. Once it completes, further resumes replay only the completion action, until
 * reset().
 */
public abstract class ResumeTask implements Runnable {
    // Runnable that will be called when the task completes.
    private Runnable resumeAction;

    // 0: not started, 1: running, 2: completed
    private byte state = 0;

    public void resume() {
        resumeWith(null);
    }

    // Runs the task if it has not started yet; runs complete() again if it has completed.
    public void resumeWith(Runnable runnable) {
        // A null argument keeps the previously set action.
        if (runnable != null) resumeAction = runnable;
        // Resuming while running (state 1) does nothing.
        switch (state) {
            case 0:
                state = 1;
                run();
                break;
            case 2:
                complete();
                break;
        }
    }

    /**
     * Reset to initial state so this task could be used again.
     */
    public void reset() {
        // The resume action is kept.
        state = 0;
    }

    /**
     * Subclass should call complete() in {@link #run()}.
     */
    public void complete() {
        // The action runs before the state becomes 2. If the action resumes this task again, run()
        // is not repeated.
        if (resumeAction != null) resumeAction.run();
        state = 2;
    }

    public void setResumeAction(Runnable runnable) {
        this.resumeAction = runnable;
    }
}
