package sd;

/**
 * A product of the web API's product list (JSON fields type and name).
 */
public class Product {
    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
