package com.soltevan.android.network.model;

import java.io.Serializable;

/**
 * Crop request handed to the image chooser inside ImageStorage.
 */
public class ImageOptions implements Serializable {

    /**
     * Public fields with no constructor, so unset sizes stay 0 and isNeedCrop stays false.
     */
    public int cropWidth;
    public int cropHeight;
    public boolean isNeedCrop;
}
