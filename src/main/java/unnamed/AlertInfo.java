/*
 * Filled one field at a time through the setters and read by AlertListAdapter through the four
 * getters; a field never set stays null.
 */
package unnamed;

/** One stored alert row as AlertActivity lists it. */
public class AlertInfo {
    /**
     * All kept as text; date and time stay separate and are joined only for display.
     */
    private String alertId, alertTitle, alertMessage, alertDate, alertTime, alertStatus;

    public void setAlertId(String alertId) { this.alertId = alertId; }
    public void setAlertTitle(String alertTitle) { this.alertTitle = alertTitle; }
    public void setAlertMessage(String alertMessage) { this.alertMessage = alertMessage; }
    public void setAlertDate(String alertDate) { this.alertDate = alertDate; }
    public void setAlertTime(String alertTime) { this.alertTime = alertTime; }
    public void setAlertStatus(String alertStatus) { this.alertStatus = alertStatus; }
    public String getAlertTitle() { return alertTitle; }
    public String getAlertMessage() { return alertMessage; }
    public String getAlertDate() { return alertDate; }
    public String getAlertTime() { return alertTime; }
}
