// Stand-in for TakePhoto 4.0.3: compress.CompressConfig, the limits a picked image is compressed to.
package com.jph.takephoto.compress;

public class CompressConfig {
    private int maxSize = 100 * 1024; // bytes
    private int maxPixel = 1200;      // longest side
    private boolean enableReserveRaw = true;

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public boolean isEnableReserveRaw() {
        return enableReserveRaw;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        /** false: a photo taken with the camera is deleted once its compressed copy is written. */
        public Builder enableReserveRaw(boolean enableReserveRaw) {
            config.enableReserveRaw = enableReserveRaw;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
