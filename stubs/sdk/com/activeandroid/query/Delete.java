// Stands in for ActiveAndroid's com.activeandroid.query.Delete (not served): starts a DELETE statement.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public Delete() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
