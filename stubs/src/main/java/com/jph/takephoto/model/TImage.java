/*
 * Stand-in for TakePhoto's TImage (com.jph.takephoto), which Maven does not serve: where a taken
 * picture was written.
 */
package com.jph.takephoto.model;

public class TImage {

    private final String originalPath;

    private TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public static TImage of(String originalPath) {
        return new TImage(originalPath);
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
