/*
 * Opens the app's two SQLite databases and hands out ORMLite DAOs for them. The helper's own
 * database, mykd.db, is created and upgraded through the OrmLiteSqliteOpenHelper callbacks:
 * onCreate builds the express-number, detail and company tables and fills tb_company from the
 * kuaidi.txt asset. The second database, address.db, is copied from a raw resource into the app's
 * databases directory the first time the helper is built, and is then opened directly.
 * getAddressDao reaches it through getOtherDao and that file's own connection source, while the
 * other DAO getters go through the base getDao. One shared instance is kept through newInstance,
 * and each DAO getter caches its DAO after the first call.
 */
package com.selsavex.mobileexpress.db;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.selsavex.mobileexpress.R;
import com.selsavex.mobileexpress.db.table.Tb_Address;
import com.selsavex.mobileexpress.db.table.Tb_Company;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNum;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNumDetail;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;

/**
 * SqiteOpenHelper类
 */

public class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String databaseName = "mykd.db";

    /**
     * Raising this number makes the base helper call onUpgrade the next time mykd.db is opened.
     */
    private static final int databaseVersion = 1;

    // 数据库存放路径
    public static final String DB_DIR = Environment.getDataDirectory()
            .getAbsolutePath() + "/data/com.selsavex.mobileexpress/databases/";

    /**
     * Prebuilt address database copied here from R.raw.address; it is opened outside the helper,
     * so onCreate and onUpgrade never touch it.
     */
    public static final String DB_NAME = "address.db";

    /**
     * Wraps the address.db handle opened in the constructor; only getOtherDao reads it.
     */
    private AndroidConnectionSource connectionSource;

    /**
     * Shared instance returned by newInstance.
     */
    static DBHelper obj;

    /**
     * Context given at construction; onCreate and onUpgrade need it for the assets and the package
     * manager.
     */
    static Context context;

    Dao<Tb_ExpressNum, Integer> expressNumDao;

    Dao<Tb_ExpressNumDetail, Integer> expressNumDetailDao;

    Dao<Tb_Address, Integer> addressDao;

    Dao<Tb_Company, Integer> companyDao;

    /**
     * Lazily filled caches of the base helper's writable and readable handles.
     */
    SQLiteDatabase writeDB, readDB;

    DBHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
        DBHelper.context = context;

        // Creates the databases directory if it is absent, so the copy below has somewhere to
        // write.
        File file = new File(DB_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }

        File readFilePath = new File(file, DB_NAME);
        // Copying only when the file is missing keeps rows written to address.db on earlier runs.
        // If the copy throws, the error is only printed and the open below still runs.
        if (!readFilePath.exists()) {
            try {
                loadFile(context, readFilePath, R.raw.address);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Read-write without CREATE_IF_NECESSARY, so the file must already exist here.
        SQLiteDatabase readDatabase = SQLiteDatabase.openDatabase(
                readFilePath.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Kept for getOtherDao, so DAOs made there work on address.db rather than mykd.db.
        connectionSource = new AndroidConnectionSource(readDatabase);

    }

    /**
     * Lazily builds one shared helper; later calls return it and ignore their context argument.
     */
    public static DBHelper newInstance(Context context) {
        if (obj == null) {
            obj = new DBHelper(context);
        }
        return obj;
    }

    /**
     * Runs when mykd.db is first created. Table creation and company seeding share one try block,
     * so the first failure skips the remaining steps and is only printed.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Tb_ExpressNum.class);
            TableUtils.createTable(connectionSource, Tb_ExpressNumDetail.class);
            TableUtils.createTable(connectionSource, Tb_Company.class);
            // 返回一个InputStream对象，从文件中读取数据
            InputStream is = context.getAssets().open("kuaidi.txt");
            // InputStreamReader是低级的流，是用来读字符的，是字节流通向字符流的桥梁，它使用默认的字符集读字节并将其解码为字符。
            InputStreamReader isr = new InputStreamReader(is);
            // 过滤流
            BufferedReader br = new BufferedReader(isr);
            // 将读取的数据暂时赋值给line
            String line = null;
            // Each line is split at its first tab: the text before it is the code and the trimmed
            // rest is the name, so "abc\tSome Name" gives com "abc" and name "Some Name". Lines
            // without a tab are skipped.
            while ((line = br.readLine()) != null) {
                int pos = line.indexOf("\t");
                // 判断该行是否含有制表符
                if (pos != -1) {
                    String com = line.substring(0, pos);
                    String name = line.substring(pos).trim();
                    String sql = "insert into tb_company (com,name) values (?,?)";
                    // Inserts through the raw database handle with bound parameters, not through
                    // the company DAO.
                    database.execSQL(sql, new Object[]{com, name});
                    System.err.println("===" + sql);
                }
            }
            br.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Drops the number and detail tables, with errors ignored if they are absent. Then it deletes
     * every file in the app's shared_prefs directory and calls onCreate(database), which the base
     * helper forwards to the two-argument onCreate to rebuild the tables and reseed the companies.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, Tb_ExpressNum.class, true);
            TableUtils
                    .dropTable(connectionSource, Tb_ExpressNumDetail.class, true);
            PackageManager pm = context.getPackageManager();
            String pkgName = "";
            try {
                pkgName = pm.getPackageInfo(context.getPackageName(), 0).packageName;
                // The prefs path is built from the resolved package name; a missing directory
                // makes listFiles return null, which the check below handles.
                File file = new File("/data/data/" + pkgName + "/shared_prefs/");
                File[] prefs = file.listFiles();
                if (prefs != null) {
                    for (File pref : prefs) {
                        pref.delete();
                    }
                }
                file.deleteOnExit();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            onCreate(database);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * getDao resolves the class through the base helper's own connection source, so this DAO and
     * the detail and company DAOs below work on mykd.db.
     */
    public Dao<Tb_ExpressNum, Integer> getExpressNumDao() throws SQLException {
        if (expressNumDao == null) {
            expressNumDao = getDao(Tb_ExpressNum.class);
        }
        return expressNumDao;

    }

    public Dao<Tb_ExpressNumDetail, Integer> getExpressNumDetailDao()
            throws SQLException {
        if (expressNumDetailDao == null) {
            expressNumDetailDao = getDao(Tb_ExpressNumDetail.class);
        }
        return expressNumDetailDao;

    }

    public Dao<Tb_Company, Integer> getCompanyDao() throws SQLException {
        if (companyDao == null) {
            companyDao = getDao(Tb_Company.class);
        }
        return companyDao;

    }

    /**
     * Builds a DAO on the address.db connection source; returns null if that source was never set.
     */
    public <D extends Dao<T, ?>, T> D getOtherDao(Class<T> clazz)
            throws SQLException {
        if (connectionSource != null) {
            return DaoManager.createDao(connectionSource, clazz);
        }
        return null;
    }

    /**
     * Cached after the first call; unlike the other getters it goes through getOtherDao, so it
     * reads address.db.
     */
    public Dao<Tb_Address, Integer> getAddressDao() throws SQLException {
        if (addressDao == null) {
            addressDao = this.getOtherDao(Tb_Address.class);
        }
        return addressDao;

    }

    /**
     * Both handles come from the base helper, so they refer to mykd.db, not address.db.
     */
    public SQLiteDatabase getWriteDB() {
        if (writeDB == null) {
            writeDB = getWritableDatabase();
        }
        return writeDB;
    }

    public SQLiteDatabase getReadDB() {
        if (readDB == null) {
            readDB = getReadableDatabase();
        }
        return readDB;
    }

    /**
     * Copies a raw resource byte for byte into outfile in 1024-byte chunks, overwriting any
     * existing file; the loop ends once read returns no more bytes.
     */
    public static void loadFile(Context con, File outfile, int fileId)
            throws IOException {
        InputStream in = con.getResources().openRawResource(fileId);
        FileOutputStream out = new FileOutputStream(outfile);
        byte[] buff = new byte[1024];
        int i = 0;
        while ((i = in.read(buff)) > 0) {
            out.write(buff, 0, i);
        }
        out.close();
        in.close();
    }
}
