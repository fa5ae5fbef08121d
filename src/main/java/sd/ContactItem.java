package sd;

import java.util.Objects;

/**
 * A contact: its name and its phone number (the path of its record). Two are equal when both are.
 */
public class ContactItem {
    private final String name;
    private final String path;

    public ContactItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    /** The phone number. */
    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ContactItem && Objects.equals(name, ((ContactItem) o).name) && Objects.equals(path, ((ContactItem) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, path);
    }
}
