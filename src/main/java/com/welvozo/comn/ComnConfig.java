package com.welvozo.comn;

/**
 * App-wide settings shared by the comn code.
 */
public class ComnConfig {
    /**
     * Folder (below external storage) for cropped and uploaded images. Same folder as the
     * framework's BaseInitData.ImageFrameCacheDir, from which ClientAdAddImageUI reads the picture.
     */
    public static String ImageFrameCacheDir = "ImageFrameCache";
}
