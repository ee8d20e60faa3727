// Stands in for ActiveAndroid's com.activeandroid.Model (not served): a row of the table named by
// the subclass's @Table (or its simple name), stored from its @Column fields plus an Id key.
package com.activeandroid;

public abstract class Model {
    private Long mId;

    public Model() {
    }

    /** Row id, null until the model is saved or when it was not loaded from the database. */
    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /** Inserts the row (setting the id) when it has no id, otherwise updates it; returns the id. */
    public final Long save() {
        TableInfo.get(getClass()).save(this);
        return mId;
    }

    /** Deletes this model's row; does nothing for an unsaved model. */
    public final void delete() {
        if (mId != null) {
            TableInfo info = TableInfo.get(getClass());
            ActiveAndroid.getDatabase().delete(TableInfo.quote(info.getName()), "Id=?",
                    new String[]{String.valueOf(mId)});
        }
    }
}
