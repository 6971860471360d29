package com.soltevan.android.network.model;

import java.io.Serializable;

/**
 * Upload answer payload; no member is read.
 */
public class UploadResult implements Serializable {

}
