/*
 * Holds one shop product (price text with a currency suffix, title, HTML description, image URL,
 * cart quantity, chosen present and optional special price) and works with greenDAO through a DAO
 * that a DaoSession attaches. Identity rests on the id alone: equals, equality and hashCode each
 * look only at mId. Prices stay as text and become whole numbers only on demand, by stripping the
 * suffix and rounding. free_roll builds a fixed gift product with id 529, which ProductFragment
 * finds in the cart by that id.
 */
package q_web.set24;

import android.util.Log;

import java.util.ArrayList;

import org.greenrobot.greendao.DaoException;

import q_web.set24.dao.DaoSession;
import q_web.set24.dao.ProductDao;

public class Product  {

    private final static String TAG = "GoogleAnalytics";
    /**
     * Defaults to false, so a product built with the no-argument constructor starts out of the
     * cart.
     */
    private Boolean inCart = false;

    private Long mId;
    private String mPrice;
    private String mPrezent;
    private String mTitle;
    private String mDescription;

    /**
     * Returns the stored list itself, so ProductFragment's changes to the checked flags of its
     * entries show up here as well.
     */
    public ArrayList<Present> getPresents() {
        return presents;
    }

    public void setPresents(ArrayList<Present> presents) {
        this.presents = presents;
    }

    private ArrayList<Present> presents;
    private String imageUrl;

    public Integer getQuantity() {
        return quantity;
    }

    public Boolean getInCart() {
        return inCart;
    }

    public void setInCart(Boolean inCart) {
        this.inCart = inCart;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Boolean getHasPresent() {
        return hasPresent;
    }

    public void setHasPresent(Boolean hasPresent) {
        this.hasPresent = hasPresent;
    }

    /**
     * Null until set; ProductFragment sets it from the quantity field just before adding the
     * product to the cart.
     */
    private Integer quantity;
    private Boolean hasPresent;
    private String model;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    private String presentName;
    private String presentOptionid;
    private String PresentOptionValueid;

    /**
     * getId and getMId read the same field, as do the other plain and M-prefixed accessor pairs,
     * so either set can be used.
     */
    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        mId = id;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    public String getPrezent() {
        return mPrezent;
    }

    public void setPrezent(String prezent) {
        mPrezent = prezent;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }
    public void setDescription(String description) {
        mDescription = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPresentOptionValueid() {
        return PresentOptionValueid;
    }

    public void setPresentOptionValueid(String presentOptionValueid) {
        PresentOptionValueid = presentOptionValueid;
    }

    public String getPresentName() {
        return presentName;
    }

    public void setPresentName(String presentName) {
        this.presentName = presentName;
    }

    public String getPresentOptionid() {
        return presentOptionid;
    }

    public void setPresentOptionid(String presentOptionid) {
        this.presentOptionid = presentOptionid;
    }

    @Override
    public String toString() {
        // The parts are joined with no separator, so id 529 with price "1.00 грн" gives "ID:
        // 529Price: 1.00 грнTitle: …".
        return ( "ID: " + getId() + "Price: " + getPrice() + "Title: " + getTitle());
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Product product = (Product) o;

        // Only the id is compared, so two products with the same id but different prices are
        // equal, and two null ids also count as equal.
        if (mId == null ? product.mId != null : !mId.equals(product.mId)) return false;

        return true;
    }

    public boolean equality(Product o){
        // This is the same id test as equals, done with compareTo after logging its result; both
        // ids must be non-null because compareTo is called on them.
        Log.d("TAG", "COMPARETO " + mId.compareTo( o.getMId() ));

        return  (mId.compareTo( o.getMId() ))==0;
    }

    @Override
    public int hashCode() {
         // Only the id is used, to match equals. For id 529 the result is 10 + 2665461 × 529 =
         // 1410028879, which still fits in an int.
         return 10 +  2665461*mId.intValue();
    }

    public int getIntPrice() {
        // Removes the " грн" suffix, parses the rest as a double and rounds half up: "249.50 грн"
        // becomes 249.5 and then 250, and "1.00 грн" becomes 1.
        return (int) Math.round(Double.parseDouble(mPrice.replaceAll(" грн", "")));
    }

    public int getIntSpecialPrice() {
        // Uses the same conversion as getIntPrice but reads specialPrice, so that field must hold
        // a number, with or without the suffix.
        return (int) Math.round(Double.parseDouble(specialPrice.replaceAll(" грн", "")));
    }

    public Product(){}
    /**
     * The presents list, daoSession and myDao are not parameters here, so all three stay null
     * after this constructor.
     */
    public Product(Long mId, String mPrice, String mPrezent, String mTitle, String mDescription, String imageUrl, String model, String presentName, String presentOptionid, String presentOptionValueid, Boolean hasPresent, Integer quantity, String specialPrice, String attribute, Boolean inCart ) {
        this.mId = mId;
        this.mPrice = mPrice;
        this.mPrezent = mPrezent;
        this.mTitle = mTitle;
        this.mDescription = mDescription;
        this.imageUrl = imageUrl;
        this.model = model;
        this.presentName = presentName;
        this.presentOptionid = presentOptionid;
        PresentOptionValueid = presentOptionValueid;
        this.hasPresent = hasPresent;
        this.quantity = quantity;
        this.specialPrice = specialPrice;
        this.attribute = attribute;
        this.inCart = inCart;
    }

    /**
     * Ignores this instance's state and returns a new gift product each call. Its id 529 is what
     * ProductFragment counts to avoid adding a second one. specialPrice and attribute are not set.
     */
    public Product free_roll() {

        Product product = new Product();
        product
                .setModel("9999");
        product
                .setImageUrl("https://shop.example/image/cache/data/roll/rol futomaki s lososem-600x408.jpg");
        product
                .setQuantity(1);
        product
                .setHasPresent(false);
        product
                .setTitle("Ролл \"Футомаки\"");
        product
                .setId(529L);
        product
                .setDescription("<p>Подарочный ролл при заказе через мобильное приложение</p>\n" +
                        "\n" +
                        "<p>Состав: Лосось жареный,сыр плавленный,капуста кимчи</p>\n" +
                        "\n" +
                        "<p>12 кусочков</p>");
        // Uses the same "number грн" format that getIntPrice strips, so this product counts as 1
        // in integer price sums.
        product
                .setPrice("1.00 грн");
        return product;
    }

    public void setSpecialPrice(String specialPrice) {
        this.specialPrice = specialPrice;
    }

    public String getSpecialPrice() {
        return specialPrice;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getAttribute() {
        return attribute;
    }

    /**
     * ProductFragment treats an empty string here as "no special price" and only then leaves the
     * normal price unstruck.
     */
    private String specialPrice;

    private String attribute;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ProductDao myDao;


    public Long getMId() {
        return this.mId;
    }


    public void setMId(Long mId) {
        this.mId = mId;
    }


    public String getMPrice() {
        return this.mPrice;
    }


    public void setMPrice(String mPrice) {
        this.mPrice = mPrice;
    }


    public String getMPrezent() {
        return this.mPrezent;
    }


    public void setMPrezent(String mPrezent) {
        this.mPrezent = mPrezent;
    }


    public String getMTitle() {
        return this.mTitle;
    }


    public void setMTitle(String mTitle) {
        this.mTitle = mTitle;
    }


    public String getMDescription() {
        return this.mDescription;
    }


    public void setMDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which delete, refresh and update throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getProductDao() : null;
    }
}
