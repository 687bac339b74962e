/*
 * Stand-in for the billing library's launch-count trial (a billing service that no registry
 * serves). The trial stays in force: every launch is counted in a record store of its own, and
 * once LAUNCHES launches are used up the trial has expired. Nothing here makes the game paid.
 */
package com.fourthpass.billing.midp;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class TrialOnLaunches {
    static final int LAUNCHES = 5;
    static final String STORE = "trialLaunches";
    static boolean checked = false;

    /**
     * Counts this launch and answers true when the trial's launches were already used up. A
     * store that cannot be read or written counts as expired.
     */
    public static boolean expirationOnLaunches(MIDlet midlet) {
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            try {
                if (rs.getNumRecords() == 0) {
                    rs.addRecord(new byte[1], 0, 1);
                }
                int used = rs.getRecord(1)[0];
                if (used >= LAUNCHES) {
                    return true;
                }
                rs.setRecord(1, new byte[] { (byte) (used + 1) }, 0, 1);
                return false;
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            return true;
        }
    }

    /** Records that this run's check passed. */
    public static void setIsCheckedExpiration() {
        checked = true;
    }
}
