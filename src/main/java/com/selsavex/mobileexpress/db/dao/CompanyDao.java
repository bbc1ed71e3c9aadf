/*
 * Reads the company table that DBHelper seeds from kuaidi.txt, through one shared object from
 * newInstance. Lookups go by the com code. When a lookup fails it returns the code itself, null,
 * or a null list, and any SQLException is printed instead of thrown.
 */
package com.selsavex.mobileexpress.db.dao;

import android.content.Context;

import com.selsavex.mobileexpress.db.DBHelper;
import com.selsavex.mobileexpress.db.table.Tb_Company;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class CompanyDao {

    private Dao<Tb_Company,Integer> companyDao;

    static CompanyDao dao;

    DBHelper dbhelper;

    static Context context;

    CompanyDao(Context context) {
        if(null == dao) {
            try {

                dbhelper = DBHelper.newInstance(context);
                companyDao = dbhelper.getCompanyDao();

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public static CompanyDao newInstance(Context context) {
        if(null == dao) {
            dao = new CompanyDao(context);
            CompanyDao.context = context;
        }
        return dao;
    }

    /**
     * Maps a code to its display name; when no row matches or the query fails, the code itself is
     * returned so callers still have text to show.
     */
    public String getCompanyName(String com) {
        try {
            List<Tb_Company> companyList = companyDao.queryForEq("com", com);
            if(null != companyList && companyList.size() > 0) {
                return companyList.get(0).getName();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return com;
    }

    /**
     * Returns null when the query fails.
     */
    public List<Tb_Company> queryAll(){
        List<Tb_Company> list = null;
        try {
            list = companyDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Prefixes the returned row's com with 常用 in memory only; nothing is written back, so the
     * stored code stays unchanged unless a caller saves this object. Returns null when no row
     * matches.
     */
    public Tb_Company getTb_CompanyByCom(String com){
        try {
            List<Tb_Company> companyList = companyDao.queryForEq("com", com);
            if(null != companyList && companyList.size() > 0) {
                Tb_Company tb_Company = companyList.get(0);
                tb_Company.setCom("常用"+tb_Company.getCom());
                return tb_Company;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}
