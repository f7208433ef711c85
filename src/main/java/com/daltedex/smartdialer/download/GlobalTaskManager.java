package com.daltedex.smartdialer.download;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.UnifiedListenerManager;

import java.util.List;

/**
 * The app's downloads, over okdownload's unified listener manager: each task's listener is kept
 * until it is detached or, when asked, until the task ends.
 */
public class GlobalTaskManager {
    private static final GlobalTaskManager INSTANCE = new GlobalTaskManager();
    private final UnifiedListenerManager mManager = new UnifiedListenerManager();

    public static GlobalTaskManager getInstance() {
        return INSTANCE;
    }

    public void enqueueTasks(List<DownloadTask> tasks, DownloadListener listener) {
        for (DownloadTask task : tasks) {
            mManager.attachListener(task, listener);
        }
        DownloadTask.enqueue(tasks.toArray(new DownloadTask[0]), mManager.getHostListener());
    }

    public void addAutoRemoveListenersWhenTaskEnd(int[] taskIds) {
        for (int id : taskIds) {
            mManager.addAutoRemoveListenersWhenTaskEnd(id);
        }
    }
}
