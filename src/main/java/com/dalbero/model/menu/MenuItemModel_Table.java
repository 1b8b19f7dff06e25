/*
 * DBFlow adapter that maps MenuItemModel objects to rows of the `MenuItemModel` SQLite table and
 * back. Static Property constants name each of the 16 columns for typed queries. The bind methods
 * fill the placeholders of the SQL strings returned near the end, so the order of binds in each
 * method must follow the column order in the matching query. loadFromCursor reverses the mapping
 * when reading rows. The id column is an autoincrement key: inserts can leave it out, the saver
 * writes the generated value back into the model, and updates, deletes and exists all locate a row
 * by it.
 */
package com.dalbero.model.menu;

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

public final class MenuItemModel_Table extends ModelAdapter<MenuItemModel> {

  /**
   * Each Property pairs the model class with a column name and is what query code uses in where
   * clauses, such as id.eq(5) in getPrimaryConditionClause.
   */
  public static final Property<Integer> id = new Property<Integer>(MenuItemModel.class, "id");

  public static final Property<String> itemId = new Property<String>(MenuItemModel.class, "itemId");

  public static final Property<String> itemNo = new Property<String>(MenuItemModel.class, "itemNo");

  public static final Property<String> itemName = new Property<String>(MenuItemModel.class, "itemName");

  public static final Property<String> mrp = new Property<String>(MenuItemModel.class, "mrp");

  public static final Property<String> sp = new Property<String>(MenuItemModel.class, "sp");

  public static final Property<Double> tax = new Property<Double>(MenuItemModel.class, "tax");

  public static final Property<Integer> status = new Property<Integer>(MenuItemModel.class, "status");

  public static final Property<String> sectionId = new Property<String>(MenuItemModel.class, "sectionId");

  public static final Property<String> description = new Property<String>(MenuItemModel.class, "description");

  public static final Property<String> image = new Property<String>(MenuItemModel.class, "image");

  public static final Property<String> createdAt = new Property<String>(MenuItemModel.class, "createdAt");

  public static final Property<String> createdBy = new Property<String>(MenuItemModel.class, "createdBy");

  public static final Property<String> updatedAt = new Property<String>(MenuItemModel.class, "updatedAt");

  public static final Property<String> updatedBy = new Property<String>(MenuItemModel.class, "updatedBy");

  public static final Property<String> vegNonvegBoth = new Property<String>(MenuItemModel.class, "vegNonvegBoth");

