/*
 * Maps SectionFlow objects to an SQLite table for DBFlow: six scalar columns plus floor_id, a
 * foreign key that stores only the id of the model's FloorFlow. On write, model.floor is flattened
 * to that id, or to NULL when there is no floor. On read, the id is turned back into a full
 * FloorFlow through a second query per row. The bind methods must stay in step, position by
 * position, with the SQL strings at the bottom. The model's id field ties each object to its row
 * once updateAutoIncrement has filled it after an insert.
 */
package com.dalbero.db.flow;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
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

public final class SectionFlow_Table extends ModelAdapter<SectionFlow> {
  public static final Property<Integer> id = new Property<Integer>(SectionFlow.class, "id");

  public static final Property<String> name = new Property<String>(SectionFlow.class, "name");

  public static final Property<String> section_id = new Property<String>(SectionFlow.class, "section_id");

  public static final Property<String> businessId = new Property<String>(SectionFlow.class, "businessId");

  public static final Property<String> created_at = new Property<String>(SectionFlow.class, "created_at");

  public static final Property<Integer> status = new Property<Integer>(SectionFlow.class, "status");

  /**
   * Holds FloorFlow ids, not floors; queries filter on it with a number, e.g. floor_id.eq(2).
   */
  public static final Property<Integer> floor_id = new Property<Integer>(SectionFlow.class, "floor_id");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name,section_id,businessId,created_at,status,floor_id};

  public SectionFlow_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<SectionFlow> getModelClass() {
    return SectionFlow.class;
  }

  @Override
  public final String getTableName() {
    return "`SectionFlow`";
  }

  @Override
  public final SectionFlow newInstance() {
    return new SectionFlow();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Wraps the name in backticks so quoted and bare forms both match; unknown names throw.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`id`": {
        return id;
      }
      case "`name`": {
        return name;
      }
      case "`section_id`": {
        return section_id;
      }
      case "`businessId`": {
        return businessId;
      }
      case "`created_at`": {
        return created_at;
      }
      case "`status`": {
        return status;
      }
      case "`floor_id`": {
        return floor_id;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(SectionFlow model, Number id) {
    // intValue truncates ids beyond the int range.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(SectionFlow model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<SectionFlow> createSingleModelSaver() {
    return new AutoIncrementModelSaver<SectionFlow>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, SectionFlow model) {
    contentValues.put("`name`", model.name);
    contentValues.put("`section_id`", model.section_id);
    contentValues.put("`businessId`", model.businessId);
    contentValues.put("`created_at`", model.created_at);
    contentValues.put("`status`", model.status);
    // A section without a floor is stored with a NULL floor_id rather than 0, so it does not point
    // at any floor row.
    if (model.floor != null) {
      contentValues.put("`floor_id`", model.floor.id);
    } else {
      contentValues.putNull("`floor_id`");
    }
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, SectionFlow model) {
    contentValues.put("`id`", model.id);
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, SectionFlow model,
      int start) {
    // With start 0 these fill the six placeholders of getInsertStatementQuery; bindToStatement
    // passes 1, shifting them to positions 2 through 7 behind the id.
    statement.bindStringOrNull(1 + start, model.name);
    statement.bindStringOrNull(2 + start, model.section_id);
    statement.bindStringOrNull(3 + start, model.businessId);
    statement.bindStringOrNull(4 + start, model.created_at);
    statement.bindLong(5 + start, model.status);
    // Same null rule as bindToInsertValues; only the floor's id is bound, so changes to the floor
    // object's other fields are not written by this statement.
    if (model.floor != null) {
      statement.bindLong(6 + start, model.floor.id);
    } else {
      statement.bindNull(6 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, SectionFlow model) {
    statement.bindLong(1 , model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, SectionFlow model) {
    // Eight placeholders: seven SET values, then the id again at 8 for the WHERE clause, e.g. a
    // section with id 4 binds 4 at both 1 and 8.
    statement.bindLong(1 , model.id);
    statement.bindStringOrNull(2 , model.name);
    statement.bindStringOrNull(3 , model.section_id);
    statement.bindStringOrNull(4 , model.businessId);
    statement.bindStringOrNull(5 , model.created_at);
    statement.bindLong(6 , model.status);
    if (model.floor != null) {
      statement.bindLong(7 , model.floor.id);
    } else {
      statement.bindNull(7 );
    }
    statement.bindLong(8 , model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, SectionFlow model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, SectionFlow model) {
    model.id = cursor.getIntOrDefault("id");
    model.name = cursor.getStringOrDefault("name");
    model.section_id = cursor.getStringOrDefault("section_id");
    model.businessId = cursor.getStringOrDefault("businessId");
    model.created_at = cursor.getStringOrDefault("created_at");
    model.status = cursor.getIntOrDefault("status");
    // getColumnIndex returns -1 when the cursor lacks floor_id, so a projection without that
    // column, or a NULL value in it, leaves floor null.
    int index_floor_id = cursor.getColumnIndex("floor_id");
    if (index_floor_id != -1 && !cursor.isNull(index_floor_id)) {
      // Runs a separate SELECT on FloorFlow for each loaded row: floor_id 3 loads the floor with
      // id 3, and querySingle gives null if no such floor exists. Loading n sections this way
      // issues n extra queries.
      model.floor = SQLite.select()
      .from(FloorFlow.class).where()
      .and(FloorFlow_Table.id.eq(cursor.getInt(index_floor_id)))
      .querySingle();
    } else {
      model.floor = null;
    }
  }

  @Override
  public final boolean exists(SectionFlow model, DatabaseWrapper wrapper) {
    // An id of 0 or below skips the count query and reports false.
    return model.id > 0 && SQLite.selectCountOf()
    .from(SectionFlow.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SectionFlow model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // The referenced table name comes from FlowManager at call time, so FloorFlow must be
    // registered with DBFlow. NO ACTION means sections are not updated or deleted along with their
    // floor.
    return "CREATE TABLE IF NOT EXISTS `SectionFlow`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `section_id` TEXT, `businessId` TEXT, `created_at` TEXT, `status` INTEGER, `floor_id` INTEGER, FOREIGN KEY(`floor_id`) REFERENCES "
            + FlowManager.getTableName(FloorFlow.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `SectionFlow`(`name`,`section_id`,`businessId`,`created_at`,`status`,`floor_id`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `SectionFlow`(`id`,`name`,`section_id`,`businessId`,`created_at`,`status`,`floor_id`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `SectionFlow` SET `id`=?,`name`=?,`section_id`=?,`businessId`=?,`created_at`=?,`status`=?,`floor_id`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `SectionFlow` WHERE `id`=?";
  }
}
