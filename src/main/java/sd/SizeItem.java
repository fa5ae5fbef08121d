package sd;

/**
 * One entry of a kind of data: a file, a contact, a call or an app, or the count of a whole kind
 * (type numbers: 0 photos, 1 videos, 2 contacts, 3 call log, 4 apps, 5 music, 6 documents).
 */
public class SizeItem {
    private int type;
    private int num;
    private long size;
    private String name;
    private String path;
    private boolean selected;
    private Object data;

    /**
     * Whether records of this type stand for a file on the phone that must still be there.
     */
    public static boolean needsFileCheck(int type) {
        return type == 0 || type == 1 || type == 5 || type == 6;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /** How many entries this item counts. */
    public int getTotal() {
        return num;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
