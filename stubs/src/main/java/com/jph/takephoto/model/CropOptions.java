/*
 * Stand-in for TakePhoto's CropOptions (com.jph.takephoto), which Maven does not serve: the size a
 * picked picture is cropped to. The stand-in always crops itself, so withOwnCrop is not kept.
 */
package com.jph.takephoto.model;

public class CropOptions {

    private int outputX;
    private int outputY;

    private CropOptions() {
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
