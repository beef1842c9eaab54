package com.beltarel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.beltarel.entity.TUserEntity;
import com.beltarel.entity.shop.CartGroupType;
import com.beltarel.entity.shop.PrdCart;
import com.beltarel.entity.shop.PrdCate;
import com.beltarel.entity.shop.PrdPromote;
import com.beltarel.entity.shop.PrdPromoteWeek;
import com.beltarel.entity.shop.PromoteStock;
import com.beltarel.utils.Consts;
import com.beltarel.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopDao {

    /**
     * Source of every database handle below; each method asks it for a fresh readable or writable
     * database and closes that handle before returning.
     */
    public DatabaseHelper dbHelper;

    public ShopDao(Context context) {
        // The helper comes from DatabaseHelper.getInstance, and DatabaseHelper.lock is a static
        // field, so all ShopDao objects in the process wait on the same lock.
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Returns promotions of patch patchNo whose category is a child of FatherNo, grouped by week
     * position, one PrdPromoteWeek per position that has rows. With day = -1 it walks from today's
     * position to the last WeekDay position; any other day queries that single position only.
     * Example: day 3, SortId 2 gives at most one group titled 周四推荐, holding rows with
     * patch_week_no 4 sorted by prd_sale_vol descending.
     */
    public List<PrdPromoteWeek> getWeekPromotesByFather(String patchNo,int FatherNo,int SortId,int day){
        // True only in the walk-the-week mode; it decides whether the loop below keeps going after
        // its first pass.
        boolean isToNextDay = false;
        synchronized (DatabaseHelper.lock) {
            //day 为 -1 时从今天起逐天查询，否则只查 day 当天
           int  position = day;
            // Because the second clause needs position == -1, only day -1 passes this test; any
            // other value, in range or not, is used unchanged as the single position to query.
            if ((position < 0 || position > 6) && position == -1){
                position = DateUtils.getCurrentWeekDay();
                isToNextDay = true;
            }

            List<PrdPromoteWeek> prdPromoteWeekList = new ArrayList<>();
            // In single-day mode the body pushes i past the end, so the loop runs once; a day at
            // or beyond the number of WeekDay values never enters the loop and yields an empty
            // list.
            for (int i = position; i < Consts.WeekDay.values().length; i++) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                Cursor c = null;
                try{
                   // The position must be saved before i is changed below, because both the SQL
                   // week number and the title are derived from it.
                   int  cPosition = i;
                    if(!isToNextDay){
                         // Adding the count of WeekDay values makes i fail the loop test after
                         // this pass, which is how a fixed day is limited to one query.
                         i = i+Consts.WeekDay.values().length;

                    }
                    String sql = "";
                    // SortId only picks the ORDER BY: 1 is prd_price descending, 2 is prd_sale_vol
                    // descending, 3 is prd_sale_vol ascending, and any other value falls through
                    // to prd_price ascending. The WHERE part is identical in all four branches.
                    if(SortId == 1){
                        // The parent number is written into the text of the subquery and the week
                        // number is cPosition+1, so position 0 matches patch_week_no 1; only
                        // patch_no is bound as a parameter.
                        sql = "SELECT * FROM temp$prd_promote where prd_cate_no in(select prd_cate_id from temp$prd_cate where father_no="+FatherNo+") and "
                                +"patch_week_no = "+(cPosition+1)
                                +" and patch_no"
                                +" = ? order by ";

                        sql = sql + "prd_price DESC ";

                    }else if (SortId == 2){
                        sql = "SELECT * FROM temp$prd_promote where prd_cate_no in(select prd_cate_id from temp$prd_cate where father_no="+FatherNo+") and "
                                +"patch_week_no = "+(cPosition+1)
                                +" and patch_no"
                                +" = ? order by ";

                        sql = sql + "prd_sale_vol DESC";
                    }else if (SortId == 3){
                        sql = "SELECT * FROM temp$prd_promote where prd_cate_no in(select prd_cate_id from temp$prd_cate where father_no="+FatherNo+") and "
                                +"patch_week_no = "+(cPosition+1)
                                +" and patch_no"
                                +" = ? order by ";

                        sql = sql + "prd_sale_vol ASC";
                    }else {
                        sql = "SELECT * FROM temp$prd_promote where prd_cate_no in(select prd_cate_id from temp$prd_cate where father_no="+FatherNo+") and "
                                +"patch_week_no = "+(cPosition+1)
                                +" and patch_no"
                                +" = ? order by ";

                        sql = sql + "prd_price ASC ";
                    }

                        List<PrdPromote> prdCates = new ArrayList<>();
                        System.out.print("getPrdPromoteByPrdNo 查询之前:"+System.currentTimeMillis());
                        // The single placeholder is patch_no, so the one-element argument array
                        // must stay in step with the SQL text if clauses are reordered.
                        c = db.rawQuery(sql, new String[]{String.valueOf(patchNo)});
                        System.out.print("getPrdPromoteByPrdNo 查询之后:"+System.currentTimeMillis());
                        // Each row is copied column by column into a PrdPromote; getColumnIndex is
                        // looked up by name, so every column listed here must exist in
                        // temp$prd_promote.
                        while (c.moveToNext()) {
                            PrdPromote prdCate = new PrdPromote();
                            prdCate.setPrd_promote_id(c.getInt(c.getColumnIndex("prd_promote_id")));
                            prdCate.setPrd_no(c.getString(c.getColumnIndex("prd_no")));
                            prdCate.setPrd_cate_no(c.getString(c.getColumnIndex("prd_cate_no")));
                            prdCate.setPrd_name(c.getString(c.getColumnIndex("prd_name")));
                            prdCate.setPrd_spec(c.getString(c.getColumnIndex("prd_spec")));
                            prdCate.setPrd_url(c.getString(c.getColumnIndex("prd_url")));
                            prdCate.setPrd_pkg_qty(c.getString(c.getColumnIndex("prd_pkg_qty")));
                            prdCate.setPrd_pkg_unit(c.getString(c.getColumnIndex("prd_pkg_unit")));
                            prdCate.setPrd_pkg_vol(c.getString(c.getColumnIndex("prd_pkg_vol")));
                            prdCate.setPrd_price(c.getString(c.getColumnIndex("prd_price")));
                            prdCate.setPrd_sale_vol(c.getString(c.getColumnIndex("prd_sale_vol")));
                            prdCate.setPrd_cat_sale_vol(c.getString(c.getColumnIndex("prd_cat_sale_vol")));
                            prdCate.setPatch_no(c.getString(c.getColumnIndex("patch_no")));
                            prdCate.setPatch_week_no(c.getString(c.getColumnIndex("patch_week_no")));
                            prdCate.setFlag1(c.getString(c.getColumnIndex("flag1")));
                            prdCate.setFlag2(c.getString(c.getColumnIndex("flag2")));
                            prdCate.setFlag3(c.getString(c.getColumnIndex("flag3")));
                            prdCate.setFlag4(c.getString(c.getColumnIndex("flag4")));
                            prdCate.setFlag5(c.getString(c.getColumnIndex("flag5")));
                            prdCate.setStatus(c.getString(c.getColumnIndex("status")));
                            prdCate.setCreateon(c.getString(c.getColumnIndex("createon")));
                            prdCates.add(prdCate);
                        }
                        // Positions with no rows add nothing, so list index does not equal
                        // weekday: with rows only on positions 2 and 5 the result has two entries,
                        // titled 周三推荐 and 周六推荐.
                        if (!prdCates.isEmpty()) {
                            String title = "";
                            // Positions 0 to 6 map to the labels for Monday through Sunday; any
                            // other position, for example a negative day other than -1, is titled
                            // 未知推荐.
                            if (cPosition == 0) {
                                title = "周一推荐";
                            } else if (cPosition == 1) {
                                title = "周二推荐";
                            } else if (cPosition == 2) {
                                title = "周三推荐";
                            } else if (cPosition == 3) {
                                title = "周四推荐";
                            } else if (cPosition == 4) {
                                title = "周五推荐";
                            } else if (cPosition == 5) {
                                title = "周六推荐";
                            } else if (cPosition == 6) {
                                title = "周日推荐";
                            } else {
                                title = "未知推荐";
                            }
                            PrdPromoteWeek prdPromoteWeek = new PrdPromoteWeek();
                            prdPromoteWeek.setTitle(title);
                            prdPromoteWeek.setPrdPromotes(prdCates);
                            prdPromoteWeekList.add(prdPromoteWeek);
                        }



                } catch (SQLiteConstraintException e) {

                } finally {
                    // Cursor and database are closed on every pass, including when an exception
                    // leaves the body, so each weekday reopens the database from the helper.
                    if (c != null) {
                        c.close();
                    }
                    if (db != null) {
                        db.close();
                    }
                }
            }
            // Never null; an empty list means no position in range had matching promotions.
            return prdPromoteWeekList;
        }
    }
    /**
     * Same weekday walk and titling as getWeekPromotesByFather, but filters on one exact
     * prd_cate_no instead of all children of a parent category, and binds the category as a
     * parameter.
     */
    public List<PrdPromoteWeek> getWeekPromotesByCate(String patchNo, String CateId,int SortId,int day){
        boolean isToNextDay = false;
        synchronized (DatabaseHelper.lock) {
                //day 为 -1 时从今天起逐天查询，否则只查 day 当天
           int  position = day;
            // As in the parent-based query, only day -1 satisfies this; every other day is treated
            // as a single position to query.
            if ((position < 1 || position > 6) && position == -1){
                position = DateUtils.getCurrentWeekDay();
                isToNextDay = true;
            }

            List<PrdPromoteWeek> prdPromoteWeekList = new ArrayList<>();
            // Single-day mode runs one pass because i is pushed past the end below; walking mode
            // runs from today's position up to the last WeekDay index.
            for (int i = position; i < Consts.WeekDay.values().length; i++) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                Cursor c = null;
                try {
                    String sql = "";
                   // Saved before i is bumped, since the week number in the SQL and the title both
                   // use the original position.
                   int  cPosition = i;
                    if(!isToNextDay){
                        i = i+Consts.WeekDay.values().length;

                    }
                    // Sort choices match the parent-based query: 1 price descending, 2 sales
                    // volume descending, 3 sales volume ascending, anything else price ascending.
                    if(SortId == 1){
                        // Week number is cPosition+1 written into the SQL text, so position 4
                        // matches patch_week_no 5.
                        sql = "SELECT * FROM temp$prd_promote where prd_cate_no = ? and "
                                +"patch_no"
                                +" = ? and patch_week_no"
                                +" = " +(cPosition+1)
                                + " order by ";

                        sql = sql + "prd_price DESC";

                    }else if (SortId == 2){
                        sql = "SELECT * FROM temp$prd_promote where prd_cate_no = ? and "
                                +"patch_no"
                                +" = ? and patch_week_no"
                                +" = " + (cPosition+1)
                                + " order by ";

                        sql = sql + "prd_sale_vol DESC";
                    }else if (SortId == 3){
                        sql = "SELECT * FROM temp$prd_promote where prd_cate_no = ? and "
                                +"patch_no"
                                +" = ? and patch_week_no"
                                +" = " + (cPosition+1)
                                + " order by ";

                        sql = sql + "prd_sale_vol ASC";
                    }else {
                        sql = "SELECT * FROM temp$prd_promote where prd_cate_no = ? and "
                                +"patch_no"
                                +" = ? and patch_week_no"
                                +" = " + (cPosition+1)
                                + " order by ";

                        sql = sql + "prd_price ASC";
                    }

                        List<PrdPromote> prdCates = new ArrayList<>();
                        System.out.print("getPrdPromoteByPrdNo 查询之前:"+System.currentTimeMillis());
                        // Placeholders appear as prd_cate_no first and patch_no second, so CateId
                        // must come before patchNo in this array.
                        c = db.rawQuery(sql, new String[]{String.valueOf(CateId), String.valueOf(patchNo)});
                        System.out.print("getPrdPromoteByPrdNo 查询之后:"+System.currentTimeMillis());
                        // Builds one PrdPromote per row using the same column mapping as the
                        // parent-based query.
                        while (c.moveToNext()) {
                            PrdPromote prdCate = new PrdPromote();
                            prdCate.setPrd_promote_id(c.getInt(c.getColumnIndex("prd_promote_id")));
                            prdCate.setPrd_no(c.getString(c.getColumnIndex("prd_no")));
                            prdCate.setPrd_cate_no(c.getString(c.getColumnIndex("prd_cate_no")));
                            prdCate.setPrd_name(c.getString(c.getColumnIndex("prd_name")));
                            prdCate.setPrd_spec(c.getString(c.getColumnIndex("prd_spec")));
                            prdCate.setPrd_url(c.getString(c.getColumnIndex("prd_url")));
                            prdCate.setPrd_pkg_qty(c.getString(c.getColumnIndex("prd_pkg_qty")));
                            prdCate.setPrd_pkg_unit(c.getString(c.getColumnIndex("prd_pkg_unit")));
                            prdCate.setPrd_pkg_vol(c.getString(c.getColumnIndex("prd_pkg_vol")));
                            prdCate.setPrd_price(c.getString(c.getColumnIndex("prd_price")));
                            prdCate.setPrd_sale_vol(c.getString(c.getColumnIndex("prd_sale_vol")));
                            prdCate.setPrd_cat_sale_vol(c.getString(c.getColumnIndex("prd_cat_sale_vol")));
                            prdCate.setPatch_no(c.getString(c.getColumnIndex("patch_no")));
                            prdCate.setPatch_week_no(c.getString(c.getColumnIndex("patch_week_no")));
                            prdCate.setFlag1(c.getString(c.getColumnIndex("flag1")));
                            prdCate.setFlag2(c.getString(c.getColumnIndex("flag2")));
                            prdCate.setFlag3(c.getString(c.getColumnIndex("flag3")));
                            prdCate.setFlag4(c.getString(c.getColumnIndex("flag4")));
                            prdCate.setFlag5(c.getString(c.getColumnIndex("flag5")));
                            prdCate.setStatus(c.getString(c.getColumnIndex("status")));
                            prdCate.setCreateon(c.getString(c.getColumnIndex("createon")));
                            prdCates.add(prdCate);
                        }
                        // Empty positions are skipped, so the returned list holds only days that
                        // have at least one promotion in this category.
                        if (!prdCates.isEmpty()) {
                            String title = "";
                            if (cPosition == 0) {
                                title = "周一推荐";
                            } else if (cPosition == 1) {
                                title = "周二推荐";
                            } else if (cPosition == 2) {
                                title = "周三推荐";
                            } else if (cPosition == 3) {
                                title = "周四推荐";
                            } else if (cPosition == 4) {
                                title = "周五推荐";
                            } else if (cPosition == 5) {
                                title = "周六推荐";
                            } else if (cPosition == 6) {
                                title = "周日推荐";
                            } else {
                                title = "未知推荐";
                            }
                            PrdPromoteWeek prdPromoteWeek = new PrdPromoteWeek();
                            prdPromoteWeek.setTitle(title);
                            prdPromoteWeek.setPrdPromotes(prdCates);
                            prdPromoteWeekList.add(prdPromoteWeek);
                        }
                    } catch (SQLiteConstraintException e) {

                    } finally {
                        // Closed per iteration, so a failure on one day still releases that day's
                        // cursor and handle before the exception leaves the method.
                        if (c != null) {
                            c.close();
                        }
                        if (db != null) {
                            db.close();
                        }
                    }
                }
            System.out.print("getPrdPromoteByPrdNo 查询赋值完:"+System.currentTimeMillis());
            // Empty when no day had rows or when the starting position was already past the last
            // WeekDay index.
            return prdPromoteWeekList;
        }
    }

    /**
     * Removes every promotion row, with no filter on patch or week, so a following savePromotes
     * starts from an empty table.
     */
    public void clearPromotes(){
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                // A null where clause and null arguments delete all rows of the table.
                db.delete("temp$prd_promote",
                        null, null);
            } catch (SQLiteConstraintException e) {
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }
    //保存用户信息
    public  void saveUser(TUserEntity user){
        // Inserts one user row per call; if the table rejects it with a constraint violation the
        // exception is swallowed, so an existing row is left unchanged rather than replaced.
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                ContentValues cv = new ContentValues();
                cv.put("userid", user.getUserId());
                cv.put("username" ,user.getUserName());
                cv.put("usermail" ,user.getUserMail());
                cv.put("contact" ,user.getContact());
                cv.put("phone" ,user.getPhone());
                cv.put("telephone" ,user.getTelPhone());
                cv.put("useridcode" ,user.getUserIdCode());
                cv.put("userads" ,user.getUserAds());
                cv.put("userhead" ,user.getUserHead());
                cv.put("usernodifytime",user.getUserNodifyTime());
                cv.put("userregisterday", user.getUserRegisterDay());
                cv.put("ismember", user.getIsMember());
                cv.put("memberlevel" ,user.getMemberLevel());
                cv.put("fileserurl" ,user.getFileSerUrl());
                // insertOrThrow is used so a rejected row raises SQLiteConstraintException, which
                // the catch below discards.
                db.insertOrThrow("user_entity", null, cv);
            } catch (SQLiteConstraintException e) {
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }
    //保存和更新购物车
    public  void saveCart(PrdCart prdcart){
        // Adds or changes a cart line matched by prd_no alone, in three cases: no row yet means
        // insert, an existing row with quantity "0" means delete, any other quantity overwrites
        // prd_puramt. Example: the row holds 2 and the call passes "5", so the row becomes 5;
        // passing "0" removes it.
        synchronized (DatabaseHelper.lock) {
            boolean isExist = false;
            //新增的时候判断是否存在或存在此商品
            SQLiteDatabase dbCheck = dbHelper.getReadableDatabase();
            Cursor cursor = null ;
            try {
                String strSql = "SELECT * FROM temp$prd_cart where prd_no = ?";
                // Matching ignores patch_week_no, so a row written by one of the week-keyed
                // methods for the same product also counts as existing here.
                cursor = dbCheck.rawQuery(strSql, new String[]{String.valueOf(prdcart.getPrd_no())});
                if(cursor!=null)
                {
                    // Any row found sets isExist; the loop simply drains the cursor without
                    // reading values.
                    while(cursor.moveToNext())
                    {
                      isExist = true;
                    }
                }
            } catch (SQLiteConstraintException e) {
                // A constraint error during the check is treated as no match, so the insert branch
                // runs next.
                isExist = false;
            }finally{
                if(cursor!=null)
                {
                    cursor.close();;
                }
                // The read handle is closed before a write handle is taken, so the two are never
                // open together within this call.
                if(dbCheck!=null)
                {
                    dbCheck.close();
                }
            }
            //存入商品
            if(!isExist){
                // New line stores the full product, discount price and pack unit, but no
                // patch_week_no, so week-based lookups will not find it by week.
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("prd_no" ,prdcart.getPrd_no());
                    cv.put("prd_name" ,prdcart.getPrd_name());
                    cv.put("prd_spec" ,prdcart.getPrd_spec());
                    cv.put("prd_url" ,prdcart.getPrd_url());
                    cv.put("prd_price" ,prdcart.getPrd_price());
                    cv.put("prd_dis_price" ,prdcart.getPrd_dis_price());
                    cv.put("prd_puramt" ,prdcart.getPrd_puramt());
                    cv.put("prd_pkg_unit" ,prdcart.getPkgUnit());
                    cv.put("patch_no" ,prdcart.getPatch_no());
                    cv.put("prd_chked" ,prdcart.getIsChecked());
                    cv.put("prd_catem" ,prdcart.getPrd_catem());
                    cv.put("prd_validityDay" ,prdcart.getValidityDay());
                    cv.put("prd_validityScope" ,prdcart.getValidityScope());
                    cv.put("flag1" ,prdcart.getFlag1());
                    cv.put("flag2" ,prdcart.getFlag2());
                    cv.put("flag3",prdcart.getFlag3());
                    cv.put("flag4" ,prdcart.getFlag4());
                    cv.put("flag5" ,prdcart.getFlag5());

                    // A constraint violation on insert is swallowed, so nothing is stored and the
                    // caller is not told.
                    db.insertOrThrow("temp$prd_cart", null, cv);
                } catch (SQLiteConstraintException e) {
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }
            }else {
                // Compared as text, so only the exact string "0" deletes; "00" or " 0" would
                // instead be written as the new quantity.
                if("0".equals(prdcart.getPrd_puramt())){//购物车数量有商品但是更新数量为零的时候删除
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    try {
                        // Deletes every row with this prd_no, whichever week it belongs to.
                        db.delete("temp$prd_cart",
                                "prd_no=?",
                                new String[]{prdcart.getPrd_no()});
                    } catch (SQLiteConstraintException e) {
                    } finally {
                        if (db != null) {
                            db.close();
                        }
                    }
                }else {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    try {
                        ContentValues cv = new ContentValues();
                        cv.clear();
                        // The quantity is replaced, not added to; only prd_puramt changes and
                        // every other stored column keeps its old value.
                        cv.put("prd_puramt" ,prdcart.getPrd_puramt());
                        db.update("temp$prd_cart",
                                cv,
                                "prd_no=?",
                                new String[]{prdcart.getPrd_no()});
                    } catch (SQLiteConstraintException e) {
                    } finally {
                        if (db != null) {
                            db.close();
                        }
                    }
                }
            }
        }
    }

    //限量保存和更新购物车
    public  void saveCartWithWeek(PrdCart prdcart, int oldPrdCount){
        // Week-keyed variant that treats oldPrdCount as a change to the stored quantity. If no row
        // exists for this week and product, it inserts using prdcart's own quantity; otherwise the
        // new quantity is stored plus oldPrdCount, and the row is deleted when that sum is zero or
        // below. Example: stored 3, oldPrdCount -1 gives 2; stored 1, oldPrdCount -1 gives 0 and
        // the row is removed.
        synchronized (DatabaseHelper.lock) {
            boolean isExist = false;
            // Stays 0 when no row exists; it is read only in the branch where a row was found.
            int updateCount = 0;
            //新增的时候判断是否存在或存在此商品
            SQLiteDatabase dbCheck = dbHelper.getReadableDatabase();
            Cursor cursor = null ;
            try {
                String strSql = "SELECT * FROM temp$prd_cart where patch_week_no = ?"
                        +" and prd_no = ?";
                // Both the week number and the product number must match, so one product can have
                // a separate cart line for each week.
                cursor = dbCheck.rawQuery(strSql, new String[]{String.valueOf(prdcart.getPatch_week_no()),
                        String.valueOf(prdcart.getPrd_no())});
                // Only the first matching row is read; its prd_puramt becomes the base for the
                // addition below.
                if(cursor!=null && cursor.moveToNext())
                {
                     isExist = true;
                     updateCount = cursor.getInt(cursor.getColumnIndex("prd_puramt"));
                }
            } catch (SQLiteConstraintException e) {
            }finally{
                if(cursor!=null)
                {
                    cursor.close();;
                }
                if(dbCheck!=null)
                {
                    dbCheck.close();
                }
            }
            //存入商品
            if(!isExist){
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("prd_no" ,prdcart.getPrd_no());
                    cv.put("prd_name" ,prdcart.getPrd_name());
                    cv.put("prd_spec" ,prdcart.getPrd_spec());
                    cv.put("prd_url" ,prdcart.getPrd_url());
                    cv.put("prd_price" ,prdcart.getPrd_price());
                    // On insert the quantity comes from prdcart, and oldPrdCount is not applied.
                    cv.put("prd_puramt" ,prdcart.getPrd_puramt());
                    cv.put("patch_no" ,prdcart.getPatch_no());
                    cv.put("patch_week_no" ,prdcart.getPatch_week_no());
                    cv.put("prd_chked" ,prdcart.getIsChecked());
                    cv.put("prd_catem" ,prdcart.getPrd_catem());
                    cv.put("prd_validityDay" ,prdcart.getValidityDay());
                    cv.put("prd_validityScope" ,prdcart.getValidityScope());
                    cv.put("flag1" ,prdcart.getFlag1());
                    cv.put("flag2" ,prdcart.getFlag2());
                    cv.put("flag3",prdcart.getFlag3());
                    cv.put("flag4" ,prdcart.getFlag4());
                    cv.put("flag5" ,prdcart.getFlag5());
                    db.insertOrThrow("temp$prd_cart", null, cv);
                } catch (SQLiteConstraintException e) {
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }
            }else {
                // Example: stored 2 plus oldPrdCount 5 gives 7, stored by the update; stored 2
                // plus -5 gives -3, which takes the delete branch.
                if((updateCount+oldPrdCount)>0){
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    try {
                        ContentValues cv = new ContentValues();
                        cv.clear();
                        cv.put("prd_puramt" ,(updateCount+oldPrdCount));//换算为要更新的值
                        // Placeholders are prd_no then patch_week_no, so the arguments follow that
                        // order, not the order of the query above.
                        db.update("temp$prd_cart",
                                cv,
                                "prd_no=? and patch_week_no =? ",
                                new String[]{prdcart.getPrd_no(),prdcart.getPatch_week_no()});
                    } catch (SQLiteConstraintException e) {
                    } finally {
                        if (db != null) {
                            db.close();
                        }
                    }
                }else {//购物车数量有商品但是更新数量为零的时候删除
                    // A sum of zero or below removes only this product's line for this week.
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    try {
                        db.delete("temp$prd_cart",
                                "prd_no=? and patch_week_no =? ",
                                new String[]{prdcart.getPrd_no(),prdcart.getPatch_week_no()});
                    } catch (SQLiteConstraintException e) {
                    } finally {
                        if (db != null) {
                            db.close();
                        }
                    }
                }
            }
        }
    }

    //有库存限量保存和更新购物车
    public  void saveCartWithStock(PrdCart prdcart, int oldPrdCount,int stock){
        // Product-keyed variant that also records the stock figure. With no existing row,
        // updateCount stays 0, so an insert happens only when oldPrdCount is not 0. With an
        // existing row, the stored quantity plus oldPrdCount is written together with stock, or
        // the row is deleted when the sum is zero or below. Stock is only stored; no quantity is
        // checked against it here.
        synchronized (DatabaseHelper.lock) {
            boolean isExist = false;
            int updateCount = 0;
            //新增的时候判断是否存在或存在此商品
            SQLiteDatabase dbCheck = dbHelper.getReadableDatabase();
            Cursor cursor = null ;
            try {
                String strSql = "SELECT * FROM temp$prd_cart where prd_no = ?";
                // Matching is by prd_no alone, like saveCart, so rows for this product from any
                // week count as existing.
                cursor = dbCheck.rawQuery(strSql, new String[]{String.valueOf(prdcart.getPrd_no())});
                if(cursor!=null && cursor.moveToNext())
                {
                    isExist = true;
                    updateCount = cursor.getInt(cursor.getColumnIndex("prd_puramt"));
                }
            } catch (SQLiteConstraintException e) {
            }finally{
                if(cursor!=null)
                {
                    cursor.close();;
                }
                if(dbCheck!=null)
                {
                    dbCheck.close();
                }
            }
            //存入商品
            if(!isExist){
                // Since updateCount is 0 on this branch, this reduces to oldPrdCount != 0; a call
                // with oldPrdCount 0 for a new product stores nothing.
                if((updateCount+oldPrdCount)!=0){
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    try {
                        ContentValues cv = new ContentValues();
                        cv.put("prd_no" ,prdcart.getPrd_no());
                        cv.put("prd_name" ,prdcart.getPrd_name());
                        cv.put("prd_spec" ,prdcart.getPrd_spec());
                        cv.put("prd_url" ,prdcart.getPrd_url());
                        cv.put("prd_price" ,prdcart.getPrd_price());
                        cv.put("prd_dis_price" ,prdcart.getPrd_dis_price());
                        // The inserted quantity is prdcart's value, not oldPrdCount; the new row
                        // has no patch_no or patch_week_no.
                        cv.put("prd_puramt" ,prdcart.getPrd_puramt());
                        cv.put("prd_stock" ,stock);
                        cv.put("prd_pkg_unit" ,prdcart.getPkgUnit());
                        cv.put("prd_chked" ,prdcart.getIsChecked());
                        cv.put("prd_catem" ,prdcart.getPrd_catem());
                        cv.put("prd_validityDay" ,prdcart.getValidityDay());
                        cv.put("prd_validityScope" ,prdcart.getValidityScope());
                        cv.put("flag1" ,prdcart.getFlag1());
                        cv.put("flag2" ,prdcart.getFlag2());
                        cv.put("flag3",prdcart.getFlag3());
                        cv.put("flag4" ,prdcart.getFlag4());
                        cv.put("flag5" ,prdcart.getFlag5());
                        db.insertOrThrow("temp$prd_cart", null, cv);
                    } catch (SQLiteConstraintException e) {
                    } finally {
                        if (db != null) {
                            db.close();
                        }
                    }
                }
            }else {
                // Example: stored 4, oldPrdCount 2, stock 10 gives prd_puramt 6 and prd_stock 10;
                // stored 1 with oldPrdCount -1 deletes the line.
                if((updateCount+oldPrdCount)>0){
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    try {
                        ContentValues cv = new ContentValues();
                        cv.clear();
                        cv.put("prd_puramt" ,(updateCount+oldPrdCount));//换算为要更新的值
                        cv.put("prd_stock" ,stock);
                        // Updates every row with this prd_no, whatever week it belongs to.
                        db.update("temp$prd_cart",
                                cv,
                                "prd_no=?",
                                new String[]{prdcart.getPrd_no()});
                    } catch (SQLiteConstraintException e) {
                    } finally {
                        if (db != null) {
                            db.close();
                        }
                    }
                }else {//购物车数量有商品但是更新数量为零的时候删除
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    try {
                        // Deletes all rows for this product in every week when the summed quantity
                        // is zero or below.
                        db.delete("temp$prd_cart",
                                "prd_no=?",
                                new String[]{prdcart.getPrd_no()});
                    } catch (SQLiteConstraintException e) {
                    } finally {
                        if (db != null) {
                            db.close();
                        }
                    }
                }
            }
        }
    }
    //删除用户信息
    public  void deleteUser(String userId){
        // Deletes every user row whose userid equals the argument; no row matching is not an
        // error.
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                db.delete("user_entity",
                        "userid=?", new String[]{userId});
            } catch (SQLiteConstraintException e) {
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }
    //更新购物车
    public  void updateCartChecked(String prdNo,int isChecked){
        // Sets prd_chked on every cart row with this prd_no, across all weeks; the value is stored
        // as given, with no range check.
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                ContentValues cv = new ContentValues();
                cv.clear();
                cv.put("prd_chked" ,isChecked);
                db.update("temp$prd_cart",
                        cv,
                        "prd_no=?",
                        new String[]{prdNo});
            } catch (SQLiteConstraintException e) {
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    //更新是否选中,限量版，根据周几
    public  void updateCartCheckedByWeek(String patch_week_no,String prdNo,int isChecked){
        // Week-scoped version of updateCartChecked: only the row for this product in this week
        // changes.
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                ContentValues cv = new ContentValues();
                cv.clear();
                cv.put("prd_chked" ,isChecked);
                // Note the argument order: the method takes the week first, but the selection
                // binds prd_no first, then patch_week_no.
                db.update("temp$prd_cart",
                        cv,
                        "prd_no=? and patch_week_no =? ",
                        new String[]{prdNo,patch_week_no});
            } catch (SQLiteConstraintException e) {
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    //保存商品列表
    public  void savePromotes(List<PrdPromote> prdPromotes){
        // Appends all given promotions inside one transaction, so they are stored together or not
        // at all. A constraint violation on any row skips setTransactionSuccessful, and
        // endTransaction then rolls back every row of this call. Existing rows are not cleared
        // here. The list must not be null, because iterating over it would throw.
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The transaction is started before the try block so the finally block can always end
            // it, whichever way the try block exits.
            db.beginTransaction();
            try {
                for (PrdPromote prdPromote :prdPromotes) {
                    ContentValues cv = new ContentValues();
                    cv.put("prd_promote_id", prdPromote.getPrd_promote_id());
                    cv.put("prd_no", prdPromote.getPrd_no());
                    cv.put("prd_cate_no", prdPromote.getPrd_cate_no());
                    cv.put("prd_name", prdPromote.getPrd_name());
                    cv.put("prd_spec", prdPromote.getPrd_spec());
                    cv.put("prd_url", prdPromote.getPrd_url());
                    cv.put("prd_pkg_qty", prdPromote.getPrd_pkg_qty());
                    cv.put("prd_pkg_unit", prdPromote.getPrd_pkg_unit());
                    cv.put("prd_pkg_vol", prdPromote.getPrd_pkg_vol());
                    cv.put("prd_price", prdPromote.getPrd_price());
                    cv.put("prd_sale_vol", prdPromote.getPrd_sale_vol());
                    cv.put("prd_cat_sale_vol", prdPromote.getPrd_cat_sale_vol());
                    cv.put("patch_no", prdPromote.getPatch_no());
                    cv.put("patch_week_no", prdPromote.getPatch_week_no());
                    cv.put("flag1", prdPromote.getFlag1());
                    cv.put("flag2", prdPromote.getFlag2());
                    cv.put("flag3", prdPromote.getFlag3());
                    cv.put("flag4", prdPromote.getFlag4());
                    cv.put("flag5", prdPromote.getFlag5());
                    // Any throw here exits the loop at once and the rows inserted so far in this
                    // call are discarded with the rollback.
                    db.insertOrThrow("temp$prd_promote", null, cv);
                }
                // Reached only if every insert succeeded; without this call, endTransaction undoes
                // the batch.
                db.setTransactionSuccessful();
            } catch (SQLiteConstraintException e) {
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }
    //获取用户信息
    public synchronized TUserEntity getUser(String user_id) {
        // Holds two monitors, this ShopDao and then the shared DatabaseHelper.lock, while the
        // other methods hold only the shared lock.
        synchronized (DatabaseHelper.lock) {
            TUserEntity tUserEntity = null;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {

                // Selects all columns of users whose userid matches; only the first row is mapped
                // because the loop breaks after it.
                Cursor c = db.query("user_entity", null,
                        "userid=?", new String[]{user_id},
                        null, null, null);
                while (c.moveToNext()) {
                    tUserEntity = new TUserEntity();
                    tUserEntity.setUserId(c.getString(c.getColumnIndex("userid")));
                    tUserEntity.setUserName(c.getString(c.getColumnIndex("username")));
                    tUserEntity.setUserMail(c.getString(c.getColumnIndex("usermail")));
                    tUserEntity.setContact(c.getString(c.getColumnIndex("contact")));
                    tUserEntity.setPhone(c.getString(c.getColumnIndex("phone")));
                    tUserEntity.setTelPhone(c.getString(c.getColumnIndex("telephone")));
                    tUserEntity.setUserIdCode(c.getString(c.getColumnIndex("useridcode")));
                    tUserEntity.setUserAds(c.getString(c.getColumnIndex("userads")));
                    tUserEntity.setUserHead(c.getString(c.getColumnIndex("userhead")));
                    tUserEntity.setUserNodifyTime(c.getString(c.getColumnIndex("usernodifytime")));
                    tUserEntity.setUserRegisterDay(c.getString(c.getColumnIndex("userregisterday")));
                    tUserEntity.setIsMember(c.getString(c.getColumnIndex("ismember")));
                    tUserEntity.setMemberLevel(c.getString(c.getColumnIndex("memberlevel")));
                    tUserEntity.setFileSerUrl(c.getString(c.getColumnIndex("fileserurl")));
                    break;
                }
                // The cursor is closed inside the try block, before the handle is closed in the
                // finally block.
                c.close();
            } catch (SQLiteConstraintException e) {

            } finally {
                if (db != null) {
                    db.close();
                }
            }
            // Null when no row has this userid.
            return tUserEntity;
        }
    }

    //获取所有分类
    public Map getCateTree(){
        // Builds a two-level category map: each top-level category, found with father_no "-1",
        // maps its int prd_cate_id to its list of direct children. The method takes no lock of its
        // own; each getCategories call locks separately, so writes from other threads can fall
        // between the calls.
        Map map = new HashMap();

        List<PrdCate> pcs1 = getCategories("-1");
        for(int p1=0;p1<pcs1.size();p1++){
            int prd_cate_id1 = pcs1.get(p1).getPrd_cate_id();

            // Children are found by father_no equal to the parent's prd_cate_id as text, not its
            // prd_cate_no; example: parent id 5 leads to getCategories("5") and the entry 5 mapped
            // to that list. Parents without children still get an empty list.
            List<PrdCate> pcs2 = getCategories(prd_cate_id1+"");
            map.put(prd_cate_id1, pcs2);
        }
        return map;
    }

    //限量保存和更新购物车
    public void saveWeekCart(PrdCart prdcart) {
        // Week-keyed cart save with absolute quantities: matches on patch_week_no and prd_no,
        // inserts when there is no row, deletes the row when the quantity is the string "0", and
        // otherwise overwrites prd_puramt. Unlike saveCartWithWeek, nothing is added to the stored
        // value.
        synchronized (DatabaseHelper.lock) {
            boolean isExist = false;
            //新增的时候判断是否存在或存在此商品
            SQLiteDatabase dbCheck = dbHelper.getReadableDatabase();
            Cursor cursor = null ;
            try {
                // Only a row for this exact week and product counts, so the same product in
                // another week is a separate line.
                String strSql = "SELECT * FROM temp$prd_cart where patch_week_no = ? and prd_no = ?";
                cursor = dbCheck.rawQuery(strSql, new String[]{String.valueOf(prdcart.getPatch_week_no()),
                        String.valueOf(prdcart.getPrd_no())});
                if(cursor!=null)
                {
                    while(cursor.moveToNext())
                    {
                        isExist = true;
                    }
                }
            } catch (SQLiteConstraintException e) {
                // A constraint error while checking is treated as no match, which leads to the
                // insert branch.
                isExist = false;
            }finally{
                if(cursor!=null)
                {
                    cursor.close();;
                }
                if(dbCheck!=null)
                {
                    dbCheck.close();
                }
            }
            //存入商品
            if(!isExist){
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("prd_no" ,prdcart.getPrd_no());
                    cv.put("prd_name" ,prdcart.getPrd_name());
                    cv.put("prd_spec" ,prdcart.getPrd_spec());
                    cv.put("prd_url" ,prdcart.getPrd_url());
                    cv.put("prd_price" ,prdcart.getPrd_price());
                    // The new row carries patch_no and patch_week_no, which deleteInvalidCarts and
                    // getWeekCartGroups later filter on; discount price and pack unit are not
                    // stored.
                    cv.put("prd_puramt" ,prdcart.getPrd_puramt());
                    cv.put("patch_no" ,prdcart.getPatch_no());
                    cv.put("patch_week_no" ,prdcart.getPatch_week_no());
                    cv.put("prd_chked" ,prdcart.getIsChecked());
                    cv.put("prd_catem" ,prdcart.getPrd_catem());
                    cv.put("prd_validityDay" ,prdcart.getValidityDay());
                    cv.put("prd_validityScope" ,prdcart.getValidityScope());
                    cv.put("flag1" ,prdcart.getFlag1());
                    cv.put("flag2" ,prdcart.getFlag2());
                    cv.put("flag3",prdcart.getFlag3());
                    cv.put("flag4" ,prdcart.getFlag4());
                    cv.put("flag5" ,prdcart.getFlag5());
                    db.insertOrThrow("temp$prd_cart", null, cv);
                } catch (SQLiteConstraintException e) {
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }
            }else {
                // Exact text comparison: only "0" deletes, any other string is written as the new
                // quantity.
                if("0".equals(prdcart.getPrd_puramt())){//购物车数量有商品但是更新数量为零的时候删除
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    try {
                        // Deletes only this product's line for this week.
                        db.delete("temp$prd_cart",
                                "prd_no=? and patch_week_no =? ",
                                new String[]{prdcart.getPrd_no(),prdcart.getPatch_week_no()});
                    } catch (SQLiteConstraintException e) {
                    } finally {
                        if (db != null) {
                            db.close();
                        }
                    }
                }else {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    try {
                        ContentValues cv = new ContentValues();
                        cv.clear();
                        // The given quantity replaces the stored one for this week and product
                        // only.
                        cv.put("prd_puramt" ,prdcart.getPrd_puramt());
                        db.update("temp$prd_cart",
                                cv,
                                "prd_no=? and patch_week_no =? ",
                                new String[]{prdcart.getPrd_no(),prdcart.getPatch_week_no()});
                    } catch (SQLiteConstraintException e) {
                    } finally {
                        if (db != null) {
                            db.close();
                        }
                    }
                }
            }
        }
    }
    /**
     * Deletes cart rows from another patch, from a week before patchWeekNo, or with quantity 0.
     * Example: patchNo "12", patchWeekNo 3 removes rows of patch "11", rows with weeks 1 and 2,
     * and empty lines. Under SQL comparison rules a NULL patch_no or patch_week_no makes those
     * tests unknown, so rows written by saveCart or saveCartWithStock without them are removed
     * only by the quantity test.
     */
    public void deleteInvalidCarts(String patchNo , int patchWeekNo){
        synchronized (DatabaseHelper.lock){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                // All three values are bound as strings, including the week number and the zero.
                db.delete("temp$prd_cart",
                        "patch_no<>? or patch_week_no <?  or prd_puramt =? ",
                        new String[]{patchNo,patchWeekNo+"","0"});
            } catch (SQLiteConstraintException e){}
            finally {
                db.close();
            }
        }
    }
    //有库存更新限量购物
    public  void updateStocks(List<PromoteStock> stocks){
        // Refreshes stock, restriction, name, spec, prices and pack unit on cart rows matched by
        // goods id, in one transaction. Products with no cart row are skipped, because update does
        // not insert. A null list does nothing.
        synchronized (DatabaseHelper.lock) {
            if(stocks!=null){
                SQLiteDatabase db = dbHelper.getWritableDatabase() ;
                db.beginTransaction();
                try{
                    // Each stock entry updates every cart row whose prd_no equals its goods id,
                    // across all weeks.
                    for (PromoteStock stock : stocks) {
                        ContentValues cv = new ContentValues();
                        cv.clear();
                        cv.put("prd_stock", stock.getStockQty()) ;
                        cv.put("restriction", stock.getRestriction());
                        cv.put("prd_name", stock.getGoodsName());
                        cv.put("prd_spec", stock.getSpec());
                        cv.put("prd_price", stock.getPrice());
                        cv.put("prd_dis_price", stock.getDisPrice());
                        cv.put("prd_pkg_unit", stock.getPkgUnit());
                        db.update("temp$prd_cart",
                                cv,
                                "prd_no=?",
                                new String[]{stock.getGoodsId()});
                    }
                    // Only a loop that finishes commits; any exception is printed and
                    // endTransaction rolls back every update of this call.
                    db.setTransactionSuccessful();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    db.endTransaction();
                    if(db!=null) {
                        db.close();
                    }
                }
            }
        }
    }
    //获取是第几期
    public String getPatchNo() {
        // Reads patch_no from every promotion row and keeps the value of the last row read; with
        // no ORDER BY the query itself does not fix which row that is. Returns null when the table
        // is empty.
        synchronized (DatabaseHelper.lock) {
            String patchNo = null;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor c = null;
            try {
                String sql = "SELECT patch_no FROM temp$prd_promote";
                c = db.rawQuery(sql, null);
                if (c != null) {
                    // Each row overwrites the result, so only the final value survives the loop.
                    while (c.moveToNext()) {
                        patchNo = c.getString(c.getColumnIndex("patch_no"));
                    }
                }
            } catch (SQLiteConstraintException e) {
            } finally {
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return patchNo;
        }
    }
    //获取分类
    public List<PrdCate> getCategories(String fatherNo) {
        // Returns the direct children of fatherNo, ordered by prd_cate_id; the top level uses
        // "-1", as getCateTree shows. An unknown parent gives an empty list.
        synchronized (DatabaseHelper.lock) {
            List<PrdCate> prdCates = new ArrayList<>();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor c = null;
            try {
                // The parent is bound as a parameter and compared with father_no.
                String sql = "SELECT * FROM temp$prd_cate where father_no = ? order by prd_cate_id";

                c = db.rawQuery(sql, new String[]{String.valueOf(fatherNo)});
                while (c.moveToNext()) {
                    PrdCate prdCate = new PrdCate();
                    prdCate.setPrd_cate_id(c.getInt(c.getColumnIndex("prd_cate_id")));
                    prdCate.setPrd_cate_no(c.getString(c.getColumnIndex("prd_cate_no")));
                    prdCate.setPrd_cate_name(c.getString(c.getColumnIndex("prd_cate_name")));
                    prdCate.setFather_no(c.getString(c.getColumnIndex("father_no")));
                    prdCates.add(prdCate);
                }

            } catch (SQLiteConstraintException e) {

            } finally {
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return prdCates;
        }
    }

    //获取不是当前期的商品信息
    public List<PrdCart> getCartsExcludingPatch(String patchNo,int patchWeekNo) {
        // Selects the cart rows that deleteInvalidCarts targets: another patch, a week below
        // patchWeekNo, or quantity 0. Only the product, price, quantity, patch, week and checked
        // columns are mapped. Rows with NULL patch_no and NULL patch_week_no appear only if their
        // quantity is 0.
        synchronized (DatabaseHelper.lock) {
            Cursor c = null;
            List<PrdCart> orders = new ArrayList<>();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                // Only patchNo is bound; the week number and the zero are written into the SQL
                // text as numbers.
                String sql = "SELECT * FROM temp$prd_cart where patch_no <> ? or patch_week_no<"+patchWeekNo+" or prd_puramt = 0";
                c = db.rawQuery(sql, new String[]{patchNo});
                // Each matching row becomes one PrdCart; the list is empty when no row qualifies.
                while (c.moveToNext()) {
                    PrdCart order = new PrdCart();
                    order.setPrd_no(c.getString(c.getColumnIndex("prd_no")));
                    order.setPrd_name(c.getString(c.getColumnIndex("prd_name")));
                    order.setPrd_spec(c.getString(c.getColumnIndex("prd_spec")));
                    order.setPrd_url(c.getString(c.getColumnIndex("prd_url")));
                    order.setPrd_price(c.getString(c.getColumnIndex("prd_price")));
                    order.setPrd_puramt(c.getString(c.getColumnIndex("prd_puramt")));
                    order.setPatch_no(c.getString(c.getColumnIndex("patch_no")));
                    order.setPatch_week_no(c.getString(c.getColumnIndex("patch_week_no")));
                    order.setIsChecked(c.getInt(c.getColumnIndex("prd_chked")));
                    orders.add(order);
                }
            } catch (SQLiteConstraintException e) {
            } finally {
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return orders;
        }
    }
    /**
     * Deletes cart rows for each given product in one transaction, matching prd_no only, so every
     * week's line for that product goes. A null list does nothing.
     */
    public  void deleteCarts(List<PrdCart> carts){
        synchronized (DatabaseHelper.lock) {
            if(carts!=null){
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                try{
                    for (PrdCart cart : carts) {
                        // Deleting a product with no row is not an error; it simply removes
                        // nothing.
                        db.delete("temp$prd_cart",
                                "prd_no=?",
                                new String[]{cart.getPrd_no()});
                    }
                    // Any exception before this line is printed, and endTransaction rolls the
                    // whole batch back.
                    db.setTransactionSuccessful();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    db.endTransaction();
                    if (db != null) {
                        db.close();
                    }
                }
            }
        }
    }

    //获取购物车商品
    public List<CartGroupType> getCartGroups() {
        // Reads the whole cart into one CartGroupType tagged with order type "1". It returns an
        // empty list when the cart has no rows and a one-element list otherwise.
        synchronized (DatabaseHelper.lock) {
            Cursor c = null;
            List<CartGroupType> orderWeeks = new ArrayList<>() ;
            // A single group object collects every row; week and patch are not read here.
            CartGroupType orderWeek = new CartGroupType();
            List<PrdCart> orders = new ArrayList<>();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                String sql = "SELECT * FROM temp$prd_cart";
                c = db.rawQuery(sql, null);
                while (c.moveToNext()) {
                    PrdCart order = new PrdCart();
                    order.setPrd_no(c.getString(c.getColumnIndex("prd_no")));
                    order.setPrd_name(c.getString(c.getColumnIndex("prd_name")));
                    order.setPrd_spec(c.getString(c.getColumnIndex("prd_spec")));
                    order.setPrd_url(c.getString(c.getColumnIndex("prd_url")));
                    order.setPrd_price(c.getString(c.getColumnIndex("prd_price")));
                    order.setPrd_dis_price(c.getString(c.getColumnIndex("prd_dis_price")));
                    order.setPrd_puramt(c.getString(c.getColumnIndex("prd_puramt")));
                    order.setPrd_no(c.getString(c.getColumnIndex("prd_no")));
                    order.setIsChecked(c.getInt(c.getColumnIndex("prd_chked")));
                    order.setPrd_catem(c.getInt(c.getColumnIndex("prd_catem")));
                    order.setValidityDay(c.getString(c.getColumnIndex("prd_validityDay")));
                    order.setValidityScope(c.getString(c.getColumnIndex("prd_validityScope")));
                    order.setPrd_catem(c.getInt(c.getColumnIndex("prd_catem")));
                    order.setPrd_stock(c.getInt(c.getColumnIndex("prd_stock")));
                    order.setPkgUnit(c.getString(c.getColumnIndex("prd_pkg_unit")));
                    orders.add(order);
                }
            } catch (SQLiteConstraintException e) {
            } finally {
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            // The group is added only when it has rows, so callers see an empty list rather than
            // an empty group.
            if (orders.size() > 0) {
                orderWeek.setChildren(orders);
                orderWeek.setOrder_ype("1");
                orderWeeks.add(orderWeek);
            }
            return orderWeeks;
        }
    }
    //获取购物车全部商品
    public List<PrdCart> getAllCarts() {
        // Returns every cart row as a flat list, with discount price, stock and pack unit
        // included; the list is empty when the cart is empty.
        synchronized (DatabaseHelper.lock) {
            Cursor c = null;
            List<PrdCart> carts = new ArrayList<>() ;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                String sql = "SELECT * FROM temp$prd_cart";
                c = db.rawQuery(sql, null);
                while (c.moveToNext()) {
                    PrdCart order = new PrdCart();
                    order.setPrd_no(c.getString(c.getColumnIndex("prd_no")));
                    order.setPrd_name(c.getString(c.getColumnIndex("prd_name")));
                    order.setPrd_spec(c.getString(c.getColumnIndex("prd_spec")));
                    order.setPrd_url(c.getString(c.getColumnIndex("prd_url")));
                    order.setPrd_price(c.getString(c.getColumnIndex("prd_price")));
                    order.setPrd_dis_price(c.getString(c.getColumnIndex("prd_dis_price")));
                    order.setPrd_puramt(c.getString(c.getColumnIndex("prd_puramt")));
                    order.setPrd_no(c.getString(c.getColumnIndex("prd_no")));
                    order.setIsChecked(c.getInt(c.getColumnIndex("prd_chked")));
                    order.setPrd_stock(c.getInt(c.getColumnIndex("prd_stock")));
                    order.setPrd_catem(c.getInt(c.getColumnIndex("prd_catem")));
                    order.setValidityDay(c.getString(c.getColumnIndex("prd_validityDay")));
                    order.setValidityScope(c.getString(c.getColumnIndex("prd_validityScope")));
                    order.setPkgUnit(c.getString(c.getColumnIndex("prd_pkg_unit")));
                    carts.add(order);
                }
            } catch (SQLiteConstraintException e) {
            } finally {
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return carts;
        }
    }
    //获取购物车商品
    public List<CartGroupType> getWeekCartGroups() {
        // Builds one group per weekday number i, from DateUtils.getCurrentWeekDay() up to 6,
        // holding the cart rows whose patch_week_no equals i. Days with no rows are left out.
        // Example: with the current value 4 and rows only for week 6, the result is one group
        // tagged "6". If the current value is 7 or more, the loop does not run and the list is
        // empty.
        synchronized (DatabaseHelper.lock) {
            Cursor c = null;
            List<CartGroupType> orderWeeks = new ArrayList<>() ;
            for (int i = DateUtils.getCurrentWeekDay(); i < 7;i++ ){
                CartGroupType orderWeek = new CartGroupType();
                List<PrdCart> orders = new ArrayList<>();
                // A fresh handle is opened and closed for each day, and the shared cursor variable
                // is closed in the finally block before the next pass.
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                try {
                    // The day number is compared as a quoted text literal equal to i itself, with
                    // no offset added.
                    String sql = "SELECT * FROM temp$prd_cart where patch_week_no = '"+i+"'";
                    c = db.rawQuery(sql, null);
                    while (c.moveToNext()) {
                        PrdCart order = new PrdCart();
                        order.setPrd_no(c.getString(c.getColumnIndex("prd_no")));
                        order.setPrd_name(c.getString(c.getColumnIndex("prd_name")));
                        order.setPrd_spec(c.getString(c.getColumnIndex("prd_spec")));
                        order.setPrd_url(c.getString(c.getColumnIndex("prd_url")));
                        order.setPrd_price(c.getString(c.getColumnIndex("prd_price")));
                        order.setPrd_puramt(c.getString(c.getColumnIndex("prd_puramt")));
                        order.setPrd_no(c.getString(c.getColumnIndex("prd_no")));
                        order.setPatch_no(c.getString(c.getColumnIndex("patch_no")));
                        order.setPatch_week_no(c.getString(c.getColumnIndex("patch_week_no")));
                        order.setIsChecked(c.getInt(c.getColumnIndex("prd_chked")));
                        order.setPrd_catem(c.getInt(c.getColumnIndex("prd_catem")));
                        order.setValidityDay(c.getString(c.getColumnIndex("prd_validityDay")));
                        order.setValidityScope(c.getString(c.getColumnIndex("prd_validityScope")));
                        orders.add(order);
                    }
                } catch (SQLiteConstraintException e) {
                } finally {
                    if (c != null) {
                        c.close();
                    }
                    if (db != null) {
                        db.close();
                    }
                }
                // The group is tagged with its day as text and added only if that day had rows.
                if (orders.size() > 0) {
                    orderWeek.setPatch_week_no(i+"");
                    orderWeek.setChildren(orders);
                    orderWeeks.add(orderWeek);
                }
            }
            return orderWeeks;
        }
    }

}
