package kd.ai.cbp;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;

import aiplatform.DialogPlatform;
import host.Host;
import kd.bos.db.DB;
import kd.bos.entity.cache.AppCache;
import kd.bos.form.FormView;
import kd.bos.param.ParameterWriter;

/**
 * A fresh host with the seeded user logged in, and the dialog platform replacement at aiserver.
 */
public abstract class PlatformTestBase {

    protected DialogPlatform platform;

    @Before
    public void startHost() throws Exception {
        Host.boot();
        Host.login(1001L);
        platform = DialogPlatform.start();
        ParameterWriter.saveSmallKParameter(Collections.singletonMap("aiserver", platform.getUrl()));
    }

    @After
    public void stopPlatform() throws Exception {
        awaitAsyncInit();
        platform.stop();
    }

    /**
     * Opens the form within the init cooldown, so that it starts no async init.
     */
    protected static FormView openInCooldown(String formId) {
        AppCache.get("cbp").put("last_init_try_time", System.currentTimeMillis());
        return Host.open(formId);
    }

    protected static int initRows() {
        return DB.query("xiaok_init", "SELECT id FROM xiaok_init").size();
    }

    /**
     * Waits until no async init of InitUtil is running.
     */
    protected static void awaitAsyncInit() throws InterruptedException {
        for (int i = 0; i < 100 && AppCache.get("cbp").get("last_init_ing_time", Long.class) != null; i++) {
            Thread.sleep(100);
        }
    }
}
