package com.welteren.gcd10000.core.global;

import com.welteren.gcd10000.core.entity.VideoMemory;

import java.util.HashMap;
import java.util.Map;

/**
 * Decoder output buffers: one shared main buffer (up to 1920x1080) and one per stream key.
 */
public class VideoMemoryManage {
    /**
     * Made lazily under the class lock in getInstance.
     */
    private static VideoMemoryManage instance;
    /**
     * Allocated with the manager (about 4 MB) and never replaced here.
     */
    public VideoMemory mainVideoMemory = new VideoMemory(1920, 1080);
    private final Map<String, VideoMemory> memories = new HashMap<>();

    public static synchronized VideoMemoryManage getInstance() {
        if (instance == null) {
            instance = new VideoMemoryManage();
        }
        return instance;
    }

    /**
     * The buffer of key, made (again) when it is smaller than width x height; null without a size.
     */
    public synchronized VideoMemory getVideoMemory(String key, int width, int height) {
        // Callers must handle null for zero or negative sizes.
        if (width <= 0 || height <= 0) {
            return null;
        }
        VideoMemory memory = memories.get(key);
        // Buffers only grow: 640 x 480 after 1280 x 720 reuses the 1,843,200-byte buffer. m_width
        // and m_height are left to the caller.
        if (memory == null || memory.out_datas.length < width * height * 2) {
            memory = new VideoMemory(width, height);
            memories.put(key, memory);
        }
        return memory;
    }
}
