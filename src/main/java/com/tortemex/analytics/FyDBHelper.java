/*
 * Keeps analytics events as EventBean rows in one SQLite database, opened once when the class
 * loads, behind static methods that store, read, convert, update and delete them. Two readers,
 * getEventListByDate and getEventDtoFromList, turn each row into an EventDto, parsing its exp JSON
 * into a map and stripping double quotes from ssid. getEventDtoFromList pairs the converted list
 * with a parenthesised id list that deleteEventListLimit takes as an "id in" clause, so an upload
 * reads first and deletes afterwards. All methods except deleteData and clearAllCache are static
 * synchronized, so they share the class lock. Most catch exceptions, log them and return an empty
 * list, null, 0 or false instead of throwing.
 */
package com.tortemex.analytics;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.bonree.agent.android.instrumentation.SQLiteInstrumentation;
import com.tortemex.analytics.bean.EventBean;
import com.tortemex.analytics.bean.EventDto;
import com.tortemex.analytics.db.FyFinalDb;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件数据库操作封装
 *
 */
class FyDBHelper {
    /**
     * The database is created during class initialisation, so FyEventManager.getContext() must
     * already return a usable context before any method here is first called. The listener's
     * onUpgrade drops every table instead of migrating, so raising the version loses all stored
     * events.
     */
    private static final FyFinalDb db = FyFinalDb.create(FyEventManager.getContext(), "fyevent.db", false, 1, new FyFinalDb.DbUpdateListener() {
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 升级时删除所有表
            Cursor c;
            // The parameter is declared as SQLiteDatabase, so this check passes for any non-null
            // db and the query goes through the instrumentation wrapper.
            if (db instanceof android.database.sqlite.SQLiteDatabase) {
                // sqlite_sequence is skipped because SQLite refuses to drop that internal table,
                // and trying would throw in the middle of the loop.
                c = SQLiteInstrumentation.rawQuery((android.database.sqlite.SQLiteDatabase) db, "SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'", null);
            } else {
                c = db.rawQuery("SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'", null);
            }
            if (c != null) {
                while (c.moveToNext()) {
                    String tab = c.getString(0);
                    // The table name is taken straight from sqlite_master, so it names a table
                    // that exists at this point.
                    String sql = "DROP TABLE "+tab;
                    if (db instanceof android.database.sqlite.SQLiteDatabase) {
                        SQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) db, sql);
                    } else {
                        db.execSQL(sql);
                    }
                }
            }
            if(c!=null){
                c.close();
            }
            FyLogger.logWrite("FyEvent-->", "onUpgrade ,delete DB_NAME success!-->");
        }
    });

    /**
     * 根据时间查询事件列表
     *
     * @param currentDay 日期字符串
     * @return 事件列表
     */
    public static synchronized List<EventDto> getEventListByDate(String currentDay) {
        EventDto eventDto;
        List<EventDto> resultList = new ArrayList<>();
        try {
            // quote wraps the value in single quotes, so the comparison is done as text; it
            // selects rows strictly before currentDay only when it and currentDay use the same
            // fixed-width, sortable format.
            List<EventBean> list = db.findAllByWhere(EventBean.class, " it<" + quote(currentDay));
            for (EventBean eventBean : list) {
                eventDto = new EventDto();
                HashMap map = new HashMap();
                String exp = eventBean.getExp();
                // A new Gson is built for each row; with a raw HashMap target, JSON numbers come
                // back as Double, and a null exp gives a null expMap.
                Map expMap = new GsonBuilder().enableComplexMapKeySerialization()
                        .create().fromJson(exp, map.getClass());
                eventDto.setMt(eventBean.getMt());
                eventDto.setV(eventBean.getV());
                eventDto.setPk(eventBean.getPk());
                eventDto.setSdk(eventBean.getSdk());
                eventDto.setCid(eventBean.getCid());
                eventDto.setImsi(eventBean.getImsi());
                eventDto.setImei(eventBean.getImei());
                eventDto.setMac(eventBean.getMac());
                eventDto.setM(eventBean.getM());
                eventDto.setR(eventBean.getR());
                eventDto.setIt(eventBean.getIt());
                // The regex \" matches a literal double quote, so a stored "\"office\"" becomes
                // office; a null ssid throws here, the outer catch ends the loop, and only the
                // rows converted so far are returned.
                String ssid = eventBean.getSsid().replaceAll("\\\"", "");
                eventDto.setSsid(ssid);
                eventDto.setOs(eventBean.getOs());
                eventDto.setUuid(eventBean.getUuid());
                eventDto.setType(eventBean.getType());
                eventDto.setAc(eventBean.getAc());
                eventDto.setTc(eventBean.getTc());
                eventDto.setUid(eventBean.getUid());
                eventDto.setExpMap(expMap);
                resultList.add(eventDto);
            }
            // The logged size is the number of rows read, which can be larger than the number
            // converted if the loop stopped early.
            FyLogger.logWrite("FyEvent-->", "getEventListByDate  success!-->" + currentDay + "--resultList.size()--" + list.size());
        } catch (Exception e) {
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "getEventListByDate  failed-->" + e.getMessage());
        }
        // Never null: on failure the list is empty or holds the rows converted before the
        // exception.
        return resultList;
    }

    /**
     * 得到表中所有事件列表(不区分今天还是以前，且列表有数量限制)
     *
     * @return 事件列表
     */
    public static synchronized List<EventBean> getEventListLimit() {
        List<EventBean> list = null;
        try {
            // The always-true 1=1 lets a LIMIT clause be appended to a where string, capping the
            // rows at PUSH_CUT_NUMBER; null is returned on failure.
            list = db.findAllByWhere(EventBean.class, " 1=1 limit " + FyConstant.PUSH_CUT_NUMBER);
        } catch (Exception e) {
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "getEventListByDate  failed-->" + e.getMessage());
        }
        return list;
    }

    /**
     * 得到表中所有事件列表(不区分今天还是以前，且列表无数量限制)
     *
     * @return 事件列表
     */
    public static synchronized List<EventBean> getEventListNoLimit() {
        List<EventBean> list = null;
        try {
            // Returns every row, or null on failure; the log label reuses the getEventListByDate
            // text.
            list = db.findAllByWhere(EventBean.class, " 1=1");
        } catch (Exception e) {
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "getEventListByDate  failed-->" + e.getMessage());
        }
        return list;
    }

    /**
     * 从事件列表中取出可上传的json列表以便上传
     *
     * @return 包含"resultList"和"ids"的Map，无数据时为null
     */
    public static synchronized Map getEventDtoFromList() {
        // Reads the whole table with no cap, so one call converts and returns every stored event.
        List<EventBean> list = getEventListNoLimit();
        Map resultMap = new HashMap();
        // Builds an SQL list, e.g. rows with ids 3, 7 and 9 give "(3,7,9)".
        String ids = "(";
        if (list == null || list.size() == 0) {
            // null stands both for an empty table and for a failed read, so callers must
            // null-check before using the map.
            return null;
        } else {
            EventDto eventDto;
            List<EventDto> resultList = new ArrayList<>();
            try {
                for (int i = 0; i < list.size(); i++) {
                    EventBean eventBean = list.get(i);
                    // The id is appended before the row is converted, so it is in the list even
                    // when that row's conversion throws.
                    int id = eventBean.getId();
                    // Only the first id is added without a leading comma.
                    if(i != 0) {
                        ids += ","+id;
                    }else{
                        ids += id;
                    }
                    eventDto = new EventDto();
                    HashMap map = new HashMap();
                    String exp = eventBean.getExp();
                    Map expMap = new GsonBuilder().enableComplexMapKeySerialization()
                            .create().fromJson(exp, map.getClass());
                    eventDto.setMt(eventBean.getMt());
                    eventDto.setV(eventBean.getV());
                    eventDto.setPk(eventBean.getPk());
                    eventDto.setSdk(eventBean.getSdk());
                    eventDto.setCid(eventBean.getCid());
                    eventDto.setImsi(eventBean.getImsi());
                    eventDto.setImei(eventBean.getImei());
                    eventDto.setMac(eventBean.getMac());
                    eventDto.setM(eventBean.getM());
                    eventDto.setR(eventBean.getR());
                    eventDto.setIt(eventBean.getIt());
                    String ssid = eventBean.getSsid().replaceAll("\\\"", "");
                    eventDto.setSsid(ssid);
                    eventDto.setOs(eventBean.getOs());
                    eventDto.setUuid(eventBean.getUuid());
                    eventDto.setType(eventBean.getType());
                    eventDto.setAc(eventBean.getAc());
                    eventDto.setTc(eventBean.getTc());
                    eventDto.setUid(eventBean.getUid());
                    eventDto.setExpMap(expMap);
                    resultList.add(eventDto);
                }
            } catch (Exception e) {
                e.printStackTrace();
                FyLogger.logWrite("FyEvent-->", "getEventListByDate  failed-->" + e.getMessage());
            }
            // Appended after the catch so the list is closed even when the loop stopped early; it
            // always holds at least one id because the first row's id is added before anything
            // else can fail.
            ids += ")";

            // The ids here are the rows that were read, so a caller can send resultList and then
            // delete exactly those rows with deleteEventListLimit. A row whose conversion throws
            // ends the list: its id is the last one, so it is deleted with the sent rows, and the
            // rows after it stay for the next upload.
            resultMap.put("resultList", resultList);
            resultMap.put("ids", ids);

            return resultMap;
        }
    }

    /**
     * 根据表的自增长id来查询事件
     *
     * @param start 第start条
     * @param end   第end条
     * @return 事件列表
     */
    public static synchronized List<EventBean> getEventListByLimit(int start, int end) {
        List<EventBean> list = null;
        try {
            // How start and end are read is up to findAllByLimit; if it returns null, the size
            // call in the log throws, is caught, and null is returned.
            list = db.findAllByLimit(EventBean.class, start, end);
            FyLogger.logWrite("FyEvent-->", "getEventListByLimit  success!-->第" + start + "条到" + end + "之间--resultList.size()--" + list.size());
        } catch (Exception e) {
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "getEventListByLimit  failed-->" + e.getMessage());
        }
        return list;
    }

    /**
     * 根据表的自增长id来删除事件
     *
     * @param start 第start条
     * @param end   第end条
     */
    public static synchronized void deleteEventListByLimit(int start, int end) {
        try {
            db.deleteByLimit(EventBean.class, start, end);
            FyLogger.logWrite("FyEvent-->", "deleteEventListByLimit  success!-->第" + start + "条到" + end + "之间");
        } catch (Exception e) {
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "deleteEventListByLimit  failed-->" + e.getMessage());
        }
    }

    /**
     * 查询数据库现有的记录数
     *
     * @return 现有记录条数
     */
    public static synchronized int getEventRowCount() {
        // 0 means either an empty table or a failed count, since failures leave the initial value.
        int count = 0;
        try {
            count = db.getRowCount(EventBean.class);
            FyLogger.logWrite("FyEvent-->", "getEventRowCount  success!-->" + count);
        } catch (Exception e) {
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "getEventRowCount  failed-->" + e.getMessage());
        }
        return count;
    }

    /**
     * 根据日期删除事件记录
     *
     * @param currentDay 日期字符串
     */
    public static synchronized void deleteEventListByDate(String currentDay) {
        try {
            // Uses the same text comparison as getEventListByDate, so with the same currentDay it
            // removes the rows that read returned, provided no row was added in between; the two
            // calls take the class lock separately.
            db.deleteByWhere(EventBean.class, " it<" + quote(currentDay));
            FyLogger.logWrite("FyEvent-->", "deleteEventListByDate  success!-->" + currentDay);
        } catch (Exception e) {
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "deleteEventListByDate  failed-->" + e.getMessage());
        }
    }

    /**
     * 根据ID删除事件记录
     *
     * @param ids IDs
     */
    public static synchronized void deleteEventListLimit(String ids) {
        try {
            // ids is appended unquoted, so it must already be a parenthesised list such as
            // "(3,7,9)", giving "id in (3,7,9)".
            db.deleteByWhere(EventBean.class, "id in "+ids);
        } catch (Exception e) {
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "deleteEventListByDate  failed-->" + e.getMessage());
        }
    }

    /**
     * 添加一条事件记录
     *
     * @param eventBean 事件
     * @return true:保存成功；false:保存失败
     */
    public static synchronized boolean addEventData(EventBean eventBean) {
        try {
            db.save(eventBean);
            FyLogger.logWrite("FyEvent-->", "save to db success-->" + eventBean.toString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FyLogger.logError("FyEvent-->", "save to db failed-->" + e.getMessage());
            // A "no column named" message means the table's columns differ from EventBean's
            // fields. The table is dropped, which loses every stored event, and the save is tried
            // once more. When that retry works, the method returns true.
            if(e.getMessage().contains("no column named")){
                db.dropTable(EventBean.class);
                FyLogger.logWrite("FyEvent-->", "has no column named,so dropTable");
                // This second save sits outside any try, so if it fails the exception reaches the
                // caller instead of returning false.
                db.save(eventBean);
                FyLogger.logWrite("FyEvent-->", "reload : save to db success-->");
                return true;
            }
            return false;
        }
    }

    /**
     * 添加一条事件记录
     *
     * @param entity EventBean对象
     * @return true:操作成功；false:操作失败
     */
    @Deprecated
    public static synchronized boolean addData(EventBean entity) {
        try {
            // findData returns null both when the row is missing and when the lookup fails, so a
            // failed lookup falls through to save.
            if (findData(entity.getId() + "") != null) {
                // updateData's result is ignored; true is returned even if the update failed.
                updateData(entity);
                return true;
            } else {
                db.save(entity);
                return true;
            }
        } catch (Exception e) {
            FyLogger.logWrite("FyEvent-->", "-addListCache" + e.toString());
            return false;
        }
    }

    /**
     * 删除一条事件
     *
     * @param id 记录id
     */
    public static boolean deleteData(String id) {
        // Unlike most methods here this one is not synchronized, so it can run at the same time as
        // the others.
        try {
            db.deleteById(EventBean.class, id);
            return true;
        } catch (Exception e) {
            FyLogger.logWrite("FyEvent-->", "-deletelistCache" + e.toString());
            return false;
        }
    }

    /**
     * 更新一条事件
     *
     * @param entity 事件
     * @return true:更新成功；false:更新失败
     */
    public static synchronized boolean updateData(EventBean entity) {
        try {
            // Rows are matched on the entity's own id, so it must be set to the row being
            // replaced.
            db.update(entity, "id = " + entity.getId());

            return true;
        } catch (Exception e) {
            FyLogger.logWrite("FyEvent-->", "-updateRowInfoById" + e.toString());
            return false;
        }
    }

    /**
     * 通过id查询一条事件记录
     *
     * @param id 记录id
     * @return 事件记录，查询失败时为null
     */
    public static synchronized EventBean findData(String id) {
        EventBean info = null;
        try {
            info = db.findById(id, EventBean.class);
        } catch (Exception e) {
            FyLogger.logWrite("FyEvent-->", "-findRowInfoById" + e.toString());
        }
        return info;
    }

    /**
     * 通过事件id查询事件记录
     *
     * @param eventId 事件id
     * @return 事件列表
     */
    public static synchronized List<EventBean> getEventByEventID(String eventId) {
        List<EventBean> resultList = null;
        try {
            // ev_id is quoted, so any text, including quotes, is compared as a literal value.
            resultList = db.findAllByWhere(EventBean.class, " ev_id=" + quote(eventId));
            FyLogger.logWrite("FyEvent-->", "getEventByEventID  success!-->" + eventId + "--resultList.size()--" + resultList.size());
        } catch (Exception e) {
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "getEventByEventID  failed-->" + e.getMessage());
            // After dropping the table the query is run once more; its result replaces null, and
            // if the retry fails null is still returned.
            if(e.getMessage().contains("no column named")){
                db.dropTable(EventBean.class);
                FyLogger.logWrite("FyEvent-->", "has no column named,so dropTable");
                try {
                    resultList = db.findAllByWhere(EventBean.class, " ev_id=" + quote(eventId));
                    FyLogger.logWrite("FyEvent-->", "getEventByEventID  success!-->" + eventId + "--resultList.size()--" + resultList.size());
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FyLogger.logWrite("FyEvent-->", "getEventByEventID  failed-->" + e.getMessage());
                }
            }
        }
        // null when the query failed and was not retried successfully.
        return resultList;
    }

    /**
     * 根据exposed_id更新事件
     *
     * @param entity 事件
     * @param exposed_id 曝光id
     * @return true:更新成功；false:更新失败
     */
    public static synchronized boolean updateEventBean(EventBean entity, String exposed_id) {
        try {
            // Every row whose exposed_id equals the given value is updated, so more than one row
            // can change.
            db.update(entity, " exposed_id=" + quote(exposed_id));
            FyLogger.logWrite("FyEvent-->", "-updateEventBean  sucess ,exposed_id=" + exposed_id);
            return true;
        } catch (Exception e) {
            FyLogger.logWrite("FyEvent-->", "-updateRowInfoBy exposed_id" + e.toString());
            return false;
        }
    }

    /**
     * 清除所有事件数据(不做任何操作)
     *
     * @return 始终为true
     */
    @Deprecated
    public static boolean clearAllCache() {
        // Does nothing; stored events are left in place.
        return true;
    }

    /**
     * String.valueOf turns null into the text "null", so a null argument matches that four-letter
     * string rather than SQL NULL; sqlEscapeString adds outer single quotes and doubles inner
     * ones, e.g. it's becomes 'it''s'.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
