/*
 * Maps FeedbackFlow objects to rows of the FeedbackFlow SQLite table for DBFlow, one column per
 * field, with an auto-increment integer id as the key. The static Property objects name the
 * columns for typed queries, the query strings hold the SQL, and the bind methods fill those
 * statements' ? placeholders in the exact column order the strings list. Any column added, removed
 * or moved must therefore change the property list, every bind method, loadFromCursor and the SQL
 * together. An insert either carries the id or leaves it to SQLite, and an assigned id is written
 * back into the model; reads go through loadFromCursor by column name.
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

/**
 * Keeps no instance fields of its own; every method reads from or writes to the model passed in.
 */
public final class FeedbackFlow_Table extends ModelAdapter<FeedbackFlow> {

  /**
   * Each Property ties a Java type to a column name of FeedbackFlow for typed where clauses such
   * as id.eq(5); the names must match those in the SQL strings and in loadFromCursor.
   */
  public static final Property<Integer> id = new Property<>(FeedbackFlow.class, "id");

  public static final Property<String> quesId = new Property<>(FeedbackFlow.class, "quesId");

  public static final Property<Float> rating = new Property<>(FeedbackFlow.class, "rating");

  public static final Property<String> businessId = new Property<>(FeedbackFlow.class, "businessId");

  public static final Property<String> mobileNo = new Property<>(FeedbackFlow.class, "mobileNo");

  /**
   * The column named values depends on the backticks used throughout the SQL here, since VALUES is
   * an SQL keyword.
   */
  public static final Property<String> values = new Property<>(FeedbackFlow.class, "values");

  public static final Property<Integer> status = new Property<>(FeedbackFlow.class, "status");

  public static final Property<String> feedback_values = new Property<>(FeedbackFlow.class, "feedback_values");

  public static final Property<String> staff_name = new Property<>(FeedbackFlow.class, "staff_name");

  public static final Property<String> pax = new Property<>(FeedbackFlow.class, "pax");

  public static final Property<String> gender = new Property<>(FeedbackFlow.class, "gender");

  public static final Property<String> contactName = new Property<>(FeedbackFlow.class, "contactName");

  public static final Property<String> dob = new Property<>(FeedbackFlow.class, "dob");

  public static final Property<String> email = new Property<>(FeedbackFlow.class, "email");

  public static final Property<String> married = new Property<>(FeedbackFlow.class, "married");

  public static final Property<String> anniversary = new Property<>(FeedbackFlow.class, "anniversary");

  public static final Property<String> comments = new Property<>(FeedbackFlow.class, "comments");

  public static final Property<String> tableNo = new Property<>(FeedbackFlow.class, "tableNo");

  public static final Property<String> aboutUs = new Property<>(FeedbackFlow.class, "aboutUs");

