package com.cytalix.tutor.component.imagepicker.bean;

import java.io.Serializable;

/**
 * One picked picture: its file path and, once made, the path of its compressed thumbnail. Two items
 * with the same path are equal.
 */
public class ImageItem implements Serializable {
    public String path;
    public String thumbnailPath;

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
