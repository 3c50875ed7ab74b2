// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.entity.datamodel;

import kd.bos.entity.MainEntityType;

public interface IDataModel {

    MainEntityType getDataEntityType();

    Object getValue(String key);

    void setValue(String key, Object value);
}
