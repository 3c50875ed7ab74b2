// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;

/**
 * A form's data: one row of its entity, holding the fields of its metadata.
 */
public class DataModel implements IDataModel {

    private final DynamicObject dataEntity;

    public DataModel(MainEntityType type) {
        this.dataEntity = new DynamicObject(type);
    }

    @Override
    public MainEntityType getDataEntityType() {
        return dataEntity.getDataEntityType();
    }

    @Override
    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        dataEntity.set(key, value);
    }
}
