/*
 * Reports whether cbp data for an account and tenant is initialized and, if not, starts
 * initialization in the background while returning false. Two timestamps in the shared "cbp" app
 * cache coordinate callers: last_init_try_time throttles attempts, and last_init_ing_time marks a
 * run in progress. The marker is set before the task is queued and removed by the task when it
 * ends. A distributed lock around the second check and the submission keeps concurrent requests
 * from queuing duplicate runs. Every call that reaches the initialization path returns false, so
 * true comes only from CbpInfoUtil.isInit.
 */
package kd.ai.cbp.util;

import kd.bos.context.RequestContext;
import kd.bos.dlock.DLock;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;

public class InitUtil {

    private static final Log logger = LogFactory.getLog(InitUtil.class);

    /**
     * Passed through CbpInfoUtil.getAppLockKey to form the name of the distributed lock.
     */
    public static final String INIT_LOCK_KEY = "init.lock";

    // 1小时
    private static final Long ONE_HOUR = 1000 * 60 * 60L;

    // 1分钟
    private static final Long ONE_MINUTE = 1000 * 60L;

    /**
     * One pool shared by every call, so all background runs from this class go through it.
     */
    private static ThreadPool threadPool = ThreadPools.newCachedThreadPool("cbpInitThreadPool", 1, 1);

    /**
     * 判断cbp是否初始化后使用
     *
     * @param accountId
     * @param tenantId
     * @return true-初始化完毕
     */
    public static boolean getThenDoInit(String accountId, String tenantId, boolean ifTest) {

        // 判断是否初始化
        boolean isInit = CbpInfoUtil.isInit(accountId, tenantId);
        if (isInit) {
            // 已经初始化完毕
            return true;
        } else {
            logger.info("初始化开始……");
        }

        // 初始化尝试后四小时内的冷却期
        IAppCache cbpCache = AppCache.get("cbp");
        Long lastInitTryTime = cbpCache.get("last_init_try_time", Long.class);
        // ONE_HOUR * 4 is 14,400,000 ms, so an attempt at time T blocks further attempts until T +
        // 14,400,000 for every caller reading the same "cbp" cache, not just this thread.
        if (lastInitTryTime != null && System.currentTimeMillis() - lastInitTryTime < ONE_HOUR * 4) {
            logger.info("getThenDoInit 冷却期内，没有初始化");
            return false;
        }
        // The try time is stamped before the in-progress and lock checks, so a call that then
        // backs off still opens a new four-hour window.
        cbpCache.put("last_init_try_time", System.currentTimeMillis());


        // 是否在设置初始化中
        Long lastInitIngTime = cbpCache.get("last_init_ing_time", Long.class);
        // A marker older than ONE_MINUTE (60,000 ms) counts as stale, so a marker that was never
        // removed stops blocking after a minute.
        boolean isDoing = lastInitIngTime != null && System.currentTimeMillis() - lastInitIngTime < ONE_MINUTE;
        if (isDoing) {
            logger.info("其他线程的 getThenDoInit 同步进行中……");
            return false;
        }

        // tryLock does not wait: a caller that finds the lock held skips the block and reaches the
        // final return false, and try-with-resources closes the lock on every exit, including the
        // returns inside.
        try (DLock dLock = DLock.create(CbpInfoUtil.getAppLockKey(INIT_LOCK_KEY)).fastMode()) {
            // 避免同一时间多请求调用
            if (dLock.tryLock()) {

                // 再次判断是否在设置初始化中，重复检查一次
                lastInitIngTime = cbpCache.get("last_init_ing_time", Long.class);
                // Re-read under the lock because another request may have set the marker between
                // the first check and taking the lock.
                isDoing = lastInitIngTime != null && System.currentTimeMillis() - lastInitIngTime < ONE_MINUTE;
                if (isDoing) {
                    logger.info("其他线程的 getThenDoInit 同步进行中……");
                    return false;
                }

                // 放到初始化进度中去
                cbpCache.put("last_init_ing_time", System.currentTimeMillis());

                // 启动异步初始化服务，传入RequestContext
                threadPool.execute(new GetThenDoInitSyncRunnable(ifTest, accountId, tenantId), RequestContext.get());

                // 异步初始化尚未完成，返回未初始化
                return false;
            }
        } catch (Exception e) {
            // 记录异常后返回未初始化
            logger.error("getThenDoInit err", e);
            // Failures while creating the lock, locking or submitting the task are logged and
            // reported as not initialized instead of reaching the caller.
            return false;
        }

        // Reached only when tryLock fails.
        return false;
    }

    /**
     * Carries the call's arguments to CbpUtil.doInit on the pool thread.
     */
    private static class GetThenDoInitSyncRunnable implements Runnable {

        boolean ifTest;

        String accountId;

        String tenantId;
        private GetThenDoInitSyncRunnable(boolean ifTest, String accountId, String tenantId) {
            this.ifTest = ifTest;
            this.accountId = accountId;
            this.tenantId = tenantId;
        }

        @Override
        public void run() {
            logger.info("初始化开始：没有初始化");

            try {
                CbpUtil.doInit(accountId, tenantId, ifTest);
            } finally {
                // 移除初始化进度
                IAppCache cbpCache = AppCache.get("cbp");
                // Removed in finally, so a failed doInit lets the next eligible call retry at once
                // instead of waiting out the one-minute marker.
                cbpCache.remove("last_init_ing_time");
            }
        }
    }

}
