package com.velvinor.b;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

/**
 * Tries the back ends in a fixed order: phone factory, Gemini, multi-SIM, the reflective probe,
 * then plain single-SIM TelephonyManager. The first one that reports itself available answers the
 * call. Later back ends are not consulted even if that answer is null or 0.
 */
public class SimDispatcher {

    DualSimProbe dualSim;
    Context context;
    GeminiSimHelper gemini;
    MultiSimHelper multiSim;
    PhoneFactorySimHelper phoneFactory;

    /**
     * Three of the helpers probe the device in their constructors. GeminiSimHelper does its
     * reflection on every call instead.
     */
    public SimDispatcher(Context context) {
        this.context = context;
        this.multiSim = new MultiSimHelper(this.context);
        this.gemini = new GeminiSimHelper(this.context);
        this.phoneFactory = new PhoneFactorySimHelper(this.context);
        this.dualSim = new DualSimProbe(this.context);
    }

    private void sendViaDefault(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        SmsManager.getDefault().sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
    }

    /**
     * null only when the telephony service is absent; the manager's own result may also be null.
     */
    private String getSimSerialNumberFromTelephony() {
        TelephonyManager telephony = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null)
            return telephony.getSimSerialNumber();
        return null;
    }

    private String getSubscriberIdFromTelephony() {
        TelephonyManager telephony = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            return telephony.getSubscriberId();
        }
        return null;
    }

    // A state of 5 is TelephonyManager.SIM_STATE_READY
    public int getSimState() {
        // With no usable default slot, the two slots are merged. READY on either slot wins.
        // Otherwise slot 0's state is used unless it is 0, in which case slot 1's is used.
        // Examples: (0,1) gives 1, (2,1) gives 2, (1,5) gives 5, (0,0) gives 0.
        if (this.phoneFactory.isAvailable()) {
            int smsDefaultSim = this.phoneFactory.getDefaultSim();
            int simState;
            // getDefaultSim falls back to 0 on failure, so this else branch runs only when the
            // reflective call itself returns a negative number.
            if (smsDefaultSim >= 0) {
                simState = this.phoneFactory.getSimState(smsDefaultSim);
            } else {
                int simState0 = this.phoneFactory.getSimState(0);
                int simState1 = this.phoneFactory.getSimState(1);
                if (simState0 == 5 || simState1 == 5) {
                    simState = 5;
                } else if (simState0 == 0) {
                    if (simState1 != 0) {
                        simState = simState1;
                    } else {
                        simState = 0;
                    }
                } else {
                    simState = simState0;
                }
            }
            return simState;
        }
        if (this.gemini.isSupported()) {
            int smsDefaultSim = this.gemini.getSmsDefaultSim();
            int simState;
            // The Gemini default slot can be overridden. If it is not READY but either slot is, 5
            // is reported; otherwise the default slot's own state is returned.
            if (smsDefaultSim >= 0) {
                int simState0 = this.gemini.getSimState(smsDefaultSim);
                if (simState0 != 5) {
                    int simState1 = this.gemini.getSimState(0);
                    int simState2 = this.gemini.getSimState(1);
                    if (simState1 != 5 && simState2 != 5) {
                        simState = simState0;
                    } else {
                        simState = 5;
                    }
                } else {
                    simState = simState0;
                }
            } else {
                int simState0 = this.gemini.getSimState(0);
                int simState1 = this.gemini.getSimState(1);
                if (simState0 == 5 || simState1 == 5) {
                    simState = 5;
                } else if (simState0 == 0) {
                    if (simState1 != 0) {
                        simState = simState1;
                    } else {
                        simState = 0;
                    }
                } else {
                    simState = simState0;
                }
            }
            return simState;
        }
        if (this.multiSim.isAvailable()) {
            int simState0 = this.multiSim.getSimState(0);
            int simState1 = this.multiSim.getSimState(1);
            int simState;
            if (simState0 == 5 || simState1 == 5) {
                simState = 5;
            } else if (simState0 == 0) {
                if (simState1 != 0) {
                    simState = simState1;
                } else {
                    simState = 0;
                }
            } else {
                simState = simState0;
            }
            return simState;
        }
        if (this.dualSim.isSupported()) {
            int simState0 = this.dualSim.getSimState(0);
            int simState1 = this.dualSim.getSimState(1);
            int simState;
            if (simState0 == 5 || simState1 == 5) {
                simState = 5;
            } else if (simState0 == 0) {
                if (simState1 != 0) {
                    simState = simState1;
                } else {
                    simState = 0;
                }
            } else {
                simState = simState0;
            }
            return simState;
        }
        // Single-SIM fallback; 0 if there is no telephony service.
        TelephonyManager telephony = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null)
            return telephony.getSimState();
        return 0;
    }

    /**
     * Only the phone-factory and multi-SIM back ends choose a slot explicitly. Gemini and the
     * fallbacks send through SmsManager.getDefault(). DualSimProbe is never used for sending.
     */
    public void sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        if (this.phoneFactory.isAvailable()) {
            // A known default slot is used even when it is not READY.
            int smsDefaultSim = this.phoneFactory.getDefaultSim();
            if (smsDefaultSim >= 0) {
                this.phoneFactory.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent, smsDefaultSim);
            } else {
                int simState0 = this.phoneFactory.getSimState(0);
                int simState1 = this.phoneFactory.getSimState(1);
                // Slot 0 is preferred over slot 1. If neither is READY, the message still goes out
                // through the default SmsManager.
                if (simState0 == 5) {
                    this.phoneFactory.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent, 0);
                } else if (simState1 == 5) {
                    this.phoneFactory.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent, 1);
                } else {
                    sendViaDefault(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
                }
            }
        } else {
            if (this.gemini.isSupported()) {
                int smsDefaultSim = this.gemini.getSmsDefaultSim();
                // Gemini short-circuits only when its default slot is READY. Otherwise control
                // falls through to the multi-SIM check even on a Gemini device.
                if (smsDefaultSim >= 0 && this.gemini.getSimState(this.gemini.getSmsDefaultSim()) == 5) {
                    sendViaDefault(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
                    return;
                }
            }
            // On a device with neither multi-SIM nor phone-factory support, every send uses the
            // default SmsManager.
            if (this.multiSim.isAvailable()) {
                int simState0 = this.multiSim.getSimState(0);
                int simState1 = this.multiSim.getSimState(1);
                if (simState0 == 5) {
                    this.multiSim.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent, 0);
                } else if (simState1 == 5) {
                    this.multiSim.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent, 1);
                } else {
                    sendViaDefault(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
                }
            } else {
                sendViaDefault(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
            }
        }
    }

    /**
     * Uses the same back-end order as getSimState. A READY slot is preferred, slot 0 before slot
     * 1.
     */
    public String getSimSerialNumber() {
        if (this.phoneFactory.isAvailable()) {
            String simSerialNumber;
            int smsDefaultSim = this.phoneFactory.getDefaultSim();
            // The phone-factory default slot is used whether or not it is READY, unlike the Gemini
            // branch below.
            if (smsDefaultSim >= 0) {
                simSerialNumber = this.phoneFactory.getSimSerialNumber(smsDefaultSim);
                return simSerialNumber;
            }
            int simState0 = this.phoneFactory.getSimState(0);
            int simState1 = this.phoneFactory.getSimState(1);
            if (simState0 == 5) {
                simSerialNumber = this.phoneFactory.getSimSerialNumber(0);
            } else if (simState1 == 5) {
                simSerialNumber = this.phoneFactory.getSimSerialNumber(1);
            } else {
                simSerialNumber = getSimSerialNumberFromTelephony();
            }
            return simSerialNumber;
        }
        // The Gemini default slot is used only if it is READY. Otherwise the first READY slot is
        // used.
        if (this.gemini.isSupported()) {
            String simSerialNumber;
            int smsDefaultSim = this.gemini.getSmsDefaultSim();
            if (smsDefaultSim >= 0) {
                if (this.gemini.getSimState(smsDefaultSim) == 5) {
                    simSerialNumber = this.gemini.getSimSerialNumber(smsDefaultSim);
                } else {
                    int simState0 = this.gemini.getSimState(0);
                    int simState1 = this.gemini.getSimState(1);
                    if (simState0 == 5) {
                        simSerialNumber = this.gemini.getSimSerialNumber(0);
                    } else if (simState1 == 5) {
                        simSerialNumber = this.gemini.getSimSerialNumber(1);
                    } else {
                        // With a default slot known but neither slot READY, this returns the
                        // default slot's own value, not the single-SIM one.
                        simSerialNumber = this.gemini.getSimSerialNumber(smsDefaultSim);
                    }
                }
            } else {
                int simState0 = this.gemini.getSimState(0);
                int simState1 = this.gemini.getSimState(1);
                if (simState0 == 5) {
                    simSerialNumber = this.gemini.getSimSerialNumber(0);
                } else if (simState1 == 5) {
                    simSerialNumber = this.gemini.getSimSerialNumber(1);
                } else {
                    // With no default slot and no READY slot, this reads the single-SIM
                    // TelephonyManager.
                    simSerialNumber = getSimSerialNumberFromTelephony();
                }
            }
            return simSerialNumber;
        }
        if (this.multiSim.isAvailable()) {
            String simSerialNumber;
            int simState0 = this.multiSim.getSimState(0);
            int simState1 = this.multiSim.getSimState(1);
            if (simState0 == 5) {
                simSerialNumber = this.multiSim.getSimSerialNumber(0);
            } else if (simState1 == 5) {
                simSerialNumber = this.multiSim.getSimSerialNumber(1);
            } else {
                simSerialNumber = getSimSerialNumberFromTelephony();
            }
            return simSerialNumber;
        }
        if (this.dualSim.isSupported()) {
            String simSerialNumber;
            int simState0 = this.dualSim.getSimState(0);
            int simState1 = this.dualSim.getSimState(1);
            if (simState0 == 5) {
                simSerialNumber = this.dualSim.getSimSerialNumber(0);
            } else if (simState1 == 5) {
                simSerialNumber = this.dualSim.getSimSerialNumber(1);
            } else {
                simSerialNumber = getSimSerialNumberFromTelephony();
            }
            return simSerialNumber;
        }
        return getSimSerialNumberFromTelephony();
    }

    /**
     * Mirrors getSimSerialNumber branch for branch, returning the subscriber ID instead.
     */
    public String getSubscriberId() {
        if (this.phoneFactory.isAvailable()) {
            String subscriberId;
            int smsDefaultSim = this.phoneFactory.getDefaultSim();
            if (smsDefaultSim >= 0) {
                subscriberId = this.phoneFactory.getSubscriberId(smsDefaultSim);
            } else {
                int simState0 = this.phoneFactory.getSimState(0);
                int simState1 = this.phoneFactory.getSimState(1);
                if (simState0 == 5) {
                    subscriberId = this.phoneFactory.getSubscriberId(0);
                } else if (simState1 == 5) {
                    subscriberId = this.phoneFactory.getSubscriberId(1);
                } else {
                    subscriberId = getSubscriberIdFromTelephony();
                }
            }
            return subscriberId;
        }
        if (this.gemini.isSupported()) {
            String subscriberId;
            int smsDefaultSim = this.gemini.getSmsDefaultSim();
            if (smsDefaultSim >= 0) {
                if (this.gemini.getSimState(smsDefaultSim) == 5) {
                    subscriberId = this.gemini.getSubscriberId(smsDefaultSim);
                } else {
                    int simState0 = this.gemini.getSimState(0);
                    int simState1 = this.gemini.getSimState(1);
                    if (simState0 == 5) {
                        subscriberId = this.gemini.getSubscriberId(0);
                    } else if (simState1 == 5) {
                        subscriberId = this.gemini.getSubscriberId(1);
                    } else {
                        subscriberId = this.gemini.getSubscriberId(smsDefaultSim);
                    }
                }
            } else {
                int simState0 = this.gemini.getSimState(0);
                int simState1 = this.gemini.getSimState(1);
                if (simState0 == 5) {
                    subscriberId = this.gemini.getSubscriberId(0);
                } else if (simState1 == 5) {
                    subscriberId = this.gemini.getSubscriberId(1);
                } else {
                    subscriberId = getSubscriberIdFromTelephony();
                }
            }
            return subscriberId;
        }
        if (this.multiSim.isAvailable()) {
            String subscriberId;
            int simState0 = this.multiSim.getSimState(0);
            int simState1 = this.multiSim.getSimState(1);
            if (simState0 == 5) {
                subscriberId = this.multiSim.getSubscriberId(0);
            } else if (simState1 == 5) {
                subscriberId = this.multiSim.getSubscriberId(1);
            } else {
                subscriberId = getSubscriberIdFromTelephony();
            }
            return subscriberId;
        }
        if (this.dualSim.isSupported()) {
            String subscriberId;
            int simState0 = this.dualSim.getSimState(0);
            int simState1 = this.dualSim.getSimState(1);
            if (simState0 == 5) {
                subscriberId = this.dualSim.getSubscriberId(0);
            } else if (simState1 == 5) {
                subscriberId = this.dualSim.getSubscriberId(1);
            } else {
                subscriberId = getSubscriberIdFromTelephony();
            }
            return subscriberId;
        }
        return getSubscriberIdFromTelephony();
    }

}
