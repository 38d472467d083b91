/*
 * Runs raw SQL through the database field inherited from BaseDao and writes the result rows as
 * text into a StringBuilder the caller supplies.
 */
package com.fenvetix.platform.dao;

import android.database.Cursor;

import com.fenvetix.core.dao.BaseDao;

public class DataBaseDao extends BaseDao
{
    public DataBaseDao()
    {
        super();
    }

    // Appends the rows as [{column:value...},...]; returns false when the query found nothing
    public final boolean queryToJson(String sql, String[] selectionArgs, StringBuilder builder)
    {
        boolean found = true;
        Cursor cursor = this.database.rawQuery(sql, selectionArgs);
        int count = cursor.getCount();
        if(count > 0)
        {
            builder.append("[");
            int columnCount = cursor.getColumnCount();
            // Rewinds to before the first row so the first moveToNext lands on row 0.
            cursor.moveToPosition(-1);
            int row = 0;
            while(true)
            {
                if(!cursor.moveToNext())
                {
                    break;
                }
                ++row;
                builder.append("{");
                int column;
                for(column = 0; column < columnCount; ++column)
                {
                    String columnName = cursor.getColumnName(column);
                    String value = cursor.getString(column);
                    if(column > 0)
                    {
                        builder.append(",");
                    }
                    // Names and string values are appended without quotes or escaping, so columns
                    // id=7 and name=Bo give {id:7,name:Bo}; a SQL NULL is appended as the text
                    // null.
                    builder.append(columnName).append(":").append(value);
                }

                builder.append("}");
                // row counts the rows already written, so the comma is left out only after the
                // last of count rows.
                if(row < count)
                {
                    builder.append(",");
                }
            }

            builder.append("]");
            cursor.close();
        }
        else
        {
            cursor.close();
            // The builder is left untouched when no rows matched.
            found = false;
        }

        return found;
    }
}
