// Stand-in for the ad SDK's core xla.zf.license.AsyncExecutor: runs tasks on a background pool.
package xla.zf.license;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncExecutor {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
