/*
 * Identifies the device's mobile carrier from the network operator code and name that
 * TelephonyManager reports. init must run before the getters, which otherwise return empty strings
 * and UNKNOWN. It splits the operator code into MCC and MNC, matches known code pairs first and
 * falls back to matching the operator name. The results live in static fields shared by the whole
 * process.
 */
package com.belravel.common.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The device's mobile carrier, read once from the TelephonyManager at start-up.
 */
public class CarrierData {

    public enum WirelessCarrier {
        VZW, ATT, TMO, SPRINT, U, UNKNOWN;

        /**
         * Trims and upper-cases the value, then matches either an exact short code or a substring
         * of the spelled-out name. The checks run in order, so the first match wins; null or
         * unmatched input gives UNKNOWN.
         */
        public static WirelessCarrier fromString(String value) {
            if (value == null) {
                return UNKNOWN;
            }
            String v = value.trim().toUpperCase(Locale.US);
            if (v.equals("VZW") || v.contains("VERIZON")) return VZW;
            if (v.equals("ATT") || v.contains("AT&T")) return ATT;
            if (v.equals("TMO") || v.contains("T-MOBILE") || v.contains("TMOBILE")) return TMO;
            if (v.equals("SPRINT") || v.contains("SPRINT")) return SPRINT;
            if (v.equals("U") || v.contains("US CELLULAR") || v.contains("U.S. CELLULAR")) return U;
            return UNKNOWN;
        }

        /**
         * Gives a display name, with a generic phrase for null and UNKNOWN, so callers can put the
         * result straight into a sentence.
         */
        public static String fullCarrierName(WirelessCarrier carrier) {
            if (carrier == null) {
                return "your carrier";
            }
            switch (carrier) {
                case VZW: return "Verizon Wireless";
                case ATT: return "AT&T";
                case TMO: return "T-Mobile";
                case SPRINT: return "Sprint";
                case U: return "U.S. Cellular";
                default: return "your carrier";
            }
        }
    }

    private static String mcc = "";
    private static String mnc = "";
    private static String carrierName = "";
    private static WirelessCarrier carrier = WirelessCarrier.UNKNOWN;

    public static void init(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) {
                return;
            }
            String operator = manager.getNetworkOperator();
            // The operator code is three MCC digits followed by the MNC; for example, "310410"
            // gives mcc "310" and mnc "410". Shorter strings leave both fields as they were.
            if (operator != null && operator.length() >= 4) {
                mcc = operator.substring(0, 3);
                mnc = operator.substring(3);
            }
            String name = manager.getNetworkOperatorName();
            carrierName = (name == null) ? "" : name;
            carrier = fromCodes(mcc, mnc, carrierName);
        } catch (Exception e) {
            DLog.v("CarrierData", "Could not read carrier: " + e);
        }
    }

    /**
     * A listed code pair wins over the name. An unlisted MNC or any other MCC falls back to
     * fromString on the operator name, so "310410" maps to ATT whatever the name says.
     */
    private static WirelessCarrier fromCodes(String mcc, String mnc, String name) {
        if ("310".equals(mcc) || "311".equals(mcc)) {
            if ("004".equals(mnc) || "012".equals(mnc) || "480".equals(mnc)) return WirelessCarrier.VZW;
            if ("410".equals(mnc) || "150".equals(mnc) || "170".equals(mnc)) return WirelessCarrier.ATT;
            if ("260".equals(mnc) || "160".equals(mnc)) return WirelessCarrier.TMO;
            if ("120".equals(mnc)) return WirelessCarrier.SPRINT;
            if ("580".equals(mnc) || "066".equals(mnc)) return WirelessCarrier.U;
        }
        return WirelessCarrier.fromString(name);
    }

    public static WirelessCarrier getCarrier() {
        return carrier;
    }

    public static String getCarrierString() {
        return carrierName;
    }

    public static String getMCC() {
        return mcc;
    }

    public static String getMNC() {
        return mnc;
    }
}
