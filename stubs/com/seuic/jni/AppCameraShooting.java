/*
 * Stand-in for the app's native mp4 recorder (no registry serves it): the H.264 frames handed in
 * are gathered in a raw Annex B file beside the target, and mp4close packs them into the mp4 with
 * the served isoparser (mp4parser) muxer. Video only, as the app calls it. Only the called members.
 */
package com.seuic.jni;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.h264.H264TrackImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppCameraShooting {
    private static String path;
    private static File raw;
    private static FileOutputStream out;
    private static long timescale;
    private static int fps;

    /** Starts a recording into the mp4 at mp4Path; returns 0, or -1 when the file can't be made. */
    public static synchronized int mp4init(String mp4Path, int mode, int width, int height, int timeScale, int frameRate) {
        try {
            path = mp4Path;
            raw = new File(mp4Path + ".h264");
            out = new FileOutputStream(raw);
            timescale = timeScale;
            fps = frameRate > 0 ? frameRate : 10;
            return 0;
        } catch (IOException e) {
            out = null;
            return -1;
        }
    }

    /** Adds one Annex B frame; returns 0, or -1 without an open recording. */
    public static synchronized int mp4packVideo(byte[] data, int size, int keyFrame) {
        try {
            if (out == null) {
                return -1;
            }
            out.write(data, 0, size);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Writes the mp4; returns 0, or -1 when there was nothing (or nothing usable) to write. */
    public static synchronized int mp4close() {
        if (out == null) {
            return -1;
        }
        try {
            out.close();
            out = null;
            FileDataSourceImpl source = new FileDataSourceImpl(raw);
            Movie movie = new Movie();
            movie.addTrack(new H264TrackImpl(source, "eng", timescale, (int) (timescale / fps)));
            Container mp4 = new DefaultMp4Builder().build(movie);
            try (FileOutputStream file = new FileOutputStream(path)) {
                mp4.writeContainer(file.getChannel());
            }
            source.close();
            return 0;
        } catch (Exception e) {
            return -1;
        } finally {
            raw.delete();
        }
    }
}
