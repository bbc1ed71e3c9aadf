/*
 * Looks up rows of the prebuilt address table through the address.db DAO obtained from DBHelper.
 * newInstance keeps one shared object. Each query catches its exception, prints it and returns a
 * fallback value instead of throwing.
 */
package com.selsavex.mobileexpress.db.dao;

import android.content.Context;

import com.selsavex.mobileexpress.db.DBHelper;
import com.selsavex.mobileexpress.db.table.Tb_Address;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class AddressDao {

    private Dao<Tb_Address, Integer> addressDao;

    static AddressDao dao;

    DBHelper dbhelper;

    static Context context;

    /**
     * Only newInstance calls this, while dao is still null, so the guard passes on that path; a
     * failing DAO lookup leaves addressDao null.
     */
    AddressDao(Context context) {
        if(null == dao) {
            try {
                dbhelper = DBHelper.newInstance(context);
                addressDao = dbhelper.getAddressDao();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public static AddressDao newInstance(Context context) {
        if(null == dao) {
            dao = new AddressDao(context);
            AddressDao.context = context;
        }
        return dao;
    }


    /**
     * Returns the id of the first row whose names column equals local, or -1 when nothing matches
     * or the query fails.
     */
    public int getIdByLocal(String local){
        try {
            List<Tb_Address> list = addressDao.queryForEq("names", local);
            if (null != list && list.size() > 0) {
                return list.get(0).getId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns the children of pid; for pid 0 the extra level = 1 filter limits the result to
     * top-level rows. Returns null when the query throws.
     */
    public List<Tb_Address> getListByPId(int pid){
        List<Tb_Address> list = null;
        try {
            Where<Tb_Address, Integer> where = addressDao.queryBuilder().where()
                    .eq("pid", pid);
            if(pid == 0) {
                where.and().eq("level", 1);
            }
            list = where.query();
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    public List<Tb_Address> getList(){
        List<Tb_Address> list = null;
        try {
            list = addressDao.queryForAll();
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the name only if the row with this id has level 3; any other level, a missing id or
     * a query error gives the empty string.
     */
    public String getDetailNameById(int provinceId) {
        try {
            Where<Tb_Address, Integer> where = addressDao.queryBuilder().where()
                    .eq("id", provinceId);
            where.and().eq("level", 3);
            List<Tb_Address> list = where.query();
            if (null != list && list.size() > 0) {
                return list.get(0).getNames();
            }
        }catch (SQLException e){
            e.printStackTrace();
        }
        return "";
    }

}
