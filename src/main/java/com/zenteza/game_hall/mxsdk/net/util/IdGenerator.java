package com.zenteza.game_hall.mxsdk.net.util;

import java.util.concurrent.atomic.AtomicLong;

public class IdGenerator {
    private static final AtomicLong lastId = new AtomicLong();

    /**
     * Increases by one on every call, across all threads of the process.
     */
    public static long nextId() {
        return lastId.incrementAndGet();
    }
}
