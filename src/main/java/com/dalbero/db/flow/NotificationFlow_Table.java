/*
 * Converts NotificationFlow objects to and from the SQLite table `NotificationFlow`, with eight
 * columns: id, phone, businessId, notificationTime, callTime, name, type and status. DBFlow drives
 * this adapter for table creation, statement binding, cursor loading and existence checks. The two
 * time columns are stored as TEXT, and type and status as INTEGER. SQLite assigns id through
 * AUTOINCREMENT, and updateAutoIncrement stores it on the model. Every later update, delete and
 * existence query matches on that id. Placeholder positions in the bind methods are tied to the
 * column lists in the SQL strings, so adding or reordering a column means changing all of them
 * together.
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

public final class NotificationFlow_Table extends ModelAdapter<NotificationFlow> {
  public static final Property<Integer> id = new Property<Integer>(NotificationFlow.class, "id");

  public static final Property<String> phone = new Property<String>(NotificationFlow.class, "phone");

  public static final Property<String> businessId = new Property<String>(NotificationFlow.class, "businessId");

  public static final Property<String> notificationTime = new Property<String>(NotificationFlow.class, "notificationTime");

  public static final Property<String> callTime = new Property<String>(NotificationFlow.class, "callTime");

  public static final Property<String> name = new Property<String>(NotificationFlow.class, "name");

  public static final Property<Integer> type = new Property<Integer>(NotificationFlow.class, "type");

  public static final Property<Integer> status = new Property<Integer>(NotificationFlow.class, "status");

  /**
   * The order matches both the CREATE TABLE column list and the compiled INSERT column list.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,phone,businessId,notificationTime,callTime,name,type,status};

  public NotificationFlow_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<NotificationFlow> getModelClass() {
    return NotificationFlow.class;
  }

  @Override
  public final NotificationFlow newInstance() {
    return new NotificationFlow();
  }

  @Override
  public final Property getProperty(String columnName) {
    // The name is quoted if needed before matching, so callers may pass "callTime" or
    // "`callTime`". A name that is not a column of this table throws IllegalArgumentException.
    final String quoted = QueryBuilder.quoteIfNeeded(columnName);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`phone`": {
        return phone;
      }
      case "`businessId`": {
        return businessId;
      }
      case "`notificationTime`": {
        return notificationTime;
      }
      case "`callTime`": {
        return callTime;
      }
      case "`name`": {
        return name;
      }
      case "`type`": {
        return type;
      }
      case "`status`": {
        return status;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(NotificationFlow model, Number id) {
    // Writes the database-generated key back as an int, so later update and delete calls target
    // the inserted row.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(NotificationFlow model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<NotificationFlow> createSingleModelSaver() {
    // The saver uses the id-less insert query below and then calls updateAutoIncrement with the
    // new key.
    return new AutoIncrementModelSaver<NotificationFlow>();
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes creation a no-op when the table is already present.
    return "CREATE TABLE IF NOT EXISTS `NotificationFlow`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `phone` TEXT, `businessId` TEXT, `notificationTime` TEXT, `callTime` TEXT, `name` TEXT, `type` INTEGER, `status` INTEGER)";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getTableName() {
    return "`NotificationFlow`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // There are nine placeholders. bindToUpdateStatement binds model.id at 1 for SET and again at
    // 9 for WHERE, and the seven data columns at 2 to 8.
    return "UPDATE `NotificationFlow` SET `id`=?,`phone`=?,`businessId`=?,`notificationTime`=?,`callTime`=?,`name`=?,`type`=?,`status`=? WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Seven placeholders with no id, so SQLite chooses the key. bindToInsertStatement fills them
    // when start is 0.
    return "INSERT INTO `NotificationFlow`(`phone`,`businessId`,`notificationTime`,`callTime`,`name`,`type`,`status`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Eight placeholders, with id first. bindToStatement binds id at 1 and passes start 1, so the
    // rest shift by one.
    return "INSERT INTO `NotificationFlow`(`id`,`phone`,`businessId`,`notificationTime`,`callTime`,`name`,`type`,`status`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `NotificationFlow` WHERE `id`=?";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, NotificationFlow model) {
    // The keys are quoted to match the SQL column names. id is omitted so a ContentValues insert
    // also gets a generated key.
    values.put("`phone`", model.phone);
    values.put("`businessId`", model.businessId);
    values.put("`notificationTime`", model.notificationTime);
    values.put("`callTime`", model.callTime);
    values.put("`name`", model.name);
    values.put("`type`", model.type);
    values.put("`status`", model.status);
  }

  @Override
  public final void bindToContentValues(ContentValues values, NotificationFlow model) {
    // Prepends id so the set covers all eight columns.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, NotificationFlow model,
      int start) {
    // Each index is start plus the column's position after id. With start 0, phone lands at 1 and
    // status at 7. With start 1, from bindToStatement, phone lands at 2 and status at 8.
    statement.bindStringOrNull(start + 1, model.phone);
    statement.bindStringOrNull(start + 2, model.businessId);
    statement.bindStringOrNull(start + 3, model.notificationTime);
    statement.bindStringOrNull(start + 4, model.callTime);
    statement.bindStringOrNull(start + 5, model.name);
    // type and status are integer columns and use bindLong; the five text columns use
    // bindStringOrNull.
    statement.bindLong(start + 6, model.type);
    statement.bindLong(start + 7, model.status);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, NotificationFlow model) {
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, NotificationFlow model) {
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.phone);
    statement.bindStringOrNull(3, model.businessId);
    statement.bindStringOrNull(4, model.notificationTime);
    statement.bindStringOrNull(5, model.callTime);
    statement.bindStringOrNull(6, model.name);
    statement.bindLong(7, model.type);
    statement.bindLong(8, model.status);
    // The last placeholder is the WHERE id, so the same id fills both ends and the key is left
    // unchanged.
    statement.bindLong(9, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, NotificationFlow model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, NotificationFlow model) {
    // Each OrDefault getter yields 0 for a missing or NULL integer column and null for a missing
    // or NULL text column.
    model.id = cursor.getIntOrDefault("id");
    model.phone = cursor.getStringOrDefault("phone");
    model.businessId = cursor.getStringOrDefault("businessId");
    model.notificationTime = cursor.getStringOrDefault("notificationTime");
    model.callTime = cursor.getStringOrDefault("callTime");
    model.name = cursor.getStringOrDefault("name");
    model.type = cursor.getIntOrDefault("type");
    model.status = cursor.getIntOrDefault("status");
  }

  @Override
  public final boolean exists(NotificationFlow model, DatabaseWrapper wrapper) {
    // A model with id 0 or less is treated as unsaved and reported absent without a query.
    // Otherwise it checks for a row whose id equals the model's.
    return model.id > 0 && SQLite.selectCountOf()
    .from(NotificationFlow.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(NotificationFlow model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The primary key is id alone, so this single equality picks out at most one row.
    clause.and(id.eq(model.id));
    return clause;
  }
}
