// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.dlock;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A named lock that tryLock takes without waiting; close gives it back. In-process here.
 */
public class DLock implements AutoCloseable {

    private static final Set<String> HELD = ConcurrentHashMap.newKeySet();

    private final String key;

    private boolean locked;

    private DLock(String key) {
        this.key = key;
    }

    public static DLock create(String key) {
        return new DLock(key);
    }

    public DLock fastMode() {
        return this;
    }

    public boolean tryLock() {
        locked = HELD.add(key);
        return locked;
    }

    @Override
    public void close() {
        if (locked) {
            HELD.remove(key);
            locked = false;
        }
    }
}
