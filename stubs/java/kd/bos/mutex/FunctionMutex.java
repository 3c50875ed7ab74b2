// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.mutex;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Lets one caller at a time run the guarded function; in-process here.
 */
public class FunctionMutex implements Closeable {

    private static final ReentrantLock LOCK = new ReentrantLock();

    private FunctionMutex() {
        LOCK.lock();
    }

    public static FunctionMutex create() {
        return new FunctionMutex();
    }

    @Override
    public void close() throws IOException {
        LOCK.unlock();
    }
}
