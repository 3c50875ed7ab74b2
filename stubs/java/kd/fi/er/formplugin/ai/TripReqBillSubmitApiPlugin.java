// Replacement of the expense app's web-API plug-in, which cannot be had here: it submits a trip request.
package kd.fi.er.formplugin.ai;

/**
 * Saves the trip request as submitted (status B).
 */
public class TripReqBillSubmitApiPlugin extends TripReqBillSaveApiPlugin {

    @Override
    protected String getBillStatus() {
        return "B";
    }
}
