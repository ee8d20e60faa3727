/*
 * Manages the local Product table through ActiveAndroid. initData seeds sample rows inside one
 * transaction. The other methods save a single product, read all rows or filter them by type or
 * pid, and delete the rows of one type.
 */
package com.welvozo.happy.manager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.welvozo.comn.model.Product;

import java.util.List;

public class ProductMgr {
    public void initData() {
        // Seeding runs unless more than 100 rows exist. With 0 rows it adds 100, and with exactly
        // 100 it adds another 100.
        if (new Select().from(Product.class).count() > 100) {
            return;
        }
        ActiveAndroid.beginTransaction();

        try {
            for (int i = 0; i < 100; i++) {
                Product p = new Product();

                p.setName("商品名称好长好长好长" + i);
                p.setDes("商品描述好长好长好长" + i);
                // For i = 5 the price text is "5.00" and the sales text is "5".
                p.setPrice(i + ".00");
                p.setSales("" + i);
                p.setPic("http://heilongjiang.sinaimg.cn/2012/0217/U7343P1274DT20120217174903.jpg");
                p.save();
            }

            // Without this mark endTransaction rolls back every insert. An exception in the loop
            // skips this line, so nothing is committed.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public boolean save(Product p) {
        try {
            p.save();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void delAll(String type) {
        new Delete().from(Product.class).where("type=?", type).execute();
    }

    public List<Product> getAll() {
        return new Select().from(Product.class).execute();
    }

    public List<Product> getByType(String type) {
        return new Select().from(Product.class).where("type=?", type).execute();
    }

    public Product getById(String pid) {
        return new Select().from(Product.class).where("pid=?", pid).executeSingle();
    }
}
