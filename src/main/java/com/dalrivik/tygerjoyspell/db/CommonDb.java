package com.dalrivik.tygerjoyspell.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 *
 * 类描述：db xutils
 */
public class CommonDb  {

	private DbUtils db = null;

	private String dbName = null;
	private Context mContext = null;

	private final int VERSION = 1;

	public CommonDb(Context mcontext, String name) {
		super();
		this.mContext = mcontext;
		this.dbName = name;
	}

	/**
	 * Optional: every other method creates the DbUtils instance lazily if this was never called.
	 */
	public  void onCreate() {
		db = DbUtils.create(mContext, dbName );
	}

	/**
	 * 增
	 */
	public  void add(Object object) {
		if (db == null) {
			db = DbUtils.create(mContext, dbName);
		}
		try {
			db.save(object);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * str is an SQL statement that adds rows, such as an INSERT.
	 */
	public void add1(String str) {
		if (db == null) {
			db = DbUtils.create(mContext, dbName);
		}
		try {
			db.execNonQuery(str);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除单列
	 * field is the id of the row to delete.
	 */
	public void delete(Class clas, String field) {
		if (db == null) {
			db = DbUtils.create(mContext, dbName);
		}
		try {
			db.deleteById(clas, field);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 删除全部
	 */
	public void delete(Class clas) {
		if (db == null) {
			db = DbUtils.create(mContext, dbName);
		}
		try {
			db.deleteAll(clas);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	public  void dropTable() {
		if (db == null) {
			db = DbUtils.create(mContext, dbName );
		}

		try {
			db.dropDb();
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 查找
	 */
	public List<Object> quray(Class clas) {
		if (db == null) {
			db = DbUtils.create(mContext, dbName);
		}
		List<Object> list = null;
		try {
			list = db.findAll(clas);
			if (list != null) {

				for (int i = 0; i < list.size(); i++) {
				}
				return list;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Clears the field, so a later call creates a new instance rather than using the closed one.
	 */
	public void closeDb(){
		if(db!=null){
			db.close();
			db = null;
		}
	}

}
