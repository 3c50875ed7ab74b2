// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.threads;

import java.util.concurrent.ExecutorService;

import kd.bos.context.RequestContext;

public class ThreadPool {

    private final ExecutorService executor;

    ThreadPool(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Runs the task on a pool thread with the RequestContext it was handed.
     */
    public void execute(Runnable task, RequestContext ctx) {
        executor.execute(() -> {
            RequestContext.set(ctx);
            try {
                task.run();
            } finally {
                RequestContext.set(null);
            }
        });
    }
}
