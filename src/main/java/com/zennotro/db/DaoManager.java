/*
 * Lazily created singleton that holds the app's one greenDAO session for zennotro.db. init must
 * run before getDaoSession, which otherwise returns null. Calling init again opens a new helper
 * and replaces the stored session.
 */
package com.zennotro.db;

import android.content.Context;

import com.zennotro.greendao.DaoMaster;
import com.zennotro.greendao.DaoSession;

/**
 * @Description: greenDAO数据库管理，Application启动时调用init打开数据库
 */
public class DaoManager {

    private static final String DB_NAME = "zennotro.db";

    private DaoSession mDaoSession;

    public static DaoManager getInstance() {
        return DaoManagerInstance.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and class
     * initialization makes that thread-safe.
     */
    private static class DaoManagerInstance {
        private static final DaoManager INSTANCE = new DaoManager();
    }

    private DaoManager() {
    }

    /**
     * Opens the database with the application Context and keeps one session.
     */
    public void init(Context context) {
        // DevOpenHelper drops and recreates every table when SCHEMA_VERSION rises, so stored rows
        // are lost on upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        mDaoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
