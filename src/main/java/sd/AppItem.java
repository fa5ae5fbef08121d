package sd;

import android.graphics.drawable.Drawable;

/**
 * A received apk: status 0 not installed, 1 installed in the same or a newer version, 2 the file is newer.
 */
public class AppItem {
    private String name;
    private String path;
    private Drawable icon;
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
