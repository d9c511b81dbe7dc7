/*
 * Builds the session's one red-point DAO from a config cloned out of the shared map, so that
 * identity-scope state set here belongs to this session. It registers the DAO with the base
 * session under the entity class. clear() empties that identity scope, and the getter returns the
 * same DAO each time.
 */
package com.zennotro.greendao;

import com.zennotro.receiver.redpoint.RedPointModel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig redPointModelDaoConfig;

    private final RedPointModelDao redPointModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must have an entry for RedPointModelDao.class, or get returns null and clone
        // throws NullPointerException; the clone also keeps initIdentityScope off the map's own
        // entry.
        redPointModelDaoConfig = daoConfigMap.get(RedPointModelDao.class).clone();
        redPointModelDaoConfig.initIdentityScope(type);

        redPointModelDao = new RedPointModelDao(redPointModelDaoConfig, this);

        registerDao(RedPointModel.class, redPointModelDao);
    }
    
    public void clear() {
        redPointModelDaoConfig.clearIdentityScope();
    }

    public RedPointModelDao getRedPointModelDao() {
        return redPointModelDao;
    }

}
