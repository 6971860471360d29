// Stand-in for the fireking image library's org.fireking.app.imagelib.entity.ImageBean: an image path with a checked flag.
package org.fireking.app.imagelib.entity;

import java.io.Serializable;

public class ImageBean implements Serializable {
    private String path;
    private boolean checked;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
