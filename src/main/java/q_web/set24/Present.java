/*
 * Plain holder for one present's image, name and price, the two option ids that identify it, and a
 * checked flag used as selection state.
 */
package q_web.set24;

/**
 * One present that can be chosen with a product. Unchecked until setChecked(true).
 */
public class Present {
    private String imageUrl;
    private String name;
    /**
     * Price is kept as text, so any currency suffix stays as it is; no arithmetic is done on it
     * here.
     */
    private String price;
    /**
     * Both option ids are plain strings; nothing in this class parses or checks them.
     */
    private String productOptionsId;
    private String productOptionValueId;
    /**
     * Starts false, as a Java field default; only setChecked changes it.
     */
    private boolean checked;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductOptionsId() {
        return productOptionsId;
    }

    public void setProductOptionsId(String productOptionsId) {
        this.productOptionsId = productOptionsId;
    }

    public String getProductOptionValueId() {
        return productOptionValueId;
    }

    public void setProductOptionValueId(String productOptionValueId) {
        this.productOptionValueId = productOptionValueId;
    }

    /**
     * A boolean getter named get, not is, which matters to any code that looks up accessors by
     * name.
     */
    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
