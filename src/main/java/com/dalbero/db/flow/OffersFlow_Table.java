/*
 * Maps OffersFlow instances to rows of the `OffersFlow` SQLite table for DBFlow. Static Property
 * objects name the 14 columns for queries. The bind methods copy model getters into statements
 * whose placeholder order matches the SQL strings returned further down, and loadFromCursor copies
 * a row back through the setters. Inserts leave out id so SQLite assigns it, and
 * AutoIncrementModelSaver writes the new key back through updateAutoIncrement; updates, deletes
 * and exists all find rows by that id. Model fields without a Property here, such as server_id or
 * businessId, are never written or read.
 */
package com.dalbero.db.flow;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class OffersFlow_Table extends ModelAdapter<OffersFlow> {


    /**
     * Primary Key
     */
    public static final Property<Integer> id = new Property<Integer>(OffersFlow.class, "id");

    /**
     * Each Property carries its unquoted column name and lets callers build typed conditions in
     * the way getPrimaryConditionClause uses id.eq.
     */
    public static final Property<String> offer_id = new Property<String>(OffersFlow.class, "offer_id");

    public static final Property<String> name = new Property<String>(OffersFlow.class, "name");

    public static final Property<Integer> discountType = new Property<Integer>(OffersFlow.class, "discountType");

    public static final Property<Integer> discountValue = new Property<Integer>(OffersFlow.class, "discountValue");

    public static final Property<Integer> minimumBillingAmount = new Property<Integer>(OffersFlow.class, "minimumBillingAmount");

    public static final Property<String> terms = new Property<String>(OffersFlow.class, "terms");

    public static final Property<String> daysValidOn = new Property<String>(OffersFlow.class, "daysValidOn");

    public static final Property<String> created_at = new Property<String>(OffersFlow.class, "created_at");

    public static final Property<String> activeTill = new Property<String>(OffersFlow.class, "activeTill");

    public static final Property<String> maxDiscount = new Property<String>(OffersFlow.class, "maxDiscount");

    public static final Property<Integer> validityType = new Property<Integer>(OffersFlow.class, "validityType");

    public static final Property<Integer> validityValue = new Property<Integer>(OffersFlow.class, "validityValue");

    public static final Property<Integer> status = new Property<Integer>(OffersFlow.class, "status");

    /**
     * Lists id first, then the other columns in the same order as the insert statement;
     * getAllColumnProperties returns this array as it is.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{
            id,
            offer_id,
            name,
            discountType,
            discountValue,
            minimumBillingAmount,
            terms,
            daysValidOn,
            created_at,
            activeTill,
            maxDiscount,
            validityType,
            validityValue,
            status
    };

    public OffersFlow_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<OffersFlow> getModelClass() {
        return OffersFlow.class;
    }

    /**
     * Resolves a column name to its Property. quoteIfNeeded adds backticks when they are absent,
     * so both name and `name` reach the same case. Names of model fields that are not columns,
     * such as server_id, fall through to the default and throw IllegalArgumentException.
     */
    @Override
    public final Property getProperty(String columnName) {
        final String quoted = QueryBuilder.quoteIfNeeded(columnName);
        switch (quoted) {
            case "`id`": {
                return id;
            }
            case "`offer_id`": {
                return offer_id;
            }
            case "`name`": {
                return name;
            }
            case "`discountType`": {
                return discountType;
            }
            case "`discountValue`": {
                return discountValue;
            }
            case "`minimumBillingAmount`": {
                return minimumBillingAmount;
            }
            case "`terms`": {
                return terms;
            }
            case "`daysValidOn`": {
                return daysValidOn;
            }
            case "`created_at`": {
                return created_at;
            }
            case "`activeTill`": {
                return activeTill;
            }
            case "`maxDiscount`": {
                return maxDiscount;
            }
            case "`validityType`": {
                return validityType;
            }
            case "`validityValue`": {
                return validityValue;
            }
            case "`status`": {
                return status;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    /**
     * Called with the key SQLite generated for an insert. intValue narrows it to the model's int
     * field, so only the low 32 bits of a larger value are kept.
     */
    @Override
    public final void updateAutoIncrement(OffersFlow model, Number id) {
        model.id = id.intValue();
    }

    /**
     * Reports the current key, which is 0 on a model built by either public constructor.
     */
    @Override
    public final Number getAutoIncrementingId(OffersFlow model) {
        return model.id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final String getTableName() {
        return "`OffersFlow`";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * Fills the values for an insert without id, so SQLite assigns the key. Int getters are boxed
     * into Integer entries, and a null string is stored as NULL.
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues, OffersFlow model) {
        contentValues.put("`offer_id`", model.getOffer_id());
        contentValues.put("`name`", model.getName());
        contentValues.put("`discountType`", model.getDiscountType());
        contentValues.put("`discountValue`", model.getDiscountValue());
        contentValues.put("`minimumBillingAmount`", model.getMinimumBillingAmount());
        contentValues.put("`terms`", model.getTerms());
        contentValues.put("`daysValidOn`", model.getDaysValidOn());
        contentValues.put("`created_at`", model.getCreated_at());
        contentValues.put("`activeTill`", model.getActiveTill());
        contentValues.put("`maxDiscount`", model.getMaxDiscount());
        contentValues.put("`validityType`", model.getValidityType());
        contentValues.put("`validityValue`", model.getValidityValue());
        contentValues.put("`status`", model.getStatus());
    }

    /**
     * Holds the same values as bindToInsertValues plus the current id, for writes that must carry
     * the existing key.
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues, OffersFlow model) {
        contentValues.put("`id`", model.id);
        bindToInsertValues(contentValues, model);
    }

    /**
     * Binds the 13 non-key columns at positions start+1 through start+13. With start 0 this fills
     * the 13 placeholders of getInsertStatementQuery. bindToStatement passes 1, so the values land
     * at 2 to 14, behind the id. bindStringOrNull binds SQL NULL for a null string.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, OffersFlow model, int start) {
        statement.bindStringOrNull(1 + start, model.getOffer_id());
        statement.bindStringOrNull(2 + start, model.getName());
        statement.bindLong(3 + start, model.getDiscountType());
        statement.bindLong(4 + start, model.getDiscountValue());
        statement.bindLong(5 + start, model.getMinimumBillingAmount());
        statement.bindStringOrNull(6 + start, model.getTerms());
        statement.bindStringOrNull(7 + start, model.getDaysValidOn());
        statement.bindStringOrNull(8 + start, model.getCreated_at());
        statement.bindStringOrNull(9 + start, model.getActiveTill());
        statement.bindStringOrNull(10 + start, model.getMaxDiscount());
        statement.bindLong(11 + start, model.getValidityType());
        statement.bindLong(12 + start, model.getValidityValue());
        statement.bindLong(13 + start, model.getStatus());
    }

    /**
     * Binds id at 1 and the rest at 2 to 14, matching the 14 placeholders of
     * getCompiledStatementQuery.
     */
    @Override
    public final void bindToStatement(DatabaseStatement statement, OffersFlow model) {
        statement.bindLong(1, model.id);
        bindToInsertStatement(statement, model, 1);
    }

    /**
     * Fills the 15 placeholders of getUpdateStatementQuery: the 14 SET values in column order,
     * then id again at 15 for the WHERE clause. For example, a model with id 7 gives SET `id`=7
     * ... WHERE `id`=7, so the row keeps its key.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, OffersFlow model) {
        statement.bindLong(1, model.id);
        statement.bindStringOrNull(2, model.getOffer_id());
        statement.bindStringOrNull(3, model.getName());
        statement.bindLong(4, model.getDiscountType());
        statement.bindLong(5, model.getDiscountValue());
        statement.bindLong(6, model.getMinimumBillingAmount());
        statement.bindStringOrNull(7, model.getTerms());
        statement.bindStringOrNull(8, model.getDaysValidOn());
        statement.bindStringOrNull(9, model.getCreated_at());
        statement.bindStringOrNull(10, model.getActiveTill());
        statement.bindStringOrNull(11, model.getMaxDiscount());
        statement.bindLong(12, model.getValidityType());
        statement.bindLong(13, model.getValidityValue());
        statement.bindLong(14, model.getStatus());
        statement.bindLong(15, model.id);
    }

    /**
     * Binds the only placeholder of getDeleteStatementQuery, so exactly the row with this id is
     * targeted.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, OffersFlow model) {
        statement.bindLong(1, model.id);
    }

    /**
     * A key of 0 or less returns false without touching the database, so a never-saved model
     * counts as absent. Otherwise a COUNT query on the id condition decides.
     */
    @Override
    public final boolean exists(OffersFlow model, DatabaseWrapper wrapper) {
        return model.id > 0 && SQLite.selectCountOf()
                .from(OffersFlow.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    /**
     * Builds the single condition `id` = model.id that exists and other key lookups rely on.
     */
    @Override
    public final OperatorGroup getPrimaryConditionClause(OffersFlow model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq((int) model.id));
        return clause;
    }

    /**
     * Copies one row into an existing model. A column that is missing from the cursor or holds
     * NULL falls back to 0 for ints and null for strings. Fields without a column, such as
     * server_id, keep whatever the model already held.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, OffersFlow model) {
        model.id = cursor.getIntOrDefault("id");
        model.setOffer_id(cursor.getStringOrDefault("offer_id"));
        model.setName(cursor.getStringOrDefault("name"));
        model.setDiscountType(cursor.getIntOrDefault("discountType"));
        model.setDiscountValue(cursor.getIntOrDefault("discountValue"));
        model.setMinimumBillingAmount(cursor.getIntOrDefault("minimumBillingAmount"));
        model.setTerms(cursor.getStringOrDefault("terms"));
        model.setDaysValidOn(cursor.getStringOrDefault("daysValidOn"));
        model.setCreated_at(cursor.getStringOrDefault("created_at"));
        model.setActiveTill(cursor.getStringOrDefault("activeTill"));
        model.setMaxDiscount(cursor.getStringOrDefault("maxDiscount"));
        model.setValidityType(cursor.getIntOrDefault("validityType"));
        model.setValidityValue(cursor.getIntOrDefault("validityValue"));
        model.setStatus(cursor.getIntOrDefault("status"));
    }

    @Override
    public final OffersFlow newInstance() {
        return new OffersFlow();
    }

    /**
     * Leaves out id; bindToInsertStatement fills these 13 placeholders with start 0.
     */
    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `OffersFlow`(`offer_id`,`name`,`discountType`,`discountValue`,`minimumBillingAmount`,`terms`,`daysValidOn`,`created_at`,`activeTill`,`maxDiscount`,`validityType`,`validityValue`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * The auto-increment saver pairs the id-less insert with updateAutoIncrement, so the generated
     * key is stored on the model.
     */
    @Override
    public final ModelSaver<OffersFlow> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `OffersFlow` WHERE `id`=?";
    }

    /**
     * id appears both as a SET target and in WHERE; bindToUpdateStatement fills all 15 positions
     * in that order.
     */
    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `OffersFlow` SET `id`=?,`offer_id`=?,`name`=?,`discountType`=?,`discountValue`=?,`minimumBillingAmount`=?,`terms`=?,`daysValidOn`=?,`created_at`=?,`activeTill`=?,`maxDiscount`=?,`validityType`=?,`validityValue`=?,`status`=? WHERE `id`=?";
    }

    /**
     * Full-column insert that includes id; bindToStatement fills its 14 placeholders.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `OffersFlow`(`id`,`offer_id`,`name`,`discountType`,`discountValue`,`minimumBillingAmount`,`terms`,`daysValidOn`,`created_at`,`activeTill`,`maxDiscount`,`validityType`,`validityValue`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Column types follow the field types: int fields become INTEGER and String fields become
     * TEXT, so maxDiscount holds text. IF NOT EXISTS means a later run leaves an existing table
     * and its rows as they are.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `OffersFlow`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `offer_id` TEXT, `name` TEXT, `discountType` INTEGER, `discountValue` INTEGER, `minimumBillingAmount` INTEGER, `terms` TEXT, `daysValidOn` TEXT, `created_at` TEXT, `activeTill` TEXT, `maxDiscount` TEXT, `validityType` INTEGER, `validityValue` INTEGER, `status` INTEGER)";
    }
}
