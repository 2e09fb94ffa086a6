/*
 * Holds this session's ProductDao, built from a cloned config so that its identity scope belongs
 * to this session alone. DaoMaster passes in its config map, and the session registers the DAO for
 * Product entities.
 */
package q_web.set24.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import q_web.set24.Product;

/**
 * Session of the cart database: holds the ProductDao.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig productDaoConfig;

    private final ProductDao productDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps the identity scope set on the next line from being shared by other
        // sessions built from the same map.
        productDaoConfig = daoConfigMap.get(ProductDao.class).clone();
        productDaoConfig.initIdentityScope(type);

        productDao = new ProductDao(productDaoConfig, this);

        registerDao(Product.class, productDao);
    }

    public ProductDao getProductDao() {
        return productDao;
    }
}
