/*
 * Maps FeedbackListFlow objects to the six-column FeedbackListFlow SQLite table for DBFlow, with
 * an auto-increment integer id as the key. It follows the same pattern as the FeedbackFlow
 * adapter, but reaches id through getId and setId and the other fields directly. totalPages is a
 * nullable Integer, bound with bindNumberOrNull and read back with a null default. Column order in
 * the SQL strings, the property list and every bind method must stay in step.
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

public final class FeedbackListFlow_Table extends ModelAdapter<FeedbackListFlow> {

  public static final Property<Integer> id = new Property<>(FeedbackListFlow.class, "id");

  public static final Property<String> ques = new Property<>(FeedbackListFlow.class, "ques");

  public static final Property<String> quesId = new Property<>(FeedbackListFlow.class, "quesId");

  public static final Property<String> categoryId = new Property<>(FeedbackListFlow.class, "categoryId");

  public static final Property<String> imagePath = new Property<>(FeedbackListFlow.class, "imagePath");

  public static final Property<Integer> totalPages = new Property<>(FeedbackListFlow.class, "totalPages");

  /**
   * Same order as the columns of getCompiledStatementQuery, with id first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, ques, quesId, categoryId, imagePath, totalPages};

  public FeedbackListFlow_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<FeedbackListFlow> getModelClass() {
    return FeedbackListFlow.class;
  }

  @Override
  public final FeedbackListFlow newInstance() {
    return new FeedbackListFlow();
  }

  @SuppressWarnings("unchecked")
  @Override
  public final Property getProperty(String name) {
    // Backtick-quotes a bare name so id and `id` both match; an unknown name throws below.
    String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`ques`": {
        return ques;
      }
      case "`quesId`": {
        return quesId;
      }
      case "`categoryId`": {
        return categoryId;
      }
      case "`imagePath`": {
        return imagePath;
      }
      case "`totalPages`": {
        return totalPages;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(FeedbackListFlow model, Number id) {
    // Stores the row id SQLite assigned after an insert, narrowed to int by intValue.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(FeedbackListFlow model) {
    return model.getId();
  }

  @Override
  public final ModelSaver<FeedbackListFlow> createSingleModelSaver() {
    return new AutoIncrementModelSaver<FeedbackListFlow>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, FeedbackListFlow model) {
    // id is left out so SQLite assigns it; a null field, totalPages included, is stored as SQL
    // NULL.
    values.put("`ques`", model.ques);
    values.put("`quesId`", model.quesId);
    values.put("`categoryId`", model.categoryId);
    values.put("`imagePath`", model.imagePath);
    values.put("`totalPages`", model.totalPages);
  }

  @Override
  public final void bindToContentValues(ContentValues values, FeedbackListFlow model) {
    // Puts id in front of the shared columns, for writes that keep the model's key.
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, FeedbackListFlow model,
      int start) {
    // With start 0 these fill the 5 placeholders of getInsertStatementQuery; with start 1 they
    // fill 2 to 6, after id in getCompiledStatementQuery.
    statement.bindStringOrNull(start + 1, model.ques);
    statement.bindStringOrNull(start + 2, model.quesId);
    statement.bindStringOrNull(start + 3, model.categoryId);
    statement.bindStringOrNull(start + 4, model.imagePath);
    // bindNumberOrNull binds NULL when totalPages is null, so the Integer is never unboxed here.
    statement.bindNumberOrNull(start + 5, model.totalPages);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, FeedbackListFlow model) {
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, FeedbackListFlow model) {
    // Indexes 1 to 6 follow the SET list of getUpdateStatementQuery, and index 7 fills its WHERE
    // id=?.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.ques);
    statement.bindStringOrNull(3, model.quesId);
    statement.bindStringOrNull(4, model.categoryId);
    statement.bindStringOrNull(5, model.imagePath);
    statement.bindNumberOrNull(6, model.totalPages);
    statement.bindLong(7, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, FeedbackListFlow model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, FeedbackListFlow model) {
    model.setId(cursor.getIntOrDefault("id"));
    model.ques = cursor.getStringOrDefault("ques");
    model.quesId = cursor.getStringOrDefault("quesId");
    model.categoryId = cursor.getStringOrDefault("categoryId");
    model.imagePath = cursor.getStringOrDefault("imagePath");
    // The explicit null default keeps a missing or NULL totalPages as null rather than 0, unlike
    // id above, which falls back to 0.
    model.totalPages = cursor.getIntOrDefault("totalPages", null);
  }

  @Override
  public final boolean exists(FeedbackListFlow model, DatabaseWrapper wrapper) {
    // An id of 0 or less returns false without a query, so an unsaved model counts as new;
    // otherwise it counts rows with that id.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(FeedbackListFlow.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(FeedbackListFlow model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `FeedbackListFlow`(`id`,`ques`,`quesId`,`categoryId`,`imagePath`,`totalPages`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table untouched, so column changes here do not reach a
    // database already created.
    return "CREATE TABLE IF NOT EXISTS `FeedbackListFlow`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `ques` TEXT, `quesId` TEXT, `categoryId` TEXT, `imagePath` TEXT, `totalPages` INTEGER)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `FeedbackListFlow` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits id so SQLite assigns it under AUTOINCREMENT.
    return "INSERT INTO `FeedbackListFlow`(`ques`,`quesId`,`categoryId`,`imagePath`,`totalPages`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`FeedbackListFlow`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `FeedbackListFlow` SET `id`=?,`ques`=?,`quesId`=?,`categoryId`=?,`imagePath`=?,`totalPages`=? WHERE `id`=?";
  }
}
