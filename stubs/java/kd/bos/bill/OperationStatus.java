// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}
