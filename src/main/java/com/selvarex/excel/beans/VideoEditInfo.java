/*
 * Serializable pair of a path string and a long time; toString prints both and wraps even the
 * numeric time in quotes.
 */
package com.selvarex.excel.beans;

import java.io.Serializable;

public class VideoEditInfo implements Serializable {
    public String path;
    public long time;

    @Override
    public String toString() {
        return "VideoEditInfo{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
