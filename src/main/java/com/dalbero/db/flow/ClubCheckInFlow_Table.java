/*
 * Maps ClubCheckInFlow objects to rows of the ClubCheckInFlow table for the DBFlow library: it
 * supplies the table and statement SQL, binds model fields to statement positions, and reads rows
 * back into models. Values are bound by position, so each SQL string and its matching bind method
 * must list columns in the same order. Adding a column therefore means changing the model, the
 * Property fields, ALL_COLUMN_PROPERTIES, getProperty, every bind method, loadFromCursor and the
 * query strings together. The id column is the auto-incrementing key: an insert without an id lets
 * SQLite choose one, updateAutoIncrement writes it back, and exists, update and delete find a row
 * by id alone.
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

public final class ClubCheckInFlow_Table extends ModelAdapter<ClubCheckInFlow> {

  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(ClubCheckInFlow.class, "id");

  /**
   * Each static Property names one column for building typed query conditions, such as
   * number.eq(value) in a where clause.
   */
  public static final Property<String> businessId = new Property<String>(ClubCheckInFlow.class, "businessId");

  public static final Property<String> number = new Property<String>(ClubCheckInFlow.class, "number");

  public static final Property<String> firstGuestName = new Property<String>(ClubCheckInFlow.class, "firstGuestName");

  public static final Property<String> secondGuestName = new Property<String>(ClubCheckInFlow.class, "secondGuestName");

  public static final Property<String> guestType = new Property<String>(ClubCheckInFlow.class, "guestType");

  public static final Property<String> amountReceived = new Property<String>(ClubCheckInFlow.class, "amountReceived");

  public static final Property<String> couponAmount = new Property<String>(ClubCheckInFlow.class, "couponAmount");

  public static final Property<String> referredBy = new Property<String>(ClubCheckInFlow.class, "referredBy");

  public static final Property<String> pax = new Property<String>(ClubCheckInFlow.class, "pax");

  public static final Property<String> paymentOption = new Property<String>(ClubCheckInFlow.class, "paymentOption");

  public static final Property<String> reasonForVisit = new Property<String>(ClubCheckInFlow.class, "reasonForVisit");

  public static final Property<String> married = new Property<String>(ClubCheckInFlow.class, "married");

  public static final Property<String> anniversary = new Property<String>(ClubCheckInFlow.class, "anniversary");

  /**
   * The order matches the columns in getCreationQuery and getCompiledStatementQuery, with id
   * first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, businessId, number, firstGuestName, secondGuestName, guestType, amountReceived, couponAmount, referredBy, pax, paymentOption, reasonForVisit, married, anniversary};

  public ClubCheckInFlow_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ClubCheckInFlow> getModelClass() {
    return ClubCheckInFlow.class;
  }

  @Override
  public final ClubCheckInFlow newInstance() {
    return new ClubCheckInFlow();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps a bare name in backticks, so both number and `number` reach the same
    // case below. Any other name, including a column of another table, falls to the default and
    // throws.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`businessId`": {
        return businessId;
      }
      case "`number`": {
        return number;
      }
      case "`firstGuestName`": {
        return firstGuestName;
      }
      case "`secondGuestName`": {
        return secondGuestName;
      }
      case "`guestType`": {
        return guestType;
      }
      case "`amountReceived`": {
        return amountReceived;
      }
      case "`couponAmount`": {
        return couponAmount;
      }
      case "`referredBy`": {
        return referredBy;
      }
      case "`pax`": {
        return pax;
      }
      case "`paymentOption`": {
        return paymentOption;
      }
      case "`reasonForVisit`": {
        return reasonForVisit;
      }
      case "`married`": {
        return married;
      }
      case "`anniversary`": {
        return anniversary;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(ClubCheckInFlow model, Number id) {
    // Writes the key SQLite chose back into the model, so later updates and deletes can find the
    // row by id.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(ClubCheckInFlow model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<ClubCheckInFlow> createSingleModelSaver() {
    // AutoIncrementModelSaver handles tables whose key is filled in by the database when a row is
    // inserted.
    return new AutoIncrementModelSaver<ClubCheckInFlow>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ClubCheckInFlow model) {
    // The id column is left out here, so an insert built from these values lets SQLite choose the
    // key; bindToContentValues adds id when it is wanted.
    values.put("`businessId`", model.getBusinessId());
    values.put("`number`", model.getNumber());
    values.put("`firstGuestName`", model.getFirstGuestName());
    values.put("`secondGuestName`", model.getSecondGuestName());
    values.put("`guestType`", model.getGuestType());
    values.put("`amountReceived`", model.getAmountReceived());
    values.put("`couponAmount`", model.getCouponAmount());
    values.put("`referredBy`", model.getReferredBy());
    values.put("`pax`", model.getPax());
    values.put("`paymentOption`", model.getPaymentOption());
    values.put("`reasonForVisit`", model.getReasonForVisit());
    values.put("`married`", model.getMarried());
    values.put("`anniversary`", model.getAnniversary());
  }

  @Override
  public final void bindToContentValues(ContentValues values, ClubCheckInFlow model) {
    // id goes in first and bindToInsertValues adds the remaining 13 columns, so these values cover
    // all 14 columns.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ClubCheckInFlow model, int start) {
    // Positions are start plus 1 through 13. With start 0 they fill the 13 placeholders of
    // getInsertStatementQuery. bindToStatement passes start 1, so businessId lands on 2 and
    // anniversary on 14, after id at 1. bindStringOrNull binds SQL NULL for a null field.
    statement.bindStringOrNull(1 + start, model.getBusinessId());
    statement.bindStringOrNull(2 + start, model.getNumber());
    statement.bindStringOrNull(3 + start, model.getFirstGuestName());
    statement.bindStringOrNull(4 + start, model.getSecondGuestName());
    statement.bindStringOrNull(5 + start, model.getGuestType());
    statement.bindStringOrNull(6 + start, model.getAmountReceived());
    statement.bindStringOrNull(7 + start, model.getCouponAmount());
    statement.bindStringOrNull(8 + start, model.getReferredBy());
    statement.bindStringOrNull(9 + start, model.getPax());
    statement.bindStringOrNull(10 + start, model.getPaymentOption());
    statement.bindStringOrNull(11 + start, model.getReasonForVisit());
    statement.bindStringOrNull(12 + start, model.getMarried());
    statement.bindStringOrNull(13 + start, model.getAnniversary());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, ClubCheckInFlow model) {
    // Fills the 14 placeholders of getCompiledStatementQuery, which names id explicitly.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, ClubCheckInFlow model) {
    // The update SQL sets all 14 columns, id included, at positions 1 to 14 and filters on id at
    // position 15. id is therefore bound twice with the same value, and the row keeps its key.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.getBusinessId());
    statement.bindStringOrNull(3, model.getNumber());
    statement.bindStringOrNull(4, model.getFirstGuestName());
    statement.bindStringOrNull(5, model.getSecondGuestName());
    statement.bindStringOrNull(6, model.getGuestType());
    statement.bindStringOrNull(7, model.getAmountReceived());
    statement.bindStringOrNull(8, model.getCouponAmount());
    statement.bindStringOrNull(9, model.getReferredBy());
    statement.bindStringOrNull(10, model.getPax());
    statement.bindStringOrNull(11, model.getPaymentOption());
    statement.bindStringOrNull(12, model.getReasonForVisit());
    statement.bindStringOrNull(13, model.getMarried());
    statement.bindStringOrNull(14, model.getAnniversary());
    statement.bindLong(15, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, ClubCheckInFlow model) {
    // The id filter is the only placeholder in getDeleteStatementQuery.
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, ClubCheckInFlow model) {
    // Columns are read by name rather than by position, so the column order of the result set does
    // not matter; a missing or null column falls back to the cursor's default value.
    model.id = cursor.getIntOrDefault("id");
    model.setBusinessId(cursor.getStringOrDefault("businessId"));
    model.setNumber(cursor.getStringOrDefault("number"));
    model.setFirstGuestName(cursor.getStringOrDefault("firstGuestName"));
    model.setSecondGuestName(cursor.getStringOrDefault("secondGuestName"));
    model.setGuestType(cursor.getStringOrDefault("guestType"));
    model.setAmountReceived(cursor.getStringOrDefault("amountReceived"));
    model.setCouponAmount(cursor.getStringOrDefault("couponAmount"));
    model.setReferredBy(cursor.getStringOrDefault("referredBy"));
    model.setPax(cursor.getStringOrDefault("pax"));
    model.setPaymentOption(cursor.getStringOrDefault("paymentOption"));
    model.setReasonForVisit(cursor.getStringOrDefault("reasonForVisit"));
    model.setMarried(cursor.getStringOrDefault("married"));
    model.setAnniversary(cursor.getStringOrDefault("anniversary"));
  }

  @Override
  public final boolean exists(ClubCheckInFlow model, DatabaseWrapper wrapper) {
    // A key of 0 or below means the model was never saved, so the count query is skipped and false
    // is returned. Otherwise it checks for a row matching the key from getPrimaryConditionClause.
    return model.id > 0 && SQLite.selectCountOf()
    .from(ClubCheckInFlow.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ClubCheckInFlow model) {
    // Builds the single condition id = model.id, which exists uses to look up the row.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this statement run again without failing when the table is already there.
    // Every column except id is nullable TEXT, matching the String fields of the model.
    return "CREATE TABLE IF NOT EXISTS `ClubCheckInFlow`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `businessId` TEXT, `number` TEXT, `firstGuestName` TEXT, `secondGuestName` TEXT, `guestType` TEXT, `amountReceived` TEXT, `couponAmount` TEXT, `referredBy` TEXT, `pax` TEXT, `paymentOption` TEXT, `reasonForVisit` TEXT, `married` TEXT, `anniversary` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves id out so that SQLite assigns a new key; bindToInsertStatement fills the 13
    // placeholders with start 0.
    return "INSERT INTO `ClubCheckInFlow`(`businessId`,`number`,`firstGuestName`,`secondGuestName`,`guestType`,`amountReceived`,`couponAmount`,`referredBy`,`pax`,`paymentOption`,`reasonForVisit`,`married`,`anniversary`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Names id explicitly with 14 placeholders, for inserts that carry their own key;
    // bindToStatement fills them.
    return "INSERT INTO `ClubCheckInFlow`(`id`,`businessId`,`number`,`firstGuestName`,`secondGuestName`,`guestType`,`amountReceived`,`couponAmount`,`referredBy`,`pax`,`paymentOption`,`reasonForVisit`,`married`,`anniversary`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    // Returned with backticks, the same quoting used in the SQL strings here.
    return "`ClubCheckInFlow`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The WHERE placeholder is the 15th, and bindToUpdateStatement binds it from model.id.
    return "UPDATE `ClubCheckInFlow` SET `id`=?,`businessId`=?,`number`=?,`firstGuestName`=?,`secondGuestName`=?,`guestType`=?,`amountReceived`=?,`couponAmount`=?,`referredBy`=?,`pax`=?,`paymentOption`=?,`reasonForVisit`=?,`married`=?,`anniversary`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `ClubCheckInFlow` WHERE `id`=?";
  }
}
