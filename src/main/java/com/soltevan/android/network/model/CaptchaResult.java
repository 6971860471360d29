package com.soltevan.android.network.model;

import java.io.Serializable;

/**
 * Answer of the verification code request; only status and msg are read.
 */
public class CaptchaResult extends BasicResult implements Serializable {

}
