/*
 * Wraps greenDAO's RedPointModelDao, fetched from the DaoManager singleton's session on each call,
 * to save, delete and update red-point records, with no state kept between calls.
 */
package com.zennotro.db;

import com.zennotro.greendao.RedPointModelDao;
import com.zennotro.receiver.redpoint.RedPointModel;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * @Description: RedPointModel数据库操作类
 */

public class RedPonitPresenter {

    public long insertOrUpdate(RedPointModel model){
        long result = 0;
        // A null model writes nothing and returns 0; otherwise the result is the value
        // insertOrReplace returns, which adds a new row or overwrites the one with the same key.
        if (null == model){
            return result;
        }
        RedPointModelDao dao = DaoManager.getInstance().getDaoSession().getRedPointModelDao();
        result = dao.insertOrReplace(model);
        return result;
    }

    public void deleteRedPoint(RedPointModel point){
        if (null != point){
            RedPointModelDao dao = DaoManager.getInstance().getDaoSession().getRedPointModelDao();
            dao.delete(point);
        }
    }

    public void setReaded(long redPointModelId){
        RedPointModelDao dao = DaoManager.getInstance().getDaoSession().getRedPointModelDao();
        QueryBuilder<RedPointModel> query = dao.queryBuilder().where(RedPointModelDao.Properties.Id.eq(redPointModelId));
        RedPointModel unique = query.unique();
        // If no record has this id, nothing is written; a match gets unread set to 1 and is saved
        // back over itself.
        if (unique != null){
            unique.unread = 1;
            dao.insertOrReplace(unique);
        }
    }
}
