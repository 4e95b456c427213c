/*
 * Maps BookSourceBean objects to and from rows of the BOOK_SOURCE_BEAN SQLite table through
 * greenDAO's AbstractDao, with a String primary key. createTable and dropTable manage the schema,
 * the two bindValues overloads copy an entity's 32 fields into statement parameters 1 to 32, and
 * readKey and the two readEntity methods read them back from a cursor starting at a column offset.
 * One column order is shared by the Properties ordinals, the CREATE TABLE column list, the bind
 * indexes (ordinal plus one) and the cursor positions (offset plus ordinal), so all four must
 * change together. A null field is left unbound on write and comes back as null on read, and
 * Boolean fields are stored as integers 0 or 1.
 */
package com.teldalio.weyue.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.teldalio.weyue.db.entity.BookSourceBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for BookSourceBean whose key type is String, taken from the entity's Id field rather than
 * from a SQLite row id; the base class drives insert, load and update through the overrides below.
 */
public class BookSourceBeanDao extends AbstractDao<BookSourceBean, String> {

    /**
     * Same table name that createTable and dropTable write directly into their SQL, so renaming
     * the table means changing all three places.
     */
    public static final String TABLENAME = "BOOK_SOURCE_BEAN";

    /**
     * Properties of entity BookSourceBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property marked as primary key, and its ordinal 0 is why readKey and both
         * readEntity methods read the key from offset plus 0 and both bindValues overloads bind it
         * at index 1.
         */
        public final static Property Id = new Property(0, String.class, "Id", true, "ID");
        public final static Property BookSourceUrl = new Property(1, String.class, "bookSourceUrl", false, "BOOK_SOURCE_URL");
        public final static Property BookSourceName = new Property(2, String.class, "bookSourceName", false, "BOOK_SOURCE_NAME");
        public final static Property BookSourceGroup = new Property(3, String.class, "bookSourceGroup", false, "BOOK_SOURCE_GROUP");
        /**
         * Integer properties such as this one use INTEGER columns, are written with bindLong and
         * are read back with cursor.getInt, so a value outside the int range written directly to
         * the column would not survive the read.
         */
        public final static Property BookSourceType = new Property(4, Integer.class, "bookSourceType", false, "BOOK_SOURCE_TYPE");
        public final static Property BookUrlPattern = new Property(5, String.class, "bookUrlPattern", false, "BOOK_URL_PATTERN");
        public final static Property CustomOrder = new Property(6, Integer.class, "customOrder", false, "CUSTOM_ORDER");
        /**
         * Boolean properties (ordinals 7, 8 and 10) have no SQLite boolean type behind them; they
         * are stored as INTEGER 1 for true and 0 for false.
         */
        public final static Property Enabled = new Property(7, Boolean.class, "enabled", false, "ENABLED");
        public final static Property EnabledExplore = new Property(8, Boolean.class, "enabledExplore", false, "ENABLED_EXPLORE");
        public final static Property JsLib = new Property(9, String.class, "jsLib", false, "JS_LIB");
        public final static Property EnabledCookieJar = new Property(10, Boolean.class, "enabledCookieJar", false, "ENABLED_COOKIE_JAR");
        public final static Property ConcurrentRate = new Property(11, String.class, "concurrentRate", false, "CONCURRENT_RATE");
        public final static Property Header = new Property(12, String.class, "header", false, "HEADER");
        public final static Property LoginUrl = new Property(13, String.class, "loginUrl", false, "LOGIN_URL");
        public final static Property LoginUi = new Property(14, String.class, "loginUi", false, "LOGIN_UI");
        public final static Property LoginCheckJs = new Property(15, String.class, "loginCheckJs", false, "LOGIN_CHECK_JS");
        public final static Property CoverDecodeJs = new Property(16, String.class, "coverDecodeJs", false, "COVER_DECODE_JS");
        public final static Property BookSourceComment = new Property(17, String.class, "bookSourceComment", false, "BOOK_SOURCE_COMMENT");
        public final static Property VariableComment = new Property(18, String.class, "variableComment", false, "VARIABLE_COMMENT");
        /**
         * Long properties (ordinals 19 and 20) use INTEGER columns and are read back with
         * cursor.getLong, so the full 64-bit range round-trips.
         */
        public final static Property LastUpdateTime = new Property(19, Long.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public final static Property RespondTime = new Property(20, Long.class, "respondTime", false, "RESPOND_TIME");
        public final static Property Weight = new Property(21, Integer.class, "weight", false, "WEIGHT");
        public final static Property ExploreUrl = new Property(22, String.class, "exploreUrl", false, "EXPLORE_URL");
        public final static Property ExploreScreen = new Property(23, String.class, "exploreScreen", false, "EXPLORE_SCREEN");
        public final static Property RuleExplore = new Property(24, String.class, "ruleExplore", false, "RULE_EXPLORE");
        public final static Property SearchUrl = new Property(25, String.class, "searchUrl", false, "SEARCH_URL");
        public final static Property RuleSearch = new Property(26, String.class, "ruleSearch", false, "RULE_SEARCH");
        public final static Property RuleBookInfo = new Property(27, String.class, "ruleBookInfo", false, "RULE_BOOK_INFO");
        public final static Property RuleToc = new Property(28, String.class, "ruleToc", false, "RULE_TOC");
        public final static Property RuleContent = new Property(29, String.class, "ruleContent", false, "RULE_CONTENT");
        public final static Property RuleReview = new Property(30, String.class, "ruleReview", false, "RULE_REVIEW");
        /**
         * Status has the last ordinal, 31, so it is bound at index 32 and read from offset plus
         * 31; a new property would take ordinal 32 and need a matching column, bind index 33 and
         * cursor position in every method below.
         */
        public final static Property Status = new Property(31, String.class, "status", false, "STATUS");
    }