  /**
   * Order here matches the column order of the CREATE TABLE statement, id first and vegNonvegBoth
   * last; getAllColumnProperties returns this same shared array, so callers must not modify its
   * elements.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, itemId, itemNo, itemName, mrp, sp, tax, status, sectionId, description, image, createdAt, createdBy, updatedAt, updatedBy, vegNonvegBoth};

  public MenuItemModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<MenuItemModel> getModelClass() {
    return MenuItemModel.class;
  }

  @Override
  public final String getTableName() {
    return "`MenuItemModel`";
  }

  @Override
  public final MenuItemModel newInstance() {
    return new MenuItemModel();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so both "mrp" and "`mrp`" reach the `mrp`
    // case; any name not in the table, including a differently cased one, falls to the default and
    // throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`itemId`": {
        return itemId;
      }
      case "`itemNo`": {
        return itemNo;
      }
      case "`itemName`": {
        return itemName;
      }
      case "`mrp`": {
        return mrp;
      }
      case "`sp`": {
        return sp;
      }
      case "`tax`": {
        return tax;
      }
      case "`status`": {
        return status;
      }
      case "`sectionId`": {
        return sectionId;
      }
      case "`description`": {
        return description;
      }
      case "`image`": {
        return image;
      }
      case "`createdAt`": {
        return createdAt;
      }
      case "`createdBy`": {
        return createdBy;
      }
      case "`updatedAt`": {
        return updatedAt;
      }
      case "`updatedBy`": {
        return updatedBy;
      }
      case "`vegNonvegBoth`": {
        return vegNonvegBoth;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(MenuItemModel model, Number id) {
    // Called with the key SQLite generated on insert; the Number is narrowed to an int with
    // intValue before being stored in model.id.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(MenuItemModel model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<MenuItemModel> createSingleModelSaver() {
    // AutoIncrementModelSaver ties saving to the autoincrement methods above, so a successful
    // insert ends with the new key copied into the model.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, MenuItemModel model) {
    // id is not put here, so an insert built from these values lets SQLite assign the key;
    // bindToContentValues adds id first when the full row is needed.
    values.put("`itemId`", model.getItemId());
    values.put("`itemNo`", model.getItemNo());
    values.put("`itemName`", model.getItemName());
    values.put("`mrp`", model.getMrp());
    values.put("`sp`", model.getSp());
    values.put("`tax`", model.getTax());
    values.put("`status`", model.getStatus());
    values.put("`sectionId`", model.getSectionId());
    values.put("`description`", model.getDescription());
    values.put("`image`", model.getImage());
    values.put("`createdAt`", model.getCreatedAt());
    values.put("`createdBy`", model.getCreatedBy());
    values.put("`updatedAt`", model.getUpdatedAt());
    values.put("`updatedBy`", model.getUpdatedBy());
    values.put("`vegNonvegBoth`", model.getVegNonvegBoth());
  }

  @Override
  public final void bindToContentValues(ContentValues values, MenuItemModel model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, MenuItemModel model,
      int start) {
    // Placeholders are numbered from start + 1: with start 0 they fill the 15 slots of
    // getInsertStatementQuery, itemId at 1 and vegNonvegBoth at 15.
    statement.bindStringOrNull(1 + start, model.getItemId());
    statement.bindStringOrNull(2 + start, model.getItemNo());
    statement.bindStringOrNull(3 + start, model.getItemName());
    statement.bindStringOrNull(4 + start, model.getMrp());
    statement.bindStringOrNull(5 + start, model.getSp());
    // tax and status use the numeric bind calls, matching their REAL and INTEGER column types;
    // every other column is bound as text or NULL.
    statement.bindDouble(6 + start, model.getTax());
    statement.bindLong(7 + start, model.getStatus());
    statement.bindStringOrNull(8 + start, model.getSectionId());
    statement.bindStringOrNull(9 + start, model.getDescription());
    statement.bindStringOrNull(10 + start, model.getImage());
    statement.bindStringOrNull(11 + start, model.getCreatedAt());
    statement.bindStringOrNull(12 + start, model.getCreatedBy());
    statement.bindStringOrNull(13 + start, model.getUpdatedAt());
    statement.bindStringOrNull(14 + start, model.getUpdatedBy());
    statement.bindStringOrNull(15 + start, model.getVegNonvegBoth());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, MenuItemModel model) {
    // id takes slot 1 and the item columns are shifted by start 1, so itemId lands at 2 and
    // vegNonvegBoth at 16, matching the 16 placeholders of getCompiledStatementQuery.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, MenuItemModel model) {
    // Slots 1 to 16 are the SET list in getUpdateStatementQuery and slot 17 is the WHERE id;
    // binding model.id to both keeps the key unchanged and picks the row to update.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.getItemId());
    statement.bindStringOrNull(3, model.getItemNo());
    statement.bindStringOrNull(4, model.getItemName());
    statement.bindStringOrNull(5, model.getMrp());
    statement.bindStringOrNull(6, model.getSp());
    statement.bindDouble(7, model.getTax());
    statement.bindLong(8, model.getStatus());
    statement.bindStringOrNull(9, model.getSectionId());
    statement.bindStringOrNull(10, model.getDescription());
    statement.bindStringOrNull(11, model.getImage());
    statement.bindStringOrNull(12, model.getCreatedAt());
    statement.bindStringOrNull(13, model.getCreatedBy());
    statement.bindStringOrNull(14, model.getUpdatedAt());
    statement.bindStringOrNull(15, model.getUpdatedBy());
    statement.bindStringOrNull(16, model.getVegNonvegBoth());
    statement.bindLong(17, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, MenuItemModel model) {
    // The single placeholder is the id in the WHERE clause of getDeleteStatementQuery.
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, MenuItemModel model) {
    // The OrDefault reads return the type's default (0 for numbers, null for strings) when a
    // column is NULL or not in the cursor, so a partial projection still loads without error.
    model.id = cursor.getIntOrDefault("id");
    model.setItemId(cursor.getStringOrDefault("itemId"));
    model.setItemNo(cursor.getStringOrDefault("itemNo"));
    model.setItemName(cursor.getStringOrDefault("itemName"));
    model.setMrp(cursor.getStringOrDefault("mrp"));
    model.setSp(cursor.getStringOrDefault("sp"));
    model.setTax(cursor.getDoubleOrDefault("tax"));
    model.setStatus(cursor.getIntOrDefault("status"));
    model.setSectionId(cursor.getStringOrDefault("sectionId"));
    model.setDescription(cursor.getStringOrDefault("description"));
    model.setImage(cursor.getStringOrDefault("image"));
    model.setCreatedAt(cursor.getStringOrDefault("createdAt"));
    model.setCreatedBy(cursor.getStringOrDefault("createdBy"));
    model.setUpdatedAt(cursor.getStringOrDefault("updatedAt"));
    model.setUpdatedBy(cursor.getStringOrDefault("updatedBy"));
    model.setVegNonvegBoth(cursor.getStringOrDefault("vegNonvegBoth"));
  }

  @Override
  public final boolean exists(MenuItemModel model, DatabaseWrapper wrapper) {
    // A model with id 0 or below is reported as absent without touching the database; otherwise a
    // SELECT COUNT with the id clause decides, so id 7 exists only if a row with `id`=7 is
    // present.
    return model.id > 0 && SQLite.selectCountOf()
    .from(MenuItemModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(MenuItemModel model) {
    // The primary key is the id column alone, so the clause is a single equality on model.id.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // mrp and sp are TEXT columns, so SQL comparisons or ORDER BY on them use string order, where
    // "100" sorts before "20".
    return "CREATE TABLE IF NOT EXISTS `MenuItemModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `itemId` TEXT, `itemNo` TEXT, `itemName` TEXT, `mrp` TEXT, `sp` TEXT, `tax` REAL, `status` INTEGER, `sectionId` TEXT, `description` TEXT, `image` TEXT, `createdAt` TEXT, `createdBy` TEXT, `updatedAt` TEXT, `updatedBy` TEXT, `vegNonvegBoth` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // The insert form omits id, leaving SQLite to assign it, and has 15 placeholders filled by
    // bindToInsertStatement with start 0.
    return "INSERT INTO `MenuItemModel`(`itemId`,`itemNo`,`itemName`,`mrp`,`sp`,`tax`,`status`,`sectionId`,`description`,`image`,`createdAt`,`createdBy`,`updatedAt`,`updatedBy`,`vegNonvegBoth`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same insert with id included as the first of 16 placeholders, filled by bindToStatement.
    return "INSERT INTO `MenuItemModel`(`id`,`itemId`,`itemNo`,`itemName`,`mrp`,`sp`,`tax`,`status`,`sectionId`,`description`,`image`,`createdAt`,`createdBy`,`updatedAt`,`updatedBy`,`vegNonvegBoth`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `MenuItemModel` SET `id`=?,`itemId`=?,`itemNo`=?,`itemName`=?,`mrp`=?,`sp`=?,`tax`=?,`status`=?,`sectionId`=?,`description`=?,`image`=?,`createdAt`=?,`createdBy`=?,`updatedAt`=?,`updatedBy`=?,`vegNonvegBoth`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `MenuItemModel` WHERE `id`=?";
  }
}
