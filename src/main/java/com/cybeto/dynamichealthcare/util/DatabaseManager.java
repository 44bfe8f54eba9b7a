/*
 * Keeps the shopping cart in a local SQLite table, one row per product and variant pair, with
 * prices held as text. addProduct inserts rows directly. increaseQuantityByOne first reads the
 * current quantity through getQuantityByIdAndVariant, then either updates that row or inserts a
 * new one. Reads return counts, sums or open cursors. Updates and deletes report success only when
 * exactly one row changed.
 */
package com.cybeto.dynamichealthcare.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cybeto.dynamichealthcare.product.AddProductPojo;

public class DatabaseManager extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * the cart and everything in it.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "DynamicHealthcareDatabase";
    private static final String TABLE_CART = "cart";

    private static final String ID = "id";
    private static final String PRODUCT_ID = "productId";
    private static final String PRODUCT_NAME = "productName";
    private static final String PRODUCT_PRICE = "productPrice";
    private static final String QUANTITY = "quantity";
    private static final String TOTAL_PRICE = "totalPrice";
    private static final String PRODUCT_IMAGE = "productImage";
    private static final String PRODUCT_VARIANTS = "productVariants";

    public DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate ( SQLiteDatabase db){
        // Column order matters: totalItemPrice reads productPrice as index 3 and quantity as index
        // 4 of SELECT *, after id, productId and productName.
        String CREATE_TABLE_CART = "CREATE TABLE " + TABLE_CART + " (\n" +
                        "    id INTEGER NOT NULL CONSTRAINT cart_pk PRIMARY KEY AUTOINCREMENT,\n" +
                        "    productId INTEGER NOT NULL,\n" +
                        "    productName varchar(200) NOT NULL,\n" +
                        "    productPrice varchar(200) NOT NULL,\n" +
                        "    quantity INTEGER NOT NULL,\n" +
                        "    totalPrice varchar(200) NOT NULL,\n" +
                        "    productImage TEXT,\n" +
                        "    productVariants TEXT\n" +
                        ");";
        db.execSQL(CREATE_TABLE_CART);
    }

    @Override
    public void onUpgrade ( SQLiteDatabase db, int oldVersion, int newVersion){
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART + ";");
        // Create tables again
        onCreate(db);
    }

    public boolean addProduct(AddProductPojo obj){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(PRODUCT_ID, obj.getProductId());
        values.put(PRODUCT_NAME, obj.getProductName());
        values.put(PRODUCT_PRICE, obj.getProductPrice());
        values.put(QUANTITY, obj.getQuantity());
        values.put(TOTAL_PRICE, obj.getTotalPrice());
        values.put(PRODUCT_IMAGE, obj.getProductImage());
        values.put(PRODUCT_VARIANTS, obj.getVariants());

        // insert reports a failed row, such as a NOT NULL column given null, as -1, which becomes
        // false here.
        long rowId = db.insert(TABLE_CART, null, values);
        if (rowId == -1)
            return false;
        else
            return true;
    }

    public int itemNumberInCart(){
        // Every row is loaded only to be counted, so the result is the number of cart rows, not
        // the sum of their quantities.
        String countQuery = "SELECT  * FROM " + TABLE_CART;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    public float totalItemPrice(){
        float totalPrice = 0;
        String selectAll = "SELECT * FROM " + TABLE_CART;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectAll, null);

        while(cursor.moveToNext()){
            // Each row adds quantity times the parsed unit price, for example 3 * "12.50" = 37.5.
            // The stored totalPrice column is not used, and a price that is not a number makes
            // parseFloat throw.
            totalPrice += cursor.getInt(4) * Float.parseFloat(cursor.getString(3));
        }
        cursor.close();

        return totalPrice;
    }

    /**
     * The cursor is returned open, and the caller must close it.
     */
    public Cursor getAllProduct(){
        String selectAll = "SELECT * FROM " + TABLE_CART;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectAll, null);
        return cursor;
    }

    public Cursor getProductById(int productId){
        // productId is an int, so concatenating it yields only digits. With several variants of
        // one product the cursor holds them all but is positioned on the first; with none it is
        // empty.
        String selectById = "SELECT * FROM " + TABLE_CART + " WHERE " + PRODUCT_ID + "=" + productId;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectById, null);
        if (cursor != null)
            cursor.moveToFirst();
        return cursor;
    }

    public void deleteAll(){
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("DELETE FROM "+ TABLE_CART);
    }

    public boolean updateQuantity(int productId, int quantity, String totalPrice){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(QUANTITY, quantity);
        values.put(TOTAL_PRICE, totalPrice);

        // Matching on productId alone updates every variant of that product, yet true comes back
        // only when exactly one row changed.
        int i = db.update(TABLE_CART, values, PRODUCT_ID + "=?", new String[]{String.valueOf(productId)});

        if (i == 1)
            return true;
        return false;
    }

    public boolean updateQuantity(int productId, int quantity, String totalPrice, String variants){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(QUANTITY, quantity);
        values.put(TOTAL_PRICE, totalPrice);

        // Limited to one variant, so a single matching row gives true.
        int i = db.update(TABLE_CART, values, PRODUCT_ID + "=? AND " + PRODUCT_VARIANTS + "= ?", new String[]{String.valueOf(productId), variants});
        if (i == 1)
            return true;
        return false;
    }

    public boolean deleteProduct(int productId){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes all variants of the product; deleting two or more rows still gives false, as
        // does deleting none.
        int i = db.delete(TABLE_CART, PRODUCT_ID + "=?", new String[]{String.valueOf(productId)});
        if (i == 1){
            return true;
        }else {
            return false;
        }
    }

    public boolean deleteProduct(int productId, String variants){
        SQLiteDatabase db = this.getWritableDatabase();
        int i = db.delete(TABLE_CART, PRODUCT_ID + "=? AND " + PRODUCT_VARIANTS + "= ?", new String[]{String.valueOf(productId), variants});
        if (i == 1){
            return true;
        }else {
            return false;
        }
    }

    public boolean increaseQuantityByOne(AddProductPojo obj){
        int productId = obj.getProductId();
        String totalPrice = obj.getTotalPrice();
        String variants = obj.getVariants();
        int quantity = 0;

        // A quantity of 0 means there is no row for this product and variant, so the object is
        // inserted with its own quantity instead of being incremented.
        quantity = getQuantityByIdAndVariant(productId, variants);
        if (quantity != 0){
            quantity++;
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(QUANTITY, quantity);
            // totalPrice is taken from obj as it is, not recomputed from the new quantity: a row
            // with quantity 2 becomes 3 with whatever total obj holds.
            values.put(TOTAL_PRICE, totalPrice);

            int i = db.update(TABLE_CART, values, PRODUCT_ID + "=? AND " + PRODUCT_VARIANTS + "= ?", new String[]{String.valueOf(productId), variants});

            if (i == 1)
                return true;
            return false;
        }else
            return addProduct(obj);
    }

    public int getQuantityByIdAndVariant(int productId, String variants){
        int quantity = 0;
        // productId is concatenated as digits, while the variant is bound as a parameter.
        String selectById = "SELECT quantity FROM " + TABLE_CART + " WHERE "+PRODUCT_ID +"=" + productId + " AND "+PRODUCT_VARIANTS+"=?";
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf keeps a null variant matching the text "null" instead of failing to bind
        Cursor cursor = db.rawQuery(selectById, new String[]{String.valueOf(variants)});

        // Only the first matching row is read. With no match the quantity stays 0, which
        // increaseQuantityByOne treats as not in the cart.
        if (cursor.moveToFirst()) {
            quantity = cursor.getInt(0);
        }
        cursor.close();

        return quantity;
    }
}
