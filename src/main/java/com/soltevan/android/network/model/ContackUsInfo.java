package com.soltevan.android.network.model;

import java.io.Serializable;

/**
 * Contact-us payload: the service phone and e-mail shown by ContactUsActivity.
 */
public class ContackUsInfo implements Serializable {

    /**
     * Both values stay null unless the answer fills them, so check before showing.
     */
    private String phone;
    private String email;

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