    /**
     * Builds the DAO from a table configuration alone, without a session.
     */
    public BookSourceBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Builds the DAO from a table configuration together with the session that owns it; the base
     * class receives both.
     */
    public BookSourceBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS
        // \"BOOK_SOURCE_BEAN\" (", so calling it on an existing table does nothing; with false,
        // SQLite raises an error if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the ID column is declared NOT NULL and PRIMARY KEY; every other column accepts NULL
        // and has no default, which matches the skip-on-null binding below. The Boolean, Integer
        // and Long fields all use INTEGER columns.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_SOURCE_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: Id
                "\"BOOK_SOURCE_URL\" TEXT," + // 1: bookSourceUrl
                "\"BOOK_SOURCE_NAME\" TEXT," + // 2: bookSourceName
                "\"BOOK_SOURCE_GROUP\" TEXT," + // 3: bookSourceGroup
                "\"BOOK_SOURCE_TYPE\" INTEGER," + // 4: bookSourceType
                "\"BOOK_URL_PATTERN\" TEXT," + // 5: bookUrlPattern
                "\"CUSTOM_ORDER\" INTEGER," + // 6: customOrder
                "\"ENABLED\" INTEGER," + // 7: enabled
                "\"ENABLED_EXPLORE\" INTEGER," + // 8: enabledExplore
                "\"JS_LIB\" TEXT," + // 9: jsLib
                "\"ENABLED_COOKIE_JAR\" INTEGER," + // 10: enabledCookieJar
                "\"CONCURRENT_RATE\" TEXT," + // 11: concurrentRate
                "\"HEADER\" TEXT," + // 12: header
                "\"LOGIN_URL\" TEXT," + // 13: loginUrl
                "\"LOGIN_UI\" TEXT," + // 14: loginUi
                "\"LOGIN_CHECK_JS\" TEXT," + // 15: loginCheckJs
                "\"COVER_DECODE_JS\" TEXT," + // 16: coverDecodeJs
                "\"BOOK_SOURCE_COMMENT\" TEXT," + // 17: bookSourceComment
                "\"VARIABLE_COMMENT\" TEXT," + // 18: variableComment
                "\"LAST_UPDATE_TIME\" INTEGER," + // 19: lastUpdateTime
                "\"RESPOND_TIME\" INTEGER," + // 20: respondTime
                "\"WEIGHT\" INTEGER," + // 21: weight
                "\"EXPLORE_URL\" TEXT," + // 22: exploreUrl
                "\"EXPLORE_SCREEN\" TEXT," + // 23: exploreScreen
                "\"RULE_EXPLORE\" TEXT," + // 24: ruleExplore
                "\"SEARCH_URL\" TEXT," + // 25: searchUrl
                "\"RULE_SEARCH\" TEXT," + // 26: ruleSearch
                "\"RULE_BOOK_INFO\" TEXT," + // 27: ruleBookInfo
                "\"RULE_TOC\" TEXT," + // 28: ruleToc
                "\"RULE_CONTENT\" TEXT," + // 29: ruleContent
                "\"RULE_REVIEW\" TEXT," + // 30: ruleReview
                "\"STATUS\" TEXT);"); // 31: status
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this builds DROP TABLE "BOOK_SOURCE_BEAN", which SQLite rejects when
        // the table is missing; with true it adds IF EXISTS and a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_SOURCE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookSourceBean entity) {
        // The statement can be reused across entities and each null field simply skips its bind,
        // so without this clear a parameter would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();

        // A null Id leaves parameter 1 as NULL, which the NOT NULL primary key column created
        // above rejects with a constraint error on insert.
        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(1, Id);
        }

        String bookSourceUrl = entity.getBookSourceUrl();
        if (bookSourceUrl != null) {
            stmt.bindString(2, bookSourceUrl);
        }

        String bookSourceName = entity.getBookSourceName();
        if (bookSourceName != null) {
            stmt.bindString(3, bookSourceName);
        }

        String bookSourceGroup = entity.getBookSourceGroup();
        if (bookSourceGroup != null) {
            stmt.bindString(4, bookSourceGroup);
        }

        Integer bookSourceType = entity.getBookSourceType();
        if (bookSourceType != null) {
            // The Integer unboxes and widens to long for bindLong; for example a type of 2 is
            // stored as INTEGER 2 and read back by getInt as 2.
            stmt.bindLong(5, bookSourceType);
        }

        String bookUrlPattern = entity.getBookUrlPattern();
        if (bookUrlPattern != null) {
            stmt.bindString(6, bookUrlPattern);
        }

        Integer customOrder = entity.getCustomOrder();
        if (customOrder != null) {
            stmt.bindLong(7, customOrder);
        }

        Boolean enabled = entity.getEnabled();
        if (enabled != null) {
            // A true value is written as 1 and false as 0; the readers treat any nonzero stored
            // value as true, so a stored 5 would also read back as true.
            stmt.bindLong(8, enabled ? 1L : 0L);
        }

        Boolean enabledExplore = entity.getEnabledExplore();
        if (enabledExplore != null) {
            stmt.bindLong(9, enabledExplore ? 1L : 0L);
        }

        String jsLib = entity.getJsLib();
        if (jsLib != null) {
            stmt.bindString(10, jsLib);
        }

        Boolean enabledCookieJar = entity.getEnabledCookieJar();
        if (enabledCookieJar != null) {
            stmt.bindLong(11, enabledCookieJar ? 1L : 0L);
        }

        String concurrentRate = entity.getConcurrentRate();
        if (concurrentRate != null) {
            stmt.bindString(12, concurrentRate);
        }

        String header = entity.getHeader();
        if (header != null) {
            stmt.bindString(13, header);
        }

        String loginUrl = entity.getLoginUrl();
        if (loginUrl != null) {
            stmt.bindString(14, loginUrl);
        }

        String loginUi = entity.getLoginUi();
        if (loginUi != null) {
            stmt.bindString(15, loginUi);
        }

        String loginCheckJs = entity.getLoginCheckJs();
        if (loginCheckJs != null) {
            stmt.bindString(16, loginCheckJs);
        }

        String coverDecodeJs = entity.getCoverDecodeJs();
        if (coverDecodeJs != null) {
            stmt.bindString(17, coverDecodeJs);
        }

        String bookSourceComment = entity.getBookSourceComment();
        if (bookSourceComment != null) {
            stmt.bindString(18, bookSourceComment);
        }

        String variableComment = entity.getVariableComment();
        if (variableComment != null) {
            stmt.bindString(19, variableComment);
        }

        Long lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            // The Long is bound unchanged, so a value such as 1234567890123 round-trips exactly
            // through the INTEGER column and getLong.
            stmt.bindLong(20, lastUpdateTime);
        }

        Long respondTime = entity.getRespondTime();
        if (respondTime != null) {
            stmt.bindLong(21, respondTime);
        }

        Integer weight = entity.getWeight();
        if (weight != null) {
            // Weight is an Integer but is stored with bindLong, the same widening used for the
            // other Integer fields.
            stmt.bindLong(22, weight);
        }

        String exploreUrl = entity.getExploreUrl();
        if (exploreUrl != null) {
            stmt.bindString(23, exploreUrl);
        }

        String exploreScreen = entity.getExploreScreen();
        if (exploreScreen != null) {
            stmt.bindString(24, exploreScreen);
        }

        String ruleExplore = entity.getRuleExplore();
        if (ruleExplore != null) {
            stmt.bindString(25, ruleExplore);
        }

        String searchUrl = entity.getSearchUrl();
        if (searchUrl != null) {
            stmt.bindString(26, searchUrl);
        }

        String ruleSearch = entity.getRuleSearch();
        if (ruleSearch != null) {
            stmt.bindString(27, ruleSearch);
        }

        String ruleBookInfo = entity.getRuleBookInfo();
        if (ruleBookInfo != null) {
            stmt.bindString(28, ruleBookInfo);
        }

        String ruleToc = entity.getRuleToc();
        if (ruleToc != null) {
            stmt.bindString(29, ruleToc);
        }

        String ruleContent = entity.getRuleContent();
        if (ruleContent != null) {
            stmt.bindString(30, ruleContent);
        }

        String ruleReview = entity.getRuleReview();
        if (ruleReview != null) {
            stmt.bindString(31, ruleReview);
        }

        String status = entity.getStatus();
        if (status != null) {
            // Status goes to index 32, one more than its Properties ordinal 31, following the same
            // ordinal-plus-one rule as every bind in this method.
            stmt.bindString(32, status);
        }
    }

    /**
     * Duplicate of the DatabaseStatement version for Android's SQLiteStatement; the two must bind
     * the same fields at the same indexes, or rows written through one path would read back
     * differently.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookSourceBean entity) {
        // Cleared for the same reason as in the other overload: skipped null fields must end up as
        // NULL, not as leftovers from an earlier bind.
        stmt.clearBindings();

        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(1, Id);
        }

        String bookSourceUrl = entity.getBookSourceUrl();
        if (bookSourceUrl != null) {
            stmt.bindString(2, bookSourceUrl);
        }

        String bookSourceName = entity.getBookSourceName();
        if (bookSourceName != null) {
            stmt.bindString(3, bookSourceName);
        }

        String bookSourceGroup = entity.getBookSourceGroup();
        if (bookSourceGroup != null) {
            stmt.bindString(4, bookSourceGroup);
        }

        Integer bookSourceType = entity.getBookSourceType();
        if (bookSourceType != null) {
            stmt.bindLong(5, bookSourceType);
        }

        String bookUrlPattern = entity.getBookUrlPattern();
        if (bookUrlPattern != null) {
            stmt.bindString(6, bookUrlPattern);
        }

        Integer customOrder = entity.getCustomOrder();
        if (customOrder != null) {
            stmt.bindLong(7, customOrder);
        }

        Boolean enabled = entity.getEnabled();
        if (enabled != null) {
            stmt.bindLong(8, enabled ? 1L : 0L);
        }

        Boolean enabledExplore = entity.getEnabledExplore();
        if (enabledExplore != null) {
            stmt.bindLong(9, enabledExplore ? 1L : 0L);
        }

        String jsLib = entity.getJsLib();
        if (jsLib != null) {
            stmt.bindString(10, jsLib);
        }

        Boolean enabledCookieJar = entity.getEnabledCookieJar();
        if (enabledCookieJar != null) {
            stmt.bindLong(11, enabledCookieJar ? 1L : 0L);
        }

        String concurrentRate = entity.getConcurrentRate();
        if (concurrentRate != null) {
            stmt.bindString(12, concurrentRate);
        }

        String header = entity.getHeader();
        if (header != null) {
            stmt.bindString(13, header);
        }

        String loginUrl = entity.getLoginUrl();
        if (loginUrl != null) {
            stmt.bindString(14, loginUrl);
        }

        String loginUi = entity.getLoginUi();
        if (loginUi != null) {
            stmt.bindString(15, loginUi);
        }

        String loginCheckJs = entity.getLoginCheckJs();
        if (loginCheckJs != null) {
            stmt.bindString(16, loginCheckJs);
        }

        String coverDecodeJs = entity.getCoverDecodeJs();
        if (coverDecodeJs != null) {
            stmt.bindString(17, coverDecodeJs);
        }

        String bookSourceComment = entity.getBookSourceComment();
        if (bookSourceComment != null) {
            stmt.bindString(18, bookSourceComment);
        }

        String variableComment = entity.getVariableComment();
        if (variableComment != null) {
            stmt.bindString(19, variableComment);
        }

        Long lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindLong(20, lastUpdateTime);
        }

        Long respondTime = entity.getRespondTime();
        if (respondTime != null) {
            stmt.bindLong(21, respondTime);
        }

        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(22, weight);
        }

        String exploreUrl = entity.getExploreUrl();
        if (exploreUrl != null) {
            stmt.bindString(23, exploreUrl);
        }

        String exploreScreen = entity.getExploreScreen();
        if (exploreScreen != null) {
            stmt.bindString(24, exploreScreen);
        }

        String ruleExplore = entity.getRuleExplore();
        if (ruleExplore != null) {
            stmt.bindString(25, ruleExplore);
        }

        String searchUrl = entity.getSearchUrl();
        if (searchUrl != null) {
            stmt.bindString(26, searchUrl);
        }

        String ruleSearch = entity.getRuleSearch();
        if (ruleSearch != null) {
            stmt.bindString(27, ruleSearch);
        }

        String ruleBookInfo = entity.getRuleBookInfo();
        if (ruleBookInfo != null) {
            stmt.bindString(28, ruleBookInfo);
        }

        String ruleToc = entity.getRuleToc();
        if (ruleToc != null) {
            stmt.bindString(29, ruleToc);
        }

        String ruleContent = entity.getRuleContent();
        if (ruleContent != null) {
            stmt.bindString(30, ruleContent);
        }

        String ruleReview = entity.getRuleReview();
        if (ruleReview != null) {
            stmt.bindString(31, ruleReview);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(32, status);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset is the position of this entity's first column in the cursor row, so with
        // offset 3 the key comes from column 3; a NULL there yields a null key instead of a
        // string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public BookSourceBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity with a 32-argument constructor whose parameter order must match the
        // ordinals. Each column is checked with isNull before its typed getter so that a NULL
        // column becomes null instead of a typed value such as 0 or false.
        BookSourceBean entity = new BookSourceBean(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookSourceUrl
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookSourceName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookSourceGroup
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // bookSourceType
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bookUrlPattern
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // customOrder
                cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // enabled
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // enabledExplore
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // jsLib
                cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // enabledCookieJar
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // concurrentRate
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // header
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // loginUrl
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // loginUi
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // loginCheckJs
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // coverDecodeJs
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // bookSourceComment
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // variableComment
                cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // lastUpdateTime
                cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // respondTime
                cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // weight
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // exploreUrl
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // exploreScreen
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // ruleExplore
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // searchUrl
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // ruleSearch
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // ruleBookInfo
                cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // ruleToc
                cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // ruleContent
                cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // ruleReview
                cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31) // status
        );
        // The returned entity is a new object built only from the cursor; nothing on it ties it
        // back to the database.
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, BookSourceBean entity, int offset) {
        // Unlike the other readEntity, this overwrites every field of an existing entity, Id
        // included, through its setters, using the same offsets and null checks, so any field that
        // is NULL in the row is set to null on the object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookSourceUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookSourceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBookSourceGroup(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookSourceType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setBookUrlPattern(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCustomOrder(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // Same zero test as in the constructor-based reader; both readers must decode the Boolean
        // columns the same way.
        entity.setEnabled(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setEnabledExplore(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setJsLib(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEnabledCookieJar(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setConcurrentRate(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHeader(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLoginUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLoginUi(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLoginCheckJs(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCoverDecodeJs(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setBookSourceComment(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setVariableComment(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // Read with getLong so a full 64-bit value stored from the Long field is kept.
        entity.setLastUpdateTime(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setRespondTime(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setWeight(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setExploreUrl(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setExploreScreen(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setRuleExplore(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSearchUrl(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setRuleSearch(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setRuleBookInfo(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setRuleToc(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setRuleContent(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setRuleReview(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        // Status is read from offset plus 31, the last of the 32 columns that start at the offset.
        entity.setStatus(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(BookSourceBean entity, long rowId) {
        // The SQLite rowId is ignored because the key is the text Id already on the entity, so
        // after an insert the key stays whatever Id the caller set.
        return entity.getId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(BookSourceBean entity) {
        // A null entity gives a null key instead of throwing; otherwise the key is the entity's
        // Id, which may itself be null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookSourceBean entity) {
        // Unlike getKey this calls a method on the entity directly, so callers must pass a
        // non-null entity; it returns true only when an Id has been set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type may be updated in place,
        // which relies on the ID key and the setter-based readEntity above.
        return true;
    }

}