  /**
   * Listed in the same order as the columns of getCompiledStatementQuery, with id first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, quesId, rating, businessId, mobileNo, values, status, feedback_values, staff_name, pax, gender, contactName, dob, email, married, anniversary, comments, tableNo, aboutUs};

  public FeedbackFlow_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<FeedbackFlow> getModelClass() {
    return FeedbackFlow.class;
  }

  @Override
  public final FeedbackFlow newInstance() {
    return new FeedbackFlow();
  }

  @SuppressWarnings("unchecked")
  @Override
  public final Property getProperty(String name) {
    // Wraps a bare name in backticks if it lacks them, so both id and `id` reach the same case.
    String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`quesId`": {
        return quesId;
      }
      case "`rating`": {
        return rating;
      }
      case "`businessId`": {
        return businessId;
      }
      case "`mobileNo`": {
        return mobileNo;
      }
      case "`values`": {
        return values;
      }
      case "`status`": {
        return status;
      }
      case "`feedback_values`": {
        return feedback_values;
      }
      case "`staff_name`": {
        return staff_name;
      }
      case "`pax`": {
        return pax;
      }
      case "`gender`": {
        return gender;
      }
      case "`contactName`": {
        return contactName;
      }
      case "`dob`": {
        return dob;
      }
      case "`email`": {
        return email;
      }
      case "`married`": {
        return married;
      }
      case "`anniversary`": {
        return anniversary;
      }
      case "`comments`": {
        return comments;
      }
      case "`tableNo`": {
        return tableNo;
      }
      case "`aboutUs`": {
        return aboutUs;
      }
      // Any name not in this table, including a column of another table, ends here instead of
      // returning null.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(FeedbackFlow model, Number id) {
    // Called with the row id SQLite assigned after an insert; intValue narrows it to the int
    // field.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(FeedbackFlow model) {
    // The int field is boxed here; 0, the default for a model never loaded or saved, is also what
    // exists treats as having no row.
    return model.id;
  }

  @Override
  public final ModelSaver<FeedbackFlow> createSingleModelSaver() {
    // AutoIncrementModelSaver chooses between the insert query that omits id and the one that
    // includes it, and writes a new id back through updateAutoIncrement.
    return new AutoIncrementModelSaver<FeedbackFlow>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, FeedbackFlow model) {
    // Leaves out id so an insert from these values lets SQLite choose it under AUTOINCREMENT; a
    // null getter result is stored as SQL NULL.
    values.put("`quesId`", model.getQuesId() != null ? model.getQuesId() : null);
    values.put("`rating`", model.getRating() );
    values.put("`businessId`", model.getBusinessId() != null ? model.getBusinessId() : null);
    values.put("`mobileNo`", model.getMobileNo() != null ? model.getMobileNo() : null);
    values.put("`values`", model.getValues() != null ? model.getValues() : null);
    values.put("`status`", model.getStatus() );
    values.put("`feedback_values`", model.getFeedback_values() != null ? model.getFeedback_values() : null);
    values.put("`staff_name`", model.getStaff_name() != null ? model.getStaff_name() : null);
    values.put("`pax`", model.getPax() != null ? model.getPax() : null);
    values.put("`gender`", model.getGender() != null ? model.getGender() : null);
    values.put("`contactName`", model.getContactName() != null ? model.getContactName() : null);
    values.put("`dob`", model.getDob() != null ? model.getDob() : null);
    values.put("`email`", model.getEmail() != null ? model.getEmail() : null);
    values.put("`married`", model.getMarried() != null ? model.getMarried() : null);
    values.put("`anniversary`", model.getAnniversary() != null ? model.getAnniversary() : null);
    values.put("`comments`", model.getComments() != null ? model.getComments() : null);
    values.put("`tableNo`", model.getTableNo() != null ? model.getTableNo() : null);
    values.put("`aboutUs`", model.getAboutUs() != null ? model.getAboutUs() : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, FeedbackFlow model) {
    // Puts id in front of the shared columns, for writes that must keep the model's current key.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, FeedbackFlow model,
      int start) {
    // Placeholders are offset by start: with start 0 they run 1 to 18, the 18 ? of
    // getInsertStatementQuery, and with start 1 they run 2 to 19, after the id in
    // getCompiledStatementQuery.
    statement.bindStringOrNull(start + 1, model.getQuesId() != null ? model.getQuesId() : null);
    // rating is bound as a double to match its REAL column, and status below goes in as a long for
    // its INTEGER column.
    statement.bindDouble(start + 2, model.getRating() );
    statement.bindStringOrNull(start + 3, model.getBusinessId() != null ? model.getBusinessId() : null);
    statement.bindStringOrNull(start + 4, model.getMobileNo() != null ? model.getMobileNo() : null);
    statement.bindStringOrNull(start + 5, model.getValues() != null ? model.getValues() : null);
    statement.bindLong(start + 6, model.getStatus() );
    statement.bindStringOrNull(start + 7, model.getFeedback_values() != null ? model.getFeedback_values() : null);
    statement.bindStringOrNull(start + 8, model.getStaff_name() != null ? model.getStaff_name() : null);
    statement.bindStringOrNull(start + 9, model.getPax() != null ? model.getPax() : null);
    statement.bindStringOrNull(start + 10, model.getGender() != null ? model.getGender() : null);
    statement.bindStringOrNull(start + 11, model.getContactName() != null ? model.getContactName() : null);
    statement.bindStringOrNull(start + 12, model.getDob() != null ? model.getDob() : null);
    statement.bindStringOrNull(start + 13, model.getEmail() != null ? model.getEmail() : null);
    statement.bindStringOrNull(start + 14, model.getMarried() != null ? model.getMarried() : null);
    statement.bindStringOrNull(start + 15, model.getAnniversary() != null ? model.getAnniversary() : null);
    statement.bindStringOrNull(start + 16, model.getComments() != null ? model.getComments() : null);
    statement.bindStringOrNull(start + 17, model.getTableNo() != null ? model.getTableNo() : null);
    statement.bindStringOrNull(start + 18, model.getAboutUs() != null ? model.getAboutUs() : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, FeedbackFlow model) {
    // Index 1 is id, the first column of getCompiledStatementQuery, so the remaining columns are
    // bound from offset 1.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, FeedbackFlow model) {
    // Indexes 1 to 19 follow the SET list of getUpdateStatementQuery, id included, and index 20
    // fills its WHERE id=?; with the same id in both places the key stays unchanged.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.getQuesId() != null ? model.getQuesId() : null);
    statement.bindDouble(3, model.getRating() );
    statement.bindStringOrNull(4, model.getBusinessId() != null ? model.getBusinessId() : null);
    statement.bindStringOrNull(5, model.getMobileNo() != null ? model.getMobileNo() : null);
    statement.bindStringOrNull(6, model.getValues() != null ? model.getValues() : null);
    statement.bindLong(7, model.getStatus() );
    statement.bindStringOrNull(8, model.getFeedback_values() != null ? model.getFeedback_values() : null);
    statement.bindStringOrNull(9, model.getStaff_name() != null ? model.getStaff_name() : null);
    statement.bindStringOrNull(10, model.getPax() != null ? model.getPax() : null);
    statement.bindStringOrNull(11, model.getGender() != null ? model.getGender() : null);
    statement.bindStringOrNull(12, model.getContactName() != null ? model.getContactName() : null);
    statement.bindStringOrNull(13, model.getDob() != null ? model.getDob() : null);
    statement.bindStringOrNull(14, model.getEmail() != null ? model.getEmail() : null);
    statement.bindStringOrNull(15, model.getMarried() != null ? model.getMarried() : null);
    statement.bindStringOrNull(16, model.getAnniversary() != null ? model.getAnniversary() : null);
    statement.bindStringOrNull(17, model.getComments() != null ? model.getComments() : null);
    statement.bindStringOrNull(18, model.getTableNo() != null ? model.getTableNo() : null);
    statement.bindStringOrNull(19, model.getAboutUs() != null ? model.getAboutUs() : null);
    statement.bindLong(20, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, FeedbackFlow model) {
    // Fills the single placeholder of getDeleteStatementQuery.
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, FeedbackFlow model) {
    // Columns are looked up by name, so order does not matter here; the OrDefault reads give 0 for
    // numbers and null for strings when a column is missing or NULL.
    model.id = cursor.getIntOrDefault("id");
    model.setQuesId(cursor.getStringOrDefault("quesId"));
    model.setRating(cursor.getFloatOrDefault("rating"));
    model.setBusinessId(cursor.getStringOrDefault("businessId"));
    model.setMobileNo(cursor.getStringOrDefault("mobileNo"));
    model.setValues(cursor.getStringOrDefault("values"));
    model.setStatus(cursor.getIntOrDefault("status"));
    model.setFeedback_values(cursor.getStringOrDefault("feedback_values"));
    model.setStaff_name(cursor.getStringOrDefault("staff_name"));
    model.setPax(cursor.getStringOrDefault("pax"));
    model.setGender(cursor.getStringOrDefault("gender"));
    model.setContactName(cursor.getStringOrDefault("contactName"));
    model.setDob(cursor.getStringOrDefault("dob"));
    model.setEmail(cursor.getStringOrDefault("email"));
    model.setMarried(cursor.getStringOrDefault("married"));
    model.setAnniversary(cursor.getStringOrDefault("anniversary"));
    model.setComments(cursor.getStringOrDefault("comments"));
    model.setTableNo(cursor.getStringOrDefault("tableNo"));
    model.setAboutUs(cursor.getStringOrDefault("aboutUs"));
  }

  @Override
  public final boolean exists(FeedbackFlow model, DatabaseWrapper wrapper) {
    // An id of 0 or less skips the query and returns false, so an unsaved model counts as new;
    // otherwise it counts rows with that key, e.g. id 7 runs a count where id = 7.
    return model.id > 0 && SQLite.selectCountOf()
    .from(FeedbackFlow.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(FeedbackFlow model) {
    // The key is id alone, so a row is matched by id = model.id and nothing else.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Must name the same column that updateAutoIncrement and getAutoIncrementingId work on.
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes id, unlike getInsertStatementQuery, for inserting a model whose id is already set;
    // bindToStatement fills its 19 placeholders.
    return "INSERT INTO `FeedbackFlow`(`id`,`quesId`,`rating`,`businessId`,`mobileNo`,`values`,`status`,`feedback_values`,`staff_name`,`pax`,`gender`,`contactName`,`dob`,`email`,`married`,`anniversary`,`comments`,`tableNo`,`aboutUs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table as it is, so a column change here does not alter a
    // database already created.
    return "CREATE TABLE IF NOT EXISTS `FeedbackFlow`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `quesId` TEXT, `rating` REAL, `businessId` TEXT, `mobileNo` TEXT, `values` TEXT, `status` INTEGER, `feedback_values` TEXT, `staff_name` TEXT, `pax` TEXT, `gender` TEXT, `contactName` TEXT, `dob` TEXT, `email` TEXT, `married` TEXT, `anniversary` TEXT, `comments` TEXT, `tableNo` TEXT, `aboutUs` TEXT)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `FeedbackFlow` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits id, leaving SQLite to assign it; bindToInsertStatement with start 0 fills these 18
    // placeholders.
    return "INSERT INTO `FeedbackFlow`(`quesId`,`rating`,`businessId`,`mobileNo`,`values`,`status`,`feedback_values`,`staff_name`,`pax`,`gender`,`contactName`,`dob`,`email`,`married`,`anniversary`,`comments`,`tableNo`,`aboutUs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`FeedbackFlow`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `FeedbackFlow` SET `id`=?,`quesId`=?,`rating`=?,`businessId`=?,`mobileNo`=?,`values`=?,`status`=?,`feedback_values`=?,`staff_name`=?,`pax`=?,`gender`=?,`contactName`=?,`dob`=?,`email`=?,`married`=?,`anniversary`=?,`comments`=?,`tableNo`=?,`aboutUs`=? WHERE `id`=?";
  }
}
