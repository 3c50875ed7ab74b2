// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
