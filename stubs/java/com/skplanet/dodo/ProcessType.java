// Stand-in for the OneStore IAP SDK's ProcessType.
package com.skplanet.dodo;

public enum ProcessType {
    FOREGROUND_IF_NEEDED
}
