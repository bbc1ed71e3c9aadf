/*
 * Stores tracked express numbers in mykd.db through the DAO cached by DBHelper, with one shared
 * object from newInstance. Rows are found by expressNumId or by the expressNum and com pair.
 * insert replaces rows with the same pair, updateExpressNum creates or updates a row, and
 * updateExpressNumState marks rows finished. Every method catches SQLException, prints it and
 * returns null, false or 0.
 */
package com.selsavex.mobileexpress.db.dao;

import android.content.Context;

import com.selsavex.mobileexpress.db.DBHelper;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNum;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class ExpressNumDao {

    private Dao<Tb_ExpressNum, Integer> expressNumDao;

    static ExpressNumDao dao;

    DBHelper dbhelper;

    static Context context;

    ExpressNumDao(Context context) {
        if(null == dao) {
            try {

                dbhelper = DBHelper.newInstance(context);
                expressNumDao = dbhelper.getExpressNumDao();

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public static ExpressNumDao newInstance(Context context) {
        if(null == dao) {
            dao = new ExpressNumDao(context);
            ExpressNumDao.context = context;
        }
        return dao;
    }

    /**
     * Unfinished rows (isFinish 0) come before finished ones, and within each group the newest
     * modifyTime comes first.
     */
    public List<Tb_ExpressNum> queryAll() {
        try {
            return expressNumDao.queryBuilder().orderBy("isFinish", true).orderBy("modifyTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Filters on isFinish, newest modifyTime first.
     */
    public List<Tb_ExpressNum> queryAllByisFinish(int isFinish) {
        try {
            return expressNumDao.queryBuilder().orderBy("modifyTime", false).where().eq("isFinish",isFinish).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Groups by com, giving one row per distinct company code; no count column is selected.
     */
    public List<Tb_ExpressNum> queryAllByCount() {
        try {
            return expressNumDao.queryBuilder().groupBy("com").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes every row with this expressNumId and returns true even when none matched; it returns
     * false only when a query or delete throws.
     */
    public boolean delExpressNumById(int expressNumId) {
        try {
            List<Tb_ExpressNum> list = expressNumDao.queryForEq("expressNumId",
                    expressNumId);
            if (null != list && list.size() > 0) {
                for(Tb_ExpressNum expressNum : list){
                    expressNumDao.delete(expressNum);
                }
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Any stored row with the same expressNum and com is deleted before the new one is created, so
     * adding a number again replaces it rather than duplicating it.
     */
    public boolean insert(Tb_ExpressNum info) {
        try {
            Where<Tb_ExpressNum, Integer> where = expressNumDao.queryBuilder()
                    .where().eq("expressNum", info.getExpressNum());
            where.and().eq("com", info.getCom());
            List<Tb_ExpressNum> list = where.query();
            if (null != list && list.size() > 0) {
                for(Tb_ExpressNum expressNum : list){
                    expressNumDao.delete(expressNum);
                }
            }
            expressNumDao.create(info);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Takes the first row in descending expressNumId order, so stored ids 3 and 7 give 7. Returns
     * 0 when the table is empty or the query fails.
     */
    public int getmaxId() {
        int maxId = 0;

        try {
            Tb_ExpressNum expressNum = expressNumDao.queryBuilder().orderBy("expressNumId", false).queryForFirst();

            if (expressNum != null) {
                maxId = expressNum.getExpressNumId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return maxId;
    }

    public Tb_ExpressNum getExpressById(int expressId) {
        try {
            List<Tb_ExpressNum> list = expressNumDao.queryForEq("expressNumId", expressId);
            if (null == list || list.size() <= 0) {
                return null;
            }
            return list.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Upsert keyed on expressNumId: updates when a row with that id exists, otherwise creates one.
     */
    public boolean updateExpressNum(Tb_ExpressNum info){
        try {
            List<Tb_ExpressNum> list = expressNumDao.queryForEq("expressNumId", info.getExpressNumId());
            if (null != list && list.size() > 0) {
                expressNumDao.update(info);
            } else {
                expressNumDao.create(info);
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets isFinish to 1 and modifyTime to now on each matching row, which moves it into the
     * finished group of queryAll. Returns false when no row matches.
     */
    public boolean updateExpressNumState(int expressNumId) {
        try {
            List<Tb_ExpressNum> list = expressNumDao.queryForEq("expressNumId", expressNumId);
            if (null != list && list.size() > 0) {
                for(Tb_ExpressNum expressNum : list){
                    expressNum.setModifyTime(System.currentTimeMillis());
                    expressNum.setIsFinish(1);
                    expressNumDao.update(expressNum);
                }
                return true;
            } else {
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }


}
