// Stand-in for the Yuntongxun (RongLianYun) ECSDK's ECHandlerHelper: runs a task on the SDK's worker
// thread (the SDK spells the method postRunnOnThead).
package com.yuntongxun.ecsdk.platformtools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ECHandlerHelper {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ECHandlerHelper");
            t.setDaemon(true);
            return t;
        }
    });

    public void postRunnOnThead(Runnable runnable) {
        WORKER.execute(runnable);
    }
}
