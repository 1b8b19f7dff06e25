/*
 * Converts ImageUploadFlow objects to and from the SQLite table `ImageUploadFlow`, whose columns
 * are id, businessId, filePath, contact and status. DBFlow uses this adapter for table creation,
 * inserts, updates, deletes, cursor loading and existence checks. id is read and written as a
 * field, while the other four columns go through the model's getters and setters. Rows get their
 * key from SQLite's AUTOINCREMENT, and updateAutoIncrement copies it back onto the model. That key
 * is the only condition used by the update, delete and exists paths.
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

public final class ImageUploadFlow_Table extends ModelAdapter<ImageUploadFlow> {
  public static final Property<Integer> id = new Property<Integer>(ImageUploadFlow.class, "id");

  public static final Property<String> businessId = new Property<String>(ImageUploadFlow.class, "businessId");

  public static final Property<String> filePath = new Property<String>(ImageUploadFlow.class, "filePath");

  public static final Property<String> contact = new Property<String>(ImageUploadFlow.class, "contact");

  public static final Property<Integer> status = new Property<Integer>(ImageUploadFlow.class, "status");

  /**
   * The array order matches the column order of the CREATE TABLE and compiled INSERT strings.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,businessId,filePath,contact,status};

  public ImageUploadFlow_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ImageUploadFlow> getModelClass() {
    return ImageUploadFlow.class;
  }

  @Override
  public final ImageUploadFlow newInstance() {
    return new ImageUploadFlow();
  }

  @Override
  public final Property getProperty(String name) {
    // Input is backtick-quoted when needed, so "filePath" and "`filePath`" both match. Unknown
    // names throw instead of returning null.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`businessId`": {
        return businessId;
      }
      case "`filePath`": {
        return filePath;
      }
      case "`contact`": {
        return contact;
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
  public final void updateAutoIncrement(ImageUploadFlow model, Number id) {
    // The insert's generated key arrives as a Number and is narrowed to int. Without this
    // write-back the model would keep its unsaved id.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(ImageUploadFlow model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<ImageUploadFlow> createSingleModelSaver() {
    // The saver pairs the id-less insert query with updateAutoIncrement to assign and record the
    // key.
    return new AutoIncrementModelSaver<ImageUploadFlow>();
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `ImageUploadFlow`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `businessId` TEXT, `filePath` TEXT, `contact` TEXT, `status` INTEGER)";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getTableName() {
    return "`ImageUploadFlow`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Six placeholders: id at 1 and 6 bracket the four data columns, and bindToUpdateStatement
    // binds them in that order.
    return "UPDATE `ImageUploadFlow` SET `id`=?,`businessId`=?,`filePath`=?,`contact`=?,`status`=? WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // id is omitted so SQLite generates it. The four placeholders are filled by
    // bindToInsertStatement with start 0.
    return "INSERT INTO `ImageUploadFlow`(`businessId`,`filePath`,`contact`,`status`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Used with bindToStatement, which puts id at 1 and shifts the other four columns to 2 through
    // 5.
    return "INSERT INTO `ImageUploadFlow`(`id`,`businessId`,`filePath`,`contact`,`status`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `ImageUploadFlow` WHERE `id`=?";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ImageUploadFlow model) {
    // The keys are the quoted column names, and id is left out so the database assigns the key.
    values.put("`businessId`", model.getBusinessId());
    values.put("`filePath`", model.getFilePath());
    values.put("`contact`", model.getContact());
    values.put("`status`", model.getStatus());
  }

  @Override
  public final void bindToContentValues(ContentValues values, ImageUploadFlow model) {
    // Adds id ahead of the insert values, so the set covers all five columns.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ImageUploadFlow model,
      int start) {
    // With start 0 the indexes run 1 to 4 for the plain insert. With start 1 they run 2 to 5,
    // after id.
    statement.bindStringOrNull(start + 1, model.getBusinessId());
    statement.bindStringOrNull(start + 2, model.getFilePath());
    statement.bindStringOrNull(start + 3, model.getContact());
    // status is an integer column, so it is bound with bindLong; the three text columns use
    // bindStringOrNull.
    statement.bindLong(start + 4, model.getStatus());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, ImageUploadFlow model) {
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, ImageUploadFlow model) {
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.getBusinessId());
    statement.bindStringOrNull(3, model.getFilePath());
    statement.bindStringOrNull(4, model.getContact());
    statement.bindLong(5, model.getStatus());
    statement.bindLong(6, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, ImageUploadFlow model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, ImageUploadFlow model) {
    // Missing or NULL columns fall back to 0 for integers and null for strings instead of failing
    // the load.
    model.id = cursor.getIntOrDefault("id");
    model.setBusinessId(cursor.getStringOrDefault("businessId"));
    model.setFilePath(cursor.getStringOrDefault("filePath"));
    model.setContact(cursor.getStringOrDefault("contact"));
    model.setStatus(cursor.getIntOrDefault("status"));
  }

  @Override
  public final boolean exists(ImageUploadFlow model, DatabaseWrapper wrapper) {
    // Short-circuits on an id of 0 or less, which marks a never-saved model. Otherwise it asks the
    // database whether a row with that id exists.
    return model.id > 0 && SQLite.selectCountOf()
    .from(ImageUploadFlow.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ImageUploadFlow model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The whole primary-key condition is id = model.id.
    clause.and(id.eq(model.id));
    return clause;
  }
}
