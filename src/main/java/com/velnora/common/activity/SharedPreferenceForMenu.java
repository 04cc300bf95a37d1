/*
 * Keeps app data in Android SharedPreferences, with one private preferences file for each slot.
 * Most slots hold one string or boolean under one key: write empties the file, puts the value and
 * commits; read returns the value or a default; clear empties the file. Three list slots (VALUE,
 * total_item, total_item_type) store a SIZE count plus one Status_i entry per element. Every
 * method reopens its file by name through the Context before using it, so calls can come in any
 * order and on any instance built over the same application data.
 */
package com.velnora.common.activity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import static android.content.Context.MODE_PRIVATE;

public class SharedPreferenceForMenu {
    /**
     * Context used to open every preferences file; it is kept for the life of this object, and
     * each method calls getSharedPreferences on it.
     */
    Context mctx;
    /**
     * Reassigned at the start of every method and never read before that, so it only ever holds
     * the file opened by the most recent call.
     */
    private SharedPreferences prefs;

    /**
     * No file is opened here; each method opens its own file when called.
     */
    public SharedPreferenceForMenu(Context ctx){
        mctx = ctx;
    }

    /**
     * Because the editor clears the file first, the MENUJSON file afterwards holds only the
     * MENU_JSON key with the given value.
     */
    public void writeMenuJSONFlag(boolean flag) {
        prefs = mctx.getSharedPreferences("MENUJSON", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Editor.clear takes effect before any put in the same editor, whatever order they are
        // called in, so the new value survives the clear.
        editor.clear();
        editor.putBoolean("MENU_JSON", flag);
        // commit writes to storage before returning, which blocks the calling thread for the
        // duration of the disk write.
        editor.commit();
    }

    /**
     * A stored false and an absent key both come back as false, so this cannot tell a written
     * false from a cleared or never-written flag.
     */
    public boolean readMenuJSONFlag() {
        prefs = mctx.getSharedPreferences("MENUJSON", MODE_PRIVATE);
        boolean jsonreturn = prefs.getBoolean("MENU_JSON", false);
        return jsonreturn;
    }
    /**
     * Removes every key in MENUJSON, after which readMenuJSONFlag returns false.
     */
    public void clearMenuJSONFlag() {

        prefs = mctx.getSharedPreferences("MENUJSON", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }

    /**
     * Passing null to putString is treated by the editor as a removal, so writeOrderJSON(null)
     * leaves the file empty, and readOrderJSON then returns an empty string.
     */
    public void writeOrderJSON(String json) {
        prefs = mctx.getSharedPreferences("ORDERJSON", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("ORDER_JSON", json);
        editor.commit();
    }

    /**
     * Returns the stored string unchanged; no JSON parsing happens here, and callers get an empty
     * string when nothing is stored.
     */
    public String readOrderJSON() {
        prefs = mctx.getSharedPreferences("ORDERJSON", MODE_PRIVATE);
        String jsonreturn = prefs.getString("ORDER_JSON", "");
        return jsonreturn;
    }

    /**
     * Empties ORDERJSON so the next readOrderJSON falls back to its default.
     */
    public void clearOrderJSON() {

        prefs = mctx.getSharedPreferences("ORDERJSON", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }
    /**
     * Overwrites any earlier item string: the clear drops it before the new value is stored under
     * ITEM_JSON.
     */
    public void writeItemJSON(String itemjson) {
        prefs = mctx.getSharedPreferences("ITEMJSON", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("ITEM_JSON", itemjson);
        editor.commit();
    }

    /**
     * Reads the ITEMJSON file only; the edit copy in ITEMJSONEDIT is not consulted.
     */
    public String readItemJSON() {
        prefs = mctx.getSharedPreferences("ITEMJSON", MODE_PRIVATE);
        String jsonreturn = prefs.getString("ITEM_JSON", "");
        return jsonreturn;
    }
    /**
     * Empties only ITEMJSON; the ITEMJSONEDIT copy is left as it is.
     */
    public void clearItemJSON() {

        prefs = mctx.getSharedPreferences("ITEMJSON", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }
    /**
     * Uses its own file, ITEMJSONEDIT, so this value and the one from writeItemJSON can be held at
     * the same time and cleared separately.
     */
    public void writeItemJSONEdit(String itemjson) {
        prefs = mctx.getSharedPreferences("ITEMJSONEDIT", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("ITEM_JSON_EDIT", itemjson);
        editor.commit();
    }

    /**
     * Default for an absent ITEM_JSON_EDIT key is an empty string.
     */
    public String readItemJSONEdit() {
        prefs = mctx.getSharedPreferences("ITEMJSONEDIT", MODE_PRIVATE);
        String jsonreturn = prefs.getString("ITEM_JSON_EDIT", "");
        return jsonreturn;
    }

    /**
     * Empties ITEMJSONEDIT without touching ITEMJSON.
     */
    public void clearItemJSONEdit() {

        prefs = mctx.getSharedPreferences("ITEMJSONEDIT", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }

    /**
     * Stored in ORDERJSONEDIT, apart from the ORDERJSON slot, so writing one never replaces the
     * other.
     */
    public void writeOrderJSONEdit(String itemjson) {
        prefs = mctx.getSharedPreferences("ORDERJSONEDIT", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("ORDER_JSON_EDIT", itemjson);
        editor.commit();
    }

    /**
     * Reads ORDER_JSON_EDIT, falling back to an empty string.
     */
    public String readOrderJSONEdit() {
        prefs = mctx.getSharedPreferences("ORDERJSONEDIT", MODE_PRIVATE);
        String jsonreturn = prefs.getString("ORDER_JSON_EDIT", "");
        return jsonreturn;
    }

    /**
     * Empties ORDERJSONEDIT; ORDERJSON is unaffected.
     */
    public void clearOrderJSONEdit() {

        prefs = mctx.getSharedPreferences("ORDERJSONEDIT", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }
    /**
     * Both the file and the key are named ON_OFF; the clear beforehand leaves that one boolean as
     * the file's only entry.
     */
    public void writeOnlineOfflineFlag(boolean flag) {
        prefs = mctx.getSharedPreferences("ON_OFF", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putBoolean("ON_OFF", flag);
        editor.commit();
    }

    /**
     * Returns false when the flag was never written or has been cleared.
     */
    public boolean readOnlineOfflineFlag() {
        prefs = mctx.getSharedPreferences("ON_OFF", MODE_PRIVATE);
        boolean jsonreturn = prefs.getBoolean("ON_OFF", false);
        return jsonreturn;
    }
    /**
     * Empties the ON_OFF file, so readOnlineOfflineFlag returns false afterwards.
     */
    public void clearOnlineOfflineJSON() {

        prefs = mctx.getSharedPreferences("ON_OFF", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }
    /**
     * Replaces the whole EXPENSEJSON file with this one string.
     */
    public void writeExpenseJson(String expensejson) {
        prefs = mctx.getSharedPreferences("EXPENSEJSON", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("EXPENSE_JSON", expensejson);
        editor.commit();
    }

    /**
     * Reads EXPENSE_JSON with an empty-string default.
     */
    public String readExpenseJson() {
        prefs = mctx.getSharedPreferences("EXPENSEJSON", MODE_PRIVATE);
        String jsonreturn = prefs.getString("EXPENSE_JSON", "");
        return jsonreturn;
    }
    /**
     * Empties EXPENSEJSON; the EXPENSEJSON2 and edit slots keep their values.
     */
    public void clearExpenseJson() {

        prefs = mctx.getSharedPreferences("EXPENSEJSON", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }
    /**
     * A second, independent expense slot in its own file, EXPENSEJSON2, unaffected by writes to
     * EXPENSEJSON.
     */
    public void writeExpenseJson2(String expensejson2) {
        prefs = mctx.getSharedPreferences("EXPENSEJSON2", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("EXPENSE_JSON2", expensejson2);
        editor.commit();
    }

    /**
     * Reads EXPENSE_JSON2 with an empty-string default.
     */
    public String readExpenseJson2() {
        prefs = mctx.getSharedPreferences("EXPENSEJSON2", MODE_PRIVATE);
        String jsonreturn = prefs.getString("EXPENSE_JSON2", "");
        return jsonreturn;
    }
    /**
     * Empties EXPENSEJSON2 only.
     */
    public void clearExpenseJson2() {

        prefs = mctx.getSharedPreferences("EXPENSEJSON2", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }
    /**
     * Edit copy of the first expense slot, kept in EXPENSEJSONEDIT.
     */
    public void writeExpenseJsonEdit(String expensejson) {
        prefs = mctx.getSharedPreferences("EXPENSEJSONEDIT", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("EXPENSE_JSON_EDIT", expensejson);
        editor.commit();
    }

    /**
     * Reads EXPENSE_JSON_EDIT with an empty-string default.
     */
    public String readExpenseJsonEdit() {
        prefs = mctx.getSharedPreferences("EXPENSEJSONEDIT", MODE_PRIVATE);
        String jsonreturn = prefs.getString("EXPENSE_JSON_EDIT", "");
        return jsonreturn;
    }

    /**
     * Empties EXPENSEJSONEDIT only.
     */
    public void clearExpenseJsonEdit() {

        prefs = mctx.getSharedPreferences("EXPENSEJSONEDIT", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }

    /**
     * Edit copy of the second expense slot, kept in EXPENSEJSON2EDIT.
     */
    public void writeExpenseJson2Edit(String expensejson2) {
        prefs = mctx.getSharedPreferences("EXPENSEJSON2EDIT", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("EXPENSE_JSON2_EDIT", expensejson2);
        editor.commit();
    }

    /**
     * Reads EXPENSE_JSON2_EDIT with an empty-string default.
     */
    public String readExpenseJson2Edit() {
        prefs = mctx.getSharedPreferences("EXPENSEJSON2EDIT", MODE_PRIVATE);
        String jsonreturn = prefs.getString("EXPENSE_JSON2_EDIT", "");
        return jsonreturn;
    }

    /**
     * Empties EXPENSEJSON2EDIT only.
     */
    public void clearExpenseJson2Edit() {

        prefs = mctx.getSharedPreferences("EXPENSEJSON2EDIT", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }

    /**
     * Writes to the file EXPENSELISTJSON_1, not EXPENSELISTJSON; writeExpenseListJSON, whose name
     * differs only in letter case, uses the same key in the other file, so a value written here is
     * not seen by readExpenseListJSON.
     */
    public void writeExpenseListJson(String expenselistjson) {
        prefs = mctx.getSharedPreferences("EXPENSELISTJSON_1", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("EXPENSE_LIST_JSON", expenselistjson);
        editor.commit();
    }

    /**
     * Reads EXPENSE_LIST_JSON from EXPENSELISTJSON_1 only.
     */
    public String readExpenseListJson() {
        prefs = mctx.getSharedPreferences("EXPENSELISTJSON_1", MODE_PRIVATE);
        String jsonreturn = prefs.getString("EXPENSE_LIST_JSON", "");
        return jsonreturn;
    }

    /**
     * Empties EXPENSELISTJSON_1; the EXPENSELISTJSON file is untouched.
     */
    public void clearExpenseListJson() {

        prefs = mctx.getSharedPreferences("EXPENSELISTJSON_1", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }
    /**
     * Removes SIZE and every Status_i entry, so readValue then returns an empty list.
     */
    public void clearValue() {
        prefs = mctx.getSharedPreferences("VALUE", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }
    /**
     * Does not clear the file, so old entries past the new size stay behind: saving [5, 7, 9] then
     * [4] leaves SIZE 1 with Status_1 and Status_2 still stored, and readValue returns [4]. A null
     * list throws at size().
     */
    public void saveValue(ArrayList<Integer> keyword) {
        prefs = mctx.getSharedPreferences("VALUE", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // SIZE is what readValue uses to know how many Status_i entries to read back.
        editor.putInt("SIZE", keyword.size());
        for (int i = 0; i < keyword.size(); i++) {
            editor.remove("Status_" + i);
            editor.putInt("Status_" + i, keyword.get(i));
        }
        editor.commit();
    }

    /**
     * Rebuilds the list in index order from Status_0 up to Status_(SIZE-1).
     */
    public ArrayList<Integer> readValue() {
        ArrayList<Integer> sKey = new ArrayList<Integer>();
        sKey.clear();
        prefs = mctx.getSharedPreferences("VALUE", MODE_PRIVATE);
        // With no SIZE stored this is 0 and an empty list is returned.
        int size = prefs.getInt("SIZE", 0);
        for(int i=0;i<size;i++)
        {
            // A missing Status_i reads as 0, so a gap cannot be told apart from a stored 0.
            sKey.add(prefs.getInt("Status_" + i, 0));
        }
        return sKey;
    }

    /**
     * Empties total_item, so readValueTotalItem then returns an empty list.
     */
    public void clearValueTotalItem() {
        prefs = mctx.getSharedPreferences("total_item", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }
    /**
     * Same SIZE plus Status_i scheme as saveValue but with strings, in its own file so its Status_
     * keys never collide with those in VALUE. Entries beyond the new size are left in place.
     */
    public void saveValueTotalItem(ArrayList<String> keyword) {
        prefs = mctx.getSharedPreferences("total_item", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // This count bounds the read loop in readValueTotalItem.
        editor.putInt("SIZE", keyword.size());
        for (int i = 0; i < keyword.size(); i++) {
            editor.remove("Status_" + i);
            editor.putString("Status_" + i, keyword.get(i));
        }
        editor.commit();
    }

    /**
     * Returns SIZE elements, read back from Status_0 upward.
     */
    public ArrayList<String> readValueTotalItem() {
        ArrayList<String> sKey = new ArrayList<String>();
        sKey.clear();
        prefs = mctx.getSharedPreferences("total_item", MODE_PRIVATE);
        int size = prefs.getInt("SIZE", 0);
        for(int i=0;i<size;i++)
        {
            // A null element is saved as a removal, so it reads back as the null default: saving
            // ["a", null] stores SIZE 2 and only Status_0, and this returns ["a", null].
            sKey.add(prefs.getString("Status_" + i, null));
        }
        return sKey;
    }


    /**
     * Empties total_item_type, so readValueTotalItemType then returns an empty list.
     */
    public void clearValueTotalItemType() {
        prefs = mctx.getSharedPreferences("total_item_type", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }
    /**
     * Same list scheme in the total_item_type file; it shares key names with total_item but not
     * storage.
     */
    public void saveValueTotalItemType(ArrayList<String> keyword) {
        prefs = mctx.getSharedPreferences("total_item_type", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("SIZE", keyword.size());
        for (int i = 0; i < keyword.size(); i++) {
            editor.remove("Status_" + i);
            editor.putString("Status_" + i, keyword.get(i));
        }
        editor.commit();
    }

    /**
     * Reads SIZE entries back from total_item_type, with null for any that are absent.
     */
    public ArrayList<String> readValueTotalItemType() {
        ArrayList<String> sKey = new ArrayList<String>();
        sKey.clear();
        prefs = mctx.getSharedPreferences("total_item_type", MODE_PRIVATE);
        int size = prefs.getInt("SIZE", 0);
        for(int i=0;i<size;i++)
        {
            sKey.add(prefs.getString("Status_" + i, null));
        }
        return sKey;
    }
    /**
     * Single-string slot ORDERLISTJSON, replaced whole on each write.
     */
    public void writeOrderListJSON(String json) {
        prefs = mctx.getSharedPreferences("ORDERLISTJSON", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("ORDER_LIST_JSON", json);
        editor.commit();
    }

    /**
     * Reads ORDER_LIST_JSON with an empty-string default.
     */
    public String readOrderListJSON() {
        prefs = mctx.getSharedPreferences("ORDERLISTJSON", MODE_PRIVATE);
        String jsonreturn = prefs.getString("ORDER_LIST_JSON", "");
        return jsonreturn;
    }
    public void clearOrderListJSON() {

        prefs = mctx.getSharedPreferences("ORDERLISTJSON", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }
    /**
     * Single-string slot ORDERDETAILJSON, separate from the order list and order slots.
     */
    public void writeOrderDetailJSON(String json) {
        prefs = mctx.getSharedPreferences("ORDERDETAILJSON", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("ORDER_DETAIL_JSON", json);
        editor.commit();
    }

    public String readOrderDetailJSON() {
        prefs = mctx.getSharedPreferences("ORDERDETAILJSON", MODE_PRIVATE);
        String jsonreturn = prefs.getString("ORDER_DETAIL_JSON", "");
        return jsonreturn;
    }
    /**
     * Empties ORDERDETAILJSON only.
     */
    public void clearOrderDetailJSON() {

        prefs = mctx.getSharedPreferences("ORDERDETAILJSON", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }
    /**
     * Single-string slot ITEMLISTJSON, independent of ITEMJSON.
     */
    public void writeItemListJSON(String json) {
        prefs = mctx.getSharedPreferences("ITEMLISTJSON", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("ITEM_LIST_JSON", json);
        editor.commit();
    }

    public String readItemListJSON() {
        prefs = mctx.getSharedPreferences("ITEMLISTJSON", MODE_PRIVATE);
        String jsonreturn = prefs.getString("ITEM_LIST_JSON", "");
        return jsonreturn;
    }
    /**
     * Empties ITEMLISTJSON only.
     */
    public void clearItemListJSON() {

        prefs = mctx.getSharedPreferences("ITEMLISTJSON", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }
    /**
     * Edit copy of the order list, held in ORDERLISTJSONEDIT alongside the ORDERLISTJSON value.
     */
    public void writeOrderListJSONEdit(String json) {
        prefs = mctx.getSharedPreferences("ORDERLISTJSONEDIT", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("ORDER_LIST_JSON_EDIT", json);
        editor.commit();
    }

    /**
     * Reads ORDER_LIST_JSON_EDIT with an empty-string default.
     */
    public String readOrderListJSONEdit() {
        prefs = mctx.getSharedPreferences("ORDERLISTJSONEDIT", MODE_PRIVATE);
        String jsonreturn = prefs.getString("ORDER_LIST_JSON_EDIT", "");
        return jsonreturn;
    }
    public void clearOrderListJSONEdit() {

        prefs = mctx.getSharedPreferences("ORDERLISTJSONEDIT", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }
    /**
     * Edit copy of the order detail, held in ORDERDETAILJSONEDIT.
     */
    public void writeOrderDetailJSONEdit(String json) {
        prefs = mctx.getSharedPreferences("ORDERDETAILJSONEDIT", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("ORDER_DETAIL_JSON_EDIT", json);
        editor.commit();
    }

    public String readOrderDetailJSONEdit() {
        prefs = mctx.getSharedPreferences("ORDERDETAILJSONEDIT", MODE_PRIVATE);
        String jsonreturn = prefs.getString("ORDER_DETAIL_JSON_EDIT", "");
        return jsonreturn;
    }
    /**
     * Empties ORDERDETAILJSONEDIT only.
     */
    public void clearOrderDetailJSONEdit() {

        prefs = mctx.getSharedPreferences("ORDERDETAILJSONEDIT", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }
    /**
     * Edit copy of the item list, held in ITEMLISTJSONEDIT.
     */
    public void writeItemListJSONEdit(String json) {
        prefs = mctx.getSharedPreferences("ITEMLISTJSONEDIT", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("ITEM_LIST_JSON_EDIT", json);
        editor.commit();
    }

    public String readItemListJSONEdit() {
        prefs = mctx.getSharedPreferences("ITEMLISTJSONEDIT", MODE_PRIVATE);
        String jsonreturn = prefs.getString("ITEM_LIST_JSON_EDIT", "");
        return jsonreturn;
    }
    /**
     * Empties ITEMLISTJSONEDIT only.
     */
    public void clearItemListJSONEdit() {

        prefs = mctx.getSharedPreferences("ITEMLISTJSONEDIT", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }

    /**
     * Holds one expense string under EXP_LAST_OBJ in the LASTOBJ file; each write replaces the
     * previous one.
     */
    public void writeExpenseObject(String json) {
        prefs = mctx.getSharedPreferences("LASTOBJ", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("EXP_LAST_OBJ", json);
        editor.commit();
    }

    /**
     * Reads EXP_LAST_OBJ with an empty-string default.
     */
    public String readExpenseObject() {
        prefs = mctx.getSharedPreferences("LASTOBJ", MODE_PRIVATE);
        String jsonreturn = prefs.getString("EXP_LAST_OBJ", "");
        return jsonreturn;
    }
    public void clearExpenseObject() {

        prefs = mctx.getSharedPreferences("LASTOBJ", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }

    /**
     * Writes the EXPENSELISTJSON file, which is separate from the EXPENSELISTJSON_1 file behind
     * writeExpenseListJson, even though both use the key EXPENSE_LIST_JSON.
     */
    public void writeExpenseListJSON(String json) {
        prefs = mctx.getSharedPreferences("EXPENSELISTJSON", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("EXPENSE_LIST_JSON", json);
        editor.commit();
    }

    /**
     * Reads EXPENSELISTJSON only, so it returns the value from writeExpenseListJSON, not from
     * writeExpenseListJson.
     */
    public String readExpenseListJSON() {
        prefs = mctx.getSharedPreferences("EXPENSELISTJSON", MODE_PRIVATE);
        String jsonreturn = prefs.getString("EXPENSE_LIST_JSON", "");
        return jsonreturn;
    }
    public void clearExpenseListJSON() {

        prefs = mctx.getSharedPreferences("EXPENSELISTJSON", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }
    /**
     * Single-string slot EXPENSEDETAILJSON, replaced whole on each write.
     */
    public void writeExpenseDetailJSON(String json) {
        prefs = mctx.getSharedPreferences("EXPENSEDETAILJSON", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("EXPENSE_DETAIL_JSON", json);
        editor.commit();
    }

    public String readExpenseDetailJSON() {
        prefs = mctx.getSharedPreferences("EXPENSEDETAILJSON", MODE_PRIVATE);
        String jsonreturn = prefs.getString("EXPENSE_DETAIL_JSON", "");
        return jsonreturn;
    }
    /**
     * Empties EXPENSEDETAILJSON only.
     */
    public void clearExpenseDetailJSON() {

        prefs = mctx.getSharedPreferences("EXPENSEDETAILJSON", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }
    /**
     * Single-string slot EXPITEMLISTJSON, independent of the ITEMLISTJSON slot.
     */
    public void writeExpItemListJSON(String json) {
        prefs = mctx.getSharedPreferences("EXPITEMLISTJSON", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("EXP_ITEM_LIST_JSON", json);
        editor.commit();
    }

    /**
     * Reads EXP_ITEM_LIST_JSON with an empty-string default.
     */
    public String readExpItemListJSON() {
        prefs = mctx.getSharedPreferences("EXPITEMLISTJSON", MODE_PRIVATE);
        String jsonreturn = prefs.getString("EXP_ITEM_LIST_JSON", "");
        return jsonreturn;
    }
    /**
     * Empties EXPITEMLISTJSON only.
     */
    public void clearExpItemListJSON() {

        prefs = mctx.getSharedPreferences("EXPITEMLISTJSON", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }


}
