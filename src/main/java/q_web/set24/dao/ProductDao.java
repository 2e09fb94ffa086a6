/*
 * Maps Product entities to the PRODUCT table for greenDAO. Each property's index fixes its column:
 * bindValues binds it at index + 1 for SQLite's 1-based parameters, and both readEntity methods
 * read it at cursor offset + index, so the table, the bindings and the readers must keep one
 * order. Booleans are stored as 0/1 integers, and fields that are null become SQL NULL through
 * clearBindings. After an insert, the new row id is written back into the entity's mId.
 */
package q_web.set24.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import q_web.set24.Product;

/**
 * DAO for table "PRODUCT": the cart lines, in the order of Product's 15-argument constructor.
 */
public class ProductDao extends AbstractDao<Product, Long> {

    public static final String TABLENAME = "PRODUCT";

    /**
     * Properties of entity Product.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 is the primary key; property index i binds to statement parameter i + 1 and
         * reads cursor column offset + i.
         */
        public final static Property MId = new Property(0, Long.class, "mId", true, "M_ID");
        public final static Property MPrice = new Property(1, String.class, "mPrice", false, "M_PRICE");
        public final static Property MPrezent = new Property(2, String.class, "mPrezent", false, "M_PREZENT");
        public final static Property MTitle = new Property(3, String.class, "mTitle", false, "M_TITLE");
        public final static Property MDescription = new Property(4, String.class, "mDescription", false, "M_DESCRIPTION");
        public final static Property ImageUrl = new Property(5, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Model = new Property(6, String.class, "model", false, "MODEL");
        public final static Property PresentName = new Property(7, String.class, "presentName", false, "PRESENT_NAME");
        public final static Property PresentOptionid = new Property(8, String.class, "presentOptionid", false, "PRESENT_OPTIONID");
        public final static Property PresentOptionValueid = new Property(9, String.class, "presentOptionValueid", false, "PRESENT_OPTION_VALUEID");
        /**
         * Declared INTEGER in the table; bindValues and readEntity convert it to and from 0/1.
         */
        public final static Property HasPresent = new Property(10, Boolean.class, "hasPresent", false, "HAS_PRESENT");
        /**
         * A nullable Integer column, so a NULL reads back as null, not 0.
         */
        public final static Property Quantity = new Property(11, Integer.class, "quantity", false, "QUANTITY");
        public final static Property SpecialPrice = new Property(12, String.class, "specialPrice", false, "SPECIAL_PRICE");
        public final static Property Attribute = new Property(13, String.class, "attribute", false, "ATTRIBUTE");
        public final static Property InCart = new Property(14, Boolean.class, "inCart", false, "IN_CART");
    }

    /**
     * Handed to every entity in attachEntity.
     */
    private DaoSession daoSession;

    public ProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "PRODUCT" and
        // does nothing when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Properties indexes, because the readers take columns by
        // position. M_ID as INTEGER PRIMARY KEY is SQLite's rowid alias, so a row inserted with it
        // unbound gets a new id.
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUCT\" (" + //
                "\"M_ID\" INTEGER PRIMARY KEY," +
                "\"M_PRICE\" TEXT," +
                "\"M_PREZENT\" TEXT," +
                "\"M_TITLE\" TEXT," +
                "\"M_DESCRIPTION\" TEXT," +
                "\"IMAGE_URL\" TEXT," +
                "\"MODEL\" TEXT," +
                "\"PRESENT_NAME\" TEXT," +
                "\"PRESENT_OPTIONID\" TEXT," +
                "\"PRESENT_OPTION_VALUEID\" TEXT," +
                "\"HAS_PRESENT\" INTEGER," +
                "\"QUANTITY\" INTEGER," +
                "\"SPECIAL_PRICE\" TEXT," +
                "\"ATTRIBUTE\" TEXT," +
                "\"IN_CART\" INTEGER);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Product entity) {
        // Clearing first makes every field skipped below bind as NULL, instead of keeping a value
        // left on a reused statement by an earlier entity.
        stmt.clearBindings();

        // A null mId stays unbound, so an insert lets SQLite assign the rowid.
        Long mId = entity.getMId();
        if (mId != null) {
            stmt.bindLong(1, mId);
        }
        // Each nullable field is bound only when set, at property index + 1; for example mPrice,
        // property 1, binds to parameter 2.
        String mPrice = entity.getMPrice();
        if (mPrice != null) {
            stmt.bindString(2, mPrice);
        }
        String mPrezent = entity.getMPrezent();
        if (mPrezent != null) {
            stmt.bindString(3, mPrezent);
        }
        String mTitle = entity.getMTitle();
        if (mTitle != null) {
            stmt.bindString(4, mTitle);
        }
        String mDescription = entity.getMDescription();
        if (mDescription != null) {
            stmt.bindString(5, mDescription);
        }
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(7, model);
        }
        String presentName = entity.getPresentName();
        if (presentName != null) {
            stmt.bindString(8, presentName);
        }
        String presentOptionid = entity.getPresentOptionid();
        if (presentOptionid != null) {
            stmt.bindString(9, presentOptionid);
        }
        String presentOptionValueid = entity.getPresentOptionValueid();
        if (presentOptionValueid != null) {
            stmt.bindString(10, presentOptionValueid);
        }
        Boolean hasPresent = entity.getHasPresent();
        if (hasPresent != null) {
            // true binds 1 and false binds 0; null stays NULL, so all three states survive a round
            // trip.
            stmt.bindLong(11, hasPresent ? 1L : 0L);
        }
        Integer quantity = entity.getQuantity();
        if (quantity != null) {
            // The Integer is unboxed and widened; for example a quantity of 2 binds as 2L.
            stmt.bindLong(12, quantity);
        }
        String specialPrice = entity.getSpecialPrice();
        if (specialPrice != null) {
            stmt.bindString(13, specialPrice);
        }
        String attribute = entity.getAttribute();
        if (attribute != null) {
            stmt.bindString(14, attribute);
        }
        Boolean inCart = entity.getInCart();
        if (inCart != null) {
            stmt.bindLong(15, inCart ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Product entity) {
        // Wraps the platform statement so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(Product entity) {
        super.attachEntity(entity);
        // Gives the entity its session after the base class has attached it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is M_ID; NULL gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Product readEntity(Cursor cursor, int offset) {
        // Reads 15 consecutive columns starting at offset, in the constructor's argument order;
        // the offset lets the same reader start at any column of the cursor.
        Product entity = new Product( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mPrice
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mPrezent
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mTitle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mDescription
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // model
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // presentName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // presentOptionid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // presentOptionValueid
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // hasPresent
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // quantity
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // specialPrice
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // attribute
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0 // inCart
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Product entity, int offset) {
        // Uses the same mapping as the constructor form, but writes into an existing entity; a
        // field whose column is NULL is set to null, not left unchanged.
        entity.setMId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMPrice(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMPrezent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setModel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPresentName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPresentOptionid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPresentOptionValueid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Any nonzero stored value reads as true, 0 as false, and NULL as null; inCart below works
        // the same way.
        entity.setHasPresent(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setQuantity(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setSpecialPrice(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAttribute(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setInCart(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Product entity, long rowId) {
        // The row id SQLite assigned becomes mId, so later updates and deletes find the row; for
        // example, the first insert into an empty table gets 1.
        entity.setMId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Product entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getMId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Product entity) {
        // True once mId is set, whether by hand or by updateKeyAfterInsert.
        return entity.getMId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update stored rows in place by their key.
        return true;
    }

}
