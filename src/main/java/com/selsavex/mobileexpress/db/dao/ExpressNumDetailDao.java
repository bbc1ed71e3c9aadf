/*
 * Stores tracking detail rows for express numbers in mykd.db through the DAO cached by DBHelper,
 * with one shared object from newInstance. Rows are read either by expressNumDetailId or by their
 * parent expressNumId, with the newest first. insert first deletes rows with the same
 * expressNumDetailId, so inserting replaces earlier rows that have that detail id.
 */
package com.selsavex.mobileexpress.db.dao;

import android.content.Context;

import com.selsavex.mobileexpress.db.DBHelper;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNumDetail;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class ExpressNumDetailDao{

    DBHelper dbHelper;

    static ExpressNumDetailDao obj;

    Dao<Tb_ExpressNumDetail, Integer> dao;

    static Context context;

    /**
     * dao is an instance field and is null on any new object, so the DAO lookup always runs here.
     */
    ExpressNumDetailDao(Context inContext){
        if(null == dao) {
            dbHelper = DBHelper.newInstance(inContext);
            try {
                dao = dbHelper.getExpressNumDetailDao();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    public static ExpressNumDetailDao newInstance(Context context) {
        if(null == obj) {
            ExpressNumDetailDao.context = context;
            obj = new ExpressNumDetailDao(context);
        }
        return obj;
    }

    /**
     * Returns rows with the newest time first, or null when the query fails.
     */
    public List<Tb_ExpressNumDetail> getAllExpressNumDetailByExpressNumDetailId(int expressNumDetailId) {
        try {
            return dao.queryBuilder().orderBy("time", false).where().eq("expressNumDetailId", expressNumDetailId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the latest detail for a number: the highest modifyTime, with ties broken by the
     * larger expressNumDetailId. Returns null when there is none or on error.
     */
    public Tb_ExpressNumDetail getNewExpressNumDetailByExpressNumId(int expressNumId) {
        try {
            List<Tb_ExpressNumDetail> list = dao.queryBuilder().orderBy("modifyTime", false).orderBy("expressNumDetailId", false).where().eq("expressNumId", expressNumId).query();

            if(null != list && list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<Tb_ExpressNumDetail> getAllExpressNumDetailByExpressNumId(int expressNumId) {
        try {
            return dao.queryBuilder().orderBy("modifyTime", false).orderBy("expressNumDetailId", false).where().eq("expressNumId", expressNumId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stops at the first failing delete and returns false; rows already deleted stay deleted.
     * Returns true when nothing matched, and also when the lookup failed and gave null.
     */
    public boolean delAllExpressNumDetailByExpressNumDetailId(int expressNumDetailId) {
        List<Tb_ExpressNumDetail> list = getAllExpressNumDetailByExpressNumDetailId(expressNumDetailId);
        if(null != list && list.size() > 0) {
            for(Tb_ExpressNumDetail tempInfo: list) {
                 try {
                    dao.delete(tempInfo);
                }catch (SQLException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The delete step handles its own exceptions and its result is ignored, so the catch here only
     * sees a failing create.
     */
    public boolean insert(Tb_ExpressNumDetail info) {
        try {
            delAllExpressNumDetailByExpressNumDetailId(info.getExpressNumDetailId());

            dao.create(info);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
