/*
 * Small SQLite helpers. haveTable queries sqlite_master. executeAssetsSQL reads a UTF-8 asset,
 * cuts it into statements with splitStatements and runs them in one transaction. openDatabase maps
 * /data/data paths onto the app's real data directory. haveTable and executeAssetsSQL open and
 * close their own database, while openDatabase returns an open handle that the caller must close.
 */
package com.telnevan.frame.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * SQLite 工具：判断表是否存在、执行 assets 中的 SQL 脚本、打开数据库文件。
 */
public class DbUtil {

	/**
	 * 应用数据库 dbName 中是否有表 table
	 */
	public static boolean haveTable(Context context, String dbName, String table) {
		SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		Cursor cursor = null;
		try {
			// The table name is bound as an argument, not concatenated. A count(*) query returns
			// exactly one row, so moveToFirst succeeds whenever the query runs.
			cursor = db.rawQuery("select count(*) from sqlite_master where type='table' and name=?", new String[]{table});
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Runs in finally, so the cursor and the database are closed even if the query throws.
			db.close();
		}
	}

	/**
	 * 把 assets 中的 SQL 脚本逐条执行到应用数据库 dbName（同一事务，任一条失败则全部回滚）
	 */
	public static void executeAssetsSQL(Context context, String dbName, String assetsFile) {
		String script;
		try {
			script = readAsset(context, assetsFile);
		} catch (IOException e) {
			e.printStackTrace();
			// If the asset cannot be read, the database is never opened and nothing changes.
			return;
		}
		SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		db.beginTransaction();
		try {
			for (String sql : splitStatements(script)) {
				// 脚本自带的事务语句（如 sqlite3 .dump 的 BEGIN/COMMIT）由这里的事务代替
				String head = sql.toUpperCase(Locale.US);
				// Statements are already stripped of ';'. Any statement starting with BEGIN or
				// COMMIT, in any case, is skipped, because nesting them inside the open
				// transaction would conflict with it.
				if (!head.startsWith("BEGIN") && !head.startsWith("COMMIT")) {
					db.execSQL(sql);
				}
			}
			// Reached only when every statement ran. A RuntimeException from execSQL skips this
			// line, so endTransaction rolls back all the statements.
			db.setTransactionSuccessful();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 打开（没有则创建）指定路径的数据库
	 */
	public static SQLiteDatabase openDatabase(Context context, String path) {
		// 调用方写的是 /data/data/包名/ 下的路径，按应用实际的数据目录打开
		String device = "/data/data/" + context.getPackageName() + "/";
		if (path.startsWith(device)) {
			// Example: for package p, "/data/data/p/databases/a.db" becomes dataDir +
			// "/databases/a.db"; other paths are opened unchanged.
			path = context.getApplicationInfo().dataDir + "/" + path.substring(device.length());
		}
		return SQLiteDatabase.openOrCreateDatabase(path, null);
	}

	private static String readAsset(Context context, String file) throws IOException {
		InputStream in = context.getAssets().open(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * 按 ';' 拆分语句；引号内的 ';' 不算，-- 行注释和块注释去掉
	 */
	static List<String> splitStatements(String script) {
		List<String> statements = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		// quote holds the opening quote character while inside a quoted run, and 0 otherwise.
		// Inside a run everything is copied verbatim, including ';' and "--", and only the same
		// character ends the run; 'it''s' closes and reopens, so the text stays intact.
		char quote = 0;
		int length = script.length();
		for (int i = 0; i < length; i++) {
			char c = script.charAt(i);
			char next = i + 1 < length ? script.charAt(i + 1) : 0;
			if (quote != 0) {
				current.append(c);
				if (c == quote) {
					quote = 0;
				}
			} else if (c == '\'' || c == '"' || c == '`') {
				quote = c;
				current.append(c);
			} else if (c == '-' && next == '-') {
				// Stops with i on the '\n', and the loop's i++ then steps past it. Appending '\n'
				// keeps the tokens on either side of the comment separated.
				while (i < length && script.charAt(i) != '\n') {
					i++;
				}
				current.append('\n');
			} else if (c == '/' && next == '*') {
				int end = script.indexOf("*/", i + 2);
				i = end < 0 ? length : end + 1;
				current.append(' ');
			} else if (c == ';') {
				addStatement(statements, current);
			} else {
				current.append(c);
			}
		}
		// Flushes the last statement, which need not end with ';'.
		addStatement(statements, current);
		return statements;
	}

	private static void addStatement(List<String> statements, StringBuilder current) {
		// Pieces are trimmed, and empty ones, such as those from ";;" or comment-only text, are
		// dropped.
		String sql = current.toString().trim();
		if (sql.length() > 0) {
			statements.add(sql);
		}
		current.setLength(0);
	}
}
