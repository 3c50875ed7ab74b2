/*
 * Result whose data is narrowed to InitResultData through a covariant getData override backed by
 * its own field.
 */
package kd.ai.cbp.entity;

import kd.ai.cbp.entity.tem.InitResultData;

public class InitResult extends Result{
    private InitResultData data;

    @Override
    public InitResultData getData() {
        return data;
    }

    public void setData(InitResultData data) {
        this.data = data;
    }
}
